/*
 * Second login step for an authorised account: the mobile number and password arrive as intent
 * extras, and the user adds a picture code and an SMS code. Opening the screen fetches a picture
 * code; its key is kept in imageCodeKey and sent with every SMS and login request, and tapping the
 * image fetches a new one. A successful SMS request starts a one-second Timer whose ticks reach
 * CountdownHandler, which updates the SMS button and clears isCounting at zero. A successful login
 * stores the token and member JSON, sets the push alias, closes tracked activities and opens
 * MainActivity.
 */
package com.talnonia.dealer.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImageCode;
import com.talnonia.dealer.model.SignIn;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.AppManager;
import com.talnonia.dealer.utils.BitmapUtil;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.DeviceUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

import java.util.Timer;

/**
 * 授权用户登录页
 */
public class AccreditLoginActivity extends BaseActivity {

    // 图形验证码
    private EditText codeEdit;
    private ImageView codeImage;

    // 短信验证码
    private EditText checkEdit;
    private TextView checkBtn;

    private TextView commitBtn;

    private String password;
    private String mobile;
    private TextView mobileMessageTv;

    /**
     * The timer, its task and the handler are replaced together in startCountdown and stopped
     * together in stopCountdown and onDestroy.
     */
    private Timer countdownTimer;
    private CountDownTask countdownTask;
    private CountdownHandler countdownHandler;

