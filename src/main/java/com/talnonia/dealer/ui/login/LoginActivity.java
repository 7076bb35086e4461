/*
 * Runs the login screen, which has two modes: account and password, or phone plus an SMS code that
 * is only sent after an image code is solved. OnClick checks the inputs, then asks for storage and
 * then phone-state permission, and only after both are granted calls one of the two login
 * requests. On a response code of "1", either request saves the token and member JSON to SpHelper,
 * sets the push alias to the device id, closes the other activities and opens MainActivity. A
 * successful SMS request starts a one-second Timer that sends updates to CountdownHandler, and the
 * counting flag blocks resends until the countdown stops or onDestroy cancels it.
 */
package com.talnonia.dealer.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImageCode;
import com.talnonia.dealer.model.SignIn;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.AppManager;
import com.talnonia.dealer.utils.BitmapUtil;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.DeviceUtils;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;

import java.util.Timer;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    private ImageView logoImage;
    private EditText mobileEt, pwdEt;
    private TextView registerTv, loginBtn, forgetPwdTv;

    // 快捷登录
    private LinearLayout pwdLayout, imgCodeLayout, smsCodeLayout;
    private EditText codeEt; // 图形验证码
    private ImageView codeImage; // 图形验证码
    private EditText checkEt; // 短信验证码
    private TextView checkTv; // 短信验证码
    private TextView changeBtn, serviceAgreementTv, facilitatorTv; // 切换登录、服务协议、经营服务商登录
    private CheckBox agreementCb; // 同意服务协议

    /**
     * Copied from the inputs each time the SMS button is tapped, before any checks, so it may hold
     * a value that then fails validation.
     */
    private String phone; // 手机号
    private String imageCode; // 图形验证码
    /**
     * Set only by a successful loadImageCode, so it is null until an image code has loaded. It is
     * sent with the SMS request and must belong to the image currently shown.
     */
    private String validateKey; // 验证码Key
    /**
     * These three are rebuilt by each startCountdown call and are cancelled or cleared by
     * stopCountdown and onDestroy.
     */
    private Timer countdownTimer;
    private CountDownTask countdownTask;
    private CountdownHandler countdownHandler;

    /**
     * True from startCountdown until stopCountdown. While it is true, taps on the SMS button are
     * ignored.
     */
    private boolean counting = false;
    /**
     * Makes the first switch into SMS mode fetch an image code. Later codes are fetched only when
     * the image is tapped.
     */
    private boolean imageCodePending = true;

    /**
     * The first onResume of each activity instance clears this flag, so the centred hint toast
     * shows once per instance, not on every return to the screen.
     */
    private boolean showHint = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showHint) {
            Toast toast = Toast.makeText(context, "请登录！如无账号请先注册！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            showHint = false;
        }
    }

    private void initViews() {
        initTitleBarSimple(getString(R.string.login_login), null, false, false);
        logoImage = (ImageView) findViewById(R.id.ivIcon);
        mobileEt = (EditText) findViewById(R.id.group_login_mobile_et);
        pwdEt = (EditText) findViewById(R.id.group_login_pwd_et);
        loginBtn = (TextView) findViewById(R.id.group_login_btn);
        forgetPwdTv = (TextView) findViewById(R.id.tvForgerPwd);
        registerTv = (TextView) findViewById(R.id.tvRegister);

        pwdLayout = (LinearLayout) findViewById(R.id.login_pwd_layout);
        imgCodeLayout = (LinearLayout) findViewById(R.id.login_img_code_layout);
        smsCodeLayout = (LinearLayout) findViewById(R.id.login_sms_code_layout);
        codeEt = (EditText) findViewById(R.id.login_code_et);
        codeImage = (ImageView) findViewById(R.id.login_code_img);
        checkEt = (EditText) findViewById(R.id.login_check_et);
        checkTv = (TextView) findViewById(R.id.login_check);
        changeBtn = (TextView) findViewById(R.id.login_change_btn);
        serviceAgreementTv = (TextView) findViewById(R.id.login_service_agreement);
        facilitatorTv = (TextView) findViewById(R.id.login_by_facilitator);
        agreementCb = (CheckBox) findViewById(R.id.login_service_agreement_cb);

        // Each of these views has its own case in OnClick. The input fields have no listeners and
        // are only read there.
        codeImage.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        serviceAgreementTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        facilitatorTv.setOnClickListener(this);
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgerPwd: // 忘记密码
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.tvRegister: // 注册账号
                startActivity(new Intent(this, MerchantRegisterActivity.class));
                break;
            case R.id.group_login_btn: // 登录
                // The mode is taken from changeBtn's current label, so the label strings set in
                // the switch case must match these comparisons exactly.
                final String loginType = StringUtils.getTrimmedText(changeBtn);
                final String mobile = mobileEt.getText().toString().trim();
                // 切换按钮显示的是另一种登录方式："快捷登录"表示当前为账号密码登录
                if (loginType.equals("快捷登录")) {
                    final String password = pwdEt.getText().toString().trim();
                    // Password mode checks only that both fields are non-empty. There is no
                    // phone-format check, because the hint for this mode also accepts an account
                    // name.
                    if (StringUtils.isEmpty(mobile)) {
                        showError("请输入账号");
                        return;
                    }
                    if (StringUtils.isEmpty(password)) {
                        showError("请输入密码");
                        return;
                    }
                    if (!agreementCb.isChecked()) {
                        ToastUtils.show(context, "请阅读并同意《用户协议》!");
                        return;
                    }
                    // The two permissions are requested one after the other (request codes 100,
                    // then 101). The login call is made only from the inner onGranted, so unless
                    // both are granted, no request is sent.
                    PermissionUtils.requestPermission(instance, Manifest.permission.READ_EXTERNAL_STORAGE,
                            "请开启存储卡读取权限...", 100, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // 默认请求获取设备读取权限
                                    PermissionUtils.requestPermission(instance, Manifest.permission.READ_PHONE_STATE, "请允许读取本机识别码...",
                                            101, new PermissionUtils.PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    // The device id, the fixed "2" and the version name
                                                    // are passed through to AccountApi.login together
                                                    // with the account and password.
                                                    quickLogin(DeviceUtils.getDeviceId(context), "2", getVersionName(), mobile, password);
                                                }
                                            });
                                }
                            });
                } else if (loginType.equals("密码登录")) {
                    // SMS mode is also checked for phone-number format, and it reads the code from
                    // checkEt instead of pwdEt.
                    final String smsCode = StringUtils.getTrimmedText(checkEt);
                    if (StringUtils.isEmpty(mobile)) {
                        showError("请输入手机号");
                        return;
                    }
                    if (!StringUtils.isMobileNumber(mobile)) {
                        showError("请输入正确手机号");
                        return;
                    }
                    if (StringUtils.isEmpty(smsCode)) {
                        showError("请输入短信验证码");
                        return;
                    }
                    if (!agreementCb.isChecked()) {
                        ToastUtils.show(context, "请阅读并同意《用户协议》!");
                        return;
                    }
                    PermissionUtils.requestPermission(instance, Manifest.permission.READ_EXTERNAL_STORAGE,
                            "请开启存储卡读取权限...", 100, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // 默认请求获取设备读取权限
                                    PermissionUtils.requestPermission(instance, Manifest.permission.READ_PHONE_STATE, "请允许读取本机识别码...",
                                            101, new PermissionUtils.PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    // The SMS code goes into the last parameter of
                                                    // passwordLogin, which passes it on to
                                                    // AccountApi.quickLogin.
                                                    passwordLogin(DeviceUtils.getDeviceId(context), "2", getVersionName(), mobile, smsCode);
                                                }
                                            });
                                }
                            });
                }
                break;
            case R.id.login_code_img: // 图中验证码图片
                // Tapping the image fetches a new code. Its key replaces validateKey, so an answer
                // to the old image no longer matches.
                loadImageCode();
                break;
            case R.id.login_check: // 短信验证码
                // This stops a second SMS request while the 60-second countdown is still running.
                if (counting) {
                    return;
                }
                phone = StringUtils.getTrimmedText(mobileEt);
                imageCode = StringUtils.getTrimmedText(codeEt);
                if (StringUtils.isEmpty(phone)) {
                    showError("请输入手机号");
                    return;
                }
                if (!StringUtils.isMobileNumber(phone)) {
                    showError("请输入正确的手机号");
                    return;
                }
                if (StringUtils.isEmpty(imageCode)) {
                    showError("请输入图中验证码");
                    return;
                }
                // An empty key means no image code has loaded yet, or the last fetch failed.
                // Sending would be pointless, so the user is asked to retry.
                if (StringUtils.isEmpty(validateKey)) {
                    showError("验证码错误");
                    return;
                }
                sendSmsCode(phone, imageCode, validateKey);
                break;
            case R.id.login_change_btn:    // 切换登录
                final String loginType2 = StringUtils.getTrimmedText(changeBtn);
                // Switching to SMS mode hides the password row, shows the image-code and SMS rows,
                // and changes the label to point back to password mode.
                if (loginType2.equals("快捷登录")) {
                    pwdLayout.setVisibility(View.GONE);
                    imgCodeLayout.setVisibility(View.VISIBLE);
                    smsCodeLayout.setVisibility(View.VISIBLE);
                    changeBtn.setText("密码登录");
                    mobileEt.setHint("手机号(商家或直销员)");

                    if (imageCodePending) {
                        loadImageCode();
                        imageCodePending = false;
                    }
                } else if (loginType2.equals("密码登录")) {
                    // Switching back hides only the rows. Text already typed into the image-code
                    // and SMS fields stays there.
                    pwdLayout.setVisibility(View.VISIBLE);
                    imgCodeLayout.setVisibility(View.GONE);
                    smsCodeLayout.setVisibility(View.GONE);
                    changeBtn.setText("快捷登录");
                    mobileEt.setHint("账号/手机号(商家或直销员)");
                }
                break;
            case R.id.login_by_facilitator: // 经营服务商登录
                startActivity(new Intent(this, FacilitatorLoginActivity.class));
                break;
            case R.id.login_service_agreement: // 服务协议
                startActivity(new Intent(this, ServiceAgreementActivity.class));
                break;
            default:

                break;
        }
    }

    /**
     * Sends the account and password through AccountApi.login. The loading dialog is dismissed
     * explicitly only on success.
     */
    private void quickLogin(String diviceId, String appType, String appVersion, String mobile, String password) {
        showLoading("");
        AccountApi.getInstance().login(this, diviceId, appType, appVersion, mobile, password, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess");
                SignIn signInModle = null;
                CurrencyResponse<SignIn> result = new Gson().fromJson(s, new TypeToken<CurrencyResponse<SignIn>>() {
                }.getType());
                // Only a response code of "1" counts as success. Any other code shows the server's
                // message and leaves the user on this screen.
                if (result.getCode().equals("1")) {
                    //登陆成功
                    dismissProgress();
                    signInModle = result.getData();
                    // The token and the member object are saved as strings under fixed keys. The
                    // member object is re-serialised to JSON so it can be stored that way.
                    SpHelper.getInstance().putString("TAG_TOKEN", signInModle.getToken());
                    SpHelper.getInstance().putString("TAG_MEMBER", new Gson().toJson(signInModle.getObj()));
                    //设置持久化的别名
                    JPushInterface.setAlias(context, DeviceUtils.getDeviceId(context), null);
                    // All tracked activities are closed before MainActivity starts, so Back from
                    // the main screen cannot return to this login screen.
                    AppManager.getInstance().finishAllActivities();
                    instance.finish();
                    startActivity(new Intent(context, MainActivity.class));
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * Fetches a new image code. On success it shows the bitmap and stores the key that goes with
     * it. Any other response code is ignored without a message.
     */
    private void loadImageCode() {
        AccountApi.getInstance().getPicValidate(this, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<ImageCode> response = new Gson().fromJson(data, new TypeToken<CurrencyResponse<ImageCode>>() {
                }.getType());
                if (response.getCode().equals("1")) {
                    ImageCode imageCode = response.getData();
                    if (imageCode != null) {
                        // The text is expected in the form "prefix,payload", like a data URI. Only
                        // the part after the comma is decoded as Base64.
                        String[] base64 = imageCode.getValidateImgBase64().split(",");
                        Bitmap bitmap = BitmapUtil.decodeBase64ToBitmap(base64[1]);
                        codeImage.setImageBitmap(bitmap);
                        validateKey = imageCode.getValidateImgKey();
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
     * Asks for an SMS login code, passing the phone, the image answer, its key and a fixed "0".
     */
    private void sendSmsCode(String phone, String imgCode, String validateKey) {
        showLoading("获取中...");
        AccountApi.getInstance().getLoginSmsCode(this, phone, imgCode, validateKey, "0", new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                // The response is parsed with the raw CurrencyResponse class because only its code
                // and message are read here.
                CurrencyResponse<String> response = new Gson().fromJson(s, CurrencyResponse.class);
                if ("1".equals(response.getCode())) {
                    // The countdown starts only after the server accepts the request, and focus
                    // moves to the SMS field so the code can be typed straight away.
                    startCountdown();
                    showSuccess(response.getMessage());
                    showKeyboard(checkEt);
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
     * Sends the phone and SMS code through AccountApi.quickLogin. A response code of "1" is
     * handled the same way as in the account-password path, except that this method does not call
     * finish on this activity itself.
     */
    private void passwordLogin(String diviceId, String appType, String appVersion, String mobile, String password) {
        showLoading("登录中...");
        AccountApi.getInstance().quickLogin(this, diviceId, appType, appVersion, mobile, password, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                CurrencyResponse<SignIn> data = new Gson().fromJson(s, new TypeToken<CurrencyResponse<SignIn>>() {
                }.getType());
                if (data.getCode().equals("1")) {
                    //登陆成功
                    dismissProgress();
                    SignIn signInModle  = data.getData();
                    SpHelper.getInstance().putString("TAG_TOKEN", signInModle.getToken());
                    SpHelper.getInstance().putString("TAG_MEMBER", new Gson().toJson(signInModle.getObj()));
                    JPushInterface.setAlias(context, DeviceUtils.getDeviceId(context), null);

                    AppManager.getInstance().finishAllActivities();
                    startActivity(new Intent(context, MainActivity.class));
                } else {
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public String getVersionName() {
        PackageManager manager = this.getPackageManager();
        String name = "1.1.1";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Any running countdown is stopped first, so repeated calls never leave two timers updating
     * checkTv.
     */
    private void startCountdown() {
        stopCountdown();
        countdownTimer = new Timer();
        countdownHandler = new CountdownHandler();
        // The task is created with 60 and scheduled with no delay and a 1000 ms period. It shares
        // the new handler, so its messages reach handleMessage.
        countdownTask = new CountDownTask(countdownHandler, 60);
        countdownTimer.schedule(countdownTask, 0, 1000);
        counting = true;
    }

    /**
     * The Timer is cancelled first and then the task. Only counting is reset, so the fields keep
     * their old objects until the next start.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            if (countdownTask != null) {
                countdownTask.cancel();
            }
        }
        counting = false;
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before queued messages are removed. If the order were reversed, a
        // tick could post to the handler after it was cleared and update a destroyed screen.
        stopCountdown();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that called startCountdown. It updates checkTv from the timer's ticks.
     */
    class CountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 倒计时
                    // A what of 0 carries the remaining seconds in arg1. A positive value is
                    // formatted into the button text, for example 42 gives the format_check string
                    // filled with 42.
                    int remainSeconds = msg.arg1;
                    if (remainSeconds > 0) {
                        checkTv.setText(String.format(getString(R.string.format_check), remainSeconds));
                    } else {
                        // When arg1 is 0 or below, the timer is stopped and the button label is
                        // reset. This also clears counting, so a new code can be requested.
                        stopCountdown();
                        checkTv.setText(getString(R.string.register_get_check));
                    }
                    break;
                case 1:
                    // A what of 1 closes this activity.
                    finish();
                    break;
                default:

                    break;
            }
        }

    }
}
