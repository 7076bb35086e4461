/*
 * Keeps a process-wide static list of activities, so that one activity, all of them, or all but
 * some can be finished from anywhere, and the app can be closed. Entries are added only by
 * addActivity. The finish methods call finish() but leave the entries in the list.
 */
package com.talnonia.dealer.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类：用于管理Activity 和 退出程序
 *
 */
public class AppManager {

    public static AppManager instance;
    public static List<Activity> activities;

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到列表
     */
    public void addActivity(Activity activity) {
        // The list is created lazily, so every other method treats a null list as empty.
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // Duplicates are not checked; adding the same activity twice stores it twice.
        activities.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activities != null) {
            for (Activity contains : activities) {
                // Matches by reference, not equals; only the first match is finished, and any
                // exception from finish is swallowed.
                if (contains != null && contains == activity) {
                    try {
                        contains.finish();
                        return;
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e1) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * 结束除了保留Activity外的所有Activity
     */
    public void finishActivitiesExcept(String[] except) {
        if (activities != null) {
            try {
                for (Activity activity : activities) {
                    if (activity != null) {
                        boolean keep = false;
                        for (int i = 0; i < except.length; i++) {
                            // Keeps an activity when its toString() contains any of the given
                            // strings; for example {"MainActivity"} keeps every activity whose
                            // toString includes that text. A null array throws at the first
                            // non-null activity and is caught below, so nothing is finished.
                            if (activity.toString().contains(except[i])) {
                                keep = true;
                            }
                        }
                        if (!keep) {
                            activity.finish();
                        }
                    }
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 应用程序退出
     */
    public void exitApp() {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        // Terminates the process with status 0 right after asking each activity to finish.
        System.exit(0);
    }
}
