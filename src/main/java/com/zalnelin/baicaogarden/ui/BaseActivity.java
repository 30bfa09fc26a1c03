/*
 * Base for the app's activities. onCreate fills the shared fields, records the activity in
 * PcAppStackManager, and only then runs the subclass hooks. That order lets initViews use context,
 * inflater and requestUrl, and lets initActions rely on the views initViews found. onDestroy
 * removes the activity from the stack again. The server address and the default video address can
 * both be redirected through system properties.
 */
package com.zalnelin.baicaogarden.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;

import com.zalnelin.baicaogarden.app.PcAppStackManager;
import com.zalnelin.baicaogarden.db.SharedPreferencesDB;

/**
 * onCreate sets the fields, then calls initData, initViews and initActions in that order.
 */
public abstract class BaseActivity extends FragmentActivity {
    /** The server's address; the system property requestUrl points it elsewhere (runs and tests: the stub server). */
    private static final String REQUEST_URL = "http://203.0.113.10/bcy/index.php/home/Index";
    /** The video played when a page has none; the system property videoUrl points it elsewhere. */
    private static final String VIDEO_URL = "http://203.0.113.10/17/z/z/y/u/zzyuasjwufnqerzvyxgkuigrkcatxr/hc.yinyuetai.com%20/D046015255134077DDB3ACA0D7E68D45.flv";

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Created in onCreate, which runs on the main thread, so it posts to the main looper.
     */
    protected Handler mHandler;
    protected SharedPreferencesDB sharedPreferencesDB;
    protected String requestUrl;

    public static String getRequestUrl() {
        return System.getProperty("requestUrl", REQUEST_URL);
    }

    public static String getVideoUrl() {
        return System.getProperty("videoUrl", VIDEO_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inflater = LayoutInflater.from(this);
        mHandler = new Handler();
        sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
        // Read once at creation, so each activity keeps the address it started with.
        requestUrl = getRequestUrl();
        PcAppStackManager.Instance().pushActivity(this);
        // initData runs before initViews, so the views can be filled from intent extras read in
        // initData.
        initData();
        initViews();
        initActions();
    }

    @Override
    protected void onDestroy() {
        // Passes false because the activity is already being destroyed: it is only removed from
        // the stack, not finished again.
        PcAppStackManager.Instance().popActivity(this, false);
        super.onDestroy();
    }

    protected void initData() {
    }

    protected abstract void initViews();

    protected abstract void initActions();

    /**
     * Widens the touch area of view by the given pixels on each side, once its parent is laid out.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                // This runs from the parent's message queue, so the hit rect is read after layout.
                // For example, a hit rect of (10,10,50,50) widened by 8 on each side becomes
                // (2,2,58,58). A parent holds only one TouchDelegate, so widening a second child
                // of the same parent replaces the first.
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                ((View) view.getParent()).setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
