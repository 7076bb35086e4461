/*
 * Changes the pay password after the user gives the old password, an SMS code and the new password
 * twice, and links to the reset screen for a forgotten old password. The get-code text starts a
 * Timer-driven countdown and asks AccountService to send the SMS. CountdownHandler updates the
 * label on each tick and restores it at zero. The counting flag is shared by the click handler and
 * the countdown methods to block repeat requests. After a successful change, a delayed message to
 * handleMessage finishes the screen.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.StringUtils;

import java.util.Timer;

public class ModifierPasswordActivity extends BaseActivity implements Handler.Callback{

    private EditText oldPwdEdit,checkCodeEdit,newPwdEdit,confirmPwdEdit;
    private TextView getCodeText,searchPwdText,commitBtn;

    /**
     * Comes from the intent. It is sent with the SMS and modify requests and handed on to
     * FindPasswordActivity.
     */
    private String userId;

    private Timer timer;
    private CountDownTask countDownTask;
    private CountdownHandler countdownHandler;
    private Handler handler;
    /**
     * Set by startCountDown and cleared by stopCountDown; OnClick ignores get-code taps while it
     * is true.
     */
    private boolean counting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifier_password);
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        userId = getIntent().getStringExtra("userId");
    }

    private void initViews() {
        initTitleBarSimple("修改支付密码",null,true,false);

        oldPwdEdit = findViewById(R.id.modify_primary_pwd);
        checkCodeEdit = findViewById(R.id.modify_check_code);
        getCodeText = findViewById(R.id.tvCheck);
        newPwdEdit = findViewById(R.id.modify_new_pwd);
        confirmPwdEdit = findViewById(R.id.modify_new_pwd_sure);
        searchPwdText = findViewById(R.id.modify_search_pwd);
        commitBtn = findViewById(R.id.modify_commit);

        getCodeText.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        searchPwdText.setOnClickListener(this);

        // Created on the UI thread during onCreate; it carries only the delayed finish message.
        handler = new Handler(this);
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.modify_commit:
                // The fields are checked in screen order and the first failure returns, so only
                // one error shows per tap.
                String oldPwd = StringUtils.getTrimmedText(oldPwdEdit);
                if (StringUtils.isEmpty(oldPwd)) {
                    showError("请输入原密码");
                    return;
                }
                String code = StringUtils.getTrimmedText(checkCodeEdit);
                if (StringUtils.isEmpty(code)) {
                    showError("请输入短信验证码");
                    return;
                }
                String pwd = StringUtils.getTrimmedText(newPwdEdit);
                if (StringUtils.isEmpty(pwd)) {
                    showError("请输入密码");
                    return;
                }
                // The trimmed new password must be 6 to 10 characters. For example, "12345" fails
                // and "1234567890" passes.
                if (pwd.length() < 6 || pwd.length() > 10) {
                    showError("密码大于6位小于10位");
                    return;
                }
                String sureNewPwd = StringUtils.getTrimmedText(confirmPwdEdit);
                if (StringUtils.isEmpty(sureNewPwd)) {
                    showError("请再次输入密码");
                    return;
                }
                if ( ! sureNewPwd.equals(pwd)) {
                    showError("两次密码输入不一致");
                    return;
                }
                // Both passwords are sent only as MD5 digests, new password first and old second,
                // matching modifyPassword's parameter order.
                modifyPassword(StringUtils.md5(pwd), StringUtils.md5(oldPwd),code,userId);
                break;
            case R.id.modify_search_pwd:
                // Opens the reset screen with the same userId; this screen stays underneath it.
                Intent intent = new Intent(this,FindPasswordActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
                break;
            case R.id.tvCheck:
                if (counting) {
                    return;
                }
                // 后台发验证码
                String mobile = getUser().getMobile();
                // Only the logged-in user's mobile is validated. If it fails, the tap is silently
                // ignored and no countdown starts.
                if ( ! StringUtils.isMobileNumber(mobile)) {
                    return;
                }
                // Uses message type "2", where the reset screen uses "3"; custom type "7" is the
                // same on both.
                sendSmsCode("2", "7", userId);
                break;
        }
    }

    private void modifyPassword(String pwd, String oldPwd, String code, String userId) {
        showLoading("");
        AccountService.getInstance().modifyPayPassword(this, pwd, oldPwd, code, userId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse data = new Gson().fromJson(response, CurrencyResponse.class);
                // Success here is code "1". Any other code shows the server's message and leaves
                // the screen open.
                if ("1".equals(data.getCode())) {
                    showSuccess("修改成功");
                    // A one-second delay lets the success message show before finish runs.
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void sendSmsCode(String msgType, String customType, String userId) {
        showLoading("");
        // The countdown starts before the request so counting blocks further taps at once. Both
        // the error branch and onFailed stop it and restore the label.
        startCountDown();
        AccountService.getInstance().sendSmsCode(this, msgType, customType, userId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse data = new Gson().fromJson(response, CurrencyResponse.class);
                if ("1".equals(data.getCode())) {
                    showSuccess(data.getMessage());
                    showKeyboard(checkCodeEdit);
                } else {
                    stopCountDown();
                    getCodeText.setText(getString(R.string.register_get_check));
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                stopCountDown();
                getCodeText.setText(getString(R.string.register_get_check));
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, then clears queued tick messages so none reach the views after the
        // activity is gone.
        stopCountDown();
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

    /*
     * 手动停止倒计时
     * */
    private void stopCountDown() {
        // Safe to call before any countdown: with timer null it only clears counting.
        if (timer != null) {
            timer.cancel();
            if (countDownTask != null) {
                countDownTask.cancel();
            }
        }
        counting = false;
    }

    /*
     * 开始倒计时
     * */
    private void startCountDown() {
        timer = new Timer();
        countdownHandler = new CountdownHandler();
        countDownTask = new CountDownTask(countdownHandler, 60);
        // Runs immediately and then every 1000 ms; the task is built with a count of 60.
        timer.schedule(countDownTask, 0, 1000);
        counting = true;
    }

    /**
     * Instantiated in startCountDown from a click, so it handles tick messages on the UI thread.
     */
    class CountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // arg1 is the remaining count. A positive value such as 15 is written through
                    // format_check, and zero or below ends the countdown and restores the original
                    // label.
                    int num = msg.arg1;
                    if (num > 0) {
                        getCodeText.setText(String.format(getString(R.string.format_check), num));
                    } else {
                        stopCountDown();
                        getCodeText.setText(getString(R.string.register_get_check));
                    }
                    break;
                }
                // A message with what 1 finishes the activity instead of updating the label.
                case 1:
                    finish();
                    break;
            }
        }
    }
}
