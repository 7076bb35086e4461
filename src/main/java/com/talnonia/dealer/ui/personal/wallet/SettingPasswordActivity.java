/*
 * Lets the signed-in user set a wallet payment password after proving control of their phone with
 * an SMS code. A click on the code button sends the SMS request and starts a 60-second Timer
 * countdown. Its ticks reach the main thread through CountDownHandler and relabel the button, and
 * the isCounting flag blocks a second request until the countdown ends or the request fails. A
 * click on commit validates the three fields and sends the MD5 of the password with the code and
 * the user id from the launching intent. On success the screen closes one second later through the
 * handler callback.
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
 * 钱包支付密码设置界面
 */
public class SettingPasswordActivity extends BaseActivity implements Handler.Callback {

    private EditText checkCodeEdit;
    private TextView checkCodeButton;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView commitButton;

    /**
     * Read from the intent extra "userId"; it stays null if the caller omitted it and is then
     * passed as is to both requests.
     */
    private String userId;

    /**
     * Uses this activity as its Callback, so the delayed close message 100 arrives in
     * handleMessage below.
     */
    private Handler handler;
    /**
     * True from startCountDown until stopCountDown; while true, code-button clicks are ignored, so
     * only one SMS request and one Timer run at a time.
     */
    private boolean isCounting = false;
    private Timer timer;
    private CountDownTask countDownTask;
    private CountDownHandler countDownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        initViews();
        // Runs after initViews, which is fine because userId is only read later, on a click.
        readIntentExtras();
    }

    private void readIntentExtras() {
        userId = getIntent().getStringExtra("userId");
    }

    private void initViews() {
        initTitleBarSimple("设置支付密码", null, true, false);
        checkCodeEdit = (EditText) findViewById(R.id.setting_check_code);
        checkCodeButton = (TextView) findViewById(R.id.setting_check_btn);
        newPwdEdit = (EditText) findViewById(R.id.setting_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.setting_new_pwd_sure);
        commitButton = (TextView) findViewById(R.id.setting_commit);
        checkCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        handler = new Handler(this);
    }

    @Override
    public void OnClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.setting_check_btn) {
            if (isCounting) {
                return;
            }
            // A stored mobile number that fails the format check makes the click do nothing: no
            // request and no countdown.
            if (!StringUtils.isMobileNumber(getUser().getMobile())){
                return;
            }
            sendSmsCode("1","7",userId);
        } else if (viewId == R.id.setting_commit) {
            String checkCode = StringUtils.getTrimmedText(checkCodeEdit);
            if (StringUtils.isEmpty(checkCode)) {
                showError("请输入短信验证码");
                return;
            }
            String password = StringUtils.getTrimmedText(newPwdEdit);
            if (StringUtils.isEmpty(password)) {
                showError("请输入密码");
                return;
            }
            // Accepts 6 to 10 characters inclusive after trimming: "12345" is rejected, while
            // "123456" and "1234567890" pass.
            if (password.length()<6||password.length()>10){
                showError("密码大于6位小于10位");
                return;
            }
            String confirmPwd = StringUtils.getTrimmedText(confirmPwdEdit);
            if (StringUtils.isEmpty(confirmPwd)) {
                showError("请再次输入密码");
                return;
            }
            if (!confirmPwd.equals(password)) {
                showError("两次密码输入不一致");
                return;
            }
            // Only the MD5 digest of the password is sent; the check code goes as typed, trimmed.
            setPayPassword(StringUtils.md5(password),checkCode,userId);
        }
    }

    /**
     * 修改支付密码
     *
     * @param password  新密码
     * @param checkCode 验证码
     * @param userId    用户id
     */
    private void setPayPassword(String password, String checkCode, String userId) {
        showLoading("");
        AccountService.getInstance().setPayPassword(this, password, checkCode, userId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse result = new Gson().fromJson(response, CurrencyResponse.class);
                // Only a response code of "1" counts as success; any other code shows the server's
                // message and leaves the form open for another try.
                if ("1".equals(result.getCode())) {
                    showSuccess("设置成功");
                    // The one-second delay lets the success message show before handleMessage
                    // finishes the activity on message 100.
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

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String mobile, String type, String userId) {
        showLoading("");
        // The countdown starts before the request returns, so the button locks at once; both
        // failure paths below stop it and restore the label so the user can ask again.
        startCountDown();
        AccountService.getInstance().sendSmsCode(this, mobile, type, userId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse result = new Gson().fromJson(response, CurrencyResponse.class);
                if ("1".equals(result.getCode())) {
                    showSuccess(result.getMessage());
                    showKeyboard(checkCodeEdit);
                } else {
                    stopCountDown();
                    checkCodeButton.setText(getString(R.string.register_get_check));
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                stopCountDown();
                checkCodeButton.setText(getString(R.string.register_get_check));
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finish();
        }
        // Returning false lets the base Handler's own handleMessage run too, which does nothing
        // here.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer and dropping queued ticks keeps a late tick from relabeling a
        // button of a destroyed activity.
        stopCountDown();
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void stopCountDown() {
        // With no countdown ever started there is nothing to cancel, but isCounting is still
        // reset.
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
        // Created on the calling main thread, so ticks posted from the Timer's background thread
        // are handled on the main looper, where views may be touched.
        countDownHandler = new CountDownHandler();
        countDownTask = new CountDownTask(countDownHandler, 60);
        // No initial delay and a one-second period: the task sends 60 at once, then 59, 58 and so
        // on, one per second.
        timer.schedule(countDownTask, 0, 1000);
        isCounting = true;
    }

    class CountDownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int secondsRemaining = msg.arg1;
                    // When the tick reaches 0, about 60 seconds after the start, the countdown
                    // stops and the original label returns, so the button works again.
                    if (secondsRemaining > 0) {
                        checkCodeButton.setText(String.format(getString(R.string.format_check), secondsRemaining));
                    } else {
                        stopCountDown();
                        checkCodeButton.setText(getString(R.string.register_get_check));
                    }
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    }
}
