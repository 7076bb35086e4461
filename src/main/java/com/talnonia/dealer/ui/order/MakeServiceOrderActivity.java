/*
 * Builds one service order on a dealer screen. The user fills in contact, time, address, price and
 * remark fields, picks an order type whose fragment supplies the product data, and can attach
 * photos and a recorded voice note. Typed or map-picked addresses go to the address-analysis API,
 * and its reply sets the region ids and coordinates that submitOrder requires. submitOrder checks
 * the fields in a fixed order and calls placeOrder; a reply with code 6 or 7 opens a confirmation
 * popup and, if answered no, resends with a confirmation flag set to "2". A code 1 reply posts
 * message 102, which finishes the activity one second later.
 */
package com.talnonia.dealer.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;
import butterknife.Optional;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicsAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.RemarkService;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.AccountSetting;
import com.talnonia.dealer.model.AnalysisLocation;
import com.talnonia.dealer.model.CommonRemark;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.model.OrderServer;
import com.talnonia.dealer.model.SpeechRemarks;
import com.talnonia.dealer.model.WholeProductInfo;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.AudioRecorder;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.LogUtil;
import com.talnonia.dealer.utils.NetworkUtils;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.CustomTimePickerView;
import com.talnonia.dealer.view.MyGridView;
import com.talnonia.dealer.view.popupwindow.ChangeAccountPop;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;
import com.talnonia.dealer.view.popupwindow.OrderRemarkPop;
import com.talnonia.dealer.view.popupwindow.PriceExplainPop;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MakeServiceOrderActivity extends BaseActivity implements Handler.Callback {

    private static final String TAG="MakeServiceOrderActivity";


    /**
     * Public static reference to the most recently created instance; onDestroy clears it only
     * while it still points at this one, so destroying an older instance does not null a newer
     * one.
     */
    public static MakeServiceOrderActivity instance7;
    /**
     * Service coordinates come from the map result or from the address-analysis reply;
     * openLocationPicker hands them back to the map only when both are non-zero and the address
     * was located.
     */
    private double serviceLat;
    private double goodsLat;
    @BindView(R.id.priceTypeSpinner)
    Spinner mPriceTypeSpinner;
    @BindView(R.id.machinePriceEt)
    EditText mMachinePriceEt;
    @BindView(R.id.machinePriceContainer)
    LinearLayout mMachinePriceContainer;
    @BindView(R.id.pickGoodsCb)
    CheckBox mPickGoodsCb;
    @BindView(R.id.pickGoodsAddressEt)
    EditText mPickGoodsAddressEt;
    @BindView(R.id.orderRemarkEt)
    EditText mOrderRemarkEt;
    @BindView(R.id.userNameEt)
    EditText mUserNameEt;
    @BindView(R.id.userPhoneEt)
    EditText mUserPhoneEt;
    @BindView(R.id.DemandDateTv)
    TextView mDemandDateTv;
    @BindView(R.id.chooseLocationTv)
    TextView mChooseLocationTv;
    @BindView(R.id.serviceAddressEt)
    EditText mServiceAddressEt;
    @BindView(R.id.PlayVoiceTv)
    TextView mPlayVoiceTv;
    @BindView(R.id.baseTypeRb)
    RadioButton mBaseTypeRg;
    @BindView(R.id.customTypeRb)
    RadioButton mCustomTypeRb;
    @BindView(R.id.specificTypeRb)
    RadioButton mSpecificTypeRb;
    @BindView(R.id.recordIv)
    ImageView mRecordIv;
    @BindView(R.id.RecordLayout)
    RelativeLayout mRecordLayout;
    @BindView(R.id.costUnitPriceTv)
    TextView mCostUnitPriceTv;
    @BindView(R.id.costPriceEt)
    EditText mCostPriceEt;
    @BindView(R.id.priceExplainTv)
    TextView mPriceExplainTv;
    @BindView(R.id.ProductPicGv)
    MyGridView mProductPicGv;
    @BindView(R.id.orderCommitTv)
    TextView mOrderCommitTv;
    @BindView(R.id.searchPriceCriterion)
    TextView mSearchPriceCriterion;
    @BindView(R.id.chooseRemarkTv)
    TextView mChooseRemarkTv;
    @BindView(R.id.faultDescribeLayout)
    LinearLayout mFaultDescribeLayout;
    @BindView(R.id.pickGoodsAddressLayout)
    LinearLayout mPickGoodsAddressLayout;
    @BindView(R.id.baseChangeTv)
    TextView mBaseChangeTv;
    @BindView(R.id.baseAccountTv)
    TextView mBaseAccountTv;
    @BindView(R.id.materialChangeTv)
    TextView mMaterialChangeTv;
    @BindView(R.id.materialAccountTv)
    TextView mMaterialAccountTv;
    @BindView(R.id.specialChangeTv)
    TextView mSpecialChangeTv;
    @BindView(R.id.specialAccountTv)
    TextView mSpecialAccountTv;
    @BindView(R.id.makeTypeFl)
    FrameLayout mMakeTypeFl;
    @BindView(R.id.FaultDescribeEt)
    EditText mFaultDescribeEt;
    @BindView(R.id.DemandDateLayout)
    LinearLayout mDemandDateLayout;
    @BindView(R.id.workOrderNumEt)
    EditText mWorkOrderNumEt;
    @BindView(R.id.voiceTv)
    TextView mVoiceTv;
    @BindView(R.id.placeTypeRg)
    RadioGroup mPlaceTypeRg;

    /**
     * REQ_LOCATION is sent by openLocationPicker; onActivityResult also branches on REQUEST_CAMERA
     * and REQUEST_ALBUM for photo results.
     */
    private static final int REQ_LOCATION = 1000;
    private static final int REQUEST_CAMERA = 10000;
    private static final int REQUEST_ALBUM = 20000;

    /**
     * The single product entry of the order. setProductIds and setProductNames fill it,
     * resetAllData clears it on every order-type switch, and submitOrder wraps it in a one-element
     * list.
     */
    private OrderServer orderServer;
    private FragmentManager fragmentManager;
    /**
     * Tag of the fragment now visible in makeTypeFl: "basics", "custom" or "concrete".
     */
    private String currentFragmentTag;
    /**
     * Price type sent with the order, set by the spinner listener (choice 0 gives 3, choice 1
     * gives 0, choice 2 gives 2); it stays at the int default 0 until a label matches.
     */
    private int priceType;
    /**
     * Grid slots: uploaded image ids followed by a trailing "default" entry that draws the add
     * tile. uploadImage drops the placeholder once five images are present, so the grid holds at
     * most five photos.
     */
    public List<String> picPaths;
    private PicsAdapter picAdapter;
    private File photoFile;
    private File compressedFile;
    /**
     * Screen-dim wake lock created in initData; stopRecording and cancelRecording release it only
     * when it is held.
     */
    public PowerManager.WakeLock wakeLock;
    private String province;
    private String city;
    private String area;
    /**
     * "-1" marks region ids not yet set by an address-analysis reply; hasNoProvince and
     * submitOrder test for it.
     */
    private String provinceId = "-1";
    private String cityId = "-1";
    private String areaId = "-1";
    public MediaPlayer mediaPlayer;
    /**
     * Records whether togglePlayback last started playback, and so decides which branch the next
     * tap takes.
     */
    private boolean playing = false;
    /**
     * Remark category set by setRemarkType. It is cleared on every order-type switch, and
     * chooseRemarkTv refuses to load remarks while it is empty.
     */
    private String remarkType = "";
    /**
     * Service id and fee come from the product info in applyProductPrice. serviceFee is "0.0"
     * until then and again after clearPriceFields, and it is the charge sent unless a typed price
     * is required.
     */
    private String serviceId = "-1";
    private String serviceFee = "0.0";
    /**
     * Settlement party codes for the base, material and other service fees. loadAccountSettings
     * may set each to 0, and the ChangeAccountPop callbacks set them from the tapped entry.
     */
    private int baseAccountType = 2;
    private int materialAccountType = 1;
    private int specialAccountType = 1;
    /**
     * Set on every onResume, so the microphone permission check runs once, on the first touch on
     * voiceTv after the screen returns.
     */
    private boolean permissionCheckPending;
    /**
     * Joined to the app storage path to form the initial recordFilePath, which playback uses until
     * a recording finishes.
     */
    private String noticeFileName = "/notice.mp3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initListeners and initData, because both read bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_service_order);
        ButterKnife.bind(this);
        // The static reference is published only after the views are bound.
        instance7 = this;
        initListeners();
        initData();
        PhotoUtils.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the one-time microphone permission check in onTouch each time the screen returns
        // to the foreground.
        permissionCheckPending = true;
    }

    /**
     * Main-thread handler with this activity as its callback; successful submit replies post
     * message 102 to it, so handleMessage finishes the screen after a delay.
     */
    private Handler handler;

    private void initListeners() {
        ButterKnife.bind(this);
        initTitleBarSimple("", null, true, false);
        initFragments();
        handler=new Handler(this);
        // actionId 5 is IME_ACTION_NEXT. The name field moves to the phone field, and the phone
        // field closes the keyboard and opens the date picker, so entry runs name, phone, time,
        // then address.
        mUserNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 5) {
                    showKeyboard(mUserPhoneEt);
                    return true;
                }
                return false;
            }
        });
        mUserPhoneEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 5) {
                    hideKeyboard();
                    showDemandDatePicker();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // The grid starts with only the "default" add tile, so the first tap opens the photo menu.
        picPaths = new ArrayList<>();
        orderServer = new OrderServer();
        orderServer.resetAllData();
        picPaths.add("default");
        // picPaths itself is passed to the adapter, and every later add or remove on it is
        // followed by notifyDataSetChanged.
        picAdapter = new PicsAdapter(this, picPaths);
        mProductPicGv.setAdapter(picAdapter);
        // Fetches the dealer's default settlement parties, then creates the recorder and player
        // and loads the animation frames; imageHandler dereferences recordDrawables, so the frames
        // must be loaded before a recording starts.
        loadAccountSettings();
        initRecorder();
        loadRecordDrawables();
        recordFilePath = BaseApplication.storagePath + noticeFileName;
        // Both release sites test isHeld first, because releasing a reference-counted wake lock
        // that is not held throws.
        wakeLock = ((PowerManager) getSystemService(
                Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "dealer:mkOrder");
    }

    /**
     * The basics fragment is shown first, matching currentFragmentTag "basics".
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BasicsOrderFragment basicsFragment = new BasicsOrderFragment();
        currentFragmentTag = "basics";
        transaction.add(R.id.makeTypeFl, basicsFragment, currentFragmentTag).commit();
    }

    /**
     * Looks up the target fragment by tag and creates a "basics", "custom" or "concrete" fragment
     * only when the manager holds none. A new fragment is added and the old one hidden; an
     * existing one is shown again, so switched-away fragments keep their views.
     */
    public void showFragment(String oldTag, String newTag) {
        OrderBaseFragment oldFragment = (OrderBaseFragment) fragmentManager.findFragmentByTag(oldTag);
        Fragment newFragment = fragmentManager.findFragmentByTag(newTag);

        // Asking for the tag already shown changes nothing, so rechecking the same type does not
        // reset the order.
        if (!currentFragmentTag.equals(newTag)) {
            currentFragmentTag = newTag;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (newFragment == null) {
                switch (newTag) {
                    case "basics":
                        newFragment = new BasicsOrderFragment();
                        break;
                    case "custom":
                        newFragment = new CustomOrderFragment();
                        break;
                    case "concrete":
                        newFragment = new ConcreteOrderFragment();
                        break;
                }
            }
            // A new fragment is added under newTag, so findFragmentByTag returns it on later
            // switches.
            if (!newFragment.isAdded()) {
                transaction.add(R.id.makeTypeFl, newFragment, newTag).hide(oldFragment).commit();
            } else {
                transaction.hide(oldFragment).show(newFragment).commit();
            }
            // The hidden fragment is reset through resetOrderFragment, which also clears
            // orderServer and remarkType.
            resetOrderFragment(oldFragment);

        }
    }

    /**
     * The earliest allowed time is now plus two hours, and the picker opens on that hour with
     * minutes and seconds zeroed. At 14:37 the minimum is 16:37 and the picker starts at 16:00, so
     * accepting the preset is refused with the two-hour message and 17:00 is accepted.
     */
    private void showDemandDatePicker() {
        Calendar newDate = Calendar.getInstance();
        newDate.add(Calendar.HOUR, 2);
        Date newCurrentTime = newDate.getTime();
        newDate.set(Calendar.MINUTE, 0);
        newDate.set(Calendar.SECOND, 0);
        Date time2 = newDate.getTime();
        CustomTimePickerView pvTime = new CustomTimePickerView.Builder(this, (date, v) -> {
            // After an accepted time, a blank service address gets the keyboard, continuing the
            // entry sequence.
            if (date.getTime() >= newCurrentTime.getTime()) {
                mDemandDateTv.setText(formatDate(date));
                if (StringUtils.isEmpty(StringUtils.getTrimmedText(mServiceAddressEt))) {
                    showKeyboard(mServiceAddressEt);
                }
            }
            else {
                // A time less than two hours ahead leaves the date text unchanged.
                showError("请选择两小时之后的时间");
            }
        })
                .setType(CustomTimePickerView.Type.YEAR_MONTH_DAY_HOUR)
                .build();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(time2);
        pvTime.setDate(selectedDate);
        pvTime.show();
    }

    /**
     * Formats as year-month-day hour:minute in the default locale; this text is what submitOrder
     * sends as the demand time.
     */
    public String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Without a network the map is not opened. The map screen receives TYPE 1 and, only for a
     * located service point with non-zero coordinates, its latitude, longitude and region names.
     */
    private void openLocationPicker() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showFailure("");
            return;
        }
        Intent i = new Intent(this, AMapActivity.class);
        if (serviceLat != 0 && serviceLng != 0 && serviceAddressLocated) {
            i.putExtra("lat", serviceLat);
            i.putExtra("lng", serviceLng);
            i.putExtra("province", province);
            i.putExtra("city", city);
            i.putExtra("area", area);
        }
        i.putExtra("TYPE", 1);
        startActivityForResult(i, REQ_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQ_LOCATION:
                // The map result fills the address text and coordinates, then sends the text for
                // analysis; a successful reply overwrites the coordinates and sets the region ids.
                mServiceAddressEt.setText(getAddressFromIntent(data));
                // The result is read from the LAT and LNG extras, while openLocationPicker sends
                // lower-case lat and lng to the map.
                serviceLat = data.getExtras().getDouble("LAT");
                serviceLng = data.getExtras().getDouble("LNG");
                analyzeAddress(mServiceAddressEt.getText().toString(), AddressType.SERVICE_ADDRESS);
                break;
            case REQUEST_CAMERA:
                // The camera result is read from a fixed file under the app storage path; it is
                // compressed before upload, and the upload adds the returned image id to picPaths.
                photoFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                if (photoFile != null && photoFile.exists()) {
                    compressedFile = Compressor.getDefault(this).compressToFile(photoFile);
                    uploadImage(compressedFile);
                }
                break;
            case REQUEST_ALBUM:
                // An album result needs intent data that resolves to a non-empty path; otherwise
                // handling ends without an upload.
                if (data == null) {
                    return;
                }
                String path = PhotoUtils.getImagePath(this, data);
                if (!StringUtils.isEmpty(path)) {
                    photoFile = new File(path);
                } else {
                    return;
                }
                if (photoFile != null && photoFile.exists()) {
                    compressedFile = Compressor.getDefault(this).compressToFile(photoFile);
                    uploadImage(compressedFile);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying TYPE 1 is handled like a map result: address text, coordinates and an
        // analysis call.
        if (intent != null && intent.getIntExtra("TYPE", -1) == 1) {
            mServiceAddressEt.setText(getAddressFromIntent(intent));
            serviceLat = intent.getExtras().getDouble("LAT");
            serviceLng = intent.getExtras().getDouble("LNG");
            analyzeAddress(mServiceAddressEt.getText().toString(), AddressType.SERVICE_ADDRESS);
        }
    }

    /**
     * Builds the address text by joining four extras with single spaces; the PROVINCE value read
     * first is not used.
     */
    public String getAddressFromIntent(Intent data) {
        data.getExtras().getString("PROVINCE");
        return data.getExtras().getString("CITY") + " " + data.getExtras().getString("") + " " + data.getExtras().getString("ADD") + " " + data.getExtras().getString("TITLE");
    }

    @Override
    public void OnClick(View v) {

    }

    @OnClick({R.id.DemandDateTv, R.id.chooseLocationTv, R.id.searchPriceCriterion, R.id.PlayVoiceTv, R.id.orderCommitTv,
            R.id.priceExplainTv, R.id.baseChangeTv, R.id.materialChangeTv, R.id.specialChangeTv, R.id.chooseRemarkTv})
    public void onViewClicked(View view) {
        // Repeated fast taps are dropped by ClickGuard, and the keyboard is hidden before any
        // popup or screen opens.
        if (ClickGuard.isFastClick()) return;
        hideKeyboard();
        switch (view.getId()) {
            case R.id.searchPriceCriterion:
                openPriceReference();
                break;
            case R.id.orderCommitTv:
                submitOrder();
                break;
            case R.id.priceExplainTv:
                new PriceExplainPop().showAtLocation(mPriceExplainTv, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.DemandDateTv:
                showDemandDatePicker();
                break;
            case R.id.chooseLocationTv:
                openLocationPicker();
                break;
            case R.id.PlayVoiceTv:
                togglePlayback();
                break;
            case R.id.chooseRemarkTv:
                // Remarks load only once a remark type is set. Type "2" fetches remarks of type
                // "3", and any other type is passed on unchanged.
                if (StringUtils.isEmpty(remarkType)) {
                    showError("");
                    return;
                }
                loadRemarks(!"2".equals(remarkType) ? remarkType : "3");
                break;
            case R.id.baseChangeTv:
                // Base fee popup: tag 0 sets code 0 and tag 1 sets code 2; any other tag leaves
                // the code as it was.
                new ChangeAccountPop("基础费结算方", baseAccountType, tag -> {
                    if (tag == 0) {
                        baseAccountType = 0;
                        mBaseAccountTv.setText("");
                    } else if (tag == 1) {
                        baseAccountType = 2;
                        mBaseAccountTv.setText("");
                    }
                }).showAtLocation(mBaseChangeTv, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.materialChangeTv:
                // The material and other-service popups map tags 0, 1 and 5 to the same code and
                // ignore other tags; both popups are anchored at mBaseChangeTv.
                new ChangeAccountPop("材料费结算方", materialAccountType, tag -> {
                    if (tag == 0) {
                        materialAccountType = 0;
                        mMaterialAccountTv.setText("");
                    } else if (tag == 1) {
                        materialAccountType = 1;
                        mMaterialAccountTv.setText("");
                    } else if (tag == 5) {
                        materialAccountType = 5;
                        mMaterialAccountTv.setText("");
                    }
                }).showAtLocation(mBaseChangeTv, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.specialChangeTv:
                new ChangeAccountPop("其他服务费结算方", specialAccountType, tag -> {
                    if (tag == 0) {
                        specialAccountType = 0;
                        mSpecialAccountTv.setText("");
                    } else if (tag == 1) {
                        specialAccountType = 1;
                        mSpecialAccountTv.setText("");
                    } else if (tag == 5) {
                        specialAccountType = 5;
                        mSpecialAccountTv.setText("");
                    }
                }).showAtLocation(mBaseChangeTv, Gravity.NO_GRAVITY, 0, 0);
                break;
        }
    }

    @OnCheckedChanged(R.id.pickGoodsCb)
    @Optional
    public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking hides the pickup address and, if text was entered, clears it and zeroes the
        // pickup coordinates.
        if (isChecked) {
            mPickGoodsAddressLayout.setVisibility(View.VISIBLE);
        } else {
            mPickGoodsAddressLayout.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(StringUtils.getTrimmedText(mPickGoodsAddressEt))) {
                mPickGoodsAddressEt.setText("");
                goodsLng = 0;
                goodsLat = 0;
            }
        }
    }

    @OnCheckedChanged({R.id.baseTypeRb, R.id.customTypeRb, R.id.specificTypeRb})
    @Optional
    public void onRadioCheck(CompoundButton buttonView, boolean checked) {
        // Only the radio that becomes checked acts, and the unchecked callback from the previous
        // choice falls through. A switch shows that type's fragment, which resets the old fragment
        // and the order data, and then clears the price fields and serviceFee.
        switch (buttonView.getId()) {
            case R.id.baseTypeRb:
                if (checked) {
                    showFragment(currentFragmentTag, "basics");
                    clearPriceFields();
                }
                break;
            case R.id.customTypeRb:
                if (checked) {
                    showFragment(currentFragmentTag, "custom");
                    clearPriceFields();
                }
                break;
            case R.id.specificTypeRb:
                if (checked) {
                    showFragment(currentFragmentTag, "concrete");
                    clearPriceFields();
                }
                break;
        }
    }

    @OnFocusChange(R.id.serviceAddressEt)
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus with non-empty text sends the trimmed address for analysis, so edits to the
        // text locate the service point again.
        if (!hasFocus && !StringUtils.isEmpty(StringUtils.getTrimmedText(mServiceAddressEt))) {
            analyzeAddress(StringUtils.getTrimmedText(mServiceAddressEt), AddressType.SERVICE_ADDRESS);
        }
    }

    /**
     * Chooses which fields applyLocation fills and which located flag a failed analysis clears.
     */
    private enum AddressType {
        SERVICE_ADDRESS,
        START_ADDRESS
    }

    /**
     * Pickup coordinates and located flags, set by applyLocation. submitOrder refuses to send
     * until serviceAddressLocated is true, and also goodsLocated when pickup is checked.
     */
    private double goodsLng;
    private boolean goodsLocated = false;
    private boolean serviceAddressLocated = false;
    private double serviceLng;

    @OnFocusChange(R.id.pickGoodsAddressEt)
    public void goodsEtFocusChange(View view, boolean hasFocus) {
        // Works like the service address, but the untrimmed text is analysed as START_ADDRESS.
        if (!hasFocus && !StringUtils.isEmpty(StringUtils.getTrimmedText(mPickGoodsAddressEt))) {
            analyzeAddress(mPickGoodsAddressEt.getText().toString(), AddressType.START_ADDRESS);
        }
    }

    public String getProvinceId() {
        return provinceId;
    }

    /**
     * True when no province id is set, either empty or still the "-1" marker.
     */
    public boolean hasNoProvince() {
        return StringUtils.isEmpty(provinceId) || "-1".equals(provinceId);
    }


    /**
     * Builds the spinner entries for the given price type and attaches a listener that maps the
     * selected label to priceType. For "0", "1" and "3" the product's fee is shown at once; "2"
     * and any other value leave the price fields alone until a label is selected.
     */
    public void loadPriceTypes(String priceType, WholeProductInfo regionServiceInfo) {
        String[] prices;
        switch (priceType) {
            case "0":
                prices = new String[]{"", ""};
                applyProductPrice(regionServiceInfo);
                break;
            case "1":
                prices = new String[]{"", ""};
                applyProductPrice(regionServiceInfo);
                break;
            case "2":
                prices = new String[]{""};
                break;
            case "3":
                prices = new String[]{""};
                applyProductPrice(regionServiceInfo);
                break;
            default:
                prices = new String[]{""};
                break;
        }
        ArrayAdapter priceTypeAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, prices);
        mPriceTypeSpinner.setAdapter(priceTypeAdapter);
        mPriceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String priceTypeText = parent.getAdapter().getItem(position).toString();
                // the price type labels are told apart by their hash codes
                int hashCode = priceTypeText.hashCode();
                int choice = -1;
                // Each branch pairs the hash test with equals, so only an exact label match picks
                // a choice; any other label keeps choice at -1 and changes nothing.
                if (hashCode == 673954336 && priceTypeText.equals("")) {
                    choice = 0;
                } else if (hashCode == 741713722 && priceTypeText.equals("")) {
                    choice = 1;
                } else if (hashCode == 19875188 && priceTypeText.equals("")) {
                    choice = 2;
                }
                switch (choice) {
                    case 0:
                        applyProductPrice(regionServiceInfo);
                        // Choices 0 and 1 both show the product's unit price and differ only in
                        // the priceType sent.
                        MakeServiceOrderActivity.this.priceType = 3;
                        break;
                    case 1:
                        applyProductPrice(regionServiceInfo);
                        MakeServiceOrderActivity.this.priceType = 0;
                        break;
                    // Choice 2 hides the read-only unit price and shows the editable price box,
                    // whose text submitOrder then sends as the charge.
                    case 2:
                        mCostUnitPriceTv.setVisibility(View.GONE);
                        mCostPriceEt.setVisibility(View.VISIBLE);
                        MakeServiceOrderActivity.this.priceType = 2;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the product's fee read-only and records its id and fee. An empty fee becomes "0" and
     * is displayed through StringUtils.roundToTwoDecimals; a fee that is not a number makes
     * Double.valueOf throw NumberFormatException.
     */
    private void applyProductPrice(WholeProductInfo regionServiceInfo) {
        mCostUnitPriceTv.setVisibility(View.VISIBLE);
        mCostPriceEt.setVisibility(View.GONE);
        serviceId = regionServiceInfo.getId();
        serviceFee = StringUtils.isEmpty(regionServiceInfo.getServicefee()) ? "0" : regionServiceInfo.getServicefee();
        mCostUnitPriceTv.setText(StringUtils.roundToTwoDecimals(Double.valueOf(serviceFee)) + "");
    }

    public void setMachinePriceVisibility(int visibility) {
        mMachinePriceContainer.setVisibility(visibility);
    }

    /**
     * Copies the chosen ids into orderServer. openPriceReference and submitOrder later read
     * productid, serviceid, brandid, standard and modelsid, treating "-1" as not chosen.
     */
    public void setProductIds(String productId, String brandId, String standardId, String modelId, String serviceId, String regionId) {
        orderServer.setProductid(productId);
        orderServer.setBrandid(brandId);
        orderServer.setStandard(standardId);
        orderServer.setModelsid(modelId);
        orderServer.setServiceid(serviceId);
        orderServer.setRegionid(regionId);
    }

    /**
     * Stores the display names next to the ids; openPriceReference passes them to the price
     * reference screen.
     */
    public void setProductNames(String productName, String brandName, String standardName, String modelName, String serviceName, String RegionName) {
        orderServer.setProductname(productName);
        orderServer.setBrandname(brandName);
        orderServer.setStandardname(standardName);
        orderServer.setModelsname(modelName);
        orderServer.setServername(serviceName);
        orderServer.setRegionname(RegionName);
    }

    /**
     * An empty number is ignored, and the number already stored is kept.
     */
    public void setOrderNumber(String number) {
        if (!StringUtils.isEmpty(number)) {
            orderServer.setNumber(number);
        }
    }

    public void setMachineModel(String model) {
        orderServer.setMachinemodel(model);
    }

    /**
     * Type "0" shows the fault description box, and submitOrder then requires text in it.
     */
    public void setRemarkType(String type) {
        remarkType = type;
        if ("0".equals(remarkType)) {
            mFaultDescribeLayout.setVisibility(View.VISIBLE);
        } else {
            mFaultDescribeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Called with the fragment being hidden: it runs that fragment's onPrepare, resets the order
     * data and clears the remark type, so a type switch drops earlier product choices.
     */
    public void resetOrderFragment(OrderBaseFragment orderFragment) {
        orderFragment.onPrepare();
        resetOrderData();
        remarkType = "";
    }

    public void resetOrderData() {
        orderServer.resetAllData();
    }

    /**
     * Clears both price displays and returns serviceFee to "0.0", so a fee from the previous type
     * is not sent.
     */
    public void clearPriceFields() {
        mCostUnitPriceTv.setText("");
        mCostPriceEt.setText("");
        serviceFee = "0.0";
    }

    /**
     * Y position at ACTION_DOWN, used to measure how far the finger travels.
     */
    private float downY;

    @OnTouch(R.id.voiceTv)
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The check runs once per resume, on the first touch. Its callback shows a popup asking
        // for the microphone, and answering yes opens the app settings.
        if (permissionCheckPending) {
            permissionCheckPending = false;
            PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO, () -> new CustomPopUpWindow(context, "请允许使用麦克风", "", "", aBoolean -> {
                if (aBoolean) {
                    PermissionUtils.openAppSettings(MakeServiceOrderActivity.this);
                }
            }).showAtLocation(mVoiceTv, Gravity.NO_GRAVITY, 0, 0));
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指压下
                // Recording starts on press, and the overlay is shown only if startRecording did
                // not throw; finishRecording treats the visible overlay as a sign that a recording
                // is running.
                downY = motionEvent.getY();
                LogUtil.log("");
                try {
                    LogUtil.log(audioRecorder.startRecording(this));
                    mRecordLayout.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    LogUtil.log(ex);
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log("" + motionEvent.getY());
                float upOffset;
                // Takes the absolute vertical distance: pressing at 300 and moving to 260 gives
                // 40.
                if (motionEvent.getY() >= downY) {
                    upOffset = motionEvent.getY() - downY;
                } else {
                    upOffset = downY - motionEvent.getY();
                }
                // A slide past the touch slop ends the recording; a finger's slight shake does not.
                if (upOffset > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    finishRecording();
                }
                return true;
            // Release or cancel ends the recording the same way a long slide does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:            // 手指抬起
                LogUtil.log("");
                finishRecording();
                return true;

        }
        // Any other action resets a running recording, releases the wake lock and reports the
        // touch as not handled.
        cancelRecording();
        return false;
    }

    @OnItemClick(R.id.ProductPicGv)
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions past the end of the list are ignored. The add tile opens the photo menu; a
        // photo opens the viewer on a copy without the trailing placeholder, at the tapped index,
        // so tapping 1 in [a,b,default] shows b out of [a,b].
        if (i > picPaths.size() - 1) return;
        if ("default".equals(picPaths.get(i))) {
            showPicPicker();
        } else {
            Intent cardIntent = new Intent(context, SlidePagerDeleteActivity.class);
            List<String> pictures = new ArrayList<>();
            pictures.addAll(picPaths);
            if (pictures.get(pictures.size() - 1).equals("default")) {
                pictures.remove(pictures.size() - 1);
            }
            cardIntent.putExtra("pictures", (Serializable) pictures);
            cardIntent.putExtra("type", 1);
            cardIntent.putExtra("isEdit", true);
            cardIntent.putExtra("currentPosition", i);
            startActivity(cardIntent);
        }
    }

    public void finishRecording() {
        // The overlay shows while a recording runs: once a slide has ended it, the later moves
        // and the release stop nothing more.
        if (mRecordLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            // A positive duration uploads the recorder's file and points recordFilePath at it, so
            // the play button plays the new note; other results show a short toast.
            int time = stopRecording();
            if (time > 0) {
                recordFilePath = audioRecorder.getFilePath();
                File file = new File(recordFilePath);
                if (file != null) {
                    uploadSpeech(file);
                }
            } else if (time == 401) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            LogUtil.log(ex);
        }
        // The overlay is hidden even when stopping threw, so the next press starts from a clean
        // state.
        mRecordLayout.setVisibility(View.GONE);
    }

    /**
     * Releases the wake lock if held and resets the recorder only while it is recording; recorder
     * errors are swallowed.
     */
    public void cancelRecording() {
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            if (audioRecorder.isRecording()) {
                audioRecorder.reset();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases the wake lock before stopping and returns the recorder's result, which
     * finishRecording reads as the duration.
     */
    public int stopRecording() {
        if (wakeLock.isHeld())
            wakeLock.release();
        return audioRecorder.stopRecording();
    }

    private void initRecorder() {
        // The recorder receives imageHandler, whose messages pick animation frames. The player
        // starts on the music stream, and togglePlayback switches it to the ring stream.
        audioRecorder = new AudioRecorder(imageHandler);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * File played by the play button: the storage path plus noticeFileName at first, replaced
     * after each finished recording.
     */
    private String recordFilePath;

    private void loadRecordDrawables() {
        // Ten frames, indexed 0 to 9 by imageHandler.
        recordDrawables = new Drawable[]{
                ContextCompat.getDrawable(context, R.mipmap.record_animate_01),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_02),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_03),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_04),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_05),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_06),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_07),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_08),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_09),
                ContextCompat.getDrawable(context, R.mipmap.record_animate_10)
        };
    }

    private Drawable[] recordDrawables;
    private AudioRecorder audioRecorder;
    /**
     * Ignores any what outside the frame range: with ten frames, what 10 or -1 changes nothing.
     */
    public Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < recordDrawables.length && msg.what >= 0) {
                mRecordIv.setImageDrawable(recordDrawables[msg.what]);
            }
        }
    };

    /**
     * A tap while playing stops the player and clears the flag. Otherwise the player is reset,
     * routed to the speakerphone, and the current recordFilePath is prepared synchronously and
     * started; any exception, such as a missing file, leaves playing false.
     */
    private void togglePlayback() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (playing) {
                mediaPlayer.stop();
                playing = false;
                mPlayVoiceTv.setText("");
            } else {
                mPlayVoiceTv.setText("");
                playing = true;
                String path = recordFilePath;
                mediaPlayer.reset();
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_NORMAL);
                am.setSpeakerphoneOn(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnCompletionListener(mediaPlayer1 -> {
                    mediaPlayer1.stop();
                    mPlayVoiceTv.setText("");
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            playing = false;
        }

    }

    /**
     * Menu choice 1 asks for camera and then storage permission before taking a photo into
     * photoFile; choice 2 asks for storage permission before opening the album.
     */
    private void showPicPicker() {
        new PhotoMenuDialog(context, object -> {
            Integer type = (Integer) object;
            if (type == 1) {
                //相机
                PermissionUtils.requestPermission(MakeServiceOrderActivity.this, Manifest.permission.CAMERA, "请开启相机权限..", 101, () -> PermissionUtils.requestPermission(MakeServiceOrderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "", 100, () -> PhotoUtils.takePhoto(photoFile, MakeServiceOrderActivity.this)));
            } else if (type == 2) {
                //相册
                PermissionUtils.requestPermission(MakeServiceOrderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "", 100, () -> PhotoUtils.openAlbum(MakeServiceOrderActivity.this));
            }
        }).showMenu();
    }

    /**
     * A list of five whose last entry is not "default" is full, so the placeholder is restored
     * first. Removing position 2 from [a,b,c,d,e] gives [a,b,c,d,e,default] and then
     * [a,b,d,e,default].
     */
    public void removePic(int position) {
        if (picPaths.size() == 5) {
            if (!picPaths.get(4).equals("default")) {
                picPaths.add("default");
            }
        }
        picPaths.remove(position);
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Region names and ids are stored only for the service address. Both types mark their address
     * located before the coordinates are parsed, and a parse failure shows a toast without
     * clearing that flag.
     */
    private void applyLocation(AnalysisLocation loc, AddressType type) {
        String location = loc.getLocation();
        if (type == AddressType.SERVICE_ADDRESS) {
            province = loc.getProvice();
            city = loc.getCity();
            area = loc.getArea();
            provinceId = loc.getProviceId();
            cityId = loc.getCityId();
            areaId = loc.getAreaId();
            serviceAddressLocated = true;
        } else {
            goodsLocated = true;
        }
        try {
            // location is a comma-separated pair; for the service address "120.5,30.2" gives
            // serviceLng 120.5 and serviceLat 30.2. A string without a comma leaves the
            // coordinates unchanged.
            if (location.contains(",")) {
                String[] lngLat = location.split(",");
                if (type == AddressType.SERVICE_ADDRESS) {
                    serviceLng = Double.valueOf(lngLat[0]);
                    serviceLat = Double.valueOf(lngLat[1]);
                } else {
                    goodsLat = Double.valueOf(lngLat[0]);
                    goodsLng = Double.valueOf(lngLat[1]);
                }
            }
        } catch (Exception ex) {
            ToastUtils.show(context, "获取经纬度失败");
        }
    }

    /**
     * Confirmation flags sent with every order, "1" at first. A no answer to a code 6 or code 7
     * prompt sets the service or the goods flag to "2", and the value stays for later submits from
     * this screen.
     */
    private String serviceConfirmFlag = "1";
    private String goodsConfirmFlag = "1";

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The loading indicator is shown before any check. A product and a service must be chosen,
        // "-1" meaning not chosen.
        showLoading("");
        String productId = orderServer.getProductid();
        if ("-1".equals(productId)) {
            showError("");
            return;
        }
        if ("-1".equals(orderServer.getServiceid())) {
            showError("");
            return;
        }
        // Optional fields become "" when blank.
        String workOrder = StringUtils.isEmpty(StringUtils.getTrimmedText(mWorkOrderNumEt)) ? "" : StringUtils.getTrimmedText(mWorkOrderNumEt);
        String contactName = StringUtils.getTrimmedText(mUserNameEt);
        String contactPhone = StringUtils.getTrimmedText(mUserPhoneEt);
        String demandDate = StringUtils.getTrimmedText(mDemandDateTv);
        String serverLocation = StringUtils.getTrimmedText(mServiceAddressEt);
        String goodsAddress = StringUtils.isEmpty(StringUtils.getTrimmedText(mPickGoodsAddressEt)) ? "" : StringUtils.getTrimmedText(mPickGoodsAddressEt);
        String price = StringUtils.getTrimmedText(mCostPriceEt);
        // A machine price is collected only while its box shows (送装 or 只送 services).
        String machinePrice = mMachinePriceContainer.getVisibility() != View.VISIBLE || StringUtils.isEmpty(StringUtils.getTrimmedText(mMachinePriceEt)) ? "" : StringUtils.getTrimmedText(mMachinePriceEt);
        String remark = StringUtils.isEmpty(StringUtils.getTrimmedText(mFaultDescribeEt)) ? "" : StringUtils.getTrimmedText(mFaultDescribeEt);
        String orderRemark = StringUtils.isEmpty(StringUtils.getTrimmedText(mOrderRemarkEt)) ? "" : StringUtils.getTrimmedText(mOrderRemarkEt);

        // Checks run in a fixed order and only the first failure is shown: name, phone presence
        // and format, time, located service address, province id, pickup address and its location
        // when pickup is checked, typed price, and fault text for remark type "0".
        if (StringUtils.isEmpty(contactName)) {
            showError("请输入用户姓名");
        } else if (StringUtils.isEmpty(contactPhone)) {
            showError("请输入用户电话");
        } else if (!StringUtils.isPhoneNumber(contactPhone)) {
            showError("用户电话格式不正确");
        } else if (StringUtils.isEmpty(demandDate)) {
            showError("请选择服务时间");
        } else if (StringUtils.isEmpty(serverLocation) || !serviceAddressLocated) {
            showError("");
        } else {
            // provinceId must hold something other than the "-1" marker even after the address was
            // located.
            if ("-1".equals(provinceId)) {
                showError("");
            } else if (mPickGoodsCb.isChecked() && StringUtils.isEmpty(goodsAddress)) {
                showError("请填写提货地址");
            } else if (mPickGoodsCb.isChecked() && !goodsLocated) {
                showError("");
            } else if (mPriceTypeSpinner.getSelectedItem() != null && "".equals(mPriceTypeSpinner.getSelectedItem().toString()) && StringUtils.isEmpty(price)) {
                showError("请填写一口价");
            } else if ("0".equals(remarkType) && StringUtils.isEmpty(remark)) {
                showError("");
            } else {
                // The charge is the typed price when that label is selected, and the product info
                // fee otherwise.
                if ("".equals(mPriceTypeSpinner.getSelectedItem().toString())) {
                    orderServer.setServicecharge(price);
                } else {
                    orderServer.setServicecharge(serviceFee);
                }
                orderServer.setCollect(machinePrice);
                // Works on a copy, so removing the placeholder leaves the grid's list intact; the
                // ids are joined with commas, so [x,y,default] gives "x,y".
                List<String> picPaths = new ArrayList<>(this.picPaths);
                String photos = "";
                if (picPaths.contains("default"))//显示 照片墙中去除默认的加号
                {
                    picPaths.remove("default");
                }
                for (int i = 0; i < picPaths.size(); i++) {
                    if (i == 0) {
                        photos = photos + picPaths.get(i);
                    } else {
                        photos = photos + "," + picPaths.get(i);
                    }
                }
                orderServer.setUserimg(photos);
                // The order carries one product entry, the shared orderServer.
                List<OrderServer> orderList = new ArrayList<>();
                orderList.add(orderServer);
                String speech = speechRemark;
                String videoRemark = "";
                // Numbers are turned into strings by concatenation, so priceType 3 becomes "3";
                // the seller and operator fields come from the logged-in user.
                submitOrderRequest(goodsAddress, goodsLng + "", goodsLat + "", demandDate, serverLocation, serviceLat + "", serviceLng + "", remark, orderRemark, orderList, priceType + "", speech, videoRemark, contactName, contactPhone, province, city, area, getUser().getDistributorid(), getUser().getDistributorname(), getUser().getId(), getUser().getName(), baseAccountType + "", serviceId, provinceId, cityId, areaId, materialAccountType, specialAccountType, workOrder, serviceConfirmFlag, goodsConfirmFlag);
            }
        }
    }

    /**
     * Shows a loading indicator and posts the address. On code 1 the progress is dismissed and
     * applyLocation stores the reply; otherwise that type's located flag is cleared and the server
     * message shown. A network failure leaves both flags as they were.
     */
    private void analyzeAddress(String address, AddressType type) {
        showLoading("");
        OrderApi.getInstance().analysisAddress(this, address, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<AnalysisLocation> orderIdResponse = new Gson().fromJson(data, new TypeToken<CurrencyResponse<AnalysisLocation>>() {
                }.getType());
                if ("1".equals(orderIdResponse.getCode())) {
                    dismissProgress();
                    applyLocation(orderIdResponse.getData(), type);
                } else {
                    if (AddressType.SERVICE_ADDRESS == type) {
                        serviceAddressLocated = false;
                    } else {
                        goodsLocated = false;
                    }
                    showError(orderIdResponse.getMessage());
                }
            }

            @Override
            public void onFailed() {
                dismissProgress();
                ToastUtils.show(context, "");
            }
        });
    }

    /**
     * Each fee whose dealer setting is 0 gets settlement code 0 and an updated label; the other
     * fees keep the defaults 2, 1 and 1.
     */
    private void loadAccountSettings() {
        OrderApi.getInstance().getAccountSetting(this, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<AccountSetting> orderIdResponse = new Gson().fromJson(data, new TypeToken<CurrencyResponse<AccountSetting>>() {
                }.getType());
                if ("1".equals(orderIdResponse.getCode())) {
                    if (orderIdResponse.getData().getSettlement() == 0) {
                        baseAccountType = 0;
                        mBaseAccountTv.setText("");
                    }
                    if (orderIdResponse.getData().getMaterialsett() == 0) {
                        materialAccountType = 0;
                        mMaterialAccountTv.setText("");
                    }
                    if (orderIdResponse.getData().getSpecialsett() == 0) {
                        specialAccountType = 0;
                        mSpecialAccountTv.setText("");
                    }
                } else {
                    showError(orderIdResponse.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }

    private String speechRemark = "";

    /**
     * On code 1 the value returned for the voice file is kept in speechRemark, which submitOrder
     * sends; if no upload succeeds it keeps its initial value.
     */
    private void uploadSpeech(File file) {
        showLoading("");
        OrderApi.getInstance().addVoice(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<SpeechRemarks> orderIdResponse = new Gson().fromJson(data, new TypeToken<CurrencyResponse<SpeechRemarks>>() {
                }.getType());
                if (orderIdResponse.getCode().equals("1")) {
                    showSuccess("");
                    speechRemark = orderIdResponse.getData().getSpeechremarks();
                } else {
                    showError(orderIdResponse.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }

    /**
     * On code 1 the image id is inserted before the last slot, the placeholder, and once there are
     * more than five entries the placeholder is removed. [a,b,c,d,default] becomes
     * [a,b,c,d,e,default] and then [a,b,c,d,e].
     */
    private void uploadImage(File file) {
        showLoading("");
        OrderApi.getInstance().uploadImg(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<ImgResponse> orderIdResponse = new Gson().fromJson(data, new TypeToken<CurrencyResponse<ImgResponse>>() {
                }.getType());
                if ("1".equals(orderIdResponse.getCode())) {
                    picPaths.add(picPaths.size() - 1, orderIdResponse.getData().getImgId());
                    if (picPaths.size() > 5) {
                        picPaths.remove("default");
                    }
                    picAdapter.notifyDataSetChanged();
                    showSuccess("");
                } else {
                    showError("");
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }

    /**
     * Sends the order. Its parameters shadow the confirmation flag fields, so the values passed in
     * are sent. Code 1 posts message 102 for a finish one second later; codes 6 and 7 dismiss the
     * progress and open a confirmation popup with the server message; any other code shows that
     * message.
     */
    private void submitOrderRequest(String address, String longitude, String latitude, String contactTime, String homeAddress, String huma_lat, String huma_lng, String repair_situation, String customer_demand, List<OrderServer> productInfo, String priceType, String speechRemarks, String videoRemarks, String userName, String userTel, String province, String city, String area, String sellerId, String sellerName, String operatorId, String operatorName, String baseFeeType, String serviceid, String provinceId, String cityId, String areaId, int materialfeetype, int specialfeetype, String workOrder, String serviceConfirmFlag, String goodsConfirmFlag) {
        OrderApi.getInstance().placeOrder(this, address, longitude, latitude, contactTime, homeAddress, huma_lat, huma_lng, repair_situation, customer_demand, productInfo, priceType, speechRemarks, videoRemarks, userName, userTel, province, city, area, sellerId, sellerName, operatorId, operatorName, baseFeeType, serviceid, provinceId, cityId, areaId, materialfeetype + "", specialfeetype + "", serviceConfirmFlag, goodsConfirmFlag, workOrder, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse orderIdResponse = new Gson().fromJson(data, CurrencyResponse.class);
                if ("1".equals(orderIdResponse.getCode())) {
                    showSuccess("");
                    handler.sendEmptyMessageDelayed(102, 1000);

                } else if ("6".equals(orderIdResponse.getCode())) {
                    dismissProgress();
                    // The reply code is passed on so confirmAndSubmit knows which flag a no answer
                    // changes.
                    confirmAndSubmit(orderIdResponse.getMessage(), address, longitude, latitude, contactTime, homeAddress, huma_lat, huma_lng, repair_situation, customer_demand, productInfo, priceType, speechRemarks, videoRemarks, userName, userTel, province, city, area, sellerId, sellerName, operatorId, operatorName, baseFeeType, serviceid, provinceId, cityId, areaId, materialfeetype, specialfeetype, workOrder, orderIdResponse.getCode());
                } else if ("7".equals(orderIdResponse.getCode())) {
                    dismissProgress();
                    confirmAndSubmit(orderIdResponse.getMessage(), address, longitude, latitude, contactTime, homeAddress, huma_lat, huma_lng, repair_situation, customer_demand, productInfo, priceType, speechRemarks, videoRemarks, userName, userTel, province, city, area, sellerId, sellerName, operatorId, operatorName, baseFeeType, serviceid, provinceId, cityId, areaId, materialfeetype, specialfeetype, workOrder, orderIdResponse.getCode());
                } else {
                    showError(orderIdResponse.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }

    /**
     * Shows the server message in a popup, and a yes answer just closes it. A no answer sets the
     * flag for the given code and resends using both flag fields, so answers add up: a 6 and then
     * a 7 send ("2","1") and then ("2","2"). Replies are handled as in submitOrderRequest,
     * prompting again on a further 6 or 7.
     */
    private void confirmAndSubmit(String message, String address, String longitude, String latitude, String contactTime, String homeAddress, String huma_lat, String huma_lng, String repair_situation, String customer_demand, List<OrderServer> productInfo, String priceType, String speechRemarks, String videoRemarks, String userName, String userTel, String province, String city, String area, String sellerId, String sellerName, String operatorId, String operatorName, String baseFeeType, String serviceid, String provinceId, String cityId, String areaId, int materialfeetype, int specialfeetype, String workOrder, String errorCode) {
        new CustomPopUpWindow(context, message, "", "",new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean yesOrNo) {
                if (!yesOrNo) {
                    if ("6".equals(errorCode)) {
                        serviceConfirmFlag = "2";
                    } else if ("7".equals(errorCode)) {
                        goodsConfirmFlag = "2";
                    }
                    OrderApi.getInstance().placeOrder(context, address, longitude, latitude, contactTime, homeAddress, huma_lat, huma_lng, repair_situation, customer_demand, productInfo, priceType, speechRemarks, videoRemarks, userName, userTel, province, city, area, sellerId, sellerName, operatorId, operatorName, baseFeeType, serviceid, provinceId, cityId, areaId, materialfeetype + "", specialfeetype + "", serviceConfirmFlag, goodsConfirmFlag, workOrder, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            CurrencyResponse orderIdResponse = new Gson().fromJson(data, CurrencyResponse.class);
                            if ("1".equals(orderIdResponse.getCode())) {
                                showSuccess("");
                                handler.sendEmptyMessageDelayed(102, 1000);

                            } else if ("6".equals(orderIdResponse.getCode())) {
                                dismissProgress();
                                confirmAndSubmit(orderIdResponse.getMessage(), address, longitude, latitude, contactTime, homeAddress, huma_lat, huma_lng, repair_situation, customer_demand, productInfo, priceType, speechRemarks, videoRemarks, userName, userTel, province, city, area, sellerId, sellerName, operatorId, operatorName, baseFeeType, serviceid, provinceId, cityId, areaId, materialfeetype, specialfeetype, workOrder, orderIdResponse.getCode());
                            } else if ("7".equals(orderIdResponse.getCode())) {
                                dismissProgress();
                                confirmAndSubmit(orderIdResponse.getMessage(), address, longitude, latitude, contactTime, homeAddress, huma_lat, huma_lng, repair_situation, customer_demand, productInfo, priceType, speechRemarks, videoRemarks, userName, userTel, province, city, area, sellerId, sellerName, operatorId, operatorName, baseFeeType, serviceid, provinceId, cityId, areaId, materialfeetype, specialfeetype, workOrder, orderIdResponse.getCode());
                            } else {
                                showError(orderIdResponse.getMessage());
                            }
                        }

                        @Override
                        public void onFailed() {
                            showFailure("");
                        }
                    });
                }
            }
        }).showAtLocation(mOrderCommitTv, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Fetches the dealer's remarks of the given type and, on code 1, dismisses the progress and
     * lists them in a popup.
     */
    private void loadRemarks(String type) {
        showLoading("");
        RemarkService.getInstance().getOrderRemarks(this, getUser().getDistributorid(), type, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyDataArray<CommonRemark> countResponse = new Gson().fromJson(data, new TypeToken<CurrencyDataArray<CommonRemark>>() {
                }.getType());
                if ("1".equals(countResponse.getCode())) {
                    dismissProgress();
                    showRemarkPop(countResponse.getData());
                } else {
                    showError(countResponse.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });

    }

    /**
     * Needs a product and a service. When brand, standard and model are all chosen, the price
     * reference screen gets their ids and names; otherwise the material screen gets this
     * activity's serviceId and serviceFee fields, set by applyProductPrice, plus the order number.
     */
    private void openPriceReference() {
        //是否选择产品
        if ("-1".equals(orderServer.getProductid())) {
            showError("");
            return;
        }
        if ("-1".equals(orderServer.getServiceid())) {
            showError("");
            return;
        }
        //价格参照处理
        if (!"-1".equals(orderServer.getBrandid()) && !"-1".equals(orderServer.getStandard()) && !"-1".equals(orderServer.getModelsid())) {
            //已选择品牌 类型 型号
            Intent intent = new Intent(this, PriceReferenceActivity.class);
            intent.putExtra("productId", orderServer.getProductid());
            intent.putExtra("brandId", orderServer.getBrandid());
            intent.putExtra("standardId", orderServer.getStandard());
            intent.putExtra("modelId", orderServer.getModelsid());
            intent.putExtra("serviceId", orderServer.getServiceid());
            intent.putExtra("productName", orderServer.getProductname());
            intent.putExtra("brandName", orderServer.getBrandname());
            intent.putExtra("standardName", orderServer.getStandardname());
            intent.putExtra("modelName", orderServer.getModelsname());
            intent.putExtra("serviceName", orderServer.getServername());
            startActivity(intent);
        } else {
            //未选择品牌 类型 型号
            Intent intent = new Intent(this, MaterialActivity.class);
            intent.putExtra("SERVICE_ID", serviceId);
            intent.putExtra("serviceFee", serviceFee);
            intent.putExtra("number", orderServer.getNumber());
            startActivity(intent);
        }

    }

    /**
     * The chosen remark replaces the order remark text, and the cursor moves to its end.
     */
    private void showRemarkPop(List<CommonRemark> remarks) {
        new OrderRemarkPop(this, remarks, remark -> {
            mOrderRemarkEt.setText(remark);
            mOrderRemarkEt.setSelection(remark.length());
        }).showAtLocation(mChooseRemarkTv, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Message 102 closes the screen. Returning false means the Handler also runs its own
     * handleMessage after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what)
        {
            case 102:
                finish();
                break;
        }
        return false;
    }

    /**
     * Clears the static reference only if it still names this instance, stops the recorder and
     * releases the player before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (instance7 == this) {
            instance7 = null;
        }
        audioRecorder.stopRecording();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
