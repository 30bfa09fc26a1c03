/*
 * Keeps a process-wide stack of live activities. BaseActivity pushes each activity in onCreate
 * and, in onDestroy, removes it without finishing it.
 */
package com.zalnelin.baicaogarden.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 描    述: the activities that are open, in the order they were opened
 */
public class PcAppStackManager {
    private static final PcAppStackManager instance = new PcAppStackManager();
    /**
     * Holds strong references, so an activity stays reachable until popActivity removes it.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    public static PcAppStackManager Instance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Forgets the activity, and finishes it when isFinish is true.
     */
    public void popActivity(Activity activity, boolean isFinish) {
        activityStack.remove(activity);
        if (isFinish) {
            activity.finish();
        }
    }
}
