/*
 * Tracks live screens in one process-wide list: screens add themselves when created and remove
 * themselves when destroyed, and exit() or exitApp() finishes whatever is still listed.
 */
package cn.net.normezo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that registered themselves in onCreate (and left in onDestroy), so that a
 * logout or a crash can close them all.
 */
public class SysApplication {

    private static final SysApplication INSTANCE = new SysApplication();

    /**
     * Holds strong references, so each screen stays listed until removeActivity runs for it;
     * adding the same screen twice lists it twice.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static SysApplication getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes one occurrence only, so a screen added twice needs two calls.
        activities.remove(activity);
    }

    /** Finishes every registered screen. */
    public void exit() {
        // Iterates over a copy, so the loop is not disturbed when the list changes while screens
        // finish, for example through removeActivity.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Finishes every registered screen, then ends the process. */
    public void exitApp() {
        exit();
        // Screens are finished first, so each one gets its finish call before the process is
        // ended.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
