/*
 * Settings screen. Three rows open the about, privacy and service agreement screens; the logout
 * text calls AccountApi.logout with the current user's id. On a reply code of "1" it shows a
 * success message and posts message 100 with a one-second delay. handleMessage then clears the
 * stored login data, resets the JPush alias, starts MainActivity with the "id" extra "0" and
 * finishes this screen.
 */
package com.talnonia.dealer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.ui.login.ServiceAgreementActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.SpHelper;

public class SettingActivity extends BaseActivity implements Handler.Callback{

    private LinearLayout usLayout;
    private LinearLayout privacyLayout;
    private LinearLayout serviceAgreementLayout;
    private TextView logoutView;
    /**
     * Created in initViews on the main thread with this activity as its callback, so delayed
     * messages run on the main thread through handleMessage.
     */
    private Handler mhandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("系统设置", null, true, false);

        usLayout = (LinearLayout) findViewById(R.id.llUs);
        serviceAgreementLayout = (LinearLayout)findViewById(R.id.llServiceAgreement);
        privacyLayout = (LinearLayout) findViewById(R.id.llPrivacy);
        logoutView = (TextView) findViewById(R.id.tvLoginOut);

        usLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        serviceAgreementLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);


        mhandler = new Handler(this);
    }


    @Override
    public void OnClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.llUs) {
            Intent intent = new Intent(this, VersionInfoActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.llPrivacy) {
            Intent intent = new Intent(this, PrivacyContentActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.llServiceAgreement) {
            Intent intent = new Intent(this, ServiceAgreementActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.tvLoginOut) {
            // Reads the id from getUser() at tap time, before any login data is cleared.
            String userid = getUser().getId();
            logout(userid);
        }
    }

    private void logout(String userid) {
        showLoading("");
        AccountApi.getInstance().logout(this, userid, new HttpCallback() {
            @Override
            public void onSuccess(String rs) {
                CurrencyResponse response = new Gson().fromJson(rs, CurrencyResponse.class);
                if ("1".equals(response.getCode())) {
                    SettingActivity.this.showSuccess("退出成功");
                    // The 1000 ms delay keeps the success message on screen for a second before
                    // login data is cleared and the screen changes.
                    SettingActivity.this.mhandler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    SettingActivity.this.showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                SettingActivity.this.showFailure("网络请求失败");
            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Message 100 is sent after a successful logout: clear login data and return to the main screen
        if (msg.what == 100) {

            SpHelper.getInstance().clearLoginInfo();
            JPushInterface.setAlias(context, "", null);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("id","0");
            startActivity(intent);
            finish();
        }
        // Returning false lets Handler fall through to its own handleMessage, which a plain
        // Handler leaves empty, so nothing more happens.
        return false;
    }
}
