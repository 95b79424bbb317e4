package com.calrolor.poker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity as the host does (create, start, resume), lets its main looper
 * run, and prints what the screen holds. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        // setup() runs create, start and resume as the host does, so the page load and bridge are
        // in place.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs only tasks already due; the page's delayed turn to visible needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.activity_main_webview);
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        // Throws NullPointerException if nothing is registered under "Android".
        System.out.println("bridge: window.Android = " + shadowOf(webView).getJavascriptInterface("Android").getClass().getName());
        System.out.println("toasts shown: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
    }
}
