/*
 * Collects a merchant registration form, checks it field by field, and sends it with
 * AccountApi.registMerchant. Business licence photos come from the camera or the album through
 * onActivityResult. Each photo is compressed and uploaded, and the id the server returns is kept
 * in imagePaths, up to 5. On submit those ids are joined with commas. The address comes back from
 * LocationAddressActivity, either as result 1000 or through onNewIntent, and both paths run
 * through parseLocation. An SMS code request starts a 60-step Timer countdown that blocks repeat
 * requests. The shared Handler turns message 101 into a delayed keyboard focus and message 100
 * into finishing the screen.
 */
package com.talnonia.dealer.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.CountDownTask;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.NetworkUtils;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import id.zelory.compressor.Compressor;

public class MerchantRegisterActivity extends BaseActivity implements Handler.Callback, TextWatcher {
    /**
     * Points at the most recently created instance. It is set in onCreate and cleared in onDestroy
     * when it still points at the instance being destroyed.
     */
    public static MerchantRegisterActivity instance4;
    private EditText userNameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText designationInput;
    private SimpleDraweeView businessImage;
    private TextView uploadBusinessImgButton;
    private EditText linkmanNameInput;
    private EditText linkmanMobileInput;
    private EditText techMobileInput;
    private EditText linkmanEmailInput;
    private LinearLayout addressLayout;
    private TextView addressText;
    private EditText smsCodeInput;
    private TextView smsCodeButton;
    private EditText referralCodeInput;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView legalNoticeText;
    private TextView registerButton;
    private EditText urgentNameInput;
    private EditText urgentTelInput;

    /**
     * The timer, its task and the handler that receives the ticks are created together in
     * startCountDown and cancelled in stopCountDown.
     */
    private Timer timer;
    private CountDownTask countDownTask;
    private CountDownHandler countDownHandler;
    /**
     * Round-tripped through the saved state under the key "ImageFilePath", which restoreImagePath
     * reads back.
     */
    private String imageFilePath = "";
    /**
     * Set while a countdown runs, so a tap on the SMS button is ignored until stopCountDown clears
     * it.
     */
    private boolean isCounting = false;
    private Handler handler;
    /**
     * Zero stands for "no location picked yet": if either coordinate is 0, the address picker is
     * opened without coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Passed to PhotoUtils.takePhoto before the camera opens, then replaced in onActivityResult by
     * the file that actually gets compressed.
     */
    private File imageFile;
    private File compressedImageFile;
    /**
     * Holds the image ids returned by the upload server, not local file paths. It is capped at 5
     * entries and joined with commas when the form is submitted.
     */
    private List<String> imagePaths;

