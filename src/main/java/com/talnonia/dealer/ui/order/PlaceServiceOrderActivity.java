/*
 * Drives a form for placing a service order, where one shared ProductInfoPop walks the user from
 * category to product, brand, standard, model and service, each level filled by an OrderApi call
 * whose Gson-parsed answer is accepted only when its code is "1". Selections live in string id
 * fields in which "-1" means unset, and reopening a level from its row resets the ids, labels and
 * icons of every level below it. Region, install time, addresses, photos and a recorded voice note
 * are gathered through chained popups, pickers and activity results. Cost mode, serviceFee and
 * quantity feed the unit-price and subtotal views, and submitOrder validates the form, builds the
 * OrderServer list and hands everything to submitOrderRequest.
 */
package com.talnonia.dealer.ui.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicsAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.model.AreaInfo;
import com.talnonia.dealer.model.BSMInfo;
import com.talnonia.dealer.model.CategoryList;
import com.talnonia.dealer.model.CorrelativeService;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.model.OrderServer;
import com.talnonia.dealer.model.PriceDetail;
import com.talnonia.dealer.model.SpeechRemarks;
import com.talnonia.dealer.model.WholeProductInfo;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.login.LocationAddressActivity;
import com.talnonia.dealer.ui.personal.manageProduct.ManageProductActivity;
import com.talnonia.dealer.utils.AudioRecorder;
import com.talnonia.dealer.utils.DecimalInputFilter;
import com.talnonia.dealer.utils.LocationHolder;
import com.talnonia.dealer.utils.LogUtil;
import com.talnonia.dealer.utils.NetworkUtils;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.MyGridView;
import com.talnonia.dealer.view.popupwindow.AreaInfoPop;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;
import com.talnonia.dealer.view.popupwindow.InputProductPop;
import com.talnonia.dealer.view.popupwindow.PriceExplainPop;
import com.talnonia.dealer.view.popupwindow.ProductInfoPop;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaceServiceOrderActivity extends BaseActivity implements Handler.Callback, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, ProductInfoPop.OnInfoListItemClickListener {

    private static final String TAG = "PlaceServiceOrderActivity";
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only when it
     * still refers to this instance, so destroying an older instance does not wipe a newer one's
     * reference.
     */
    public static PlaceServiceOrderActivity instance8;
    private TextView planPriceExplainText;
    private RadioGroup costRadioGroup;
    private TextView installTimeText;
    private TextView subtotalText;
    private LinearLayout remarkLayout;
    private EditText remarkEdit;
    private TextView voiceLayout;
    private TextView playVoiceButton;
    private MyGridView productPicGrid;
    private TextView commitButton;
    private RadioButton selfCostRadio;
    private RadioButton biddingCostRadio;
    private RadioButton platformCostRadio;
    private RelativeLayout recordLayout;
    private ImageView recordImage;
    private TextView categoryContentText;
    private ImageView categoryChooseIcon;
    private TextView productContentText;
    private TextView brandContentText;
    private TextView standardContentText;
    private TextView modelContentText;
    /**
     * Index at which the next uploaded photo path is inserted into picList; onActivityResult sets
     * it to size - 1, the slot of the trailing "default" placeholder, so new photos land just
     * before the add cell.
     */
    private int picIndex;
    /**
     * Date the install-time picker opens on; initInstallTimeDefaults overwrites it each time the
     * picker is opened, so an earlier accepted choice is not restored as the starting point.
     */
    private Date installTime;
    private EditText costPriceEdit;
    private PicsAdapter picAdapter;
    private ImageView productChooseIcon;
    private ImageView brandChooseIcon;
    private ImageView standardChooseIcon;
    private ImageView modelChooseIcon;
    private String currentCity;


    private File compressedPicFile;
    private File picFile;
    public List<String> picList;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String addressName;
    private String titleName;

    /**
     * Account type sent as text with the order: 2 when the dealer radio is checked (also the
     * initial value set in initData), 0 for the user radio.
     */
    private int accountType;
    /**
     * Earliest acceptable install time, computed when the picker is opened rather than when a date
     * is chosen.
     */
    private Date minInstallTime;
    private TimePickerView installTimePicker;
    /**
     * Pricing mode sent with the order: 2 for a self-set one-off price, 1 for bidding, and 0 or 3
     * for the platform price depending on whether dataSourceFlag is "0"; initData starts it at 2
     * or 0 according to the user's role flag.
     */
    private int costMode;
    /**
     * Set after any change in the cost radio group and cleared when a price detail load succeeds;
     * switching back to the platform option recomputes the price display only while this is set.
     */
    private boolean costChanged;
    /**
     * Per-unit service fee as text, parsed with Double.valueOf for the unit price and subtotal;
     * "0" until a service supplies one, and forced back to "0" by zeroFeeWhenPlatformPays.
     */
    private String serviceFee = "0";
    /**
     * Price item id sent as the service fee id; "-1" until a service from source "1" supplies its
     * id or a price detail load returns at least one row. The platform price explanation needs it
     * set before it opens MaterialActivity.
     */
    private String serviceItemId = "-1";
    private AudioRecorder voiceRecorder;
    /**
     * Ten recording animation frames, indexed by the message code that AudioRecorder posts to
     * recordHandler.
     */
    private Drawable[] recordDrawables;
    private Handler handler;
    /**
     * Path played by togglePlayVoice: starts as storagePath plus noticeFileName and is replaced
     * with the recorder's file path after a successful stop.
     */
    private String voicePath;
    private RadioGroup accountRadioGroup;
    private RadioButton dealerAccountRadio;
    private RadioButton userAccountRadio;
    private EditText startAddressDetailEdit;
    private EditText endAddressDetailEdit;
    private ProductInfoPop productInfoPop;
    private TextView serviceContentText;
    private ImageView serviceChooseIcon;
    /**
     * Sizes of the brand, standard and model lists from the last BSM load; showBrandPopup and
     * showStandardPopup zero the lower counts when a level is empty, so later steps and
     * buildOrderServers treat those levels as absent.
     */
    private int brandCount;
    private int standardCount;
    private int modelCount;
    /**
     * When set, an empty standard list sends the user back up to the brand list instead of hiding
     * the standard row; showStandardPopup clears it after use.
     */
    private boolean standardPending;
    /**
     * When set, an empty model list moves up to the standard level by setting standardPending and
     * calling showStandardPopup; showModelPopup clears it after use.
     */
    private boolean modelPending;
    /**
     * Brand, standard and model lists for the current product, cached so that reopening the brand
     * row reuses them instead of fetching again.
     */
    private BSMInfo bsmInfo;
    /**
     * Service type of the chosen service; "0" makes the fault description visible and required at
     * submit.
     */
    private String pstype;
    private EditText machineCodeEdit;
    private TextView machineCodeChooseText;
    private LinearLayout areaLayout;
    private TextView areaText;
    private EditText machinePriceEdit;
    private TextView costUnitPriceText;
    private LinearLayout brandContainer;
    private LinearLayout standardContainer;
    private LinearLayout modelContainer;
    private LinearLayout orderCostContainer;
    private LinearLayout machinePriceContainer;
    private TextView msRightText;
    private TextView detailRightText;
    private TextView areaNoticeText;
    private TextView orderPriceExplainText;
    private String areaNotice;
    private RadioGroup materialPayTypeGroup;
    private RadioGroup servicePayTypeGroup;
    private List<OrderServer> orderServers;
    /**
     * Set true in onResume and consumed by the first touch on the voice button, so the microphone
     * permission check runs once per resume rather than on every touch event.
     */
    private boolean permissionReady;
    /**
     * Source flag from the last service load: "0" labels services by group name and uses costMode
     * 3, "1" uses service names, costMode 0 and the entry id as serviceItemId, "2" hides the
     * platform option, and other values trigger a price detail load.
     */
    private String dataSourceFlag;
    /**
     * Receives animation frame indexes from AudioRecorder; the bounds check keeps an out-of-range
     * index from reading past the ten drawables.
     */
    public Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < recordDrawables.length && msg.what >= 0) {
                recordImage.setImageDrawable(recordDrawables[msg.what]);
            }
        }
    };
    /**
     * Playback toggle state; togglePlayVoice flips it and sets it back to false when preparing or
     * starting the player throws.
     */
    private boolean isPlaying = false;
    private String noticeFileName = "/notice.mp3";
    public MediaPlayer mediaPlayer;
    public PowerManager.WakeLock wakeLock;
    /**
     * Voice remark value returned by the server after uploadVoice succeeds and passed with the
     * order; stays empty if no recording was uploaded.
     */
    private String speechRemarks = "";
    /**
     * Selected ids for each level of the product chain; "-1" marks a level as not chosen and is
     * what the validations check.
     */
    private String categoryId = "-1";
    private String productId = "-1";
    private String brandId = "-1";
    private String standardId = "-1";
    private String modelId = "-1";
    private String serviceId = "-1";
    private String machineId;
    private String machineModel;
    /**
     * Row id of the chosen product entry, kept apart from productId, which comes from the entry's
     * skill id.
     */
    private String selectedItemId = "-1";
    /**
     * True until the first category response arrives; that first non-empty success only closes the
     * loading indicator, so opening the screen does not pop the category list.
     */
    private boolean firstLoad = true;
    /**
     * Hold the display names picked in the three area popups, since each callback assigns its name
     * argument here; they are concatenated into the area label and into the address picker's area
     * extra.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    /**
     * Region codes from the same popups, "-1" until picked; areaCode1 is the area sent when
     * loading services, and all three go with the order.
     */
    private String areaCode1 = "-1";
    private String areaCode2 = "-1";
    private String areaCode3 = "-1";
    /**
     * Machine price text read at submit and defaulted to "0" when empty.
     */
    private String collectFee;
    private Button reduceButton;
    private EditText numEdit;
    private Button addButton;
    private EditText userNameEdit;
    private EditText userMobileEdit;
    private LinearLayout installTimeLayout;
    private LinearLayout serviceAddressLayout;
    private LinearLayout faultDescribeLayout;
    private EditText faultDescribeEdit;
    private LinearLayout startAddressLayout;
    private TextView startAddressText;
    /**
     * Coordinates from the address pickers; 0 in both means none known yet, which makes the
     * pickers start from the area names instead.
     */
    private double serviceLat;
    private double serviceLng;
    private double startLat;
    private double startLng;
    private TextView serviceAddressText;
    /**
     * Built by appendUserImgId as ids each followed by a comma; buildOrderServers strips the final
     * comma before sending.
     */
    private String userImgIds = "";//上传的用户图片集合

    private String regionName;
    private String regionId;
    /**
     * Who pays for materials and for service: 1 for the merchant radio (the initial value), 0 for
     * the user radio.
     */
    private int materialPayType = 1;
    private int servicePayType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_service_order);
        instance8 = this;
        // initViews must run before initData, which fills the grid adapter and toggles views that
        // initViews looks up.
        initViews();
        initData();
        PhotoUtils.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // picList is public, so the grid is redrawn from its current contents each time the screen
        // returns; permissionReady is re-armed for the next voice touch.
        picAdapter.notifyDataSetChanged();
        permissionReady = true;
    }

    private void initViews() {
        // Looks up every form view, routes clicks, radio changes and the voice button's touches to
        // this activity, and installs the input filters and text watchers that keep the subtotal
        // in step with quantity and price.
        initTitleBarSimple("", null, true, false);
        reduceButton = (Button) findViewById(R.id.place_product_reduce_btn);
        numEdit = (EditText) findViewById(R.id.place_product_num_et);
        addButton = (Button) findViewById(R.id.place_product_add_btn);
        userNameEdit = (EditText) findViewById(R.id.place_user_name_et);
        userMobileEdit = (EditText) findViewById(R.id.place_user_mobile_et);
        faultDescribeLayout = (LinearLayout) findViewById(R.id.place_fault_describe_layout);
        faultDescribeEdit = (EditText) findViewById(R.id.place_fault_describe_et);
        installTimeLayout = (LinearLayout) findViewById(R.id.place_install_time_layout);
        installTimeText = (TextView) findViewById(R.id.place_install_time_text);
        startAddressLayout = (LinearLayout) findViewById(R.id.place_start_address_layout);
        startAddressText = (TextView) findViewById(R.id.place_start_address_text);
        serviceAddressLayout = (LinearLayout) findViewById(R.id.place_service_address_layout);
        serviceAddressText = (TextView) findViewById(R.id.place_service_address_text);
        planPriceExplainText = (TextView) findViewById(R.id.plat_price_explain);
        costRadioGroup = (RadioGroup) findViewById(R.id.place_cost_rg);
        platformCostRadio = (RadioButton) findViewById(R.id.place_cost_platform_rb);
        selfCostRadio = (RadioButton) findViewById(R.id.place_cost_self_rb);
        biddingCostRadio = (RadioButton) findViewById(R.id.place_cost_bidding_rb);
        subtotalText = (TextView) findViewById(R.id.place_cost_subtotal);
        costPriceEdit = (EditText) findViewById(R.id.place_cost_price_et);
        remarkLayout = (LinearLayout) findViewById(R.id.place_order_remark_layout);
        remarkEdit = (EditText) findViewById(R.id.place_remark_et);
        voiceLayout = (TextView) findViewById(R.id.place_voice_layout);
        playVoiceButton = (TextView) findViewById(R.id.place_play_voice_btn);
        productPicGrid = (MyGridView) findViewById(R.id.place_product_pic_gv);
        commitButton = (TextView) findViewById(R.id.place_commit_btn);
        recordLayout = (RelativeLayout) findViewById(R.id.place_record_layout);
        recordImage = (ImageView) findViewById(R.id.place_record_img);
        accountRadioGroup = (RadioGroup) findViewById(R.id.place_account_rg);
        dealerAccountRadio = (RadioButton) findViewById(R.id.place_account_dealer_rb);
        userAccountRadio = (RadioButton) findViewById(R.id.place_account_user_rb);
        startAddressDetailEdit = (EditText) findViewById(R.id.place_start_address_detail_et);
        endAddressDetailEdit = (EditText) findViewById(R.id.place_end_address_detail_et);
        categoryContentText = (TextView) findViewById(R.id.place_category_content);
        categoryChooseIcon = (ImageView) findViewById(R.id.place_category_choose);
        productContentText = (TextView) findViewById(R.id.place_produce_content);
        productChooseIcon = (ImageView) findViewById(R.id.place_produce_choose);
        brandContentText = (TextView) findViewById(R.id.place_brand_content);
        brandChooseIcon = (ImageView) findViewById(R.id.place_brand_choose);
        standardContentText = (TextView) findViewById(R.id.place_standard_content);
        standardChooseIcon = (ImageView) findViewById(R.id.place_standard_choose);
        modelContentText = (TextView) findViewById(R.id.place_model_content);
        modelChooseIcon = (ImageView) findViewById(R.id.place_model_choose);
        serviceContentText = (TextView) findViewById(R.id.place_service_content);
        serviceChooseIcon = (ImageView) findViewById(R.id.place_service_choose);
        machineCodeEdit = (EditText) findViewById(R.id.place_machine_code_et);
        machineCodeChooseText = (TextView) findViewById(R.id.place_machine_code_choose_tv);
        areaLayout = (LinearLayout) findViewById(R.id.place_area_layout);
        areaText = (TextView) findViewById(R.id.place_area_tv);
        machinePriceEdit = (EditText) findViewById(R.id.place_machine_price_et);
        costUnitPriceText = (TextView) findViewById(R.id.place_cost_unit_price);
        brandContainer = (LinearLayout) findViewById(R.id.place_brand_container);
        standardContainer = (LinearLayout) findViewById(R.id.place_standard_container);
        modelContainer = (LinearLayout) findViewById(R.id.place_model_container);
        orderCostContainer = (LinearLayout) findViewById(R.id.place_order_cost_container);
        machinePriceContainer = (LinearLayout) findViewById(R.id.place_machine_price_container);
        msRightText = (TextView) findViewById(R.id.place_ms_right_tv);
        detailRightText = (TextView) findViewById(R.id.place_detail_right_tv);
        areaNoticeText = (TextView) findViewById(R.id.place_area_notice_tv);
        orderPriceExplainText = (TextView) findViewById(R.id.order_price_explain_tv);
        materialPayTypeGroup = (RadioGroup) findViewById(R.id.material_pay_type_rg);
        servicePayTypeGroup = (RadioGroup) findViewById(R.id.service_pay_type_rg);
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        installTimeLayout.setOnClickListener(this);
        startAddressText.setOnClickListener(this);
        serviceAddressText.setOnClickListener(this);
        planPriceExplainText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        playVoiceButton.setOnClickListener(this);
        costRadioGroup.setOnCheckedChangeListener(this);
        voiceLayout.setOnTouchListener(this);
        accountRadioGroup.setOnCheckedChangeListener(this);
        categoryContentText.setOnClickListener(this);
        categoryChooseIcon.setOnClickListener(this);
        productContentText.setOnClickListener(this);
        productChooseIcon.setOnClickListener(this);
        brandContentText.setOnClickListener(this);
        brandChooseIcon.setOnClickListener(this);
        standardContentText.setOnClickListener(this);
        standardChooseIcon.setOnClickListener(this);
        modelContentText.setOnClickListener(this);
        modelChooseIcon.setOnClickListener(this);
        serviceContentText.setOnClickListener(this);
        serviceChooseIcon.setOnClickListener(this);
        machineCodeChooseText.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        orderPriceExplainText.setOnClickListener(this);
        materialPayTypeGroup.setOnCheckedChangeListener(this);
        servicePayTypeGroup.setOnCheckedChangeListener(this);
        // Machine price accepts only what DecimalInputFilter allows; both address detail fields
        // are capped at 30 characters.
        InputFilter[] filters = {new DecimalInputFilter()};
        machinePriceEdit.setFilters(filters);
        startAddressDetailEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        endAddressDetailEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // Handler bound to handleMessage, used for the delayed keyboard request and the finish
        // message.
        handler = new Handler(this);
        userMobileEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Next on the mobile field moves straight to the install-time step,
                // recomputing the minimum first so the picker validates against the current time.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    initInstallTimeDefaults();
                    showInstallTimePicker(installTime);
                    return true;
                }
                return false;
            }
        });
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty quantity leaves the subtotal as it is. In platform mode the subtotal is
                // quantity times serviceFee as a raw double, e.g. "3" and "12.5" give 37.5, and an
                // unparsable value blanks it; in self-price mode it is the one-off price itself,
                // independent of quantity, with "0" for an empty price.
                String count = s.toString();
                if (!StringUtils.isEmpty(count)) {
                    // A leading zero is replaced with "1"; this setText re-enters the watcher with
                    // the new text.
                    if (count.startsWith("0")) {
                        numEdit.setText("1");
                    }
                    if (platformCostRadio.isChecked()) {
                        try {
                            String result = "" + Integer.valueOf(count) * Double.valueOf(serviceFee);
                            subtotalText.setText(result);
                        } catch (Exception e) {
                            subtotalText.setText("");
                        }
                        return;
                    }
                    if (selfCostRadio.isChecked()) {
                        try {
                            String price = StringUtils.isEmpty(StringUtils.getTrimmedText(costPriceEdit)) ? "0" : StringUtils.getTrimmedText(costPriceEdit);
                            subtotalText.setText("" + StringUtils.trimTrailingZero(price) + "");
                        } catch (Exception exception) {
                            subtotalText.setText("");
                        }
                    }
                }
            }
        });
        costPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the subtotal from the typed price: an empty price blanks it, platform
                // mode multiplies by the quantity, and self mode shows the price with trailing
                // zeros trimmed. A quantity or price that does not parse blanks it through the
                // NumberFormatException branch.
                String count = StringUtils.getTrimmedText(numEdit);
                if (StringUtils.isEmpty(s.toString())) {
                    subtotalText.setText("");
                    return;
                }
                try {
                    Integer c = Integer.valueOf(count);
                    if (platformCostRadio.isChecked()) {
                        subtotalText.setText("" + StringUtils.trimTrailingZero("" + c.intValue() * Double.valueOf(s.toString()).doubleValue()) + "");
                        return;
                    }
                    if (selfCostRadio.isChecked()) {
                        subtotalText.setText("" + StringUtils.trimTrailingZero(s.toString()) + "");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    subtotalText.setText("");
                }
            }
        });
        productPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "default" entry is the add-photo cell, so tapping it opens the camera/album
                // menu; any other cell opens the full-screen viewer at that position.
                if ("default".equals(picList.get(position))) {
                    showPicPicker();
                } else {
                    Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                    // The viewer gets a copy without the trailing placeholder so its positions
                    // match real photos; picList itself is not handed over.
                    List<String> imageList = new ArrayList<>();
                    imageList.addAll(picList);
                    if (imageList.get(imageList.size() - 1).equals("default")) {
                        imageList.remove(imageList.size() - 1);
                    }
                    intent.putExtra("pictures", (Serializable) imageList);
                    intent.putExtra("type", 1);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("currentPosition", position);
                    startActivity(intent);
                }
            }
        });
    }

    @SuppressLint("InvalidWakeLockTag")
    private void initData() {
        currentCity = LocationHolder.city;
        // picList is seeded with the "default" placeholder before the adapter is built, so the
        // grid starts with a single add cell.
        picList = new ArrayList<>();
        orderServers = new ArrayList<>();
        picList.add("default");
        picAdapter = new PicsAdapter(this, picList);
        productPicGrid.setAdapter(picAdapter);
        // Role flag "1" shows the cost-mode choices and starts in self-price mode (2); other roles
        // hide them and use 0.
        if ("1".equals(getUser().getRoleFlag())) {
            costRadioGroup.setVisibility(View.VISIBLE);
            orderCostContainer.setVisibility(View.VISIBLE);
            msRightText.setVisibility(View.GONE);
            planPriceExplainText.setVisibility(View.VISIBLE);
            detailRightText.setVisibility(View.VISIBLE);
            costMode = 2;
        } else {
            costRadioGroup.setVisibility(View.GONE);
            orderCostContainer.setVisibility(View.GONE);
            msRightText.setVisibility(View.VISIBLE);
            planPriceExplainText.setVisibility(View.GONE);
            detailRightText.setVisibility(View.GONE);
            costMode = 0;
        }
        accountType = 2;
        initRecorder();
        initRecordDrawables();
        voicePath = BaseApplication.storagePath + noticeFileName;
        // Screen-dim wake lock that getRecordStatus and cancelRecording release when held.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        // Primes the category request; with firstLoad still set, a non-empty answer only closes
        // the loading indicator.
        loadCategories();
    }


    @Override
    public void OnClick(View v) {
        // Dispatches every registered click. Reopening a level checks that each level above it is
        // chosen, shows that level's list and resets the ids, labels and icons of all levels
        // below, re-showing hidden rows so the chain can be walked again.
        switch (v.getId()) {
            case R.id.place_brand_content:
                // The brand row acts only once it already shows a brand; the first brand choice
                // arrives through the popup chain that follows a product pick.
                if (StringUtils.isEmpty(StringUtils.getTrimmedText(brandContentText))) {
                    return;
                }
                if ("-1".equals(categoryId)) {
                    showError("");
                    return;
                }
                if ("-1".equals(productId)) {
                    showError("");
                    return;
                }
                // Cached BSM lists are reused; otherwise they are fetched and the brand list opens
                // when the answer arrives.
                if (bsmInfo != null) {
                    showBrandPopup();
                } else {
                    loadBsmInfo(getUser().getDistributorid(), productId);
                }
                clearTextViews(standardContentText, modelContentText, serviceContentText);
                hideImageViews(standardChooseIcon, modelChooseIcon, serviceChooseIcon);
                // Only rows that are currently gone or invisible are switched back to visible.
                setLayoutsVisibility(true, View.VISIBLE, standardContainer, modelContainer);
                standardId = "-1";
                modelId = "-1";
                serviceId = "-1";
                break;
            case R.id.place_brand_choose:
                if (StringUtils.isEmpty(StringUtils.getTrimmedText(brandContentText))) {
                    return;
                }
                if ("-1".equals(categoryId)) {
                    showError("");
                    return;
                }
                if ("-1".equals(productId)) {
                    showError("");
                    return;
                }
                if (bsmInfo != null) {
                    showBrandPopup();
                } else {
                    loadBsmInfo(getUser().getDistributorid(), productId);
                }

                clearTextViews(standardContentText, modelContentText, serviceContentText);
                hideImageViews(standardChooseIcon, modelChooseIcon, serviceChooseIcon);
                setLayoutsVisibility(true, View.VISIBLE, standardContainer, modelContainer);
                standardId = "-1";
                modelId = "-1";
                serviceId = "-1";
                // Returning here has the same effect as the break in the previous case, since
                // nothing follows the switch.
                return;
            case R.id.place_standard_choose:
            case R.id.place_standard_content:
                if (StringUtils.isEmpty(StringUtils.getTrimmedText(standardContentText))) {
                    return;
                }
                if ("-1".equals(categoryId)) {
                    showError("");
                    return;
                }
                if ("-1".equals(productId)) {
                    showError("");
                    return;
                }
                if ("-1".equals(brandId)) {
                    showError("");
                    return;
                }
                showStandardPopup();
                clearTextViews(modelContentText, serviceContentText);
                hideImageViews(modelChooseIcon, serviceChooseIcon);
                setLayoutsVisibility(true, View.VISIBLE, modelContainer);
                modelId = "-1";
                serviceId = "-1";
                break;
            case R.id.place_model_content:
            case R.id.place_model_choose:
                if (StringUtils.isEmpty(StringUtils.getTrimmedText(modelContentText))) {
                    return;
                }
                if ("-1".equals(categoryId)) {
                    showError("");
                    return;
                }
                if ("-1".equals(productId)) {
                    showError("");
                    return;
                }
                if ("-1".equals(brandId)) {
                    showError("");
                    return;
                }
                if ("-1".equals(standardId)) {
                    showError("");
                    return;
                }
                // Also needs the standard chosen; picking a new model invalidates only the
                // service.
                showModelPopup();
                clearTextViews(serviceContentText);
                hideImageViews(serviceChooseIcon);
                serviceId = "-1";
                break;
            case R.id.place_produce_content:
            case R.id.place_produce_choose:
                if ("-1".equals(categoryId)) {
                    showError("");
                    return;
                }
                loadProducts(categoryId);
                clearTextViews(brandContentText, standardContentText, modelContentText, serviceContentText);
                hideImageViews(brandChooseIcon, standardChooseIcon, modelChooseIcon, serviceChooseIcon);
                brandId = "-1";
                standardId = "-1";
                modelId = "-1";
                serviceId = "-1";
                setLayoutsVisibility(true, View.VISIBLE, brandContainer, standardContainer, modelContainer);
                break;
            case R.id.place_service_content:
            case R.id.place_service_choose:
                // The service list needs the full customer and address block, which
                // validateAndQuote checks first.
                validateAndQuote();
                break;
            case R.id.place_category_content:
            case R.id.place_category_choose:
                // After the first category response has cleared firstLoad, this load opens the
                // category list.
                loadCategories();
                clearTextViews(productContentText, brandContentText, standardContentText, modelContentText, serviceContentText);
                hideImageViews(productChooseIcon, brandChooseIcon, standardChooseIcon, modelChooseIcon, serviceChooseIcon);
                productId = "-1";
                selectedItemId = "-1";
                brandId = "-1";
                standardId = "-1";
                modelId = "-1";
                serviceId = "-1";
                setLayoutsVisibility(true, View.VISIBLE, brandContainer, standardContainer, modelContainer);
                break;
            case R.id.place_product_reduce_btn:
                // Quantity cannot drop below 1: e.g. 3 becomes 2, while 1 or an empty field stays
                // or becomes 1 with a message.
                String reduceText = StringUtils.getTrimmedText(numEdit);
                if (!StringUtils.isEmpty(reduceText)) {
                    int count = Integer.valueOf(reduceText);
                    if (count <= 1) {
                        showFailure("数量不能少于1");
                        numEdit.setText("1");
                        return;
                    }
                    count--;
                    numEdit.setText(String.valueOf(count));
                } else {
                    numEdit.setText("1");
                    showFailure("数量不能少于1");
                }
                break;
            case R.id.place_product_add_btn:
                // Increments the quantity; an empty field is treated as 1 first, so it ends at 2.
                String addText = StringUtils.getTrimmedText(numEdit);
                if (!StringUtils.isEmpty(addText)) {
                    Integer num = Integer.valueOf(addText);
                    num++;
                    numEdit.setText(String.valueOf(num));
                } else {
                    numEdit.setText("1");
                    Integer num = Integer.valueOf(numEdit.getText().toString());
                    num++;
                    numEdit.setText(String.valueOf(num));
                }
                break;
            case R.id.place_install_time_layout:
                initInstallTimeDefaults();
                showInstallTimePicker(installTime);
                break;
            case R.id.place_start_address_text:
                openStartAddressPicker();
                break;
            case R.id.place_service_address_text:
                openServiceAddressPicker();
                break;
            case R.id.plat_price_explain:
                // && binds tighter than ||, so this reads: a brand is chosen and either standard
                // and model are chosen, or the product has no standards and no models, or a
                // standard is chosen and there are no models; and in addition serviceItemId is
                // set. That case opens the material breakdown, otherwise the price reference
                // screen with every id and label.
                if ((!"-1".equals(brandId) && !"-1".equals(standardId) && !"-1".equals(modelId)
                        || !"-1".equals(brandId) && standardCount <= 0 && modelCount <= 0
                        || !"-1".equals(brandId) && !"-1".equals(standardId) && modelCount <= 0)
                        && !"-1".equals(serviceItemId)) {
                    if (!"-1".equals(serviceId)) {
                        Intent intent = new Intent(this, MaterialActivity.class);
                        if (!"-1".equals(serviceId)) {
                            intent.putExtra("SERVICE_ID", serviceItemId);
                            intent.putExtra("serviceFee", serviceFee);
                            String number = StringUtils.getTrimmedText(numEdit);
                            if (StringUtils.isEmpty(number)) {
                                number = "1";
                                numEdit.setText("1");
                            }
                            // The quantity defaults to 1 and is written back to the field, so the
                            // screen and the material page agree.
                            intent.putExtra("number", number);
                            startActivity(intent);
                        }

                    } else {
                        showError("");
                    }
                } else {
                    if (!"-1".equals(serviceId)) {
                        Intent intent = new Intent(this, PriceReferenceActivity.class);
                        intent.putExtra("productId", productId);
                        intent.putExtra("brandId", brandId);
                        intent.putExtra("standardId", standardId);
                        intent.putExtra("modelId", modelId);
                        intent.putExtra("serviceId", serviceId);
                        intent.putExtra("productName", StringUtils.getTrimmedText(productContentText));
                        intent.putExtra("brandName", StringUtils.getTrimmedText(brandContentText));
                        intent.putExtra("standardName", StringUtils.getTrimmedText(standardContentText));
                        intent.putExtra("modelName", StringUtils.getTrimmedText(modelContentText));
                        intent.putExtra("serviceName", StringUtils.getTrimmedText(serviceContentText));
                        startActivity(intent);
                    } else {
                        showError("");
                    }
                }
                break;
            case R.id.place_commit_btn:
                submitOrder();
                break;
            case R.id.place_play_voice_btn:
                togglePlayVoice();
                break;
            case R.id.place_machine_code_choose_tv:
                // Machine code lookup needs a product; its result comes back through request code
                // 1005.
                if ("-1".equals(productId)) {
                    showError("");
                    return;
                }
                Intent intent = new Intent(this, ChooseMachineCodeActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("brandId", brandId);
                intent.putExtra("standardId", standardId);
                intent.putExtra("modelId", modelId);
                startActivityForResult(intent, 1005);
                break;
            case R.id.place_area_layout:
                loadAreaProvinces();
                break;
            case R.id.order_price_explain_tv:
                new PriceExplainPop().showAtLocation(orderPriceExplainText, Gravity.NO_GRAVITY, 0, 0);
                break;
        }
    }

    /**
     * Opens the location picker for the start address (TYPE 0, request 1003). With known
     * coordinates it centres there; otherwise it passes the concatenated area names when all three
     * are set. Without a network connection it stops after a failure message.
     */
    private void openStartAddressPicker() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showFailure("");
            return;
        }
        if (startLat != 0 && startLng != 0) {
            Intent intent = new Intent(context, LocationAddressActivity.class);
            intent.putExtra("lat", startLat);
            intent.putExtra("lng", startLng);
            intent.putExtra("TYPE", 0);
            intent.putExtra("ActivityType", PlaceServiceOrderActivity.class.getSimpleName());
            startActivityForResult(intent, 1003);
        } else {
            Intent intent = new Intent(context, LocationAddressActivity.class);
            intent.putExtra("ActivityType", PlaceServiceOrderActivity.class.getSimpleName());
            if (!StringUtils.isEmpty(provinceCode) && !StringUtils.isEmpty(cityCode) && !StringUtils.isEmpty(districtCode))
                intent.putExtra("area", provinceCode + cityCode + districtCode);
            intent.putExtra("TYPE", 0);
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Checks the product chain up to brand, then customer name, mobile, install time, area and at
     * least one of the service address or its detail text, stopping at the first gap. On success
     * it requests matching services for the province-level areaCode1 and the optional machine
     * code, sent empty when blank.
     */
    private void validateAndQuote() {
        if ("-1".equals(categoryId)) {
            showError("");
            return;
        }
        if ("-1".equals(productId)) {
            showError("");
            return;
        }
        if ("-1".equals(brandId)) {
            showError("");
            return;
        }
        String userName = StringUtils.getTrimmedText(userNameEdit);
        String userMobile = StringUtils.getTrimmedText(userMobileEdit);
        String installTime = StringUtils.getTrimmedText(installTimeText);
        String areaText = StringUtils.getTrimmedText(this.areaText);
        String serviceAddress = StringUtils.getTrimmedText(serviceAddressText);
        String detailAddress = StringUtils.getTrimmedText(endAddressDetailEdit);

        if (StringUtils.isEmpty(userName)) {
            showError("请输入用户姓名");
            return;
        }
        if (StringUtils.isEmpty(userMobile)) {
            showError("请输入用户电话");
            return;
        }
        if (StringUtils.isEmpty(installTime)) {
            showError("请选择要求时间");
            return;
        }
        if (StringUtils.isEmpty(areaText)) {
            showError("");
            return;
        }
        if (StringUtils.isEmpty(serviceAddress) && StringUtils.isEmpty(detailAddress)) {
            showError("");
            return;
        }
        String model = StringUtils.getTrimmedText(machineCodeEdit);
        if (StringUtils.isEmpty(model)) {
            model = "";
        } else {
            model = StringUtils.getTrimmedText(machineCodeEdit);
        }
        loadCorrelativeService(brandId, modelId, productId, areaCode1, standardId, model);
    }

    /**
     * Same flow as the start picker, but for the service address (TYPE 1, request 1004).
     */
    private void openServiceAddressPicker() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showFailure("");
            return;
        }
        if (serviceLat != 0 && serviceLng != 0) {
            Intent intent = new Intent(context, LocationAddressActivity.class);
            intent.putExtra("lat", serviceLat);
            intent.putExtra("lng", serviceLng);
            intent.putExtra("TYPE", 1);
            intent.putExtra("ActivityType", PlaceServiceOrderActivity.class.getSimpleName());
            startActivityForResult(intent, 1004);
        } else {
            Intent intent = new Intent(context, LocationAddressActivity.class);
            if (!StringUtils.isEmpty(provinceCode) && !StringUtils.isEmpty(cityCode) && !StringUtils.isEmpty(districtCode))
                intent.putExtra("area", provinceCode + cityCode + districtCode);
            intent.putExtra("TYPE", 1);
            intent.putExtra("ActivityType", PlaceServiceOrderActivity.class.getSimpleName());
            startActivityForResult(intent, 1004);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // picIndex is set before the result check, pointing at the placeholder slot so the next
        // uploaded photo is inserted before the add cell.
        picIndex = picList.size() - 1;
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case PhotoUtils.REQUEST_CAMERA:
                // The camera writes to a fixed file under the app storage path; the compressed
                // copy is what gets uploaded and later shown in the grid.
                picFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                if (picFile != null && picFile.exists()) {
                    compressedPicFile = Compressor.getDefault(this).compressToFile(picFile);
                    uploadImage(compressedPicFile);
                }
                break;
            case PhotoUtils.REQUEST_ALBUM:
                if (data == null) {
                    return;
                }
                // Resolves the picked image to a file path; an empty path ends handling without
                // any upload.
                String picPath = PhotoUtils.getImagePath(this, data);
                if (!StringUtils.isEmpty(picPath)) {
                    picFile = new File(picPath);
                } else {
                    return;
                }
                if (picFile != null && picFile.exists()) {
                    compressedPicFile = Compressor.getDefault(this).compressToFile(picFile);
                    uploadImage(compressedPicFile);
                }
                break;
            case 1003:
                // The start address keeps the previous province name (withProvince is false); its
                // coordinates are stored so the next opening of the picker starts there.
                String startLocation = parseLocationResult(data, false);
                startAddressText.setText(startLocation);
                startLat = data.getExtras().getDouble("LAT");
                startLng = data.getExtras().getDouble("LNG");
                break;
            case 1004:
                String targetLocation = parseLocationResult(data, true);
                serviceAddressText.setText(targetLocation);
                serviceLat = data.getExtras().getDouble("LAT");
                serviceLng = data.getExtras().getDouble("LNG");
                // With no service chosen yet, a new service address immediately triggers the
                // service lookup.
                if ("-1".equals(serviceId)) {
                    validateAndQuote();
                }
                break;
            case 1005:
                machineId = data.getStringExtra("machineId");
                machineCodeEdit.setText(data.getStringExtra("machineCode"));
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int type = intent.getIntExtra("TYPE", -1);
            if (type == 1) {
                String targetLocation = parseLocationResult(intent, true);
                serviceAddressText.setText(targetLocation);
                serviceLat = intent.getExtras().getDouble("LAT");
                serviceLng = intent.getExtras().getDouble("LNG");
                startLat = serviceLat;
                startLng = serviceLng;
            } else if (type == 0) {
                String startLocation = parseLocationResult(intent, false);
                startAddressText.setText(startLocation);
                startLat = intent.getExtras().getDouble("LAT");
                startLng = intent.getExtras().getDouble("LNG");
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (radioGroup.getId()) {
            case R.id.place_account_rg:
                switch (id) {
                    case R.id.place_account_dealer_rb:
                        accountType = 2;
                        dealerAccountRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        userAccountRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        break;
                    case R.id.place_account_user_rb:
                        accountType = 0;
                        dealerAccountRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        userAccountRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        break;
                }
                break;
            case R.id.place_cost_rg:
                switch (id) {
                    // Bidding shows only the unit-price view and leaves it blank.
                    case R.id.place_cost_bidding_rb:
                        costMode = 1;
                        costUnitPriceText.setVisibility(View.VISIBLE);
                        subtotalText.setVisibility(View.GONE);
                        costPriceEdit.setVisibility(View.GONE);
                        costUnitPriceText.setText("");
                        break;
                    case R.id.place_cost_platform_rb:

                        // Platform pricing uses costMode 3 for services from source "0" and 0
                        // otherwise; the display is recomputed only when costChanged shows the
                        // group was switched since the last price load.
                        if ("0".equals(dataSourceFlag)) {
                            costMode = 3;
                        } else {
                            costMode = 0;
                        }
                        costUnitPriceText.setVisibility(View.VISIBLE);
                        subtotalText.setVisibility(View.VISIBLE);
                        costPriceEdit.setVisibility(View.GONE);
                        if (costChanged) {
                            refreshPriceDisplay();
                        }
                        break;
                    case R.id.place_cost_self_rb:
                        // Self pricing clears both price and subtotal so no earlier platform
                        // figure stays on screen.
                        costMode = 2;
                        costUnitPriceText.setVisibility(View.GONE);
                        subtotalText.setVisibility(View.VISIBLE);
                        costPriceEdit.setVisibility(View.VISIBLE);
                        costPriceEdit.setText("");
                        subtotalText.setText("");
                        break;
                }
                // Marked after any choice in the cost group, including the first one.
                costChanged = true;
                break;
            case R.id.material_pay_type_rg:
                switch (id) {
                    case R.id.material_user_pay_rb:
                        materialPayType = 0;
                        break;
                    case R.id.material_merchant_pay_rb:
                        materialPayType = 1;
                        break;
                }
                break;
            case R.id.service_pay_type_rg:
                switch (id) {
                    case R.id.service_user_pay_rb:
                        servicePayType = 0;
                        break;
                    case R.id.service_merchant_pay_rb:
                        servicePayType = 1;
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (permissionReady) {
            permissionReady = false;
            PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO, new PermissionUtils.DeniedCallback() {
                @Override
                public void onDenied() {
                    CustomPopUpWindow window = new CustomPopUpWindow(context, "请允许使用麦克风", "", "", new CustomPopUpWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(boolean check) {
                            if (check) {
                                PermissionUtils.openAppSettings(PlaceServiceOrderActivity.this);
                            }
                        }
                    });
                    window.showAtLocation(voiceLayout, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener;
            // the press starts recording and shows the overlay, with failures only logged.
            case MotionEvent.ACTION_DOWN:
                LogUtil.log("");
                try {
                    LogUtil.log(voiceRecorder.startRecording(this));
                    recordLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtil.log(e);
                }
                return true;
            // Releasing the finger stops the recorder and uploads the file when the status allows
            // it.
            case MotionEvent.ACTION_UP:
                LogUtil.log("");
                stopRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log("" + event.getY());
                float down = event.getY();
                float move = event.getY();
                float currentY;
                if (move >= down) {
                    currentY = move - down;
                } else {
                    currentY = down - move;
                }
                if (currentY > 5) {
                    stopRecording();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.log("");
                stopRecording();
                return true;
            // Any other action resets the recorder if it is recording and releases the wake lock,
            // without uploading.
            default:
                cancelRecording();
                return false;
        }
    }

    /**
     * Requests the distributor's categories. A non-empty answer reuses the single ProductInfoPop,
     * replacing its list and showing it under the category icon; an empty list closes it and
     * offers to open ManageProductActivity instead. Server errors show the returned message and
     * network failures a failure message.
     */
    private void loadCategories() {
        showLoading("");
        OrderApi.getInstance().getCategory(this, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse<CategoryList> response1 = new Gson().fromJson(response, new TypeToken<CurrencyResponse<CategoryList>>() {
                }.getType());
                if ("1".equals(response1.getCode())) {
                    if (response1.getData().getDataList().size() > 0) {
                        // The priming request from initData stops here after closing the loading
                        // indicator.
                        if (firstLoad) {
                            firstLoad = false;
                            dismissProgress();
                            return;
                        }
                        if (productInfoPop != null) {
                            productInfoPop.upDateRes("", response1.getData().getDataList());
                            if (!productInfoPop.isShowing()) {
                                productInfoPop.showAtLocation(categoryChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                            }
                        } else {
                            productInfoPop = new ProductInfoPop(PlaceServiceOrderActivity.this, "", PlaceServiceOrderActivity.this);
                            productInfoPop.upDateRes("", response1.getData().getDataList());
                            productInfoPop.showAtLocation(categoryChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                        }
                    } else {
                        // An empty list clears firstLoad as well, so even the priming request
                        // shows the maintenance prompt.
                        if (firstLoad) {
                            firstLoad = false;
                        }
                        if (productInfoPop != null) {
                            if (productInfoPop.isShowing()) {
                                productInfoPop.dismiss();
                            }
                        }
                        CustomPopUpWindow window = new CustomPopUpWindow(context, "", "请维护主营产品" ,
                                new CustomPopUpWindow.ClickResultListener() {
                                    @Override
                                    public void ClickResult(boolean check) {
                                        if (check) {
                                            startActivity(new Intent(PlaceServiceOrderActivity.this, ManageProductActivity.class));
                                        }
                                    }
                                });
                        window.showAtLocation(categoryContentText, Gravity.NO_GRAVITY, 0, 0);
                    }
                    dismissProgress();
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }

    /**
     * Same pattern as loadCategories for the products of one category, anchored under the product
     * icon; it opens no loading indicator of its own but closes one on success.
     */
    private void loadProducts(String CId) {
        OrderApi.getInstance().getProduct(this, CId, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<WholeProductInfo> response1 = new Gson().fromJson(response, new TypeToken<CurrencyDataArray<WholeProductInfo>>() {
                }.getType());
                if ("1".equals(response1.getCode())) {
                    if (response1.getData().size() > 0) {
                        if (productInfoPop != null) {
                            productInfoPop.upDateRes("", response1.getData());
                            if (!productInfoPop.isShowing()) {
                                productInfoPop.showAtLocation(productChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                            }
                        } else {
                            productInfoPop = new ProductInfoPop(PlaceServiceOrderActivity.this, "", PlaceServiceOrderActivity.this);
                            productInfoPop.upDateRes("", response1.getData());
                            productInfoPop.showAtLocation(productChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                        }
                    } else {
                        if (productInfoPop != null) {
                            if (productInfoPop.isShowing()) {
                                productInfoPop.dismiss();
                            }
                        }
                        CustomPopUpWindow window = new CustomPopUpWindow(context, "", "请维护主营产品", new CustomPopUpWindow.ClickResultListener() {
                            @Override
                            public void ClickResult(boolean check) {
                                if (check) {
                                    startActivity(new Intent(PlaceServiceOrderActivity.this, ManageProductActivity.class));
                                }
                            }
                        });
                        window.showAtLocation(categoryContentText, Gravity.NO_GRAVITY, 0, 0);
                    }
                    dismissProgress();
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }


    /**
     * Fetches the brand, standard and model lists for a product, caches them with their sizes and
     * opens the brand list; the sizes later decide which levels exist.
     */
    private void loadBsmInfo(String distributor, String productId) {

        showLoading("");
        OrderApi.getInstance().getBsmList(this, distributor, productId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse<BSMInfo> response1 = new Gson().fromJson(response, new TypeToken<CurrencyResponse<BSMInfo>>() {
                }.getType());
                if ("1".equals(response1.getCode())) {
                    bsmInfo = response1.getData();
                    brandCount = response1.getData().getBrandList().size();
                    standardCount = response1.getData().getStandardList().size();
                    modelCount = response1.getData().getModelList().size();
                    showBrandPopup();
                    dismissProgress();
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }


    /**
     * Shows the cached brands when there are any. With none, the standard and model counts are
     * zeroed so those levels count as absent, the list is closed and a prompt offers
     * ManageProductActivity.
     */
    private void showBrandPopup() {
        if (brandCount > 0) {
            if (productInfoPop != null) {
                productInfoPop.upDateRes("", bsmInfo.getBrandList());
                if (!productInfoPop.isShowing()) {
                    productInfoPop.showAtLocation(brandChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                }
            } else {
                productInfoPop = new ProductInfoPop(PlaceServiceOrderActivity.this, "", PlaceServiceOrderActivity.this);
                productInfoPop.upDateRes("", bsmInfo.getBrandList());
                productInfoPop.showAtLocation(brandChooseIcon, Gravity.NO_GRAVITY, 0, 0);
            }
        } else {
            standardCount = 0;
            modelCount = 0;
            if (productInfoPop.isShowing()) {
                productInfoPop.dismiss();
            }
            CustomPopUpWindow window = new CustomPopUpWindow(this, "", "", "", new CustomPopUpWindow.ClickResultListener() {
                @Override
                public void ClickResult(boolean check) {
                    if (check) {
                        startActivity(new Intent(context, ManageProductActivity.class));
                    }
                }
            });
            window.showAtLocation(brandContentText, Gravity.NO_GRAVITY, 0, 0);
        }
    }


    /**
     * Shows the cached standards when there are any. With none it either bounces back to the brand
     * list (standardPending) or hides the standard and model rows, closes the list and opens the
     * keyboard on an empty machine code field. Either way modelCount is zeroed, so no model level
     * follows.
     */
    private void showStandardPopup() {
        if (standardCount > 0) {
            if (productInfoPop != null) {
                productInfoPop.upDateRes("", bsmInfo.getStandardList());
                if (!productInfoPop.isShowing()) {
                    productInfoPop.showAtLocation(standardChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                }
            } else {
                productInfoPop = new ProductInfoPop(PlaceServiceOrderActivity.this, "", PlaceServiceOrderActivity.this);
                productInfoPop.upDateRes("", bsmInfo.getStandardList());
                productInfoPop.showAtLocation(standardChooseIcon, Gravity.NO_GRAVITY, 0, 0);
            }
        } else {
            if (standardPending) {
                standardPending = false;
                setLayoutsVisibility(false, View.VISIBLE, brandContainer, standardContainer);
                showBrandPopup();
            } else {
                // INVISIBLE keeps the standard row's space in the layout while GONE removes the
                // model row entirely.
                setLayoutsVisibility(false, View.INVISIBLE, standardContainer);
                setLayoutsVisibility(false, View.GONE, modelContainer);
                if (productInfoPop.isShowing()) {
                    productInfoPop.dismiss();
                }
                if (StringUtils.isEmpty(StringUtils.getTrimmedText(machineCodeEdit))) {
                    showKeyboardWhenLaidOut(machineCodeEdit);
                }
            }
            modelCount = 0;
        }
    }


    /**
     * Shows the cached models when there are any. With none and modelPending set, it moves up one
     * level by setting standardPending and calling showStandardPopup, which falls back to brands
     * if standards are empty too; otherwise it hides the model row, clears its label and closes
     * the list.
     */
    private void showModelPopup() {
        if (modelCount > 0) {
            if (productInfoPop != null) {
                productInfoPop.upDateRes("", bsmInfo.getModelList());
                if (!productInfoPop.isShowing()) {
                    productInfoPop.showAtLocation(modelChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                }
            } else {
                productInfoPop = new ProductInfoPop(PlaceServiceOrderActivity.this, "", PlaceServiceOrderActivity.this);
                productInfoPop.upDateRes("", bsmInfo.getModelList());
                productInfoPop.showAtLocation(modelChooseIcon, Gravity.NO_GRAVITY, 0, 0);
            }
        } else {
            if (modelPending) {
                modelPending = false;
                standardPending = true;
                setLayoutsVisibility(false, View.VISIBLE, modelContainer);
                showStandardPopup();
            } else {
                setLayoutsVisibility(false, View.GONE, modelContainer);
                modelContentText.setText("");
                if (this.productInfoPop.isShowing()) {
                    this.productInfoPop.dismiss();
                }
            }
        }
    }


    /**
     * Requests services for the chosen product chain, area, role flag and machine code. The
     * returned dataSourceFlag is stored and passed to the popup with the list; an empty flag shows
     * an error and opens nothing. Flags "0" and "1" also set costMode to 3 or 0 and relabel the
     * platform radio, while other flags leave costMode as it was.
     */
    private void loadCorrelativeService(String brandId, String modelId, String productId, String area, String standardId, String model) {
        OrderApi.getInstance().getService(this, brandId, getUser().getDistributorid(), modelId, productId, area, standardId, getUser().getRoleFlag(), model, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse<CorrelativeService> response1 = new Gson().fromJson(response, new TypeToken<CurrencyResponse<CorrelativeService>>() {
                }.getType());
                if ("1".equals(response1.getCode())) {
                    dataSourceFlag = response1.getData().getDataSourceFlag();
                    if (StringUtils.isEmpty(dataSourceFlag)) {
                        showError("");
                        return;
                    }
                    if (productInfoPop != null) {
                        productInfoPop.upDateRes("", dataSourceFlag, response1.getData().getDatalist());
                        if (!productInfoPop.isShowing()) {
                            productInfoPop.showAtLocation(serviceChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                        }
                    } else {
                        productInfoPop = new ProductInfoPop(PlaceServiceOrderActivity.this, "", PlaceServiceOrderActivity.this);
                        productInfoPop.upDateRes("", dataSourceFlag, response1.getData().getDatalist());
                        productInfoPop.showAtLocation(serviceChooseIcon, Gravity.NO_GRAVITY, 0, 0);
                    }
                    if ("0".equals(dataSourceFlag)) {
                        costMode = 3;
                        platformCostRadio.setText("");
                    } else if ("1".equals(dataSourceFlag)) {
                        costMode = 0;
                        platformCostRadio.setText("");
                    }
                    hideKeyboard();
                    dismissProgress();
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }

    /**
     * Loads price rows for the chosen chain and service. On success costChanged is cleared, the
     * price views are recomputed from the serviceFee that applyServiceInfo set before calling, and
     * the first row's id becomes serviceItemId, or "-1" when no rows come back.
     */
    private void loadPriceDetail(String brandId, String modelId, String serviceId, String productId, String standardId) {

        showLoading("");
        OrderApi.getInstance().getPriceDetail(this, brandId, modelId, serviceId, productId, standardId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<PriceDetail> response1 = new Gson()
                        .fromJson(response, new TypeToken<CurrencyDataArray<PriceDetail>>() {
                        }.getType());
                if ("1".equals(response1.getCode())) {
                    dismissProgress();
                    costChanged = false;
                    refreshPriceDisplay();
                    if (response1.getData().size() > 0) {
                        serviceItemId = response1.getData().get(0).getId();
                    } else {
                        serviceItemId = "-1";
                    }
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {

                showFailure("");
            }
        });
    }


    /**
     * Uploads the recorded file and keeps the server's speech remark value for the order.
     */
    private void uploadVoice(File file) {
        showLoading("");
        OrderApi.getInstance().addVoice(this, file
                , new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        CurrencyResponse<SpeechRemarks> response1
                                = new Gson().fromJson(response, new TypeToken<CurrencyResponse<SpeechRemarks>>() {
                        }.getType());
                        if (response1.getCode().equals("1")) {
                            showSuccess("");
                            speechRemarks = response1.getData().getSpeechremarks();
                        } else {
                            showError(response1.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("");
                    }
                });
    }


    /**
     * Uploads one compressed photo. On success its id is appended to userImgIds and the local path
     * inserted at picIndex; once the list passes five entries the placeholder is removed, e.g.
     * four photos plus the add cell make five entries, the fifth photo makes six and drops the add
     * cell, leaving five photos.
     */
    private void uploadImage(File file) {
        showLoading("");
        OrderApi.getInstance().uploadImg(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse<ImgResponse> response1 = new Gson().fromJson(response, new TypeToken<CurrencyResponse<ImgResponse>>() {
                }.getType());
                if ("1".equals(response1.getCode())) {
                    appendUserImgId(response1.getData().getImgId());
                    picList.add(picIndex, compressedPicFile.getAbsolutePath());
                    if (picList.size() > 5) {
                        picList.remove("default");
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
     * First of three chained area popups: picking a province stores its name and code and loads
     * that province's cities.
     */
    private void loadAreaProvinces() {

        showLoading("");
        OrderApi.getInstance().getProvince(this, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<AreaInfo> response1 = new Gson()
                        .fromJson(response, new TypeToken<CurrencyDataArray<AreaInfo>>() {
                        }.getType());
                if ("1".equals(response1.getCode())) {
                    dismissProgress();
                    AreaInfoPop pop = new AreaInfoPop(context, "", response1.getData(), (code, name, notice) -> {
                        provinceCode = name;
                        areaCode1 = code;
                        loadAreaCities(code);
                    });
                    pop.showAtLocation(areaLayout, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }


    private void loadAreaCities(String provinceId) {
        showLoading("");
        OrderApi.getInstance().getCity(this, provinceId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<AreaInfo> response1 = new Gson().fromJson(response,
                        new TypeToken<CurrencyDataArray<AreaInfo>>() {
                        }.getType());
                if ("1".equals(response1.getCode())) {
                    dismissProgress();
                    AreaInfoPop pop = new AreaInfoPop(context, "", response1.getData(),
                            (areaCode, areaName, notice) -> {
                                // The city name, code and notice are stored after the district
                                // request is issued; a missing notice becomes empty so it can
                                // later be joined with the district notice.
                                loadAreaDistricts(provinceId, areaCode);
                                cityCode = areaName;
                                areaCode2 = areaCode;
                                areaNotice = StringUtils.isEmpty(notice) ? "" : notice;
                            });
                    pop.showAtLocation(areaLayout, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }


    /**
     * Last area step: picking a district sets the area label to the three names joined without
     * separators, shows the combined notices when any exist, and opens the service address picker
     * if no service address is set yet.
     */
    private void loadAreaDistricts(String provinceId, String cityId) {

        showLoading("");
        OrderApi.getInstance().getArea(this, provinceId, cityId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyDataArray<AreaInfo> response1
                        = new Gson().fromJson(response, new TypeToken<CurrencyDataArray<AreaInfo>>() {
                }.getType());
                if ("1".equals(response1.getCode())) {
                    dismissProgress();
                    AreaInfoPop pop = new AreaInfoPop(context, "", response1.getData(), (adCode, adName, notice) -> {
                        districtCode = adName;
                        areaCode3 = adCode;
                        areaText.setText(provinceCode + cityCode + districtCode);
                        if (StringUtils.isEmpty(notice)) {
                            notice = "";
                        }
                        // The notice text is the city notice followed by the district notice, e.g.
                        // a city notice with an empty district notice shows the city notice alone;
                        // both empty hides the view.
                        if (!StringUtils.isEmpty(areaNotice + notice)) {
                            areaNoticeText.setVisibility(View.VISIBLE);
                            areaNoticeText.setText(areaNotice + notice);
                        } else {
                            areaNoticeText.setVisibility(View.GONE);
                            areaNoticeText.setText("");
                        }
                        if (StringUtils.isEmpty(StringUtils.getTrimmedText(serviceAddressText)))
                            openServiceAddressPicker();
                    });
                    pop.showAtLocation(areaLayout, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    showError(response1.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("");
            }
        });
    }


    /**
     * Keeps userImgIds as ids each followed by a comma: starting empty, "a" gives "a," and then
     * "b" gives "a,b,"; a non-empty value lacking its trailing comma gets one inserted before the
     * new id.
     */
    private void appendUserImgId(String id) {
        if (!StringUtils.isEmpty(userImgIds) && !userImgIds.endsWith(",")) {
            userImgIds = userImgIds + "," + id + ",";
        } else {
            userImgIds = userImgIds + id + ",";
        }
    }

    /**
     * Called whenever an upper level of the chain is picked; while the platform option is checked
     * it drops the fee to "0", so the subtotal shows 0 until a new service supplies a price.
     */
    public void zeroFeeWhenPlatformPays() {
        if (platformCostRadio.isChecked()) {
            serviceFee = "0";
            subtotalText.setText("" + serviceFee + "");
        }
    }

    /**
     * Photo source menu: option 1 asks for camera and then storage permission before taking a
     * photo into picFile, option 2 asks for storage permission and opens the album. Both results
     * arrive in onActivityResult.
     */
    private void showPicPicker() {
        new PhotoMenuDialog(context, item -> {
            Integer choice = (Integer) item;
            if (choice.intValue() == 1) {
                PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, "请开启相机权限..", 101,
                        () -> PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                                "", 100, () -> PhotoUtils.takePhoto(picFile, this)));
            } else if (choice.intValue() == 2) {
                PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        "", 100, () -> PhotoUtils.openAlbum(this));
            }
        }).showMenu();
    }


    /**
     * The recorder posts animation frame indexes to recordHandler; the player created here is
     * reused for playback.
     */
    private void initRecorder() {
        voiceRecorder = new AudioRecorder(recordHandler);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }


    private void initRecordDrawables() {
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
                ContextCompat.getDrawable(context, R.mipmap.record_animate_10)};
    }

    /**
     * Stops the recorder via getRecordStatus and acts on its status: a positive value other than
     * 401 uploads the file and makes it the playback source, 401 shows its own toast, and zero or
     * less shows the too-short toast. The overlay is hidden even when stopping throws.
     */
    public void stopRecording() {
        try {
            int status = getRecordStatus();
            if (status > 0 && status != 401) {
                voicePath = voiceRecorder.getFilePath();
                File audio = new File(voicePath);
                if (audio != null) {
                    uploadVoice(audio);
                }
            } else if (status == 401) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            LogUtil.log(e);
        }
        recordLayout.setVisibility(View.GONE);
    }

    /**
     * Discards the current recording without upload; errors from the recorder are swallowed.
     */
    public void cancelRecording() {
        if (wakeLock.isHeld()) wakeLock.release();
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.reset();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Releases the wake lock before stopping and returns the recorder's status code unchanged.
     */
    public int getRecordStatus() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        return voiceRecorder.stopRecording();
    }

    /**
     * Stops playback if playing, otherwise plays voicePath through the speakerphone on the ring
     * stream. reset() is needed first because MediaPlayer accepts setDataSource only in its idle
     * state; prepare() is synchronous, so a missing or bad file throws and clears isPlaying.
     */
    private void togglePlayVoice() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (isPlaying) {
                mediaPlayer.stop();
                isPlaying = false;
                playVoiceButton.setText("");
            } else {
                playVoiceButton.setText("");
                isPlaying = true;
                String path = voicePath;
                mediaPlayer.reset();
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        playVoiceButton.setText("");
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
        }
    }


    /**
     * Fills the unit price and subtotal from serviceFee and the quantity, writing 1 into an empty
     * quantity field; e.g. quantity 3 and fee "12.5" give a unit price from 12.5 and a subtotal
     * from 37.5, each passed through roundToTwoDecimals.
     */
    private void refreshPriceDisplay() {
        String count = StringUtils.getTrimmedText(numEdit);
        if (StringUtils.isEmpty(count)) {
            count = "1";
            numEdit.setText("1");
        }
        costUnitPriceText.setText("" + StringUtils.roundToTwoDecimals(Double.valueOf(serviceFee).doubleValue()) + "");
        subtotalText.setText("" + StringUtils.roundToTwoDecimals(Double.valueOf(count).doubleValue() * Double.valueOf(serviceFee).doubleValue()) + "");
    }

    /**
     * Called right before each picker opening, so the two-hour minimum is measured from that
     * moment; the extra minute lets the preselected default pass the minimum check, e.g. opened at
     * 09:30 the minimum is 11:30 and the default 11:31.
     */
    private void initInstallTimeDefaults() {
        // 默认时间: 当前时间 + 2小时1分钟，最小时间 = 当前时间 + 2小时
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 2);
        minInstallTime = calendar.getTime();
        calendar.add(Calendar.MINUTE, 1);
        installTime = calendar.getTime();
    }

    /**
     * Builds a fresh year-to-minute picker opened on startTime; an accepted date is shown in
     * formatted form and stored in installTime, while an earlier one shows an error and leaves
     * both unchanged.
     */
    private void showInstallTimePicker(Date startTime) {
        installTimePicker = new TimePickerView.Builder(PlaceServiceOrderActivity.this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        // 校验：所选时间不得早于最小时间（当前时间 + 2小时）
                        if (date.getTime() >= minInstallTime.getTime()) {
                            installTimeText.setText(formatDate(date));
                            installTime = date;
                            // 时间选择完成后，若行政区划未选，弹出行政区划选择
                            if (StringUtils.isEmpty(StringUtils.getTrimmedText(areaText))) {
                                loadAreaProvinces();
                            }
                        } else {
                            showError("请选择两小时之后的时间");
                        }
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .build();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        installTimePicker.setDate(calendar);
        installTimePicker.show();
    }

    /**
     * Formats to minute precision on a 24-hour clock, creating a new SimpleDateFormat on each call
     * so no formatter instance is shared.
     */
    public static String formatDate(Date date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Copies the picker's extras into the name fields and returns city, district, address and
     * title joined by single spaces; the province is read only when withProvince is true. A
     * missing extra appears as "null" in the result because of string concatenation.
     */
    public String parseLocationResult(Intent intent, boolean withProvince) {
        if (withProvince) {
            provinceName = intent.getExtras().getString("PROVINCE");
        }
        cityName = intent.getExtras().getString("CITY");
        districtName = intent.getExtras().getString("");
        addressName = intent.getExtras().getString("ADD");
        titleName = intent.getExtras().getString("TITLE");


        return cityName + " " + districtName + " " + addressName + " " + titleName;
    }


    /**
     * Validates in a fixed order, stopping at the first gap: brand and service chosen, quantity,
     * customer name, mobile and its format, service time, area, and service address (picked text
     * plus detail). It then normalises the optional fields, builds the OrderServer list and passes
     * everything to submitOrderRequest.
     */
    private void submitOrder() {
        showLoading("");
        if ("-1".equals(brandId)) {
            showError("");
            return;
        }
        if ("-1".equals(serviceId)) {
            showError("");
            return;
        }
        String userName = StringUtils.getTrimmedText(userNameEdit);
        String userMobile = StringUtils.getTrimmedText(userMobileEdit);
        String installTime = StringUtils.getTrimmedText(installTimeText);
        String areaText = StringUtils.getTrimmedText(this.areaText);
        machineModel = StringUtils.getTrimmedText(machineCodeEdit);
        String serviceAddress = StringUtils.isEmpty(StringUtils.getTrimmedText(serviceAddressText)) ? "" : StringUtils.getTrimmedText(serviceAddressText);
        String startAddress = StringUtils.isEmpty(StringUtils.getTrimmedText(startAddressText)) ? "" : StringUtils.getTrimmedText(startAddressText);
        String startAddressDetail = StringUtils.getTrimmedText(startAddressDetailEdit);
        String endAddressDetail = StringUtils.getTrimmedText(endAddressDetailEdit);
        String remark = StringUtils.getTrimmedText(remarkEdit);
        String selectedServiceName = StringUtils.getTrimmedText(serviceContentText);
        String faultDescribe = StringUtils.getTrimmedText(faultDescribeEdit);

        String costPrice = StringUtils.getTrimmedText(costPriceEdit);

        collectFee = StringUtils.getTrimmedText(machinePriceEdit);

        if (StringUtils.isEmpty(StringUtils.getTrimmedText(numEdit))) {
            showError("");
            return;
        }
        if (StringUtils.isEmpty(userName)) {
            showError("请输入用户姓名");
            return;
        }
        if (StringUtils.isEmpty(userMobile)) {
            showError("请输入用户电话");
            return;
        }
        if (!StringUtils.isPhoneNumber(userMobile)) {
            showError("用户电话格式不正确");
            return;
        }
        if (StringUtils.isEmpty(installTime)) {
            showError("请选择服务时间");
            return;
        }
        if (StringUtils.isEmpty(areaText)) {
            showError("");
            return;
        }

        // The detail text is appended directly, with no separator, to the picked service address.
        if (!StringUtils.isEmpty(endAddressDetail)) {
            serviceAddress = serviceAddress + endAddressDetail;
        }
        if (StringUtils.isEmpty(serviceAddress)) {
            showError("");
            return;
        }
        // In the first branch the start address plus its detail is required; otherwise the start
        // address and coordinates are cleared so none are sent.
        if (selectedServiceName.contains("") || selectedServiceName.contains("")) {
            if (!StringUtils.isEmpty(startAddressDetail)) {
                startAddress = startAddress + startAddressDetail;
            }
            if (StringUtils.isEmpty(startAddress)) {
                showError("请选择或填写起始地址!");
                return;
            }
        } else {
            startAddress = "";
            startLat = 0;
            startLng = 0;
        }

        if (StringUtils.isEmpty(faultDescribe)) {
            // For service type "0" the fault description is required, and its field is focused
            // with the keyboard.
            if ("0".equals(pstype)) {
                showError("");
                showKeyboardWhenLaidOut(faultDescribeEdit);
                return;
            } else {
                faultDescribe = "";
            }
        }
        if (StringUtils.isEmpty(remark)) {
            remark = "";
        }
        if (selfCostRadio.isChecked() && StringUtils.isEmpty(costPrice)) {
            showError("请填合理的一口价");
            return;
        }
        if (StringUtils.isEmpty(collectFee)) {
            collectFee = "0";
        }
        if (StringUtils.isEmpty(machineModel)) {
            machineModel = "";
        }
        buildOrderServers();
        // Coordinates and numeric modes are sent as strings; provinceCode, cityCode and
        // districtCode carry the area names while areaCode1 to areaCode3 carry the codes.
        submitOrderRequest(startAddress, startLat + "", startLng + "", installTime, serviceAddress, serviceLat + "", serviceLng + "", faultDescribe, remark, orderServers, costMode + "", speechRemarks, "", userName, userMobile, provinceCode, cityCode, districtCode, getUser().getDistributorid(), getUser().getDistributorname(), getUser().getId(), getUser().getName(), accountType + "", serviceItemId, areaCode1, areaCode2, areaCode3, materialPayType, servicePayType);
    }

    /**
     * Takes the finished order: addresses with string coordinates, the OrderServer list, cost
     * mode, voice remark, customer, region names and codes, account data, the service fee id and
     * both payer types.
     */
    private void submitOrderRequest(String startAddress, String startLatitude, String startLongitude, String installTime, String serviceAddress, String serviceLatitude, String serviceLongitude, String faultDescribe, String remark, List<OrderServer> orderServerList, String costMode, String voiceRemark, String registeredMachines, String userName, String userMobile, String provinceCode, String cityCode, String districtCode, String distributorId, String distributorName, String accountId, String accountName, String accountType, String serviceFeeId, String provinceInstitution, String cityInstitution, String districtInstitution, int materialPayType, int servicePayType) {
    }

    /**
     * Rebuilds orderServers from scratch, so repeated submits do not add duplicates, with one
     * OrderServer for the selected service. Standard and model are filled only when their levels
     * exist and were chosen, the model nested under the standard; otherwise "-1" and empty names
     * are used. The charge is the typed one-off price in self mode and serviceFee otherwise, and
     * any exception is logged and leaves the list empty.
     */
    private void buildOrderServers() {
        orderServers.clear();
        if (!"-1".equals(serviceId)) {
            // Strips the trailing comma kept by appendUserImgId, e.g. "a,b," becomes "a,b".
            if (userImgIds.endsWith(",")) {
                userImgIds = userImgIds.substring(0, userImgIds.length() - 1);
            }
            try {
                OrderServer orderServer = new OrderServer();
                if (standardCount > 0 && !"-1".equals(this.standardId)) {
                    orderServer.setStandard(standardId);
                    orderServer.setStandardname(StringUtils.getTrimmedText(standardContentText));
                    if (modelCount > 0 && !"-1".equals(this.modelId)) {
                        orderServer.setModelsid(this.modelId);
                        orderServer.setModelsname(StringUtils.getTrimmedText(this.modelContentText));
                    } else {
                        orderServer.setModelsid("-1");
                        orderServer.setModelsname("");
                    }
                } else {
                    orderServer.setStandard("-1");
                    orderServer.setStandardname("");
                    orderServer.setModelsid("-1");
                    orderServer.setModelsname("");
                }
                if ("-1".equals(brandId)) {
                    orderServer.setBrandid("-1");
                    orderServer.setBrandname("");
                } else {
                    orderServer.setBrandid(brandId);
                    orderServer.setBrandname(StringUtils.getTrimmedText(brandContentText));
                }
                String num = StringUtils.getTrimmedText(this.numEdit);
                if (StringUtils.isEmpty(num)) {
                    num = "1";
                    numEdit.setText("1");
                }
                orderServer.setNumber(num);
                orderServer.setProductid(this.productId);
                orderServer.setProductname(StringUtils.getTrimmedText(this.productContentText));
                orderServer.setRegionid(regionId);
                orderServer.setRegionname(regionName);
                orderServer.setServername(StringUtils.getTrimmedText(serviceContentText));
                if (selfCostRadio.isChecked()) {
                    String priceText = StringUtils.getTrimmedText(costPriceEdit);
                    orderServer.setServicecharge(priceText);
                } else {
                    orderServer.setServicecharge(serviceFee);
                }
                orderServer.setServiceid(serviceId);
                orderServer.setUserimg(userImgIds);
                orderServer.setModel(machineModel);
                orderServer.setCollect(collectFee);
                orderServers.add(orderServer);
            } catch (Exception e) {
                Log.e(TAG, "addProduct: ExceptionMessage:" + e.getMessage());
                showError("");
            }
        } else {
            showError("");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                finish();
                break;
            case 101:
                showKeyboard(machineCodeEdit);
                break;
        }
        return false;
    }

    @Override
    public void onInfoListItemClick(String type, final WholeProductInfo info, final int position) {
        switch (type) {
            case "品类":
                categoryId = info.getId();
                categoryContentText.setText(info.getCategoryname());
                zeroFeeWhenPlatformPays();
                hidePlatformOption();
                loadProducts(categoryId);
                updateTextAndIcon(categoryContentText, categoryChooseIcon);
                break;
            case "产品":
                productId = info.getSkillid();
                selectedItemId = info.getId();
                // The first branch lets the user type a custom product name in InputProductPop,
                // keeping the list name on cancel; BSM lists load after either choice.
                if ("".equals(info.getSkillname())) {
                    InputProductPop pop = new InputProductPop(PlaceServiceOrderActivity.this, "", new InputProductPop.InputProductBtnClickListener() {
                        @Override
                        public void onBtnClick(boolean isOk, String text) {
                            if (isOk) {
                                productContentText.setText(text);
                            } else {
                                productContentText.setText(info.getSkillname());
                            }
                            loadBsmInfo(getUser().getDistributorid(), productId);
                            updateTextAndIcon(productContentText, productChooseIcon);
                        }
                    });
                    pop.showAtLocation(productContentText, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    productContentText.setText(info.getSkillname());
                    loadBsmInfo(getUser().getDistributorid(), productId);
                    updateTextAndIcon(productContentText, productChooseIcon);
                }
                zeroFeeWhenPlatformPays();
                hidePlatformOption();
                break;
            case "品牌":
                brandId = info.getId();
                brandContentText.setText(info.getInfoname());
                zeroFeeWhenPlatformPays();
                hidePlatformOption();
                showStandardPopup();
                updateTextAndIcon(brandContentText, brandChooseIcon);
                break;
            case "规格":
                standardId = info.getId();
                standardContentText.setText(info.getInfoname());
                zeroFeeWhenPlatformPays();
                hidePlatformOption();
                showModelPopup();
                updateTextAndIcon(standardContentText, standardChooseIcon);
                break;
            case "二级规格":
                modelId = info.getId();
                modelContentText.setText(info.getInfoname());
                zeroFeeWhenPlatformPays();
                hidePlatformOption();
                productInfoPop.dismiss();
                updateTextAndIcon(modelContentText, modelChooseIcon);
                if (StringUtils.isEmpty(StringUtils.getTrimmedText(machineCodeEdit)))
                    handler.sendEmptyMessageDelayed(101, 200);
                break;
            case "服务":
                String serviceName;
                // Source "0" lists service groups, so their group name becomes the label; other
                // sources use the service name.
                if ("0".equals(dataSourceFlag)) {
                    serviceName = info.getGroupname();
                } else {
                    serviceName = info.getServername();
                }
                if ("".equals(serviceName)) {
                    final String finalServiceName = serviceName;
                    InputProductPop pop1 = new InputProductPop(PlaceServiceOrderActivity.this, "", new InputProductPop.InputProductBtnClickListener() {
                        @Override
                        public void onBtnClick(boolean isOk, String info1) {
                            if (isOk) {
                                serviceContentText.setText(info1);
                            } else {
                                serviceContentText.setText(finalServiceName);
                            }
                            applyServiceInfo(info);
                            updateTextAndIcon(serviceContentText, serviceChooseIcon);
                            productInfoPop.dismiss();
                        }
                    });
                    pop1.showAtLocation(serviceContentText, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    serviceContentText.setText(serviceName);
                    applyServiceInfo(info);
                    updateTextAndIcon(serviceContentText, serviceChooseIcon);
                    productInfoPop.dismiss();
                }
                // A new service clears any start address entered for the previous one.
                startAddressText.setText("");
                startAddressDetailEdit.setText("");
                pstype = info.getPstype();
                // Service type "0" reveals the fault description and opens the keyboard on it;
                // other types hide the field and clear its text.
                if ("0".equals(pstype)) {
                    faultDescribeLayout.setVisibility(View.VISIBLE);
                    showKeyboardWhenLaidOut(faultDescribeEdit);
                } else {
                    faultDescribeLayout.setVisibility(View.GONE);
                    faultDescribeEdit.setText("");
                }
                if (!serviceName.contains("") && !serviceName.contains("")) {
                    startAddressLayout.setVisibility(View.GONE);
                    startAddressDetailEdit.setVisibility(View.GONE);
                } else {
                    startAddressLayout.setVisibility(View.VISIBLE);
                    startAddressDetailEdit.setVisibility(View.VISIBLE);
                    openStartAddressPicker();
                }
                if ("".equals(serviceName) || "".equals(serviceName)) {
                    machinePriceContainer.setVisibility(View.VISIBLE);
                } else {
                    machinePriceContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Stores the service id, region and fee, an empty fee becoming "0", then sets the price source
     * by dataSourceFlag: "1" takes the entry id and prices at once, "2" hides platform pricing and
     * switches to self price, any other flag fetches price detail. Checking a radio here also runs
     * onCheckedChanged, which updates costMode.
     */
    private void applyServiceInfo(WholeProductInfo info) {
        serviceId = info.getServerid();
        regionName = info.getRegionname();
        regionId = info.getRegionid();
        serviceFee = StringUtils.isEmpty(info.getServicefee()) ? "0" : info.getServicefee();
        if ("1".equals(dataSourceFlag)) {
            serviceItemId = info.getId();
            refreshPriceDisplay();
            platformCostRadio.setVisibility(View.VISIBLE);
            platformCostRadio.setChecked(true);
        } else if ("2".equals(dataSourceFlag)) {
            platformCostRadio.setVisibility(View.GONE);
            selfCostRadio.setChecked(true);
        } else {
            loadPriceDetail(this.brandId, this.modelId, serviceId, this.productId, this.standardId);
            platformCostRadio.setVisibility(View.VISIBLE);
            platformCostRadio.setChecked(true);
        }
    }

    @Override
    public void onBackClick(String type) {
        int index = -1;
        switch (type.hashCode()) {
            case 645882:
                if (type.equals("")) {
                    index = 0;
                }
                break;
            case 701867:
                if (type.equals("")) {
                    index = 1;
                }
                break;
            case 1119992:
                if (type.equals("")) {
                    index = 2;
                }
                break;
            case 631315923:
                if (type.equals("")) {
                    index = 3;
                }
                break;
        }
        switch (index) {
            case 0:
                loadCategories();
                clearTextViews(categoryContentText, productContentText, brandContentText, standardContentText, modelContentText, serviceContentText);
                hideImageViews(categoryChooseIcon, productChooseIcon, brandChooseIcon, standardChooseIcon, modelChooseIcon, serviceChooseIcon);
                productId = "-1";
                selectedItemId = "-1";
                brandId = "-1";
                standardId = "-1";
                modelId = "-1";
                serviceId = "-1";
                break;
            case 1:
                loadProducts(categoryId);
                clearTextViews(brandContentText, standardContentText, modelContentText, serviceContentText);
                hideImageViews(brandChooseIcon, standardChooseIcon, modelChooseIcon, serviceChooseIcon);
                brandId = "-1";
                standardId = "-1";
                modelId = "-1";
                serviceId = "-1";
                break;
            case 2:
                showBrandPopup();
                clearTextViews(standardContentText, modelContentText, serviceContentText);
                hideImageViews(standardChooseIcon, modelChooseIcon, serviceChooseIcon);
                standardId = "-1";
                modelId = "-1";
                serviceId = "-1";
                break;
            case 3:
                standardPending = true;
                showStandardPopup();
                clearTextViews(modelContentText, serviceContentText);
                hideImageViews(modelChooseIcon, serviceChooseIcon);
                modelId = "-1";
                serviceId = "-1";
                break;
        }
    }

    /**
     * When platform pricing is checked, hides that option and checks self price; through
     * onCheckedChanged this sets costMode 2 and clears the price and subtotal.
     */
    private void hidePlatformOption() {
        if (platformCostRadio.isChecked()) {
            platformCostRadio.setVisibility(View.GONE);
            selfCostRadio.setChecked(true);
        }
    }

    /**
     * Empties each label and returns it to the placeholder colour that updateTextAndIcon also uses
     * for empty rows.
     */
    private void clearTextViews(TextView... views) {
        for (TextView view : views) {
            view.setText("");
            view.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
        }
    }

    private void hideImageViews(ImageView... icons) {
        for (ImageView icon : icons) {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * With checkHidden, only layouts that are now gone or invisible receive the new visibility, so
     * visible ones are left alone; without it every layout is set.
     */
    private void setLayoutsVisibility(boolean checkHidden, int visibility, LinearLayout... layouts) {
        if (checkHidden) {
            for (View view : layouts) {
                if (View.GONE == view.getVisibility() || View.INVISIBLE == view.getVisibility()) {
                    view.setVisibility(visibility);
                }
            }
        } else {
            for (View view : layouts) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Styles a row by its text: empty uses the placeholder colour and hides the choose icon,
     * otherwise the normal text colour with the icon shown.
     */
    private void updateTextAndIcon(TextView textView, ImageView icon) {
        if ("".equals(StringUtils.getTrimmedText(textView))) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
            icon.setVisibility(View.GONE);
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.common_text));
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, then stops the recorder and
        // releases the player before the base teardown.
        if (instance8 == this) {
            instance8 = null;
        }
        voiceRecorder.stopRecording();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
