/*
 * Feeds a ViewPager banner. getCount reports the picture list repeated ROUNDS times, and
 * instantiateItem maps any page back to a picture with position modulo the list size, loading it
 * into a new ImageView with Glide. The caller should start the pager at getStartPosition so there
 * are many pages on either side. When type is true, tapping a page opens CourseDetailActivity with
 * the picture's resource id as "courseId".
 */
package com.zalnelin.baicaogarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelin.baicaogarden.R;
import com.zalnelin.baicaogarden.model.LoopModel;
import com.zalnelin.baicaogarden.ui.CourseDetailActivity;

import java.util.List;

/**
 * Banner pages, one picture each, repeated so that the banner can keep turning. With type true
 * (the default) a tap opens the course of the picture.
 */
public class AutoSwitchAdapter extends PagerAdapter {
    /**
     * Number of copies of the list laid end to end: 1000 rounds of 4 pictures gives 4000 pages.
     */
    private static final int ROUNDS = 1000;

    private Context context;
    private List<LoopModel> list;
    private boolean type = true;

    public AutoSwitchAdapter(Context context, List<LoopModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    /**
     * A null list counts as empty, so getCount and getStartPosition return 0 instead of throwing.
     */
    private int size() {
        return list == null ? 0 : list.size();
    }

    /**
     * The first picture, in the middle of the rounds, so the banner can turn both ways.
     */
    public int getStartPosition() {
        // With 3 pictures this is 3 * 500 = 1500, and 1500 % 3 = 0, so the pager opens on the
        // first picture with 1500 pages behind it.
        return size() * (ROUNDS / 2);
    }

    @Override
    public int getCount() {
        return size() * ROUNDS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 pictures, position 1501 reads index 1501 % 3 = 1. An empty list makes getCount 0,
        // so the pager has no page to ask for and the modulo is not reached.
        final LoopModel model = list.get(position % size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(model.img).apply(new RequestOptions().placeholder(R.mipmap.pic_bg).error(R.mipmap.pic_bg)).into(imageView);
        if (type) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("courseId", model.getResId());
                    // Android needs this flag to start an activity from a context that is not an
                    // Activity, such as the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        container.addView(imageView);
        // The view itself is the page key. That is why isViewFromObject compares by identity and
        // destroyItem removes it with a cast.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
