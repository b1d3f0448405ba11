package com.ixnotix.lucktry.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the list of open activities that register themselves, until they are destroyed. It is a
 * plain singleton, not the manifest Application.
 */
public class SysApplication {

    private static SysApplication instance;

    private List<Activity> activities = new LinkedList<>();

    private SysApplication() {
    }

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
