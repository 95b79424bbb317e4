/*
 * Hosts a full-screen WebView that runs a bundled HTML page and links it to native in-app billing
 * and interstitial ads. onCreate sets up the WebView, exposes a JavaScript interface named
 * "Android", and either loads the start page or restores saved WebView state. It then creates the
 * BillingProcessor, whose callbacks drive the page through javascript: URLs. The billing actions
 * do nothing but show a toast until onBillingInitialized sets readyToPurchase. WebView state is
 * captured in onPause and handed on in onSaveInstanceState. Back presses go to the page as a DOM
 * event.
 */
package com.calrolor.poker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinEventService;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private static final String LOG_TAG = "poker";
    private BillingProcessor bp;
    /**
     * Becomes true only in onBillingInitialized; each billing action below returns early with a
     * toast while it is false.
     */
    private boolean readyToPurchase = false;
    private static final String ACTIVITY_NUMBER = "poker";
    public String StartupURL = "file:///android_asset/index.html";
    /**
     * Wall-clock milliseconds captured in onCreate.
     */
    public long startTime;
    /**
     * Holds the WebView state captured in onPause until onSaveInstanceState copies it out.
     */
    private Bundle webViewBundle;

    private static final String PRODUCT_ID = "android.poker.chips";
    private static final String SUBSCRIPTION_ID = "android.poker.subs";

    // Google merchant id; left unset
    private static final String MERCHANT_ID= null;

    // public key for your license (base64 encoded)
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    private WebView mWebView;
    /**
     * Static, so it is shared by every instance of this activity; renewInterstitial replaces it
     * with a freshly created ad.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Sends an AppLovin "level" event whose level_id is the number followed by a space, e.g. id 3
     * is sent as "3 ".
     */
    public void AlllovinTrackLevel(int id)
    {
        AppLovinEventService eventService = AppLovinSdk.getInstance(this).getEventService();
        Map<String, String> myData = new HashMap<>();
        myData.put("level_id", id+" ");
        eventService.trackEvent("level", myData);
    }

    /**
     * Returns true only when a ConnectivityManager exists, an active network exists and that
     * network is connected; any missing piece yields false.
     */
    public static boolean isNetworkStatusAvialable (Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        AppLovinSdk.initializeSdk(getApplicationContext());
        startTime = System.currentTimeMillis();

        mWebView = findViewById(R.id.activity_main_webview);
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setRenderPriority(RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Together with clearCache(true) below, this keeps the WebView from serving the page's
        // resources out of its cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);

        mWebView.setPadding(0, 0, 0, 0);

        // From KitKat on, the database path setting is ignored, so the path is built from the
        // package name only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            webSettings.setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");

        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.requestFocusFromTouch();
        mWebView.setLongClickable(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The page reaches this object as window.Android; the billing error callback below calls
        // sendTracker through it.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.clearCache(true);
        // Returning false leaves each touch unconsumed, so the WebView still handles it normally.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // After each page finishes loading, makes the WebView visible 50 ms later through a
        // Handler on the callback's thread.
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mWebView.setVisibility(View.VISIBLE); // set view visible after delay
                    }
                }, 50);
            }
        });

        // Leaves JavaScript alerts to the default WebChromeClient handling.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // A fresh start loads the bundled page; after recreation restoreState brings back the page
        // state saved through onPause and onSaveInstanceState instead of reloading it.
        if (savedInstanceState == null)
            mWebView.loadUrl(StartupURL);
        else
            mWebView.restoreState(savedInstanceState);

        // Only warns; the BillingProcessor below is created either way.
        if(!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                showToast("Thanks!" + ": " + productId);
                // A completed purchase tells the page to stop showing ads.
                mWebView.loadUrl("javascript: turnOffAds();");
            }
            @Override
            public void onPurchaseHistoryRestored() {
                // Calls turnOffAds once per owned product, so with no owned products the page is
                // not told anything.
                for(String sku : bp.listOwnedProducts())
                {
                    mWebView.loadUrl("javascript: turnOffAds();");
                }
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                mWebView.loadUrl("javascript: window.Android.sendTracker('onBillingError')");
            }
            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library gets the first chance to handle the purchase flow's result; any
        // result it does not claim goes to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Purchase the product
     */
    public void productPurchase() {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }
        bp.purchase(this, PRODUCT_ID);
    }

    /**
     * Consume the product purchase
     */
    public void consumePurchase() {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }
        // The toast appears only when the library reports that the purchase was consumed.
        if (bp.consumePurchase(PRODUCT_ID))
            showToast("Successfully consumed");
    }

    /**
     * Get purchase details
     */
    public void productDetails() {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }
        SkuDetails details = bp.getPurchaseListingDetails(PRODUCT_ID);
        if (details != null) {
            showToast(details.toString());
        } else {
            showToast("Failed to load SKU details");
        }
    }

    /**
     * Subscribe to the product
     */
    public void subscribeProduct() {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }
        bp.subscribe(this, SUBSCRIPTION_ID);
    }

    /**
     * Update subscription information
     */
    public void subscriptionsUpdate() {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }
        // The toast appears only when the owned purchases and subscriptions were reloaded
        // successfully.
        if (bp.loadOwnedPurchasesFromGoogle())
            showToast("Subscriptions updated.");
    }

    /**
     * Get subscription details
     */
    public void subscriptionsDetails() {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }
        SkuDetails details = bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
        if (details != null) {
            showToast(details.toString());
        } else {
            showToast("Failed to load subscription details");
        }
    }

    /**
     * Shows a short toast on the main thread.
     *
     * @param msg A String that represents the message you wish to display.
     */
    protected void showToast(String msg) {
        // Posting to the main looper lets callers on any thread, such as billing callbacks or the
        // JavaScript bridge, show a toast.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Holds this activity weakly and is what gets passed to the AppLovin interstitial calls.
     */
    final WeakReference<MainActivity> weakRef = new WeakReference<MainActivity>( this );
    /**
     * Creates, configures, and returns an InterstitialAd instance.
     */
    protected InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        // A load failure only shows a toast, while closing an ad immediately creates and loads a
        // replacement for the next show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                showToast("onAdFailedToLoad");
            }
            @Override
            public void onAdClosed() {
                renewInterstitial();
            }
        });
        return interstitialAd;
    }

    /**
     * Shows the AppLovin interstitial if one is ready.
     */
    protected void showInterstitial() {
        // When no AppLovin ad is ready, a connection hint is shown instead of an ad.
        if (AppLovinInterstitialAd.isAdReadyToDisplay( weakRef.get() )) {
            AppLovinInterstitialAd.show( weakRef.get() );
            showToast("Congratulations");
        }else{
            showToast("Please check internet connection.");
        }
    }

    /**
     * Load the interstitial.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Replaces the interstitial with a new one and loads it.
     */
    public void renewInterstitial() {
        // The new ad must be assigned first, because loadInterstitial loads whatever
        // mInterstitialAd holds.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    // Forwards the back press to the page as an "onBackPressed" DOM event
    @Override
    public void onBackPressed()
    {
        // The page decides what Back does; super is not called, so the activity does not finish on
        // its own.
        mWebView.loadUrl("javascript: var event = document.createEvent(\"CustomEvent\"); event.initCustomEvent(\"onBackPressed\", true, true,{}); document.dispatchEvent(event);");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Kept until onSaveInstanceState, which hands it to the recreated activity's restoreState.
        webViewBundle = new Bundle();
        mWebView.saveState(webViewBundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies in the WebView state captured during onPause so the next onCreate can restore it.
        outState.putAll(webViewBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Billing is released before the activity's own teardown runs.
        if (bp != null) bp.release();
        super.onDestroy();
        mWebView.saveState(null);
        mWebView.loadUrl("about:blank");
        // Ends the whole process after teardown, not just this activity.
        System.exit(0);
    }
}
