/*
 * Keeps one app-wide list of live screens, fed by push and pop, and closes screens by exact class
 * on request.
 */
package com.drabedex.module.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are alive, oldest first. BaseActivity pushes each one in onCreate and pops it
 * in onDestroy, so a screen can close others of the flow by class.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void pop(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every live instance of the class. They leave the stack when they are destroyed.
     */
    public void finishActivity(Class<?> activityClass) {
        // Loops over a copy, so a pop during the loop cannot change the list being iterated; the
        // class must match exactly, so subclasses stay open, and screens already finishing are
        // skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == activityClass && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
