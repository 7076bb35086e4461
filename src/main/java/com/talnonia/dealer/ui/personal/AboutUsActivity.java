/*
 * Shows a bundled HTML page from the app's assets in a WebView and keeps every followed link
 * inside that same view. It passes the activity's resume, pause and destroy events on to the
 * WebView, so the view pauses while hidden and is released at the end.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    @Override
    public void OnClick(View view) {

    }

    private void initView() {
        initTitleBarSimple("关于我们", null, true, false);
        webView = findViewById(R.id.about_us_wv);
        webView.loadUrl("file:///android_asset/About.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
