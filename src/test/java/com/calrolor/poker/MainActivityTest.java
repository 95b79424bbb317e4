/*
 * Robolectric tests that fully launch MainActivity before each test, take its WebView and the
 * object it registers as the page's "Android" bridge, and call the bridge as the page would.
 * Results are read in three places: the toasts shown, the last URL loaded into the WebView, and
 * the lines the logging AppLovin event service writes. The fields are rebuilt for every test, so
 * no state carries over. Toasts that come from posted work only appear after the main looper runs,
 * which is why checks go through toast().
 */
package com.calrolor.poker;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Results sent with this request code are the ones the activity turns into the billing-error
     * URL.
     */
    private static final int PURCHASE_FLOW_REQUEST_CODE = 32459; // the billing library's
    /**
     * The activity loads this URL into the WebView when a purchase fails, so the page's own
     * tracker reports the error.
     */
    private static final String BILLING_ERROR = "javascript: window.Android.sendTracker('onBillingError')";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private WebAppInterface page;

    @Before
    public void launch() {
        // setup() runs create, start, postCreate, resume and visible, so each test begins with a
        // resumed activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.activity_main_webview);
        page = bridge(webView);
    }

    private static WebAppInterface bridge(WebView webView) {
        // The cast works because the activity registers a WebAppInterface under "Android"; any
        // other object would throw ClassCastException here.
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    private String toast() {
        // Running the looper first lets posted callbacks, such as the interstitial's load result,
        // show their toasts. Only the latest toast is returned.
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Counts only exact message matches among every line logged under the tag.
     */
    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(message)) return true;
        return false;
    }

    @Test
    public void startShowsThePageFullscreenWithItsBridge() throws Exception {
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Robolectric has no Play billing service, so launching always shows this toast.
        assertTrue(ShadowToast.showedToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16"));
        try (InputStream in = activity.getAssets().open("index.html")) {
            String html = new String(in.readAllBytes(), "UTF-8");
            // Confirms the page defines the handlers that the back and ad tests rely on.
            assertTrue(html.contains("function turnOffAds()") && html.contains("addEventListener('onBackPressed'"));
        }
    }

    @Test
    public void billingWaitsForTheLibraryThenReportsWhatPlayCannotGive() {
        // Fresh activity: its billing processor has not yet reported initialised.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        // This activity was only created, not resumed, so the purchase stops at "Billing not
        // initialized."
        bridge(fresh.findViewById(R.id.activity_main_webview)).productPurchase();
        assertEquals("Billing not initialized.", toast());
        page.productDetails();
        assertEquals("Failed to load SKU details", toast());
        page.subscriptionsDetails();
        assertEquals("Failed to load subscription details", toast());
        // Counts the toasts so far, so any toast from the four calls below would show up as a
        // difference.
        int shown = ShadowToast.shownToastCount();
        page.productPurchase();
        page.subscribeProduct();
        page.consumePurchase();
        page.subscriptionsUpdate();
        // Runs the looper so toasts posted late are counted too.
        toast();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedPurchasesReachThePageAsBillingErrors() {
        activity.onActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertEquals(BILLING_ERROR, shadowOf(webView).getLastLoadedUrl());

        webView.loadUrl("about:blank");
        // The signature does not verify, so the purchase still fails and no "Thanks!" toast
        // appears.
        Intent unsigned = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"android.poker.chips\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        activity.onActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK, unsigned);
        assertEquals(BILLING_ERROR, shadowOf(webView).getLastLoadedUrl());
        assertFalse(toast().startsWith("Thanks!"));

        page.sendTracker("onBillingError");
        assertTrue(logged("AppLovinEventService", "trackEvent onBillingError {}"));
    }

    @Test
    public void levelIsTrackedWithATrailingSpace() {
        // Level 3 is sent with level_id "3 ", so the map prints as {level_id=3 }.
        page.AlllovinTrackLevel(3);
        assertTrue(logged("AppLovinEventService", "trackEvent level {level_id=3 }"));
    }

    @Test
    public void adsAndTheNetworkCheckFollowTheConnection() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports a connected network by default, so the check passes and the
        // interstitial is ready.
        assertTrue(page.isNetworkStatusAvialable());
        page.showInterstitial();
        assertEquals("Congratulations", toast());

        // A disconnected network reports isConnected() false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(page.isNetworkStatusAvialable());
        // The other branch: no active network at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(page.isNetworkStatusAvialable());
        page.showInterstitial();
        assertEquals("Please check internet connection.", toast());
        // The offline load posts onAdFailedToLoad with the network error code; toast() runs it.
        page.renewInterstitial();
        assertEquals("onAdFailedToLoad", toast());
    }

    @Test
    public void backIsHandedToThePage() {
        activity.onBackPressed();
        // Back is handed to the page as a JavaScript custom event, so the activity does not
        // finish.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("initCustomEvent(\"onBackPressed\""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageTurnsVisibleAfterItLoads() {
        // After the page finishes loading, the view stays INVISIBLE until 50 ms of looper time
        // pass, then turns VISIBLE.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, activity.StartupURL);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        shadowOf(getMainLooper()).idleFor(50, MILLISECONDS);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void recreatedActivityRestoresThePageInsteadOfReloading() {
        // The fragment makes the restored URL differ from StartupURL, so the check proves a
        // restore and not a fresh load.
        String played = activity.StartupURL + "#table"; // where the page had got to
        shadowOf(webView).pushEntryToHistory(played);
        Bundle saved = new Bundle();
        // Pausing before saving follows the real lifecycle; setup(saved) then passes the bundle to
        // the new activity.
        controller.pause().saveInstanceState(saved);
        WebView restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get()
                .findViewById(R.id.activity_main_webview);
        assertEquals(played, restored.getUrl());
    }
}
