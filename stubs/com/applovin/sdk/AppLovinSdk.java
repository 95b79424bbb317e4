/* Stand-in for AppLovin's SDK (an ad service, not served): one instance, initialised by initializeSdk. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();
    private static boolean initialized;
    private final AppLovinEventService eventService = new AppLovinEventService();

    public static void initializeSdk(Context context) {
        // Context ignored; the real SDK initialises asynchronously.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }
}
