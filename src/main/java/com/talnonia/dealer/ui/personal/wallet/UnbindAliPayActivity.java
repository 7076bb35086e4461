/*
 * Unbinds an Alipay account, identified by the cardId extra, after the user enters an SMS code and
 * the payment password. The SMS button follows a countdown pattern: it starts a 60-second Timer
 * guarded by isCounting, whose ticks relabel the button on the main thread, and both failure paths
 * stop it. After an accepted SMS request, handler message 101 focuses the code field a second
 * later. After a successful unbind, message 100 closes the screen. The password is sent only as
 * its MD5 digest, together with the stored user's mobile number.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.StringUtils;

import java.util.Timer;

/**
 * 解绑支付宝账户
 */
public class UnbindAliPayActivity extends BaseActivity implements Handler.Callback {

    private EditText smsCodeEdit;
    private TextView smsCodeButton;
    private EditText pwdEdit;
    private TextView submitButton;
    private TextView cancelButton;

    /**
     * Identifies the account to unbind; submit refuses with an error when it is null or empty.
     */
    private String cardId;
    private String userId;
    private Handler handler;
    /**
     * Set while a countdown runs; clicks on the SMS button are ignored meanwhile.
     */
    private boolean isCounting = false;
    private Timer timer;
    private CountDownTask countDownTask;
    private CountDownHandler countDownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_ali_pay);
        initViews();
        readIntentExtras();
    }

    private void readIntentExtras() {
        cardId = getIntent().getStringExtra("cardId");
        userId = getIntent().getStringExtra("userId");
    }

    private void initViews() {
        initTitleBarSimple("支付宝解绑", null, true, false);
        smsCodeEdit = (EditText) findViewById(R.id.unbind_sms_code_et);
        smsCodeButton = (TextView) findViewById(R.id.unbind_sms_code_btn);
        pwdEdit = (EditText) findViewById(R.id.unbind_pwd_et);
        submitButton = (TextView) findViewById(R.id.unbind_submit_btn);
        cancelButton = (TextView) findViewById(R.id.unbind_cancel_btn);
        smsCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Delayed messages 100 (finish) and 101 (show keyboard) arrive in handleMessage below.
        handler = new Handler(this);
    }

    @Override
    public void OnClick(View view) {
        int viewId = view.getId();
        // Cancel closes the screen without any request.
        if (viewId == R.id.unbind_cancel_btn) {
            finish();
        } else if (viewId == R.id.unbind_sms_code_btn) {
            if (isCounting) {
                return;
            }
            if (!StringUtils.isMobileNumber(getUser().getMobile())){
                return;
            }
            sendSmsCode("4","7",userId);
        } else if (viewId == R.id.unbind_submit_btn) {
            // Checks run in the order code, password, cardId, so only the first missing item is
            // reported.
            String smsCode = StringUtils.getTrimmedText(smsCodeEdit);
            String pwd = StringUtils.getTrimmedText(pwdEdit);
            if (StringUtils.isEmpty(smsCode)) {
                showError("请输入短信验证码");
                return;
            }
            if (StringUtils.isEmpty(pwd)) {
                showError("请输入支付密码");
                return;
            }
            if (StringUtils.isEmpty(cardId)) {
                showError("账号异常");
                return;
            }
            String id;
            // A role flag of "1" sends the distributor id; every other value, including null,
            // sends the user's own id.
            if ("1".equals(getUser().getRoleFlag())) {
                id = getUser().getDistributorid();
            } else {
                id = getUser().getId();
            }
            // The mobile number comes from the stored user, not from the form, and the password is
            // hashed before sending.
            unbindAliPay(cardId,getUser().getMobile(),StringUtils.md5(pwd),smsCode,id);
        }
    }


    /**
     * 发送短信验证码
     *
     * @param userId 用户id
     */
    private void sendSmsCode(String type, String mobile, String userId) {
        showLoading("");
        // Started before the request so the button locks at once; the failure branches below undo
        // it.
        startCountDown();
        AccountService.getInstance().sendSmsCode(this, type, mobile, userId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse result = new Gson().fromJson(response, CurrencyResponse.class);
                if ("1".equals(result.getCode())) {
                    showSuccess(result.getMessage());
                    // The one-second delay lets the success message show before message 101 raises
                    // the keyboard on the code field.
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    stopCountDown();
                    smsCodeButton.setText(getString(R.string.register_get_check));
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                stopCountDown();
                smsCodeButton.setText(getString(R.string.register_get_check));
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 解绑支付宝账号
     * @param aliPayAccount 支付宝cardId
     * @param mobile 手机号
     * @param payPassword 支付密码
     * @param checkCode 验证码
     * @param userId 用户id
     */
    private void unbindAliPay(String aliPayAccount, String mobile, String payPassword, String checkCode, String userId) {
        showLoading("");
        AccountService.getInstance().unbindAliPay(this, aliPayAccount, mobile, payPassword, checkCode, userId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse result = new Gson().fromJson(response, CurrencyResponse.class);
                // Only code "1" is success; otherwise the server message is shown and the form
                // stays open.
                if ("1".equals(result.getCode())) {
                    showSuccess("解绑成功!");
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 100:
                finish();
                break;
            case 101:
                showKeyboard(smsCodeEdit);
                break;
        }
        return false;
    }

    private void stopCountDown() {
        // Also runs when no countdown ever started; it then only clears isCounting.
        if (timer != null) {
            timer.cancel();
            if (countDownTask != null) {
                countDownTask.cancel();
            }
        }
        isCounting = false;
    }

    private void startCountDown() {
        timer = new Timer();
        countDownHandler = new CountDownHandler();
        countDownTask = new CountDownTask(countDownHandler, 60);
        // Ticks come at once and then every second, carrying 60, 59 and so on down to 0.
        timer.schedule(countDownTask, 0, 1000);
        isCounting = true;
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer and removes queued ticks so none reach the views after destruction.
        stopCountDown();
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    class CountDownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int secondsRemaining = msg.arg1;
                    // Positive values update the label through the format_check string; 0 stops
                    // the countdown and restores the original label.
                    if (secondsRemaining > 0) {
                        smsCodeButton.setText(String.format(getString(R.string.format_check), secondsRemaining));
                    } else {
                        stopCountDown();
                        smsCodeButton.setText(getString(R.string.register_get_check));
                    }
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    }
}
