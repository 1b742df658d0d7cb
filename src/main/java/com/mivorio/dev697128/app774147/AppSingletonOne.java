/*
 * A private constructor plus a nested holder gives one shared instance, built on first use.
 */
package com.mivorio.dev697128.app774147;

public final class AppSingletonOne  {
    private AppSingletonOne() {
    }

    static final class SingletonHolder {
        public static final AppSingletonOne INSTANCE = new AppSingletonOne();
    }
}