    // 图形验证码key
    private String imageCodeKey;
    // 是否为60秒倒计时中
    private boolean isCounting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accredit_login);
        initViews();
        initData();
    }

    // 初始化界面组件
    private void initViews() {
        initTitleBarSimple("登录", "关闭", false, false);

        codeEdit = findViewById(R.id.accredit_code_et);
        codeImage = findViewById(R.id.accredit_code_img);
        checkEdit = findViewById(R.id.accredit_check_et);
        checkBtn = findViewById(R.id.accredit_check);
        commitBtn = findViewById(R.id.accredit_commit_btn);
        mobileMessageTv = findViewById(R.id.accredit_mobile_message);

        codeImage.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void initData() {
        // 获取图形验证码
        loadImageCode();

        // 从其他页面获取密码和手机号
        password = getIntent().getStringExtra("pwd");
        mobile = getIntent().getStringExtra("mobile");

        // The hint with the masked number is set only when a mobile extra is present; otherwise
        // the layout's own text stays.
        if (!StringUtils.isEmpty(mobile)) {
            String msg = "请输入" + StringUtils.maskPhone(mobile) + "的短信验证码";
            mobileMessageTv.setText(msg);
        }
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.accredit_code_img: // 换图形验证码
                loadImageCode();
                break;
            case R.id.accredit_check: // 发送短信验证码
                // Taps are ignored while the countdown runs; isCounting is set only after the
                // server accepts a request.
                if (this.isCounting) {
                    return;
                }
                String imageCode = StringUtils.getTrimmedText(codeEdit);
                if (StringUtils.isEmpty(imageCode)) {
                    showError("请输入图片验证码");
                    return;
                }
                // The SMS request carries the typed picture code together with the key of the
                // image it was read from, so refreshing the image also changes the key.
                sendSmsCode(mobile, imageCode, imageCodeKey);
                break;
            case R.id.accredit_commit_btn: // 登录授权用户
                String image = StringUtils.getTrimmedText(codeEdit);
                String sms = StringUtils.getTrimmedText(checkEdit);

                if (StringUtils.isEmpty(image)) {
                    showError("请输入图片验证码");
                    return;
                }
                if (StringUtils.isEmpty(sms)) {
                    showError("请输入短信验证码");
                    return;
                }

                // Login sends the same picture code and key again along with the SMS code.
                login(mobile, password, image, imageCodeKey, sms);
                break;
            case R.id.tvRight: // 退出
                finish();
                break;
        }
    }

    /**
     * 获取图形验证码
     * */
    private void loadImageCode() {
        AccountApi.getInstance().getPicValidate(this, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<ImageCode> obj = new Gson().fromJson(result, new TypeToken<CurrencyResponse<ImageCode>>() {
                }.getType());
                // Only code "1" is handled. The Base64 value is split on commas and the part after
                // the first comma is decoded, so the value must have a prefix ending in a comma,
                // or split[1] throws.
                if (obj.getCode().equals("1")) {
                    ImageCode data = obj.getData();
                    if (data != null) {
                        String[] split = data.getValidateImgBase64().split(",");
                        Bitmap bitmap = BitmapUtil.decodeBase64ToBitmap(split[1]);
                        codeImage.setImageBitmap(bitmap);
                        // The key is replaced only together with the image. A failed refresh keeps
                        // the old image and key, so they still match.
                        imageCodeKey = data.getValidateImgKey();
                    }
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * 获取短信验证码
     * */
    private void sendSmsCode(String phone, String code, String key) {
        showLoading("获取中...");

        AccountApi.getInstance().getLoginSmsCode(this, phone, code, key, "1", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse obj = new Gson().fromJson(result, CurrencyResponse.class);
                // On code "1" the countdown starts, the server message is shown and the keyboard
                // opens on the SMS field; any other code just shows the message.
                if ("1".equals(obj.getCode())) {
                    startCountdown();
                    showSuccess(obj.getMessage());
                    showKeyboard(checkEdit);
                } else {
                    showError(obj.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * 登陆
     * */
    private void login(String phone, String pwd, String ic, String ik, String s) {
        showLoading("");

        // The device id sent here is also used as the push alias after a successful login.
        AccountApi.getInstance().facilitatorAccreditLogin(this, DeviceUtils.getDeviceId(context), "2", DeviceUtils.getDeviceName(context), phone, pwd, ic, ik, s, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<SignIn> obj = new Gson().fromJson(result, new TypeToken<CurrencyResponse<SignIn>>() {
                }.getType());
                if ("1".equals(obj.getCode())) {
                    saveLoginInfo(obj);
                } else {
                    showError(obj.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 登陆成功后保存数据
     * */
    private void saveLoginInfo(CurrencyResponse<SignIn> obj) {
        // On code "1" the response data is expected to be present. SplashActivity later reads
        // TAG_MEMBER to choose DealerInfoActivity on launch.
        SpHelper.getInstance().putString2("TAG_TOKEN", obj.getData().getToken());
        SpHelper.getInstance().putString2("TAG_MEMBER", new Gson().toJson(obj.getData().getObj()));

        JPushInterface.setAlias(context, DeviceUtils.getDeviceId(context), null);

        // Tracked activities are finished before MainActivity starts, clearing the earlier login
        // screens from the back stack.
        AppManager.getInstance().finishAllActivities();
        startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * 开始获取验证码倒计时
     * */
    private void startCountdown() {
        // Stopping first cancels any earlier timer, so only the new task keeps running.
        stopCountdown();
        countdownTimer = new Timer();
        countdownHandler = new CountdownHandler();
        countdownTask = new CountDownTask(countdownHandler, 60);
        // With a zero delay and a 1000 ms period, the first tick runs at once and then one each
        // second, starting from 60. The handler expects what 0 with the remaining seconds in arg1.
        countdownTimer.schedule(countdownTask, 0, 1000);
        this.isCounting = true;
    }

    /**
     * 停止获取验证码倒计时
     * */
    private void stopCountdown() {
        if (countdownTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, which is why startCountdown
            // builds a new one each time.
            countdownTimer.cancel();
            if (countdownTask != null) {
                countdownTask.cancel();
            }
        }
        // isCounting is cleared even when no timer exists, so the SMS button always works again
        // after this call.
        this.isCounting = false;
    }

    @Override
    protected void onDestroy() {
        stopCountdown();
        if (countdownHandler != null) {
            // Clearing the queue keeps a tick that was already posted from touching the button
            // after destroy.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 60秒倒计时处理器
     * */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int counter = msg.arg1;
                    // A positive count fills format_check with the seconds. At zero it stops the
                    // timer, which also clears isCounting, and restores the register_get_check
                    // text so a new code can be requested.
                    if (counter > 0) {
                        checkBtn.setText(String.format(getString(R.string.format_check), counter));
                    } else {
                        stopCountdown();
                        checkBtn.setText(getString(R.string.register_get_check));
                    }
                    break;
                // A message with what 1 closes this screen.
                case 1:
                    finish();
                    break;
            }
        }
    }
}
