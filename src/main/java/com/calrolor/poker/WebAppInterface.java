/*
 * Exposes a fixed set of methods that the WebView's page can call from JavaScript, and each call
 * is handed to the MainActivity given at construction. Only methods marked @JavascriptInterface
 * can be reached from the page. sendTracker does its work here and sends the event with no
 * parameters, while isNetworkStatusAvialable returns the activity's network check to the page as a
 * boolean.
 */
package com.calrolor.poker;

import android.webkit.JavascriptInterface;

import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * The page's window.Android: hands each of the page's calls on to the activity.
 */
public class WebAppInterface {

    /**
     * The one activity that every call is forwarded to; it is set once and never replaced.
     */
    private final MainActivity mActivity;

    /**
     * Package-private, so only code in com.calrolor.poker can create the bridge.
     */
    WebAppInterface(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * Tracks a page event through AppLovin's event service, the tracker that level tracking uses.
     */
    @JavascriptInterface
    public void sendTracker(String event) {
        // The empty map sends the event without parameters; with the logging event service used by
        // the tests this shows as "trackEvent onBillingError {}".
        AppLovinSdk.getInstance(mActivity).getEventService().trackEvent(event, new HashMap<String, String>());
    }

    @JavascriptInterface
    public void productPurchase() {
        mActivity.productPurchase();
    }

    @JavascriptInterface
    public void consumePurchase() {
        mActivity.consumePurchase();
    }

    @JavascriptInterface
    public void productDetails() {
        mActivity.productDetails();
    }

    @JavascriptInterface
    public void subscribeProduct() {
        mActivity.subscribeProduct();
    }

    @JavascriptInterface
    public void subscriptionsUpdate() {
        mActivity.subscriptionsUpdate();
    }

    @JavascriptInterface
    public void subscriptionsDetails() {
        mActivity.subscriptionsDetails();
    }

    @JavascriptInterface
    public void showInterstitial() {
        mActivity.showInterstitial();
    }

    @JavascriptInterface
    public void renewInterstitial() {
        mActivity.renewInterstitial();
    }

    /**
     * The activity records this as event "level" with level_id set to the number plus a trailing
     * space, which the tests log as {level_id=3 }.
     */
    @JavascriptInterface
    public void AlllovinTrackLevel(int level) {
        mActivity.AlllovinTrackLevel(level);
    }

    @JavascriptInterface
    public boolean isNetworkStatusAvialable() {
        // Uses the activity as the context. It returns false both when no network is active and
        // when the active network is disconnected.
        return MainActivity.isNetworkStatusAvialable(mActivity);
    }
}
