/*
 * Resets a forgotten password. The user requests an SMS code for a phone number, then submits the
 * phone number, the new password twice and the code. The code request starts a countdown on the
 * button before the network call and stops it if the server refuses or the call fails. The
 * counting flag blocks repeat requests in the meantime. A successful reset shows a message and
 * closes the screen a second later through message 100.
 */
package com.talnonia.dealer.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.StringUtils;

import java.util.Timer;

/**
 * description：忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements Handler.Callback {

    private EditText mobileEt, checkEt, pwdEt, pwdSureEt;
    private TextView checkBtn, commitBtn;
    private Timer timer;
    private CountDownTask countdownTask;
    private ForgetPwdCountdownHandler countdownHandler;
    /**
     * Hold the values last read from the fields; each tap re-reads them before they are checked or
     * sent.
     */
    private String mobile = "", pwd = "", pwdSure = "", checkCode = "";
    private boolean counting = false;
    /**
     * Created during field initialisation, so it binds to the thread that constructs the activity.
     * It handles only message 100, which is sent after a successful reset.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("忘记密码", null, true, false);
        mobileEt = (EditText) findViewById(R.id.etMobile);
        checkEt = (EditText) findViewById(R.id.etCheck);
        checkBtn = (TextView) findViewById(R.id.tvCheck);
        pwdEt = (EditText) findViewById(R.id.etPwd);
        pwdSureEt = (EditText) findViewById(R.id.etPwdSure);
        commitBtn = (TextView) findViewById(R.id.tvCommit);
        checkBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tvCheck:
                // Returns while a countdown runs. This guard is also what keeps startCountdown
                // from being entered twice, since that method does not cancel an earlier timer
                // itself.
                if (counting) {
                    return;
                }
                mobile = StringUtils.getTrimmedText(mobileEt);
                if (StringUtils.isEmpty(mobile)) {
                    showError("请输入手机号");
                } else if (!StringUtils.isMobileNumber(mobile)) {
                    showError("请输入正确的手机号");
                } else {
                    requestCheckCode(mobile);
                }
                break;
            case R.id.tvCommit:
                mobile = StringUtils.getTrimmedText(mobileEt);
                pwd = StringUtils.getTrimmedText(pwdEt);
                pwdSure = StringUtils.getTrimmedText(pwdSureEt);
                checkCode = StringUtils.getTrimmedText(checkEt);
                // Checks run in order and stop at the first failure: phone number present and
                // valid, then password and confirmation each at least 6 characters after trimming,
                // then the two equal, then a code present. For example, "12345" fails the length
                // check before the two are ever compared.
                if (StringUtils.isEmpty(mobile)) {
                    showError("请输入手机号");
                } else if (!StringUtils.isMobileNumber(mobile)) {
                    showFailure("请输入正确的手机号");
                } else if (StringUtils.isEmpty(pwd) || pwd.length() < 6) {
                    showError("请输入密码，最小长度6位");
                } else if (StringUtils.isEmpty(pwdSure) || pwdSure.length() < 6) {
                    showError("请再次输入密码，最小长度6位");
                } else if (!pwd.equals(pwdSure)) {
                    showFailure("密码前后不相匹配，请重新输入");
                } else if (StringUtils.isEmpty(checkCode)) {
                    showError("请输入验证码");
                } else {
                    hideKeyboard();
                    resetPassword(mobile, pwd, checkCode);
                }
                break;
        }
    }

    /**
     * Sends the phone number, new password and SMS code to missPassword. On code "1" it shows
     * success and sends message 100 with a 1000 ms delay, so the screen finishes about a second
     * after the message appears.
     */
    private void resetPassword(String mobile, String pwd, String checkCode) {
        showLoading("");
        AccountApi.getInstance().missPassword(this, mobile, pwd, checkCode, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CurrencyResponse response = gson.fromJson(json, CurrencyResponse.class);
                if (response.getCode().equals("1")) {
                    showSuccess("找回成功!");
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * If the request is refused or fails, the countdown stops and the button gets its label back;
     * only a success dismisses the loading view here.
     */
    private void requestCheckCode(String mobile) {
        // The countdown starts before the request is sent; a refused or failed request stops it
        // and frees the button.
        showLoading("正在获取验证码");
        startCountdown();
        AccountApi.getInstance().sendSmsValidate(this, mobile, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CurrencyResponse response = gson.fromJson(json, CurrencyResponse.class);
                if (response.getCode().equals("1")) {
                    dismissProgress();
                    showSuccess(response.getMessage());
                    showKeyboard(checkEt);
                } else {
                    stopCountdown();
                    checkBtn.setText(getString(R.string.register_get_check));
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                stopCountdown();
                checkBtn.setText(getString(R.string.register_get_check));
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * Schedules a CountDownTask built with 60 to run at once and every 1000 ms. A new handler is
     * made each time and bound to the calling thread's looper.
     */
    private void startCountdown() {
        timer = new Timer();
        countdownHandler = new ForgetPwdCountdownHandler();
        countdownTask = new CountDownTask(countdownHandler, 60);
        timer.schedule(countdownTask, 0, 1000);
        counting = true;
    }

    /**
     * Cancels the timer and its task when a timer exists and always clears counting. Callers that
     * stop the countdown early reset checkBtn's label themselves.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            if (countdownTask != null) {
                countdownTask.cancel();
            }
        }
        counting = false;
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and clearing queued ticks keeps the countdown handler from updating
        // checkBtn after the screen is destroyed.
        stopCountdown();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finish();
        }
        return false;
    }

    /**
     * Same tick handling as the login screen. what 0 with arg1 above 0 shows the remaining seconds
     * through format_check, and arg1 of 0 or less ends the countdown and restores the label. what
     * 1 finishes the activity.
     */
    class ForgetPwdCountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int countdown = msg.arg1;
                    if (countdown > 0) {
                        checkBtn.setText(String.format(getString(R.string.format_check), countdown));
                    } else {
                        stopCountdown();
                        checkBtn.setText(getString(R.string.register_get_check));
                    }
                    break;
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
