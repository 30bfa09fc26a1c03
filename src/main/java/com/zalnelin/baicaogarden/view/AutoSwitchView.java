/*
 * A ViewPager that moves on one page every three seconds, driven by a runnable that posts itself
 * again after each step. setAdapter jumps to the adapter's start position and restarts the timer;
 * detaching from the window stops it.
 */
package com.zalnelin.baicaogarden.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zalnelin.baicaogarden.adapter.AutoSwitchAdapter;

/**
 * A banner that turns to its next picture every few seconds, and after the last one starts again
 * with the first.
 */
public class AutoSwitchView extends ViewPager {
    private static final long SWITCH_DELAY = 3000;

    private final Runnable switchNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts even with no adapter or a single page, so the timer keeps running and
            // switches once there is more than one page.
            postDelayed(this, SWITCH_DELAY);
        }
    };

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads ViewPager.setAdapter rather than overriding it, so the timer starts only when
     * it is called with an AutoSwitchAdapter.
     */
    public void setAdapter(AutoSwitchAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(adapter.getStartPosition(), false);
        // Removing first keeps a second call from running two timers at once.
        removeCallbacks(switchNext);
        postDelayed(switchNext, SWITCH_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchNext);
        super.onDetachedFromWindow();
    }
}
