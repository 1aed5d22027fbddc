/*
 * Keeps a process-wide list of activities registered through addActivity so that exit can finish
 * them all at once, as SelectUrl does before killing its process.
 */
package com.user.dogoingforcar.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的页面，退出时全部关闭
 */
public class ExitApplication {

    private static ExitApplication instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有页面
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Cleared afterwards so that a later exit doesn't finish the same activities again.
        activityList.clear();
    }
}
