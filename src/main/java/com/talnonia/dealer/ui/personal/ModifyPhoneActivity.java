/*
 * Changes the account's phone number after checking the password and an SMS code sent to the
 * current number, which arrives as the "mobile" intent extra. Requesting a code starts a 60-step
 * countdown: a Timer task reports through CountdownHandler, and the counting flag blocks new
 * requests until the countdown ends or the activity stops. The activity's own Handler runs the
 * delayed follow-ups. Message 100 opens the keyboard on the code field, and message 101 closes the
 * screen after a successful change, which also rewrites the cached user.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

import java.util.Timer;

public class ModifyPhoneActivity extends BaseActivity implements Handler.Callback {
    private EditText newPhoneEt, pwdEt, smsCodeEt;
    private TextView smsCodeBtn, modifyBtn;
    private Handler handler;
    private String mobile;
    private Timer timer;
    private CountdownHandler countdownHandler;
    private CountDownTask countdownTask;
    /**
     * True from startCountdown until stopCountdown; while it is set, taps on the code button are
     * ignored.
     */
    private boolean counting = false;

    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.modify_btn:
                String newPhone = StringUtils.getTrimmedText(newPhoneEt);
                String pwd = StringUtils.getTrimmedText(pwdEt);
                String smsCode = StringUtils.getTrimmedText(smsCodeEt);
                // Checks run in a fixed order and stop at the first failure, so one error is shown
                // at a time. The current number is checked first because both actions need it.
                if (StringUtils.isEmpty(mobile)) {
                    showError("获取手机号异常");
                    return;
                }
                if (StringUtils.isEmpty(newPhone)) {
                    showError("请输入新手机号");
                    return;
                }
                if (!StringUtils.isMobileNumber(newPhone)) {
                    showError("请输入正确的手机号");
                    return;
                }
                if (StringUtils.isEmpty(pwd)) {
                    showError("请输入密码");
                    return;
                }
                if (StringUtils.isEmpty(smsCode)) {
                    showError("请输入验证码");
                    return;
                }
                changePhone(newPhone, mobile, pwd, getUser().getId(), smsCode);
                break;
            case R.id.modify_sms_code_btn:
                if (StringUtils.isEmpty(mobile)) {
                    showError("获取手机号异常");
                    return;
                }
                if (counting) {
                    return;
                }
                sendSmsCode(mobile);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
        readMobile();
    }

    private void initView() {
        initTitleBarSimple("手机号变更", null, true, false);
        newPhoneEt = findViewById(R.id.modify_new_phone_et);
        pwdEt = findViewById(R.id.modify_pwd_et);
        smsCodeEt = findViewById(R.id.modify_sms_code_et);
        smsCodeBtn = findViewById(R.id.modify_sms_code_btn);
        modifyBtn = findViewById(R.id.modify_btn);
        smsCodeBtn.setOnClickListener(this);
        modifyBtn.setOnClickListener(this);
        handler = new Handler(this);
    }

    private void readMobile() {
        mobile = getIntent().getStringExtra("mobile");
    }

    private void sendSmsCode(String mobile) {
        showLoading("");
        // The code is requested for the current number, not the new one typed into the form.
        AccountApi.getInstance().getModifySmsCode(this, mobile, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse r = new Gson().fromJson(response, CurrencyResponse.class);
                if ("1".equals(r.getCode())) {
                    startCountdown();
                    showSuccess(r.getMessage());
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    showError(r.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void changePhone(final String newMobile, String mobile, String pwd, String userId, String code) {
        showLoading("");
        AccountApi.getInstance().changeMobile(this, newMobile, mobile, pwd, userId, code, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse r = new Gson().fromJson(response, CurrencyResponse.class);
                if ("1".equals(r.getCode())) {
                    showSuccess("修改成功");
                    User user = getUser();
                    user.setMobile(newMobile);
                    // The updated user is stored as JSON under "TAG_MEMBER", so later reads of the
                    // cached user see the new number. The screen closes one second later through
                    // message 101.
                    SpHelper.getInstance().putString("TAG_MEMBER", new Gson().toJson(user));
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    showError(r.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void startCountdown() {
        // Stopping first cancels any earlier Timer, so at most one countdown runs when a new code
        // is requested.
        stopCountdown();
        timer = new Timer();
        countdownHandler = new CountdownHandler();
        countdownTask = new CountDownTask(countdownHandler, 60);
        // A delay of 0 and a period of 1000 ms run the task at once and then once a second on the
        // Timer's own thread. The task reports through countdownHandler, so button text changes
        // happen on that handler's thread.
        timer.schedule(countdownTask, 0, 1000);
        counting = true;
    }

    private void stopCountdown() {
        // Cancelling both the Timer and its task stops further ticks. counting is reset even when
        // no Timer was ever created.
        if (timer != null) {
            timer.cancel();
            if (countdownTask != null) {
                countdownTask.cancel();
            }
        }
        counting = false;
    }

    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // arg1 is read as the seconds left. Above zero, the button shows them through
                    // the format_check string. At zero or below, the countdown stops and the
                    // button returns to the default prompt.
                    int second = msg.arg1;
                    if (second > 0) {
                        smsCodeBtn.setText(String.format(getString(R.string.format_check), second));
                    } else {
                        stopCountdown();
                        smsCodeBtn.setText(getString(R.string.register_get_check));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends any countdown and resets the button, so a new code can be
        // requested on return.
        stopCountdown();
        smsCodeBtn.setText(getString(R.string.register_get_check));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                showKeyboard(smsCodeEt);
                break;
            case 101:
                finish();
                break;
        }
        // Returning false lets the Handler's default handleMessage run after this callback.
        return false;
    }
}
