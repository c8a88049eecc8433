package com.aldalor.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's screens so that leaving the app finishes them all.
 */
public class ExitApplication {
    private static ExitApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every added activity. */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
