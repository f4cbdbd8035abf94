/*
 * One call per visit sends a "page_view" event whose value is the simple name of the page's class.
 */
package cn.net.normezo.statistics;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics: a visit of a page, counted by the analytics service under the page's name.
 */
public class PageStatistics {

    public static void record(Activity page) {
        MobclickAgent.onEvent(page, "page_view", page.getClass().getSimpleName());
    }
}
