/*
 * Shows the privacy policy from a bundled asset HTML file in a WebView. The activity's resume,
 * pause and destroy events are forwarded to the WebView, so its work stops while the screen is
 * hidden and its resources are released when the activity ends.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;

public class PrivacyContentActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_content);
        initViews();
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

    private void initViews() {
        initTitleBarSimple("隐私政策", null, true, false);
        webView = (WebView) findViewById(R.id.privacy_content_wv);
        webView.loadUrl("file:///android_asset/PrivacyStatement.html");
        // Returning true after view.loadUrl keeps every link the page opens inside this WebView
        // instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

    }

    @Override
    public void OnClick(View v) {

    }
}
