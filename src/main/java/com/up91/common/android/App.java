/*
 * Subclasses hook in through afterCreate, which runs at the end of onCreate, and beforeExit, which
 * runs before any activity is finished. Activities enter the list by calling registActivity and
 * leave it on their own when destroyed, through the lifecycle callback.
 */
package com.up91.common.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Application base: keeps itself in a static field, runs afterCreate once created, and keeps the
 * registered activities so that exit can run beforeExit, finish every one of them and end the
 * process.
 */
public class App extends Application {
    /**
     * Set in onCreate, so getApp, getApplication and isDebugMode see null or false before then.
     */
    private static App sApp;
    private final List<Activity> mActivities = new LinkedList<Activity>();

    public static App getApp() {
        return sApp;
    }

    public static App getApplication() {
        return sApp;
    }

    public static boolean isDebugMode() {
        return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        // Removing activities on destroy keeps the list from holding finished activities without
        // each activity having to unregister itself.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
        afterCreate();
    }

    protected void afterCreate() {
    }

    protected void beforeExit() {
    }

    public void registActivity(Activity activity) {
        // Registering the same activity twice keeps a single entry.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void exit() {
        beforeExit();
        // The loop walks a copy so that removals from mActivities by the destroy callback cannot
        // disturb it.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        // The process is killed here, so code placed after a call to exit does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The empty methods let onCreate override only onActivityDestroyed.
     */
    private static class ActivityLifecycleCallbacksAdapter implements ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
