/*
 * Page callbacks for the help screen: the progress dialog shows on page start only while the cache
 * mode is -1, and is dismissed on finish or error.
 */
package com.dorlera.launcher.util;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CustomWebView
    extends WebViewClient {

    final HelpActivity activity;

    CustomWebView(HelpActivity initActivity) {
        super();
        activity = initActivity;
    }

    public final void onPageFinished(WebView view, String url) {
        HelpActivity.dismissProgress(activity);
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(view.getSettings().getCacheMode() == -1) {
        	HelpActivity.showProgress(activity);
        }
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The first error switches the mode to 1 and reloads the failing URL once. Later pages
        // then get no spinner and no retry.
        if(view.getSettings().getCacheMode() == -1) {
        	view.getSettings().setCacheMode(1);
        	view.loadUrl(failingUrl);
        }
       
    	HelpActivity.dismissProgress(activity);
    }
}
