package com.mivorio.dev697128.app774147;

import android.app.Application;

import com.flurry.android.a;

/**
 * The app: keeps its instance for code without a context and starts the analytics session.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        a.a(new AnalyticsLaunchListener());
    }
}
