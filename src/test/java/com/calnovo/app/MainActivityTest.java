/*
 * Robolectric tests build MainActivity and check the web view, the offline notice and the ad
 * banner in both network states, and how tapped links are routed. start() builds a fresh activity;
 * tap() also passes a URL to the web view's client and returns the DownloadManager, so tests can
 * count or read the downloads it queued.
 */
package com.calnovo.app;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * setup() runs create, start and resume, so the fragment's view exists before it is looked up
     * by id.
     */
    private WebView start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity.findViewById(R.id.webview01);
    }

    private DownloadManager tap(String url) {
        var webview = start();
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url);
        assertEquals(url, shadowOf(webview).getLastLoadedUrl());
        return activity.getSystemService(DownloadManager.class);
    }

    @Test
    public void online() {
        var webview = start();
        assertEquals(VISIBLE, webview.getVisibility());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertEquals("http://mediahub.example/", shadowOf(webview).getLastLoadedUrl());
        assertEquals(INVISIBLE, activity.findViewById(R.id.connectInternetTV).getVisibility());
        assertNotNull(activity.<AdView>findViewById(R.id.ad_view).request);
    }

    @Test
    public void offline() {
        // This must run before start(): clearing the active network makes GlobalClass.isOnline see
        // null and report offline when the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(INVISIBLE, start().getVisibility());
        assertEquals(VISIBLE, activity.findViewById(R.id.connectInternetTV).getVisibility());
        assertNull(activity.<AdView>findViewById(R.id.ad_view).request);
    }

    @Test
    public void linkLoadsInWebView() {
        // Zero queued downloads shows that an ordinary page is not handed to the download manager.
        assertEquals(0, shadowOf(tap("http://mediahub.example/page")).getRequestCount());
    }

    @Test
    public void mp3LinkIsDownloaded() {
        var url = "http://mediahub.example/song.mp3";
        var request = shadowOf(shadowOf(tap(url)).getRequest(0));
        assertEquals(url, request.getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        // The destination must be a file like CalnoVo_x.mp3 in a CalnoVo folder at the external
        // storage root, and that folder must already exist.
        var file = new File(request.getDestination().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CalnoVo"), file.getParentFile());
        assertTrue(file.getParentFile().isDirectory() && file.getName().matches("CalnoVo_\\w+\\.mp3"));
    }
}
