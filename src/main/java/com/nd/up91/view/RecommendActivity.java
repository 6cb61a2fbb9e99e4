/*
 * Shows the course recommendation web page in a WebView under a titled header. initViews builds
 * the page URL from Config values and loads it with JavaScript enabled. The WebViewClient ends the
 * home-to-recommend timing event once a page finishes.
 */
package com.nd.up91.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.nd.up91.view.widget.DefaultHeaderViewFactory;
import com.nd.up91.view.widget.HeaderHelper;
import com.up91.android.domain.config.Config;

public class RecommendActivity extends BaseActivity {
	private WebView mWebView;
	private CustomHeaderFragment mFgHeader;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recommend);
	}
	
	@Override
	protected void initViews() {
		mFgHeader = (CustomHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.recommend_header);
		new DefaultHeaderViewFactory(getLayoutInflater());
		HeaderHelper.setTitle(getLayoutInflater(), mFgHeader, "课 程 推 荐");
		mWebView = (WebView) findViewById(R.id.wb_recommend);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page that finishes loading in this WebView, not only the first.
				TimeDuration.onEventEnd(RecommendActivity.this, UMengConst.Duration.HOME_2_RECOMMEND);
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);	
		StringBuffer sBuffer = new StringBuffer();
		// The loaded URL has the form RECOMMEND_URI?appid=APP_ID&source=ORIGIN&hideHeader=1 with
		// the Config values filled in; hideHeader=1 goes with the header this screen already
		// draws.
		sBuffer.append(Config.RECOMMEND_URI+"?")
				.append("appid=").append(Config.APP_ID).append("&")
				.append("source=").append(Config.ORIGIN).append("&")
				.append("hideHeader=").append("1");
		mWebView.loadUrl(sBuffer.toString());
		mWebView.requestFocus();
	}
}
