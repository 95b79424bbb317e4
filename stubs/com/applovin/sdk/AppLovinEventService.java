/* Stand-in for AppLovin's event service (an ad service, not served): logs each tracked event. */
package com.applovin.sdk;

import android.util.Log;

import java.util.Map;

public class AppLovinEventService {
    /**
     * Nothing is sent; the real service reports to AppLovin.
     */
    public void trackEvent(String name, Map<String, String> data) {
        Log.i("AppLovinEventService", "trackEvent " + name + " " + data);
    }
}
