/*
 * Implements b's a() by handing the package name to a.a twice: as a key-value pair, then inside a
 * one-entry map with the launch event name.
 */
package com.mivorio.dev697128.app774147;

import com.flurry.android.a;
import com.flurry.android.b;

import java.util.HashMap;
import java.util.Map;

final class AnalyticsLaunchListener implements b {

    @Override
    public final void a() {
        a.a("package_name", "com.mivorio.dev697128.app774147");
        Map<String, String> sessionEvent = new HashMap<String, String>();
        sessionEvent.put("package_name", "com.mivorio.dev697128.app774147");
        a.a("app_launch", sessionEvent);
    }
}
