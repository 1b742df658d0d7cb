/*
 * Stand-in for the analytics service (not the service's own library): it keeps the session and
 * what is logged in memory and sends nothing anywhere.
 */
package com.flurry.android;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class a {
    private static boolean sessionRunning;

    /** The pairs recorded, by key. */
    public static final Map<String, String> pairs = new HashMap<String, String>();

    /** The events logged, oldest first: each event's name with its parameters. */
    public static final List<Map.Entry<String, Map<String, String>>> events =
            new ArrayList<Map.Entry<String, Map<String, String>>>();

    private a() {
    }

    /** Starts a session and tells the listener. */
    public static void a(b listener) {
        sessionRunning = true;
        if (listener != null) {
            listener.a();
        }
    }

    /** Whether a session is running. */
    public static boolean a() {
        return sessionRunning;
    }

    public static void a(String key, String value) {
        pairs.put(key, value);
    }

    public static void a(String event, Map<String, String> parameters) {
        events.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(
                event, new HashMap<String, String>(parameters)));
    }

    /** Ends the session. */
    public static void b() {
        sessionRunning = false;
    }
}
