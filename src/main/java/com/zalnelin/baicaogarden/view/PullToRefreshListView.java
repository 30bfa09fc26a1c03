/*
 * Touches are watched in dispatchTouchEvent before the list handles them. A drag that starts while
 * the top is shown reveals the header, and releasing beyond PULL_DISTANCE calls onRefresh.
 * Scrolling that stops on the last row shows the footer and calls the bottom listener. The
 * refreshing and loadingBottom flags keep either from starting again until the owner calls
 * onRefreshComplete.
 */
package com.zalnelin.baicaogarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top, and asks for more when scrolled to its
 * last row. A header tells the pull's state, a footer shows while more is loading.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * In pixels, the unit of MotionEvent coordinates.
     */
    private static final int PULL_DISTANCE = 60;

    private final TextView headerText;
    private final TextView footerText;
    private OnRefreshListener onRefreshListener;
    private OnBottomRefreshListener onBottomRefreshListener;
    /**
     * -1 means no pull is being tracked.
     */
    private float downY = -1;
    private boolean refreshing;
    private boolean loadingBottom;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = newStateText(context);
        footerText = newStateText(context);
        footerText.setText("正在加载…");
        addHeaderView(wrap(headerText), null, false);
        addFooterView(wrap(footerText), null, false);
        headerText.setVisibility(GONE);
        footerText.setVisibility(GONE);
        setOnScrollListener(this);
    }

    private static TextView newStateText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
        return text;
    }

    /** In a box of its own, so that the box has no height while the text is gone. */
    private static View wrap(TextView text) {
        FrameLayout box = new FrameLayout(text.getContext());
        box.addView(text);
        return box;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
        this.onBottomRefreshListener = onBottomRefreshListener;
    }

    /**
     * Refreshes as a pull does.
     */
    public void onRefresh() {
        // Also works without a pull, showing the header in its refreshing state before the
        // listener runs.
        refreshing = true;
        headerText.setText("正在刷新…");
        headerText.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        loadingBottom = false;
        headerText.setVisibility(GONE);
        hideBottom();
    }

    /**
     * Hides only the footer; loadingBottom stays set, so no new bottom load starts until
     * onRefreshComplete.
     */
    public void hideBottom() {
        footerText.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that begins with the header row in view can start a pull.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing && ev.getY() - downY > 0) {
                    // For example, after a touch down at y 100, moving to 150 shows 下拉刷新 (pull to
                    // refresh). At 170 the 70 px exceed 60, and the header shows 松开刷新 (release to
                    // refresh).
                    headerText.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                    headerText.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && !refreshing) {
                    if (ev.getY() - downY > PULL_DISTANCE) {
                        onRefresh();
                    } else {
                        headerText.setVisibility(GONE);
                    }
                }
                // Cleared on every release, so the next pull needs a new touch down.
                downY = -1;
                break;
        }
        // Always passed on, so the list still scrolls and takes clicks during a pull.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !refreshing && !loadingBottom && onBottomRefreshListener != null
                && getLastVisiblePosition() >= getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loadingBottom = true;
            footerText.setVisibility(VISIBLE);
            onBottomRefreshListener.onRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnBottomRefreshListener {
        void onRefresh();
    }
}