    /**
     * These fields are filled by parseLocation. Province is stored but left out of the displayed
     * address text.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreImagePath(savedInstanceState);
        setContentView(R.layout.activity_merchant_register);
        initViews();
        instance4 = this;
        PhotoUtils.init();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so countdown ticks stop reaching the button after destruction.
        // instance4 is cleared only if it still refers to this object, so a newer instance keeps
        // its reference.
        stopCountDown();
        if (instance4 == this) {
            instance4 = null;
        }
        super.onDestroy();
    }

    /**
     * Runs only when there is saved state. If the saved path names an existing file, the screen
     * returns it under "image_path" with RESULT_OK and closes.
     */
    private void restoreImagePath(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            imageFilePath = savedInstanceState.getString("ImageFilePath", "");

            if (new File(imageFilePath).exists()) {
                Intent intent = new Intent();
                intent.putExtra("image_path", imageFilePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Sends every click to OnClick and watches only the user name field for text changes. The
     * handler is created here, so delayFocus cannot be used before this runs.
     */
    private void initViews() {
        initTitleBarSimple("商家注册", null, true, false);

        userNameInput = (EditText) findViewById(R.id.merchant_user_name_et);
        passwordInput = (EditText) findViewById(R.id.merchant_register_pwd_et);
        confirmPasswordInput = (EditText) findViewById(R.id.merchant_register_pwd_sure_et);
        designationInput = (EditText) findViewById(R.id.merchant_register_designation_et);
        businessImage = (SimpleDraweeView) findViewById(R.id.merchant_business_img);
        uploadBusinessImgButton = (TextView) findViewById(R.id.merchant_upload_business_img_btn);
        linkmanNameInput = (EditText) findViewById(R.id.merchant_linkman_name_et);
        linkmanMobileInput = (EditText) findViewById(R.id.merchant_linkman_mobile_et);
        techMobileInput = (EditText) findViewById(R.id.merchant_tec_mobile_et);
        linkmanEmailInput = (EditText) findViewById(R.id.merchant_linkman_email_et);
        addressLayout = (LinearLayout) findViewById(R.id.merchant_address_layout);
        addressText = (TextView) findViewById(R.id.merchant_register_address_txt);
        smsCodeInput = (EditText) findViewById(R.id.merchant_sms_code_et);
        smsCodeButton = (TextView) findViewById(R.id.merchant_sms_code_btn);
        referralCodeInput = (EditText) findViewById(R.id.merchant_referral_code_et);
        agreementCheckBox = (CheckBox) findViewById(R.id.register_agreement_cb);
        agreementText = (TextView) findViewById(R.id.register_agreement);
        legalNoticeText = (TextView) findViewById(R.id.register_legal_notice);
        registerButton = (TextView) findViewById(R.id.merchant_register_btn);
        urgentNameInput = (EditText) findViewById(R.id.merchant_urgent_name_et);
        urgentTelInput = (EditText) findViewById(R.id.merchant_urgent_tel_et);

        uploadBusinessImgButton.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        linkmanEmailInput.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        legalNoticeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        userNameInput.addTextChangedListener(this);
        businessImage.setOnClickListener(this);

        handler = new Handler(this);
        imagePaths = new ArrayList<>();
    }

    /**
     * Dispatches on the id of the clicked view. Branches that fail validation show a message and
     * return early.
     */
    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.merchant_address_layout:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showFailure("网络不通");
                    return;
                }
                // For example, a latitude of 31.2 with a longitude of 0 still opens the picker
                // without coordinates, because both values must be non-zero.
                if (latitude != 0 && longitude != 0) {
                    Intent intent = new Intent(context, LocationAddressActivity.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lng", longitude);
                    intent.putExtra("ActivityType", MerchantRegisterActivity.class.getSimpleName());
                    // Request code 1000 is what onActivityResult matches to read the picked
                    // address back.
                    startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(context, LocationAddressActivity.class);
                    intent.putExtra("ActivityType", MerchantRegisterActivity.class.getSimpleName());
                    startActivityForResult(intent, 1000);
                }
                break;

            case R.id.merchant_business_img:
                // Opens the uploaded ids in a pager viewer with editing on, starting at the first
                // image. Nothing opens while no image has been uploaded.
                if (imagePaths.size() > 0) {
                    Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                    intent.putExtra("pictures", (Serializable) imagePaths);
                    intent.putExtra("currentPosition", 0);
                    intent.putExtra("type", 2);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
                break;
            case R.id.merchant_register_btn:
                String username = StringUtils.getTrimmedText(userNameInput);
                String password = StringUtils.getTrimmedText(passwordInput);
                String passwordConfirm = StringUtils.getTrimmedText(confirmPasswordInput);
                String designation = StringUtils.getTrimmedText(designationInput);
                String linkmanName = StringUtils.getTrimmedText(linkmanNameInput);
                String linkmanMobile = StringUtils.getTrimmedText(linkmanMobileInput);
                String techMobile = StringUtils.getTrimmedText(techMobileInput);
                String linkmanEmail = StringUtils.getTrimmedText(linkmanEmailInput);
                String merchantAddress = StringUtils.getTrimmedText(addressText);
                String smsCode = StringUtils.getTrimmedText(smsCodeInput);
                String referrerNumber = StringUtils.getTrimmedText(referralCodeInput);
                // The emergency contact fields are optional, and an empty value is sent as "".
                String emergencyName = StringUtils.isEmpty(StringUtils.getTrimmedText(urgentNameInput)) ? "" : StringUtils.getTrimmedText(urgentNameInput);
                String emergencyMobile = StringUtils.isEmpty(StringUtils.getTrimmedText(urgentTelInput)) ? "" : StringUtils.getTrimmedText(urgentTelInput);

                // Checks run in form order. The first failure shows its message, schedules focus
                // on the offending field one second later, and returns without sending anything.
                if (StringUtils.isEmpty(username)) {
                    showError("请输入用户名");
                    delayFocus(userNameInput);
                    return;
                }
                if (!StringUtils.isAlphanumeric(username)) {
                    showError("用户名仅为字母和数字组合");
                    delayFocus(userNameInput);
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    showError("请输入密码");
                    delayFocus(passwordInput);
                    return;
                }
                // Length is measured after trimming, so "  ab12 " counts as 4 characters and is
                // rejected.
                if (password.length() < 6) {
                    showError("密码至少6位");
                    delayFocus(passwordInput);
                    return;
                }

                if (StringUtils.isEmpty(passwordConfirm)) {
                    showError("请再次输入密码");
                    delayFocus(confirmPasswordInput);
                    return;
                }
                if (!password.equals(passwordConfirm)) {
                    showError("两次密码输入不一致");
                    delayFocus(confirmPasswordInput);
                    return;
                }
                if (StringUtils.isEmpty(designation)) {
                    showError("请输入商家名称");
                    delayFocus(designationInput);
                    return;
                }

                if (StringUtils.isEmpty(linkmanName)) {
                    showError("请输入联系人姓名");
                    delayFocus(linkmanNameInput);
                    return;
                }
                if (StringUtils.isEmpty(linkmanMobile)) {
                    showError("请输入联系人电话");
                    delayFocus(linkmanMobileInput);
                    return;
                }
                if (!StringUtils.isMobile(linkmanMobile)) {
                    showError("电话输入错误");
                    delayFocus(linkmanMobileInput);
                    return;
                }
                if (StringUtils.isEmpty(techMobile)) {
                    showError("请输入技术客服电话");
                    delayFocus(techMobileInput);
                    return;
                }
                // The technical support number is checked with isPhone, while the contact number
                // above uses isMobile.
                if (!StringUtils.isPhone(techMobile)) {
                    showError("技术客服输入有误");
                    delayFocus(techMobileInput);
                    return;
                }
                if (StringUtils.isEmpty(linkmanEmail)) {
                    linkmanEmail = "";
                }
                // Email is optional and is format-checked only when something was entered.
                if (!StringUtils.isEmpty(linkmanEmail) && (!StringUtils.isEmail(linkmanEmail))) {
                    showError("邮箱输入错误");
                    delayFocus(linkmanEmailInput);
                    return;
                }
                // No focus is scheduled here, because the address is a TextView that only the
                // location picker fills.
                if (StringUtils.isEmpty(merchantAddress)) {
                    showError("请选择地址");
                    return;
                }
                if (StringUtils.isEmpty(smsCode)) {
                    showError("请输入短信验证码");
                    delayFocus(smsCodeInput);
                    return;
                }
                if (StringUtils.isEmpty(referrerNumber)) {
                    referrerNumber = "";
                }

                // The emergency phone is validated only when present.
                if (!StringUtils.isEmpty(emergencyMobile) && !StringUtils.isMobile(emergencyMobile)) {
                    showError("请输入正确手机号");
                    delayFocus(urgentTelInput);
                    return;
                }

                // At least one licence image must have been uploaded successfully.
                if (imagePaths.size() <= 0) {
                    showError("请上传营业执照");
                    return;
                }
                if (!agreementCheckBox.isChecked()) {
                    showError("请同意用户协议和法律声明");
                    return;
                }
                /**获取图片id*/
                String licencesId = "";
                // Ids ["a1", "b2"] first build "a1,b2,", and the trailing comma is then cut to
                // give "a1,b2".
                for (String imagePath : imagePaths) {
                    licencesId += imagePath + ",";
                }
                if (licencesId.endsWith(",")) {
                    licencesId = licencesId.substring(0, licencesId.length() - 1);
                }
                register(merchantAddress, licencesId, designation, linkmanEmail, username, linkmanMobile, techMobile, linkmanName,
                        password, referrerNumber, smsCode, emergencyName, emergencyMobile);
                break;
            case R.id.merchant_sms_code_btn:
                // While the countdown runs, the tap does nothing.
                if (isCounting)
                    return;
                // The code is sent to the contact mobile number, so that field has to be filled
                // and valid first.
                String tel = StringUtils.getTrimmedText(linkmanMobileInput);
                if (StringUtils.isEmpty(tel)) {
                    showError("请输入手机号");
                    return;
                } else {
                    if (!StringUtils.isMobile(tel)) {
                        showError("请输入正确的手机号");
                        return;
                    }
                }
                sendSmsCode(tel);
                break;
            case R.id.merchant_upload_business_img_btn:
                // Opens the photo menu only while fewer than 5 ids are stored. uploadImage checks
                // the same limit again before adding an id.
                if (imagePaths.size() < 5) {
                    choosePhoto();
                } else {
                    showError("最多上传5张营业执照");
                }
                break;

            case R.id.register_agreement:
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                intent.putExtra("type", "agreement");
                startActivity(intent);
                break;
            case R.id.register_legal_notice:
                Intent intent1 = new Intent(this, ServiceAgreementActivity.class);
                intent1.putExtra("type", "law");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the id at the given index and does nothing for an index past the end. If the list is
     * now empty, the preview shows the placeholder. If the removed entry was the last one, the
     * preview shows the new last id. For example, removing index 2 from [a, b, c] leaves [a, b],
     * and since 2 equals the new size the preview shows b. Removing index 0 leaves the preview
     * unchanged.
     */
    public void removeImage(int pressedImbPosition) {
        if (pressedImbPosition < imagePaths.size()) {
            imagePaths.remove(pressedImbPosition);
        }
        if (imagePaths.size() == 0) {
            ImageLoader.loadResImage(businessImage, R.mipmap.icon_new_img);
        } else if (pressedImbPosition == imagePaths.size()) {
            ImageLoader.loadImage(businessImage, imagePaths.get(imagePaths.size() - 1));
        }
    }

    /**
     * Posts message 101 with the field as its payload. handleMessage shows the keyboard on that
     * field one second later.
     */
    private void delayFocus(final EditText et) {
        Message message = Message.obtain();
        message.obj = et;
        message.what = 101;
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                String address = parseLocation(data);
                addressText.setText(address);
                // The stored coordinates are passed to the picker the next time the address row is
                // tapped.
                latitude = data.getExtras().getDouble("LAT");
                longitude = data.getExtras().getDouble("LNG");
                break;

            // The photo is written to the fixed storage path, whatever the result intent is, and
            // is then compressed.
            case PhotoUtils.REQUEST_CAMERA:
                // The camera result is read from the fixed BaseApplication storage location, not
                // from the returned intent.
                imageFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                compressedImageFile = Compressor.getDefault(this).compressToFile(imageFile);
                if (compressedImageFile != null) {
                    uploadImage(compressedImageFile);
                }
                break;
            // Resolves the picked file from the result. An empty path skips compression and
            // uploads nothing.
            case PhotoUtils.REQUEST_ALBUM:
                if (data == null) {
                    return;
                } else {
                    // Resolves the picked file from the result. An empty path skips compression
                    // and uploads nothing.
                    String url = PhotoUtils.getImagePath(this, data);
                    if (!StringUtils.isEmpty(url)) {
                        imageFile = new File(url);
                        compressedImageFile = Compressor.getDefault(this).compressToFile(imageFile);
                    } else {
                        return;
                    }
                }
                if (compressedImageFile != null) {
                    uploadImage(compressedImageFile);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Reads the same location extras as request 1000, for when the picker delivers its
            // result as a new intent.
            String address = parseLocation(intent);
            addressText.setText(address);
            latitude = intent.getExtras().getDouble("LAT");
            longitude = intent.getExtras().getDouble("LNG");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Written under the key that restoreImagePath reads.
        outState.putString("ImageFilePath", "" + imageFilePath);
    }

    /**
     * Shows a loading message and uploads the compressed file. When the response code is "1", it
     * hides the progress, stores the returned non-empty id while fewer than 5 are held, and shows
     * that image as the preview. Any other code shows the server's message.
     */
    private void uploadImage(File compressedPhotoFile) {
        showLoading("上传中...");
        ComplaintService.getInstance().saveComplaintImage(this, compressedPhotoFile, new HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                CurrencyResponse<ImgResponse> imgResponse = new Gson().fromJson(responseBody, new TypeToken<CurrencyResponse<ImgResponse>>() {
                }.getType());
                if (imgResponse.getCode().equals("1")) {
                    dismissProgress();
                    if (!StringUtils.isEmpty(imgResponse.getData().getImgId())) {
                        // With 5 ids already held, the new id is not stored, but the preview below
                        // still switches to it.
                        if (imagePaths.size() < 5) {
                            imagePaths.add(imgResponse.getData().getImgId());
                        }
                        /**设置图片*/
                        ImageLoader.loadImage(businessImage, imgResponse.getData().getImgId());
                    }
                } else {
                    showError(imgResponse.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }

        });
    }

    /**
     * Requests a registration code for the number. On code "1" it starts the countdown, shows the
     * server message and focuses the code field after one second.
     */
    private void sendSmsCode(String telphone) {
        showLoading("");
        AccountApi.getInstance().getRegisterSmsCode(this, telphone, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                CurrencyResponse response = new Gson().fromJson(json, CurrencyResponse.class);
                if ("1".equals(response.getCode())) {
                    startCountDown();
                    showSuccess(response.getMessage());
                    delayFocus(smsCodeInput);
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
     * Submits every field in the order registMerchant takes them. On code "1" it shows the server
     * message and posts message 100, which finishes the screen one second later.
     */
    private void register(String address, String licencesId, String name, String email, String loginName, String phone, String serviceTel,
                          String contacts, String password, String referrerNumber, String smsCode, String emergencyName, String emergencyMobile) {
        showLoading("注册中...");
        AccountApi.getInstance().registMerchant(this, address, licencesId, name, email, loginName, phone, serviceTel, contacts, password, referrerNumber, smsCode, emergencyName, emergencyMobile
                , new HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        CurrencyResponse response = new Gson().fromJson(json, CurrencyResponse.class);
                        if ("1".equals(response.getCode())) {
                            showError(response.getMessage());
                            handler.sendEmptyMessageDelayed(100, 1000);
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
     * Menu choice 1 requests camera permission (code 101) and then storage read permission (code
     * 100) before opening the camera. Choice 2 requests storage only, then opens the album. Any
     * other value does nothing.
     */
    private void choosePhoto() {
        final PhotoMenuDialog photoMenuDialog = new PhotoMenuDialog(context, new PhotoMenuDialog.PhotoSelectCallback() {
            @Override
            public void onPhotoSelected(Object obj) {
                int flag = (Integer) obj;
                if (flag == 1) {
                    PermissionUtils.requestPermission(MerchantRegisterActivity.this,
                            Manifest.permission.CAMERA,
                            "请开启相机权限..",
                            101, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PermissionUtils.requestPermission(MerchantRegisterActivity.this,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            "请开启存储卡读取权限...",
                                            100, new PermissionUtils.PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    PhotoUtils.takePhoto(imageFile, MerchantRegisterActivity.this);
                                                }
                                            });
                                }
                            });
                } else if (flag == 2) {
                    PermissionUtils.requestPermission(MerchantRegisterActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            "请开启存储卡读取权限...",
                            100, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PhotoUtils.openAlbum(MerchantRegisterActivity.this);
                                }
                            });
                }
            }
        });
        photoMenuDialog.showMenu();
    }


    private void startCountDown() {
        // Any running countdown is stopped first, so only one timer ticks at a time.
        stopCountDown();
        timer = new Timer();
        countDownHandler = new CountDownHandler();
        countDownTask = new CountDownTask(countDownHandler, 60);
        // The task is scheduled to run at once and then every 1000 ms, starting from 60.
        timer.schedule(countDownTask, 0, 1000);
        isCounting = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                finish();
                break;
            case 101:
                showKeyboard((EditText) msg.obj);
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        if (!StringUtils.isEmpty(str)) {
            if (!StringUtils.isValidAccount(str)) {
                showError("账号仅限字母和数字构成，且只能以字母开头");
                userNameInput.setText(str.substring(0, str.length() - 1));
                // setText re-enters this watcher and may shorten the text further
                userNameInput.setSelection(userNameInput.getText().length());
            }
        }
    }

    /**
     * Created in startCountDown and tied to the thread that created it, which is the UI thread, so
     * ticks from the Timer thread update the button safely. For what 0, a positive arg1 shows the
     * formatted remaining count. Zero or less stops the countdown and restores the button label.
     * What 1 finishes the screen.
     */
    class CountDownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int countDownTime = msg.arg1;
                    if (countDownTime > 0) {
                        smsCodeButton.setText(String.format(getString(R.string.format_check), countDownTime));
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

    /**
     * Cancels both the Timer and its task when a timer exists. isCounting is reset in every case,
     * so the SMS button works again.
     */
    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            if (countDownTask != null) {
                countDownTask.cancel();
            }
        }
        isCounting = false;
    }

    /**
     * Stores the location extras in the fields and builds the displayed text from four of them,
     * joined by spaces. For example, city "A", district "B", address "C" and title "D" give "A B C
     * D".
     */
    public String parseLocation(Intent data) {
        province = data.getExtras().getString("PROVINCE");
        city = data.getExtras().getString("CITY");
        district = data.getExtras().getString("AD");
        address = data.getExtras().getString("ADD");
        title = data.getExtras().getString("TITLE");
        return city + " " + district + " " + address + " " + title;
    }
}
