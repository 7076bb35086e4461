/*
 * Signs in a service-provider account in one of two ways: with an account and password, or with a
 * phone number, a picture code and an SMS code. The text on a toggle button decides which form is
 * showing. Loading a picture code yields imageKey, which the SMS request needs. The SMS request
 * starts a countdown, and the counting flag blocks repeat requests while it runs. Both login paths
 * ask for storage permission and then phone-state permission before reading the device id and
 * calling the server. A code "1" reply stores the session and opens MainActivity; code "3" from
 * quickLogin schedules message 100, which opens AccreditLoginActivity a second later.
 */
package com.talnonia.dealer.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImageCode;
import com.talnonia.dealer.model.SignIn;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.AppManager;
import com.talnonia.dealer.utils.BitmapUtil;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.DeviceUtils;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

import java.util.Timer;

/**
 * description：服务商登录
 */
public class FacilitatorLoginActivity extends BaseActivity implements Handler.Callback {

    /**
     * Delivers delayed message 100 to this activity's handleMessage; onDestroy removes any that is
     * still pending.
     */
    private Handler handler;
    private EditText mobileEt, pwdEt, codeEt, checkEt;
    private TextView loginBtn, changeBtn, serviceAgreementBtn, checkBtn, byUserBtn;
    private LinearLayout pwdLayout, imgCodeLayout, smsCodeLayout;
    private Timer timer;
    private CountDownTask countdownTask;
    private FacilitatorCountdownHandler countdownHandler;
    private ImageView codeImg;
    /**
     * firstFetch makes only the first switch to the SMS form load a picture code automatically.
     * counting is true while the SMS countdown runs, and taps on checkBtn do nothing while it is
     * set.
     */
    private boolean firstFetch = true, counting = false;
    /**
     * imageKey stays null until a picture code loads successfully, and the SMS request is refused
     * locally until then. mobile is filled from a code "3" login reply and passed on to
     * AccreditLoginActivity.
     */
    private String phone, imageCode, imageKey, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator_login);
        initViews();
    }

    private void initViews() {
        // The right-hand title text, bound below as rightText, closes this screen, and so does
        // byUserBtn.
        initTitleBarSimple(getString(R.string.login_login), "关闭", false, false);
        mobileEt = (EditText) findViewById(R.id.facilitator_login_mobile_et);
        pwdEt = (EditText) findViewById(R.id.facilitator_login_pwd_et);
        loginBtn = (TextView) findViewById(R.id.facilitator_login_btn);
        pwdLayout = (LinearLayout) findViewById(R.id.facilitator_login_pwd_layout);
        imgCodeLayout = (LinearLayout) findViewById(R.id.facilitator_login_img_code_layout);
        smsCodeLayout = (LinearLayout) findViewById(R.id.facilitator_login_sms_code_layout);
        codeEt = (EditText) findViewById(R.id.facilitator_login_code_et);
        codeImg = (ImageView) findViewById(R.id.facilitator_login_code_img);
        checkEt = (EditText) findViewById(R.id.facilitator_login_check_et);
        checkBtn = (TextView) findViewById(R.id.facilitator_login_check);
        changeBtn = (TextView) findViewById(R.id.facilitator_login_change_btn);
        serviceAgreementBtn = (TextView) findViewById(R.id.facilitator_login_service_agreement);
        byUserBtn = (TextView) findViewById(R.id.facilitator_login_by_user);
        codeImg.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        serviceAgreementBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);
        byUserBtn.setOnClickListener(this);
        handler = new Handler(this);
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.facilitator_login_change_btn: {
                String btnText = StringUtils.getTrimmedText(changeBtn);
                // The toggle's own text records the mode. When it reads 快捷登录, the password form is
                // showing; a tap switches to the phone, picture code and SMS form and relabels the
                // toggle 密码登录. The login button reads the same text to choose which request to
                // send.
                if (btnText.equals("快捷登录")) {
                    pwdLayout.setVisibility(View.GONE);
                    imgCodeLayout.setVisibility(View.VISIBLE);
                    smsCodeLayout.setVisibility(View.VISIBLE);
                    changeBtn.setText("密码登录");
                    mobileEt.setHint("手机号(服务商)");
                    // Only the first switch loads a picture code; after that the user refreshes
                    // the image by tapping it.
                    if (firstFetch) {
                        fetchImageCode();
                        firstFetch = false;
                    }
                } else if (btnText.equals("密码登录")) {
                    pwdLayout.setVisibility(View.VISIBLE);
                    imgCodeLayout.setVisibility(View.GONE);
                    smsCodeLayout.setVisibility(View.GONE);
                    changeBtn.setText("快捷登录");
                    mobileEt.setHint("账号/手机号(服务商)");
                }
                break;
            }
            case R.id.tvRight: {
                finish();
                break;
            }
            case R.id.facilitator_login_by_user: {
                finish();
                break;
            }
            case R.id.facilitator_login_code_img: {
                fetchImageCode();
                break;
            }
            case R.id.facilitator_login_check: {
                // While a countdown is running, a tap does nothing, so a second SMS can't be
                // requested before it ends or is stopped.
                if (counting) {
                    return;
                }
                phone = StringUtils.getTrimmedText(mobileEt);
                imageCode = StringUtils.getTrimmedText(codeEt);
                if (StringUtils.isEmpty(phone)) {
                    showError("请输入手机号");
                } else if (!StringUtils.isMobileNumber(phone)) {
                    showError("请输入正确的手机号");
                } else if (StringUtils.isEmpty(imageCode)) {
                    showError("请输入图中验证码");
                } else if (StringUtils.isEmpty(imageKey)) {
                    showError("验证码错误");
                } else {
                    sendSmsCode(phone, imageCode, imageKey);
                }
                break;
            }
            case R.id.facilitator_login_service_agreement: {
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.facilitator_login_btn: {
                String btnText = StringUtils.getTrimmedText(changeBtn);
                String username = mobileEt.getText().toString().trim();
                // With the toggle reading 快捷登录 the password form is visible, so this branch sends
                // the account and password through quickLogin. The other branch sends the phone
                // number and SMS code through passwordLogin.
                if (btnText.equals("快捷登录")) {
                    String pwd = pwdEt.getText().toString().trim();
                    if (StringUtils.isEmpty(username)) {
                        showError("请输入账号");
                    } else if (StringUtils.isEmpty(pwd)) {
                        showError("请输入密码");
                    } else {
                        // Storage permission is asked first; phone-state permission is asked only
                        // inside its onGranted. The device id is read only after both are granted,
                        // and request codes 100 and 101 tell the two requests apart. Only
                        // onGranted is overridden here.
                        PermissionUtils.requestPermission(LoginActivity.instance, Manifest.permission.READ_EXTERNAL_STORAGE, "请开启存储卡读取权限...", 100, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionUtils.requestPermission(LoginActivity.instance, Manifest.permission.READ_PHONE_STATE, "请允许读取本机识别码...", 101, new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        String serial = DeviceUtils.getDeviceId(context);
                                        // "2" goes as the client type and the installed
                                        // versionName as the client version.
                                        quickLogin(serial, "2", getVersionName(), username, pwd);
                                    }
                                });
                            }
                        });
                    }
                } else if (btnText.equals("密码登录")) {
                    String smsCode = StringUtils.getTrimmedText(checkEt);
                    if (StringUtils.isEmpty(username)) {
                        showError("请输入手机号");
                    } else if (!StringUtils.isMobileNumber(username)) {
                        showError("请输入正确手机号");
                    } else if (StringUtils.isEmpty(smsCode)) {
                        showError("请输入短信验证码");
                    } else {
                        // Same two-step permission chain as the other branch, ending in the
                        // SMS-code login.
                        PermissionUtils.requestPermission(LoginActivity.instance, Manifest.permission.READ_EXTERNAL_STORAGE, "请开启存储卡读取权限...", 100, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionUtils.requestPermission(LoginActivity.instance, Manifest.permission.READ_PHONE_STATE, "请允许读取本机识别码...", 101, new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        String serial = DeviceUtils.getDeviceId(context);
                                        passwordLogin(serial, "2", getVersionName(), username, smsCode);
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads a new picture code. On code "1" with data, it shows the image and keeps the key in
     * imageKey, which sendSmsCode must send back with the typed code. A rejected or failed fetch
     * leaves the previous image and key in place.
     */
    private void fetchImageCode() {
        AccountApi.getInstance().getPicValidate(this, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CurrencyResponse<ImageCode> response = gson.fromJson(json, new TypeToken<CurrencyResponse<ImageCode>>() {
                }.getType());
                if (response.getCode().equals("1")) {
                    ImageCode data = response.getData();
                    if (data != null) {
                        // The Base64 text is split on commas and only the second piece is decoded;
                        // for "head,QUJD", only "QUJD" reaches the decoder.
                        String[] value = data.getValidateImgBase64().split(",");
                        codeImg.setImageBitmap(BitmapUtil.decodeBase64ToBitmap(value[1]));
                        imageKey = data.getValidateImgKey();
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
     * Asks the server to text a login code to the phone, sending the typed picture code, its key
     * and the fixed argument "0". Only a code "1" reply starts the countdown and moves focus to
     * the SMS field.
     */
    private void sendSmsCode(String mobileNumber, String imageCode, String imageKey) {
        showLoading("获取中...");
        AccountApi.getInstance().getLoginSmsCode(this, mobileNumber, imageCode, imageKey, "0", new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CurrencyResponse response = gson.fromJson(json, CurrencyResponse.class);
                if ("1".equals(response.getCode())) {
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
     * Sends the account and password to facilitatorLogin. Code "1" completes sign-in; any code
     * other than "1" or "3" just shows the server message.
     */
    private void quickLogin(String deviceId, String clientType, String clientVersion, String mobileNumber, String pwd) {
        showLoading("");
        AccountApi.getInstance().facilitatorLogin(this, deviceId, clientType, clientVersion, mobileNumber, pwd, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CurrencyResponse<SignIn> response = gson.fromJson(json, new TypeToken<CurrencyResponse<SignIn>>() {
                }.getType());
                if ("1".equals(response.getCode())) {
                    onLoginSuccess(response);
                } else if ("3".equals(response.getCode())) {
                    // 需要授权登录，稍后跳转授权页
                    showError(response.getMessage());
                    // Message 100 is handled at least one second later and is the point where
                    // mobile is read, so the assignment on the next line is the value passed on.
                    handler.sendEmptyMessageDelayed(100, 1000);
                    mobile = response.getData().getMobile();
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * Sends the phone number and SMS code to facilitatorQuickLogin. It has no code "3" branch, so
     * any reply other than "1" only shows the server message.
     */
    private void passwordLogin(String deviceId, String clientType, String clientVersion, String mobileNumber, String pwd) {
        showLoading("");
        AccountApi.getInstance().facilitatorQuickLogin(this, deviceId, clientType, clientVersion, mobileNumber, pwd, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CurrencyResponse<SignIn> response = gson.fromJson(json, new TypeToken<CurrencyResponse<SignIn>>() {
                }.getType());
                if ("1".equals(response.getCode())) {
                    onLoginSuccess(response);
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * Saves the token and the member object, re-serialised to JSON, under TAG_TOKEN and
     * TAG_MEMBER. Then it sets the push alias to this device's id and asks AppManager to finish
     * all activities before MainActivity is started.
     */
    private void onLoginSuccess(CurrencyResponse<SignIn> response) {
        SpHelper.getInstance().putString2("TAG_TOKEN", response.getData().getToken());
        SpHelper.getInstance().putString2("TAG_MEMBER", new Gson().toJson(response.getData().getObj()));
        JPushInterface.setAlias(context, DeviceUtils.getDeviceId(context), null);
        AppManager.getInstance().finishAllActivities();
        startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Receives the countdown's messages. what 0 carries the remaining seconds in arg1: for
     * example, arg1 45 shows format_check filled with 45, while 0 or less stops the countdown and
     * restores the get-code label. what 1 closes the activity.
     */
    class FacilitatorCountdownHandler extends Handler {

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

    /**
     * Cancels any running countdown first so that only one timer drives the label. It then
     * schedules a CountDownTask built with 60 to run at once and every 1000 ms. The new handler
     * binds to the looper of the thread that calls this method.
     */
    private void startCountdown() {
        stopCountdown();
        timer = new Timer();
        countdownHandler = new FacilitatorCountdownHandler();
        countdownTask = new CountDownTask(countdownHandler, 60);
        timer.schedule(countdownTask, 0, 1000);
        counting = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            Intent intent = new Intent(this, AccreditLoginActivity.class);
            intent.putExtra("loginName", StringUtils.getTrimmedText(mobileEt));
            intent.putExtra("pwd", StringUtils.getTrimmedText(pwdEt));
            intent.putExtra("mobile", mobile);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Cancels both the Timer and its task when a timer exists, and clears counting in every case,
     * which makes the SMS button usable again. A cancelled Timer can't be scheduled again, which
     * is why startCountdown creates a new one.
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
        // Removing pending message 100 keeps AccreditLoginActivity from opening after this screen
        // is gone. Clearing countdownHandler drops ticks that were queued before the timer
        // stopped.
        handler.removeMessages(100);
        stopCountdown();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Reads this app's own versionName from PackageManager; both login requests send it as the
     * client version.
     */
    public String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }
}
