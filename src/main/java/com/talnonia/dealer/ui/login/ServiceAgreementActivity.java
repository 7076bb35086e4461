/*
 * Shows a bundled HTML page in a WebView, picked by the "type" extra, with a matching title bar.
 * "agreement" and a missing or empty type both load the service agreement, "law" loads the legal
 * declaration, and "NB" loads the recharge agreement. The WebView follows the activity's resume,
 * pause and destroy.
 */
package com.talnonia.dealer.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.utils.StringUtils;

public class ServiceAgreementActivity extends BaseActivity {

    private WebView webView;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_agreement);

        initViews();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the WebView pauses and resumes together with the activity.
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
        // Releases the WebView once the activity is destroyed.
        webView.destroy();

    }

    private void initViews() {

        webView = (WebView) findViewById(R.id.service_agreement_wv);

        // 1. 获取传过来的类型判断是用户协议还是法律声明

        Intent intent = getIntent();

        String type = intent.getStringExtra("type");

        // A missing or empty type falls back to the service agreement page.
        if (StringUtils.isEmpty(type)) {

            initTitleBarSimple("用户服务协议", null, true, false);

            webView.loadUrl("file:///android_asset/ServiceAgreement.html");

            return;

        }

        // Any other type value leaves the title bar uninitialised and the WebView empty.
        if ("agreement".equals(type)) {

            initTitleBarSimple("用户服务协议", null, true, false);

            webView.loadUrl("file:///android_asset/ServiceAgreement.html");

        } else if ("law".equals(type)) {

            initTitleBarSimple("法律声明", null, true, false);

            webView.loadUrl("file:///android_asset/LegalDeclaration.html");

        } else if ("NB".equals(type)) {

            initTitleBarSimple("充值服务协议", null, true, false);

            webView.loadUrl("file:///android_asset/RechargeAgreement.html");

        }


    }

    @Override
    public void OnClick(View v) {

    }

}
