/*
 * Shows the signed-in user's profile and lets them edit and save their name. Each onResume reloads
 * the fields from getUser(), so returning from the phone or password screens shows current data.
 * The title bar's save button reads the trimmed name and mobile, validates them and sends them
 * through AccountApi.modifyWorkerInfo. When the reply code is "1", the cached User gets the new
 * name and mobile and is written back as JSON under "TAG_MEMBER" in SpHelper. The password row and
 * the change-phone button open their own screens.
 */
package com.talnonia.dealer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

public class PersonalInfoActivity extends BaseActivity {

    private SimpleDraweeView avatarView;
    private EditText nameEdit;
    private TextView mobileView;
    private LinearLayout resetPwdLayout;
    /**
     * Trimmed values captured on the last save tap; they are only read inside OnClick.
     */
    private String inputName, inputMobile;
    private TextView marketView, groupView, limitView;
    private TextView merchantView;
    private TextView modifyPhoneButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate means any edit saved elsewhere appears once this
        // screen is in front again.
        showUserInfo();
    }

    private void showUserInfo() {
        User user = getUser();
        nameEdit.setText(user.getName());
        mobileView.setText(user.getMobile());
        merchantView.setText(user.getDistributorname());
        marketView.setText(user.getChannelname());
        groupView.setText(user.getGroupname());
        // A value of "1" shows the with-permission label, and any other value shows the
        // without-permission label; equals is called on the returned value, so it must be
        // non-null.
        if (user.getIsordermanager().equals("1")) {
            limitView.setText("有权限");
        } else {
            limitView.setText("无权限");
        }


    }

    private void initViews() {
        initTitleBarSimple("个人资料", "保存", true, false);
        avatarView = (SimpleDraweeView) findViewById(R.id.ivPortrait);
        nameEdit = (EditText) findViewById(R.id.etName);
        mobileView = (TextView) findViewById(R.id.etMobile);
        resetPwdLayout = (LinearLayout) findViewById(R.id.llResetPwd);
        marketView = (TextView) findViewById(R.id.personal_market);
        groupView = (TextView) findViewById(R.id.personal_group);
        limitView = (TextView) findViewById(R.id.personal_limit);
        merchantView = (TextView) findViewById(R.id.personal_merchant);
        modifyPhoneButton = (TextView) findViewById(R.id.personal_modify_phone_btn);
        resetPwdLayout.setOnClickListener(this);
        // rightText is the title bar's right-hand text created by initTitleBarSimple with the save
        // label; OnClick recognises it by the id tvRight.
        rightText.setOnClickListener(this);
        modifyPhoneButton.setOnClickListener(this);
    }


    @Override
    public void OnClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.llResetPwd) {

            Intent intent = new Intent(context, ResetPwdActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.personal_modify_phone_btn) {
            Intent intent = new Intent(PersonalInfoActivity.this, ModifyPhoneActivity.class);
            // Passes the number currently shown, trimmed, as the "mobile" extra so the next screen
            // knows the old number.
            intent.putExtra("mobile", StringUtils.getTrimmedText(mobileView));
            startActivity(intent);
        } else if (viewId == R.id.tvRight) {
            // The mobile is read from a plain TextView, so only the name can change here; the
            // mobile is still validated and sent with it.
            inputName = StringUtils.getTrimmedText(nameEdit);
            inputMobile = StringUtils.getTrimmedText(mobileView);

            // Checks run in order: empty name, empty mobile, then mobile format. The first failure
            // shows its message and returns, so no request is sent.
            if (StringUtils.isEmpty(inputName)) {
                showError("请输入名字");
                return;
            }
            if (StringUtils.isEmpty(inputMobile)) {
                showError("请输入手机号");
                return;
            }
            if (!StringUtils.isMobileNumber(inputMobile)) {
                showError("请输入正确手机号");
                return;
            }
            saveProfile(getUser().getId(), inputMobile, inputName);
        }
    }

    /**
     * name and mobile are final because the anonymous callback reads them after the request
     * returns.
     */
    private void saveProfile(String userid, final String mobile, final String name) {
        showLoading("");
        AccountApi.getInstance().modifyWorkerInfo(this, userid, mobile, name, new HttpCallback() {
            @Override
            public void onSuccess(String rs) {
                // Parsed as the raw CurrencyResponse because only the code and message are used
                // here.
                CurrencyResponse response = new Gson().fromJson(rs, CurrencyResponse.class);
                if (response.getCode().equals("1")) {
                    // Updates the in-memory user, then stores it as JSON so the saved name and
                    // mobile are read back on later screens and launches.
                    User user = getUser();
                    user.setName(name);
                    user.setMobile(mobile);
                    SpHelper.getInstance().putString2("TAG_MEMBER", new Gson().toJson(user));
                    PersonalInfoActivity.this.showSuccess("保存成功!");
                } else {
                    PersonalInfoActivity.this.showError(response.getMessage());
                }


            }

            // A network failure leaves the cached user unchanged.
            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }


}
