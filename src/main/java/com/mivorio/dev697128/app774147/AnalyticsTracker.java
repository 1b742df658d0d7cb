/*
 * Static helpers that build string maps tagged with the package name and pass them with an event
 * name to a.a, each gated on a.a() returning true; isTracking returns that same check.
 */
package com.mivorio.dev697128.app774147;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {

    static public void logPageView(String activityName) {
        if (a.a()) {
            Map<String, String> pageViewData = new HashMap<String, String>();
            pageViewData.put("package_name", "com.mivorio.dev697128.app774147");
            // Null and empty names are left out, so the map then holds only package_name.
            if (activityName != null && !activityName.equals("")) {
                pageViewData.put("activity_type", activityName);
            }
            a.a("page_view", pageViewData);
        }
    }

    static public void endSession() {
        // a.b() is reached only when a.a() returns true.
        if (a.a()) a.b();
    }

    static public boolean isTracking() {
        return a.a();
    }

    static public void logBannerAd() {
        if (a.a()) {
            Map<String, String> pageViewData = new HashMap<String, String>();
            pageViewData.put("package_name", "com.mivorio.dev697128.app774147");
            a.a("banner_ad", pageViewData);
        }
    }
}
