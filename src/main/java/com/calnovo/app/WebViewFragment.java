/*
 * Shows one web page with a banner ad inside a fragment, but only when the device is online;
 * otherwise it shows a connectivity message instead. onCreateView inflates the layout, hides both
 * the web view and the message, then reveals one of them based on GlobalClass.isOnline.
 * openWebView installs the custom client, enables JavaScript and loads the start address set in
 * the constructor. The client sends every navigation back into the same web view and, for links
 * containing .mp3, also queues a download to external storage.
 */
package com.calnovo.app;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewFragment extends Fragment {

    public WebView webview;
    private String targeturl;
    private View rootview;
    private TextView connectInternetTV;

    public WebViewFragment() {
        targeturl = "http://mediahub.example/";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_webview, container, false);

        webview = rootview.findViewById(R.id.webview01);
        // Both views start hidden so neither appears before the connectivity check picks which one
        // to show.
        webview.setVisibility(View.INVISIBLE);

        connectInternetTV = rootview.findViewById(R.id.connectInternetTV);
        connectInternetTV.setVisibility(View.INVISIBLE);

        if (GlobalClass.isOnline(getActivity())) {
            connectInternetTV.setVisibility(View.INVISIBLE);
            // The ad request is built only on the online path, so an offline start never loads the
            // banner.
            openWebView();
            //Banner Ads Start
            AdView mAdView = rootview.findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            //Banner Ads End
        } else {
            connectInternetTV.setVisibility(View.VISIBLE);
        }
        return rootview;

    }

    private void openWebView() {
        webview.setVisibility(View.VISIBLE);
        // The client is set before loading so that link taps go through shouldOverrideUrlLoading
        // and stay in this web view.
        webview.setWebViewClient(new myWebClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(targeturl);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links to .mp3 files are also handed to the DownloadManager
            if (url.contains(".mp3")) {

                // The test is a substring match, so a URL with .mp3 anywhere, including its query
                // string, starts a download.
                Log.d("mp3URL", "" + webview.getUrl());

                String directoryLocation = Environment.getExternalStorageDirectory() + File.separator + "CalnoVo" + File.separator;
                File directory = new File(directoryLocation);
                if (!directory.exists()) {
                    directory.mkdir();
                }

                // Only the time down to the second makes the name unique, so a click at 14:05:09
                // gives a name ending in _140509, and two downloads in the same second get the
                // same file name.
                String currentDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String chooseName = getActivity().getResources().getString(R.string.app_name) + "_" + currentDateTime.trim();

                String downLoadLocation = "file://" + directoryLocation + "/" + chooseName + ".mp3";
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationUri(Uri.parse(downLoadLocation));

                DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            }
            // Every URL, mp3 links included, is loaded here, and returning true tells the WebView
            // that the client already handled the navigation.
            view.loadUrl(url);
            return true;
        }
    }

}
