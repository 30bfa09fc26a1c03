/*
 * A HorizontalScrollView around a vertical box holding a row of equal-width tabs with an arrow
 * image beneath. setTabBoxView gives the tab height and the width the visible tabs share, and must
 * come before init. init builds one TextView per title and sizes the tabs and the arrow. Selecting
 * a tab has the listener reset every tab, slides the arrow under the chosen one and scrolls to
 * centre it.
 */
package com.zalnelin.baicaogarden.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs that scrolls sideways, with an arrow (a bar) under the selected tab. Each tab's
 * TextView carries its position as tag.
 */
public class TabBarScrollView extends HorizontalScrollView {
    private final LinearLayout box;
    private final LinearLayout tabRow;
    private final ImageView arrowView;
    private final List<TextView> tabViews = new ArrayList<>();
    private ClickSubNavListener listener;
    private int tabHeight;
    private int boxWidth;
    private int tabWidth;

    public TabBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        tabRow = new LinearLayout(context);
        arrowView = new ImageView(context);
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        box.addView(tabRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The arrow is 0 by 0 until setArrowView gives its height and init its width.
        box.addView(arrowView, new LinearLayout.LayoutParams(0, 0));
        addView(box);
    }

    /**
     * The tabs are height high, and as many as are visible at once share width.
     */
    public void setTabBoxView(View tabBoxView, int height, int width) {
        tabHeight = height;
        boxWidth = width;
    }

    public void setArrowView(Drawable arrow, int height, int margin) {
        arrowView.setImageDrawable(arrow);
        arrowView.getLayoutParams().height = height;
        ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).topMargin = margin;
    }

    public void setContainArrow(boolean containArrow) {
        arrowView.setVisibility(containArrow ? VISIBLE : GONE);
    }

    public void init(Context context, List<String> tabs, int visibleCount, ClickSubNavListener listener) {
        this.listener = listener;
        // With boxWidth 1080 and visibleCount 4, six titles get 270 px tabs, but two titles get
        // 540 px so they fill the box. max(1, …) avoids dividing by zero when there are no titles.
        tabWidth = boxWidth / Math.max(1, Math.min(visibleCount, tabs.size()));
        tabRow.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final TextView textView = new TextView(context);
            textView.setText(tabs.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener field at click time, so the listener from the latest init
                    // is used; the tag carries the tab's index.
                    TabBarScrollView.this.listener.onClickSubNav(v, (Integer) v.getTag(), textView);
                }
            });
            tabRow.addView(textView, new LinearLayout.LayoutParams(tabWidth, tabHeight));
            tabViews.add(textView);
        }
        arrowView.getLayoutParams().width = tabWidth;
        arrowView.requestLayout();
    }

    public void selectCurrentTab(int position) {
        select(position, true);
    }

    public void selectCurrentTabNoAnimation(int position) {
        select(position, false);
    }

    private void select(int position, boolean animate) {
        // Out-of-range positions, including any before init, do nothing.
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        // initTextView is called on every tab, the chosen one included; the listener comes from
        // init, so init must run first.
        for (TextView textView : tabViews) {
            listener.initTextView(textView);
        }
        int left = position * tabWidth;
        // Centres the tab: position 3 with 270 px tabs in a 1080 px box gives left 810 and scroll
        // 810 - 405 = 405. HorizontalScrollView clamps scroll values beyond its content, so edge
        // tabs stay at the edge.
        int scrollTo = left - (boxWidth - tabWidth) / 2;
        if (animate) {
            // Since all tabs share one width, the arrow's offset is simply position × tabWidth,
            // applied as a translation.
            arrowView.animate().translationX(left);
            smoothScrollTo(scrollTo, 0);
        } else {
            arrowView.setTranslationX(left);
            scrollTo(scrollTo, 0);
        }
    }

    public interface ClickSubNavListener {
        void initTextView(TextView textView);

        void onClickSubNav(View view, int position, TextView textView);
    }
}
