/*
 * Web view built on the Tencent X5 SDK. When inflated from XML it turns on JavaScript, file and
 * content access, DOM storage, databases and geolocation. It also switches off zoom and caching
 * and fits pages to the screen width.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
	TextView title;

	/**
	 * Only this constructor applies the settings below and makes the view clickable; the
	 * context-only one skips both.
	 */
	public X5WebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initWebViewSettings();
		this.getView().setClickable(true);
	}

	private void initWebViewSettings() {
		WebSettings webSetting = this.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setAllowContentAccess(true);
		webSetting.setAllowFileAccessFromFileURLs(true);
		webSetting.setAppCacheEnabled(false);
		webSetting.setUseWideViewPort(true);
		webSetting.setPluginsEnabled(true);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setSupportZoom(false);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setDisplayZoomControls(false);
		// SINGLE_COLUMN reflows content into one column at the view's width, alongside the wide
		// viewport and overview mode set above.
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE fetches every resource from the network instead of the cache.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setLoadsImagesAutomatically(true);
	}

	/**
	 * Sets only a background colour; JavaScript and the other settings stay at the SDK defaults.
	 */
	public X5WebView(Context context) {
		super(context);
		this.setBackgroundColor(85621);
	}
}
