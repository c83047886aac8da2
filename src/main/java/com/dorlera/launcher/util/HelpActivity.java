/*
 * Activity showing a bundled HTML page in a WebView, chosen by an int extra. CustomWebView shows
 * and dismisses a progress dialog through the static helpers while pages load. Back steps through
 * WebView history before leaving.
 */
package com.dorlera.launcher.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlera.launcherxbeta.R;

public class HelpActivity extends Activity {
	
	
	WebView webView = null;
	
	private ProgressDialog progressDialog;

	
	/**
	 * Static package-level access lets the WebViewClient, which holds only this activity, reach
	 * the private dialog. A null or hidden dialog is left alone.
	 */
	static void dismissProgress(HelpActivity t)  {
		if (t.progressDialog != null && t.progressDialog.isShowing()) {
			t.progressDialog.dismiss();
		}
	}
	
	static void showProgress(HelpActivity t) {
		// The dialog is built once and reused for every later page load.
		if(t.progressDialog == null) {
			t.progressDialog = new ProgressDialog(t);
			t.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			t.progressDialog.setMessage("loading…");
			t.progressDialog.setCancelable(true);
		}
		
		t.progressDialog.show();
	}
	
	private WebViewClient webViewClient = new CustomWebView(this);
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Extra value 100 removes the title bar, which must happen before the content view is set.
		// A missing extra defaults to 101, keeping the title.
		if(getIntent().getIntExtra("show_or_hide_title", 101) == 100) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_view);
        
        webView = (WebView)this.findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
       
        String url = null; 
       
        // 202 picks the about page, 204 the translations page, and 201 or a missing extra the help
        // page without setting a title.
        switch(getIntent().getIntExtra("switch_webview_select", 201)) {
        	
	        case 202:
	        	setTitle(R.string.about);
	        	url = "file:///android_asset/about.html";
	        	break;         

	        case 204: 
	        	setTitle(R.string.pref_translators_thanks_title);
	        	url = "file:///android_asset/translations.html";
	        	break;         
	        	
	        case 201: 
	        	url ="file:///android_asset/help.html";
	        	break;        
        }
        webView.loadUrl(url); 
	}
	
	
	@Override
	protected void onDestroy() {
		dismissProgress(this);
		super.onDestroy();
		if(webView != null) {
			webView.destroy();
			webView = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
