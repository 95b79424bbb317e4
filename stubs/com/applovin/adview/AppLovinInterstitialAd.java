/* Stand-in for AppLovin's interstitial (an ad service, not served): ready once the SDK is
 * initialised and the device is online; showing it only logs. */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    /**
     * The real method reports a preloaded ad, not the connection.
     */
    public static boolean isAdReadyToDisplay(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return AppLovinSdk.isInitialized() && network != null && network.isConnected();
    }

    public static void show(Activity activity) {
        Log.i("AppLovinInterstitialAd", "interstitial shown");
    }
}
