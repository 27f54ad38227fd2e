/*
 * Keeps one process-wide list of activities, created on the first request, which activities add
 * themselves to and remove themselves from.
 */
package hik.business.bbg.appportal.qrcode.view;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */

public class ActivityStack {

    private static ActivityStack instance;

    private Stack<Activity> activities;

    private ActivityStack() {
        activities = new Stack<>();
    }

    /**
     * 获取实例
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 压入一个activity到栈顶
     *
     * @param activity 新加的activity
     */
    public final void pushActivity(Activity activity) {
        // Appends to the end, so the same activity pushed twice is held twice.
        activities.add(activity);
    }

    /**
     * 从栈中移除Activity
     *
     * @param activity 从栈中移除的Activity
     */
    public final void removeActivity(Activity activity) {
        // Removes the first equal entry; an activity that is not held leaves the stack unchanged.
        activities.remove(activity);
    }

}
