/*
 * Shows the suggestion page in a JavaScript-enabled WebView, loaded from the URL built by
 * initCommunicateUrl. Load progress drives the window progress bar, each page start opens a modal
 * ProgressDialog that the matching finish closes, and load errors show a toast with the
 * description. The progress feature is requested in onBaseCreate before the layout is set, and
 * initViews wires the clients before loadUrl so the first page is tracked.
 */
package com.nd.up91.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.nd.up91.view.widget.HeaderHelper;
import com.up91.android.connect.OnHandleHeaderParamsListenerImpl;

/**
 * Description:建议交流 <br/>
 */
public class CommunicateActivity extends BaseActivity {
    private CustomHeaderFragment mFgHeader;

    private WebView mWebView;

    private ProgressDialog mDialog;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // 启用窗口进度条
        requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.communicate);
    }

    @Override
    protected void initViews() {

        mFgHeader = (CustomHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.communicate_header);
        HeaderHelper.setTitle(getLayoutInflater(), mFgHeader, "建 议 交 流");

        mWebView = (WebView) findViewById(R.id.wb_communicate);
        mWebView.getSettings().setJavaScriptEnabled(true);// 必须启动支持

        mWebView.requestFocus();

        // Final alias for the anonymous clients below, where this would mean the client object
        // itself.
        final Activity activity = this;

        mWebView.setWebChromeClient(new WebChromeClient() {
            // For example, a WebView progress of 42 becomes 4200 on the activity's 0..10000 scale.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different scales (0-10000 and
                // 0-100). The progress meter will automatically disappear when we reach
                // 100%
                activity.setProgress(progress * 100);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new dialog is created on every page start, and mDialog holds only the latest
                // one, so an earlier one that is still up (a redirect) is dismissed first.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = new ProgressDialog(activity);
                // Taps outside the dialog do not close it; only onPageStarted or onPageFinished
                // dismiss it here.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Guarded so a finish without a showing dialog is a no-op.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        mWebView.loadUrl(OnHandleHeaderParamsListenerImpl.initCommunicateUrl());
    }
}
