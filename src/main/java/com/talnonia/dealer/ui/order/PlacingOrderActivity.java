/*
 * Collects a service order on a single form screen and submits it. Startup sets defaults, then
 * loads the user's channel (which sets execType) and the order settings. The market, model, photo
 * and address screens return their results through onActivityResult or onNewIntent, and picking a
 * model loads the service products into the grid. execType picks which of machinePrice, tradePrice
 * or retailPrice is shown, prefilled and enforced as the lowest unit price. totalMoney is shared
 * by the two watchers and the payment-condition handler. A held voice button records and uploads a
 * clip, and saving checks the form before OrderApi.addOrder.
 */
package com.talnonia.dealer.ui.order;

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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ProductCategoryAdapter2;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.AreaInfo;
import com.talnonia.dealer.model.ChannelInfo;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.OrderId;
import com.talnonia.dealer.model.OrderSetting;
import com.talnonia.dealer.model.ProductInfo;
import com.talnonia.dealer.model.SpeechRemarks;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.login.LocationAddressActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.AudioRecorder;
import com.talnonia.dealer.utils.DecimalInputFilter;
import com.talnonia.dealer.utils.LogUtil;
import com.talnonia.dealer.utils.NetworkUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.CustomTimePickerView;
import com.talnonia.dealer.view.popupwindow.AreaInfoPop;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 下单界面
 */
public class PlacingOrderActivity extends BaseActivity implements Handler.Callback, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    //下单界面
    public static PlacingOrderActivity instance9;
    // 整机
    private TextView priceText;
    /**
     * Shows the machineCode returned by the model picker.
     */
    private TextView modelText;
    /**
     * Id returned by the model picker; it is passed to loadProducts and sent as machineModelId,
     * and while it is empty a market change does not refresh priceText.
     */
    private String modelId;
    /**
     * Shows the quantity as "x" followed by the number.
     */
    private TextView numberText;
    /**
     * Quantity string from the model picker. While it is empty, the price watcher and every total
     * calculation skip their work, because each one multiplies by it.
     */
    private String number;
    /**
     * Holds the brand/category/standard/model summary built by showProductSummary.
     */
    private TextView tradeInfoText;
    // 产品类别
    private LinearLayout productInfoLayout;
    // 经销商
    private String marketId;
    /**
     * Set by loadChannelInfo or the market picker. While it is empty, both the model picker and
     * saving are refused.
     */
    private String marketName;
    private RelativeLayout marketLayout;
    // 用户姓名
    private EditText userNameEdit;
    // 手机号
    private EditText mobileEdit;
    // 简要描述
    private EditText messageEdit;
    // 时间
    private TextView timeText;
    /**
     * One pattern serves two jobs: it formats the picked time into timeText and parses it back on
     * save, so the two steps stay in step.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Rebuilt on each tap of the time field rather than reused.
     */
    private CustomTimePickerView timePicker;
    // 地址
    private TextView addressText;
    /**
     * Latitude and longitude stay 0 until an address result arrives. A 0 in either one makes the
     * address click open the location screen with the area text instead of coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * These location parts are filled by formatLocation; the province is stored only when
     * hasProvince is true, and only city, district, street and title make up the shown address.
     */
    private String locationProvince;
    private String locationCity;
    private String locationDistrict;
    private String locationStreet;
    private String locationTitle;
    // 语音备注
    private TextView playVoiceText;
    /**
     * Hold-to-talk button: its touch listener starts and stops recording.
     */
    private TextView messageVoiceText;// 说话
    /**
     * Besides being the recording overlay, its visibility serves as the flag that finishRecording
     * checks, so the overlay must be shown only once recording has started.
     */
    private RelativeLayout recordLayout;
    private ImageView recordImage;
    /**
     * Ten animation frames, indexed by the what value of messages posted to animationHandler.
     */
    private Drawable[] recordFrames;

    // 机具价格
    private LinearLayout machineMoneyLayout;
    /**
     * Actual unit sale price. It is prefilled by fillMachinePrice, checked against the execType
     * floor on save, and multiplied by number for the totals.
     */
    private EditText machineMoneyEdit;


    // 付款条件
    private RadioGroup payConditionGroup;
    private RadioButton totalRadio;
    private RadioButton advanceRadio;
    private RadioButton deliveryRadio;
    private LinearLayout advanceLayout;
    private EditText advanceEdit;
    /**
     * Amount label: the total for advance or on-delivery payment, total minus advance while an
     * advance is typed, and "0" after full payment is checked. Its text is sent as
     * realMachineMoney.
     */
    private TextView machineMoneyText;
    // 付款方
    private RadioGroup payTypeGroup;
    private RadioButton dealerRadio;
    private RadioButton facilitatorRadio;
    private RadioButton userRadio;
    // 服务类型（装送只送）
    private LinearLayout serviceTypeLayout;
    private GridView serviceTypeGrid;
    /**
     * Starts with no data and is filled by loadProducts with the ProductInfo items for the chosen
     * model.
     */
    private ProductCategoryAdapter2 productAdapter;
    /**
     * Set to the first product when a list loads and replaced on a grid tap. A null value blocks
     * saving.
     */
    private ProductInfo selectedProduct;
    /**
     * Adapter index that save reads to get the tradeInfo id and the platform service fields.
     */
    private int selectedPosition;
    private LinearLayout addressLayout;
    private TextView saveButton;


    /**
     * "0", "1" or "2", from the tapped product's service name; initData starts it at "0".
     */
    private String installType;
    /**
     * "2" dealer, "1" service provider, "0" user, as set by the pay-type radios; it starts at "2".
     */
    private String payerType;// 付款方
    /**
     * "0" full, "1" advance, "2" on delivery, as set by the payment-condition radios; it starts at
     * "0".
     */
    private String payCondition;// 付款条件
    /**
     * Comes from loadChannelInfo or the market picker. isPriceTooLow, updatePriceText and
     * fillMachinePrice switch on it, and a switch on a null String throws NullPointerException, so
     * it must be set before those run.
     */
    private String execType;// 渠道的执行类型
    /**
     * Model code from the picker; it is shown in modelText and sent as machineModelName.
     */
    private String machineCode;// 终端机型
    /**
     * Price floor and prefill for execType "0". It is also the fallback unit price when the
     * payment-condition handler finds the price field empty.
     */
    private String machinePrice;
    /**
     * Category from the model picker, used only in the product summary.
     */
    private String category;
    /**
     * Starts as "0" and is replaced by the picker's lowestPrice extra. It is the floor for
     * execType "2" and is sent as lowestprice.
     */
    private String retailPrice;
    /**
     * Price floor and prefill for execType "1".
     */
    private String tradePrice;
    /**
     * Set on save: the typed advance when advance payment is checked, otherwise "0".
     */
    private String advanceAmount;// 预付款金额
    /**
     * Unit price × quantity, shared by the price watcher, updateMachineMoney and the
     * payment-condition handler. The advance watcher only reads it.
     */
    private double totalMoney;
    // 售后条件
    private String afterSale;
    private RadioGroup afterSaleGroup;
    private RadioButton saleYesRadio;
    private RadioButton saleNoRadio;
    /**
     * Comma-joined or otherwise opaque id string from UploadPicActivity. It is passed back when
     * that screen reopens and is replaced by an empty string on save if empty.
     */
    private String imgIds;
    private RelativeLayout uploadPicLayout;

    /**
     * Created with animationHandler so that it can post frame indexes during recording.
     */
    private AudioRecorder voiceRecorder;
    private File recordFile;
    /**
     * Starts as the storage path plus noticeFileName. After a successful clip it becomes the
     * recorder's file path, and playback reads whatever it holds then.
     */
    private String recordPath;

    /**
     * Uses this activity as its callback, so the delayed messages 100 and 101 land in
     * handleMessage.
     */
    private Handler handler = new Handler(this);
    private String noticeFileName = "/notice.mp3";
    /**
     * Tracks whether the clip is playing, so one button can both start and stop playback.
     */
    private boolean isPlaying = false;
    /**
     * Y position of the press; later move events are measured against it.
     */
    private float downY;
    /**
     * Receives frame indexes in msg.what from the recorder and swaps the overlay image.
     */
    public Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Indexes outside 0..9 are ignored instead of throwing ArrayIndexOutOfBoundsException.
            if (msg.what < recordFrames.length && msg.what >= 0) {
                recordImage.setImageDrawable(recordFrames[msg.what]);
            }
        }
    };
    /**
     * Server value returned by the last successful voice upload. It stays empty when nothing was
     * uploaded and is sent as speechremarks.
     */
    private String speechRemarks = "";// 语音备注
    private TextView marketText;
    /**
     * Created in initRecorder, or lazily in togglePlayback, and released and nulled in onDestroy.
     */
    public MediaPlayer player;
    /**
     * Screen-dim lock. cancelRecording and getRecordDuration release it only when isHeld is true,
     * so releasing twice does not throw.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * The names picked in the three area popups. They are joined into the area label and sent
     * separately with the order.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    // 地区提示信息
    private String areaNotice;
    private RelativeLayout areaLayout;
    private TextView areaText;
    private TextView addressDetailText;
    /**
     * Shows the city's notice plus the district's extra text, and is hidden when both are empty.
     */
    private TextView areaNoticeText;
    private RelativeLayout productModelLayout;
    /**
     * Hidden when the order settings force after-sale to "1", so the user cannot override it.
     */
    private RelativeLayout afterSaleLayout;


    /**
     * The layout must be set before initViews looks up views, and initViews must run before
     * initData, because initData's network callbacks write to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placing_order);
        // Keeps a static reference to the latest instance. Nothing in this class clears it.
        instance9 = this;
        initViews();
        initData();
    }

    /**
     * 布局
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initViews() {
        // Title bar set up by the base class, with the order-detail title string.
        initTitleBarSimple(getString(R.string.placing_order_detail), null, true, false);
        marketText = (TextView) findViewById(R.id.placing_market_txt);
        userNameEdit = (EditText) findViewById(R.id.placing_user_et);
        mobileEdit = (EditText) findViewById(R.id.placing_mobile_et);
        timeText = (TextView) findViewById(R.id.placing_time_txt);
        addressText = (TextView) findViewById(R.id.placing_address_et);
        messageVoiceText = (TextView) findViewById(R.id.placing_message_voice);
        messageEdit = (EditText) findViewById(R.id.placing_message_et);
        saveButton = (TextView) findViewById(R.id.placing_save_btn);
        recordLayout = (RelativeLayout) findViewById(R.id.placing_record_layout);
        recordImage = (ImageView) findViewById(R.id.placing_record_img);
        productModelLayout = (RelativeLayout) findViewById(R.id.placing_product_model_layout);
        modelText = (TextView) findViewById(R.id.placing_order_model);
        productInfoLayout = (LinearLayout) findViewById(R.id.placing_order_product_info);
        payConditionGroup = (RadioGroup) findViewById(R.id.placing_pay_condition_rg);
        totalRadio = (RadioButton) findViewById(R.id.placing_total_rb);
        advanceRadio = (RadioButton) findViewById(R.id.placing_advance_rb);
        deliveryRadio = (RadioButton) findViewById(R.id.placing_delivery_rb);
        payTypeGroup = (RadioGroup) findViewById(R.id.placing_pay_type_rg);
        advanceLayout = (LinearLayout) findViewById(R.id.placing_advance_layout);
        advanceEdit = (EditText) findViewById(R.id.placing_advance_et);
        machineMoneyText = (TextView) findViewById(R.id.placing_machine_money_txt);
        dealerRadio = (RadioButton) findViewById(R.id.placing_dealer_rb);
        facilitatorRadio = (RadioButton) findViewById(R.id.placing_facilitator_rb);
        userRadio = (RadioButton) findViewById(R.id.placing_user_rb);
        serviceTypeLayout = (LinearLayout) findViewById(R.id.placing_service_type_layout);
        serviceTypeGrid = (GridView) findViewById(R.id.placing_service_type_gv);
        addressLayout = (LinearLayout) findViewById(R.id.placing_address_layout);
        playVoiceText = (TextView) findViewById(R.id.placing_play_voice);

        machineMoneyLayout = (LinearLayout) findViewById(R.id.placing_machine_money_layout);
        machineMoneyEdit = (EditText) findViewById(R.id.placing_machine_money_et);
        tradeInfoText = (TextView) findViewById(R.id.placing_trade_info);
        priceText = (TextView) findViewById(R.id.placing_price);
        numberText = (TextView) findViewById(R.id.placing_number);
        marketLayout = (RelativeLayout) findViewById(R.id.placing_market_layout);
        uploadPicLayout = (RelativeLayout) findViewById(R.id.placing_upload_pic_layout);
        afterSaleGroup = (RadioGroup) findViewById(R.id.placing_after_sale_rg);
        saleYesRadio = (RadioButton) findViewById(R.id.placing_sale_yes_rb);
        saleNoRadio = (RadioButton) findViewById(R.id.placing_sale_no_rb);
        areaLayout = (RelativeLayout) findViewById(R.id.placing_area_layout);
        areaText = (TextView) findViewById(R.id.placing_area);
        addressDetailText = (TextView) findViewById(R.id.place_user_address_detail_et);
        areaNoticeText = (TextView) findViewById(R.id.placing_area_notice_tv);
        afterSaleLayout = (RelativeLayout) findViewById(R.id.placing_order_after_sale_rl);
        // The activity itself handles clicks, radio checks and the voice button's touches.
        addressLayout.setOnClickListener(this);
        payConditionGroup.setOnCheckedChangeListener(this);
        payTypeGroup.setOnCheckedChangeListener(this);
        saveButton.setOnClickListener(this);
        // The voice button has both a touch and a click listener. When onTouch returns true for an
        // event, the view's own touch handling, and so its click, does not run for that event.
        messageVoiceText.setOnTouchListener(this);
        messageVoiceText.setOnClickListener(this);
        productModelLayout.setOnClickListener(this);
        timeText.setOnClickListener(this);
        playVoiceText.setOnClickListener(this);
        marketLayout.setOnClickListener(this);
        uploadPicLayout.setOnClickListener(this);
        afterSaleGroup.setOnCheckedChangeListener(this);
        areaLayout.setOnClickListener(this);
        // Starts with null data; loadProducts supplies the list later.
        productAdapter = new ProductCategoryAdapter2(this, null, R.layout.item_trade_category);
        serviceTypeGrid.setAdapter(productAdapter);
        serviceTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored so that save reads the service id and name from the same row
                // the user tapped.
                selectedPosition = position;
                productAdapter.setSelectedIndex(position);
                selectedProduct = (ProductInfo) productAdapter.getItem(position);
                // Maps the service name to installType: "只装" gives "0", "送装" gives "1" and "只送"
                // gives "2". A name matching none of them leaves the previous installType in
                // place.
                if (((ProductInfo) productAdapter.getItem(position)).getPlatform_service_name().equals("只装")) {
                    installType = "0";
                } else if (((ProductInfo) productAdapter.getItem(position)).getPlatform_service_name().equals("送装")) {
                    installType = "1";
                } else if (((ProductInfo) productAdapter.getItem(position)).getPlatform_service_name().equals("只送")) {
                    installType = "2";
                }
            }
        });
        // Frames are loaded before the recorder exists, because the recorder's handler indexes
        // recordFrames as soon as it posts.
        loadRecordFrames();
        initRecorder();
        // Default clip path under the app's storage directory; it is deleted on each new press.
        recordPath = BaseApplication.storagePath + noticeFileName;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The tag string matches no naming scheme, which is why the method carries the
        // SuppressLint annotation.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wakeLock");
        // 价格过滤
        InputFilter[] filters = {new DecimalInputFilter()};
        machineMoneyEdit.setFilters(filters);
        advanceEdit.setFilters(filters);
        machineMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until a model with a quantity is chosen, edits to the price change no total.
                if (StringUtils.isEmpty(number)) {
                    return;
                }
                String text = s.toString();
                // Clearing the price restores the label to the last totalMoney rather than to
                // zero.
                if (StringUtils.isEmpty(text)) {
                    machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
                    return;
                }
                if (advanceRadio.isChecked() || deliveryRadio.isChecked()) {
                    // For advance or on-delivery payment totalMoney and the label become unit price × quantity,
                    // with no rounding. For example, "1999.5" × "2" shows 3999.0. With full payment
                    // the label is not touched.
                    totalMoney = Double.valueOf(text.trim()) * Double.valueOf(number);
                    machineMoneyText.setText(totalMoney + "");
                }
            }
        });
        // 预付款输入过程中
        advanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied advance restores the label to the full total.
                if (StringUtils.isEmpty(s.toString())) {
                    machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
                    return;
                }
                // The label shows total minus advance, rounded to two places. For example, a total
                // of 3000 with an advance of 500 shows 2500.00. totalMoney is not recomputed here;
                // only updateMachineMoney, the price watcher and the payment-condition handler set it.
                machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney - Double.valueOf(s.toString())));
                // An advance above the total is rejected. With a total of 3000 and an advance of
                // 3500, the label briefly shows -500.00. Clearing the field then fires this
                // watcher again with empty text, which restores 3000.00.
                if (totalMoney < Double.valueOf(s.toString())) {
                    showError("价格输入有误");
                    advanceEdit.setText("");
                    machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
                }
            }
        });
    }

    /**
     * 数据
     */
    private void initData() {
        // The user's own channel is the first market. loadChannelInfo overwrites it with the same
        // id on success.
        marketId = getUser().getDistributorchannelid();
        // 默认只装
        installType = "0";
        // 默认经销商付款
        payerType = "2";
        // 默认全款
        payCondition = "0";
        // Minute precision: seconds and milliseconds are lost, which matters for the past-time
        // check on save.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Stays "0" until the model picker supplies lowestPrice.
        retailPrice = "0";
        // "0" matches the yes radio and can be changed by the settings or the radios.
        afterSale = "0";
        // 默认当前渠道
        loadChannelInfo(getUser().getDistributorchannelid());
        // 订单设置
        loadOrderSetting();
    }

    /**
     * Dispatches clicks by view id. The single date taken here is both the time picker's start and
     * the "now" for the past-time check on save.
     */
    @Override
    public void OnClick(View v) {
        Date date = new Date();
        switch (v.getId()) {
            case R.id.placing_market_layout:
                // 经销商列表
                Intent intent = new Intent(this, ChooseMarketActivity.class);
                // The result returns to onActivityResult under request code 1001.
                startActivityForResult(intent, 1001);
                break;
            case R.id.placing_product_model_layout:
                // 选择终端机型
                if (StringUtils.isEmpty(marketName)) {
                    showError("请先选择商场!");
                    break;
                }
                Intent modelIntent = new Intent(this, TradeModelActivity.class);
                // The model picker receives execType, and its result returns under 1000.
                modelIntent.putExtra("execType", execType);
                startActivityForResult(modelIntent, 1000);
                break;
            case R.id.placing_time_txt:
                showTimePicker(date);
                break;
            case R.id.placing_play_voice:
                // 语音备注播放
                togglePlayback();
                break;
            case R.id.placing_save_btn:
                // 确定下单
                showLoading("");
                // The checks run in a fixed order: market, name, phone, time, area, address,
                // product, price, advance. Only the first failure is reported.
                if (StringUtils.isEmpty(marketName)) {
                    showError("请选择商场!");
                    break;
                }
                String userName = StringUtils.getTrimmedText(userNameEdit);
                if (StringUtils.isEmpty(userName)) {
                    showError("请输入用户姓名!");
                    break;
                }
                String mobile = StringUtils.getTrimmedText(mobileEdit);
                if (StringUtils.isEmpty(mobile)) {
                    showError("请输入电话号码!");
                    break;
                }
                // Besides being non-empty, the phone must pass the StringUtils phone-number check.
                if (!StringUtils.isPhoneNumber(mobile)) {
                    showError("请输入正确的电话号码");
                    break;
                }
                String dateTime = StringUtils.getTrimmedText(timeText);
                if (StringUtils.isEmpty(dateTime)) {
                    showError("请选择日期!");
                    break;
                }
                // The picked time must not be earlier than now. A picked 10:30 parses to 10:30:00,
                // so a tap at 10:30:20 sees it as past and rejects it. If parsing throws, the
                // trace is printed and the checks continue.
                try {
                    Date mDate = dateFormat.parse(dateTime);
                    if (date.getTime() > mDate.getTime()) {
                        showError("时间设置错误!");
                        break;
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // The area label is filled only by the district popup, so all three area levels
                // must be picked.
                String area = StringUtils.getTrimmedText(areaText);
                if (StringUtils.isEmpty(area)) {
                    showError("请选择地区");
                    break;
                }
                // The map address is required. The typed detail is appended with no separator, so
                // "CityA DistB StreetC TitleD" plus "5-101" becomes "CityA DistB StreetC
                // TitleD5-101".
                String textAddress = StringUtils.getTrimmedText(addressText);
                // 输入的详细地址
                String detailAddress = StringUtils.getTrimmedText(addressDetailText);
                if (StringUtils.isEmpty(textAddress)) {
                    showError("请输入用户地址!");
                    break;
                }
                String address = textAddress;
                if (!StringUtils.isEmpty(detailAddress)) {
                    address = textAddress + detailAddress;
                }
                // remarkVoice receives the typed message text, or an empty string when none is
                // entered. The recorded clip travels separately as speechRemarks.
                String remarkVoice;
                String mark = StringUtils.getTrimmedText(messageEdit);
                if (StringUtils.isEmpty(mark)) {
                    remarkVoice = "";
                } else {
                    remarkVoice = mark;
                }
                // selectedProduct is null when no model is chosen or when the model's service list
                // came back empty.
                if (selectedProduct == null) {
                    showError("请选择商品型号!");
                    break;
                }
                // 机具价格
                String machineMoney = StringUtils.getTrimmedText(machineMoneyEdit);
                if (StringUtils.isEmpty(machineMoney)) {
                    showError("请输入实际售价");
                    break;
                }
                // isPriceTooLow shows its own message, so only the break is needed here.
                if (isPriceTooLow(machineMoney)) {
                    break;
                }
                // 如果选中预付款
                if (advanceRadio.isChecked()) {
                    String advanceString = StringUtils.getTrimmedText(advanceEdit);
                    if (StringUtils.isEmpty(advanceString)) {
                        showError("请输入预付款金额");
                        break;
                    }
                    if (!(Double.valueOf(advanceString) > 0)) {
                        showError("预付款金额不能为0");
                        break;
                    }
                    advanceAmount = advanceString;
                } else {
                    // Full and on-delivery payment send an advance of "0", even if text was left
                    // in the hidden advance field.
                    advanceAmount = "0";
                }
                // An empty imgIds is normalised to an empty string before sending.
                if (StringUtils.isEmpty(imgIds)) {
                    imgIds = "";
                }
                // The label text, not a recalculated value, is sent as realMachineMoney, so it
                // carries whatever the watchers or radio handler last wrote.
                String machineMoneyString = StringUtils.getTrimmedText(machineMoneyText);
                // Arguments are positional and must line up with placeOrder's parameter list. The
                // service fields come from the adapter row at selectedPosition, and vip is sent as
                // an empty string.
                placeOrder(machineMoney, selectedProduct.getBrand_id(), selectedProduct.getBrand_name(), machineMoneyString, advanceAmount, marketId,
                        marketName, getUser().getDistributorid(), getUser().getDistributorname(), address, execType,
                        selectedProduct.getFee(), getUser().getGroupid(), imgIds, afterSale, retailPrice, modelId,
                        machineCode, selectedProduct.getModel_id(), selectedProduct.getModel_name(), number, getUser()
                                .getRegionid(), getUser().getRegionStr(), installType, payCondition, selectedProduct
                                .getProduct_id(), selectedProduct.getProduct_name(), remarkVoice, getUser().getId(),
                        getUser().getName(), dateTime, ((ProductInfo) productAdapter.getItem(selectedPosition)).getId(),
                        ((ProductInfo) productAdapter.getItem(selectedPosition)).getPlatform_service_id(),
                        ((ProductInfo) productAdapter.getItem(selectedPosition)).getPlatform_service_name(), payerType,
                        speechRemarks, selectedProduct.getStandard_id(), selectedProduct.getStandard_name(), mobile,
                        userName, "", provinceName, cityName, districtName);
                break;
            case R.id.placing_upload_pic_layout:
                // The current ids are handed over, and the updated ids return under 1002.
                Intent imgIntent = new Intent(this, UploadPicActivity.class);
                imgIntent.putExtra("imgIds", imgIds);
                startActivityForResult(imgIntent, 1002);
                break;
            case R.id.placing_area_layout:
                // Starts the province → city → district popup chain.
                showProvincePicker();
                break;
            case R.id.placing_address_layout:
                // 用户地址
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showFailure("网络不通");
                    break;
                }
                // Without stored coordinates, the location screen gets the picked area text.
                // Otherwise it gets the last lat and lng. Both branches ask for TYPE 1 and name
                // this activity, and the result comes back under 1004.
                if (latitude == 0 || longitude == 0) {
                    Intent addressIntent = new Intent(context, LocationAddressActivity.class);
                    addressIntent.putExtra("TYPE", 1);
                    String areaText = provinceName + cityName + districtName;
                    addressIntent.putExtra("area", areaText);
                    addressIntent.putExtra("ActivityType", PlacingOrderActivity.class.getSimpleName());
                    startActivityForResult(addressIntent, 1004);
                } else {
                    Intent addressIntent = new Intent(context, LocationAddressActivity.class);
                    addressIntent.putExtra("lat", latitude);
                    addressIntent.putExtra("lng", longitude);
                    addressIntent.putExtra("TYPE", 1);
                    addressIntent.putExtra("ActivityType", PlacingOrderActivity.class.getSimpleName());
                    startActivityForResult(addressIntent, 1004);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断实际售价
     */
    private boolean isPriceTooLow(String machineMoney) {
        switch (execType) {
            case "0":
                if (Double.valueOf(machineMoney) < Double.valueOf(machinePrice)) {
                    showError("实际售价不得低于零售价");
                    return true;
                }
                break;
            case "1":
                if (Double.valueOf(machineMoney) < Double.valueOf(tradePrice)) {
                    showError("实际售价不得低于批发价");
                    return true;
                }
                break;
            case "2":
                if (Double.valueOf(machineMoney) < Double.valueOf(retailPrice)) {
                    showError("实际售价不得低于销售价");
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 接收页面切换
     *
     * @param intent 传递的信息
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("TYPE", -1);
        if (type == 1) {
            addressDetailText.setVisibility(View.VISIBLE);
            // The returned keys are upper-case "LAT" and "LNG", unlike the lower-case "lat" and
            // "lng" sent to the location screen.
            addressText.setText(formatLocation(intent, true));
            latitude = intent.getExtras().getDouble("LAT");
            longitude = intent.getExtras().getDouble("LNG");
        }
    }

    /**
     * Activity返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the form unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Model picked: the product list loads asynchronously, while the prices update at
            // once.
            case 1000:
                // 整机
                productInfoLayout.setVisibility(View.VISIBLE);
                serviceTypeLayout.setVisibility(View.VISIBLE);
                category = data.getStringExtra("category");
                number = data.getStringExtra("number");
                numberText.setText("x" + number);
                machineCode = data.getStringExtra("machineCode");
                modelText.setText(machineCode);
                machinePrice = data.getStringExtra("machinePrice");
                retailPrice = data.getStringExtra("lowestPrice");
                modelId = data.getStringExtra("id");
                // The literal "21" is passed as brandId; loadProducts resets the product selection
                // when the list arrives.
                loadProducts(modelId, "21");
                tradePrice = data.getStringExtra("tradePrice");
                // updateMachineMoney runs before fillMachinePrice, so it still sees the old price.
                // The new price written by fillMachinePrice then fires the price watcher, which
                // recomputes for advance or on-delivery payment.
                updatePriceText();
                updateMachineMoney();
                fillMachinePrice(execType);
                break;
            // Market picked: the market's execType replaces the channel's execType.
            case 1001:
                // 经销商
                marketId = data.getStringExtra("id");
                marketName = data.getStringExtra("name");
                execType = data.getStringExtra("execType");
                marketText.setText(marketName);
                // Prefilling first lets updateMachineMoney recompute the total from the new floor
                // price; the price text waits for a model because the prices come from the model
                // picker.
                fillMachinePrice(execType);
                updateMachineMoney();
                if (!StringUtils.isEmpty(modelId)) {
                    updatePriceText();
                }
                break;
            case 1002:
                // 上传图片
                imgIds = data.getStringExtra("imgIds");
                break;
            case 1004:
                // Location result: shows the detail field and replaces the address text and the
                // coordinates.
                addressDetailText.setVisibility(View.VISIBLE);
                addressText.setText(formatLocation(data, true));
                latitude = data.getExtras().getDouble("LAT");
                longitude = data.getExtras().getDouble("LNG");
                break;
        }
    }

    /**
     * 更新价格
     */
    private void updatePriceText() {
        switch (execType) {
            case "0":
                priceText.setText("¥ " + machinePrice);
                break;
            case "1":
                priceText.setText("¥ " + tradePrice);
                break;
            case "2":
                priceText.setText("¥ " + retailPrice);
                break;
        }
    }

    // 修改价格
    private void updateMachineMoney() {
        // Clearing the advance first fires the advance watcher, which shows the old total. The
        // lines below then replace it. For example, 3 × 100.5 gives a total of 301.5, shown
        // rounded to two places.
        advanceEdit.setText("");
        // Under full payment the label keeps the "0" set by the radio handler.
        if (advanceRadio.isChecked() || deliveryRadio.isChecked()) {
            String machineMoney = machineMoneyEdit.getText().toString();
            if (!StringUtils.isEmpty(machineMoney) && !StringUtils.isEmpty(number)) {
                totalMoney = Double.valueOf(number) * Double.valueOf(machineMoney);
                machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
            }
        }
    }

    // 按执行类型填入实际售价
    private void fillMachinePrice(String type) {
        switch (type) {
            case "0":
                machineMoneyEdit.setText(machinePrice);
                break;
            case "1":
                machineMoneyEdit.setText(tradePrice);
                break;
            case "2":
                machineMoneyEdit.setText(retailPrice);
                break;
        }
    }

    /**
     * 格式化地址，只显示城市区域和详细地址
     */
    public String formatLocation(Intent intent, boolean hasProvince) {
        if (hasProvince) {
            locationProvince = intent.getExtras().getString("PROVINCE");
        }
        locationCity = intent.getExtras().getString("CITY");
        locationDistrict = intent.getExtras().getString("AD");
        locationStreet = intent.getExtras().getString("ADD");
        locationTitle = intent.getExtras().getString("TITLE");
        String address = locationCity + " " + locationDistrict + " " + locationStreet + " " + locationTitle;
        return address;
    }

    /**
     * 弹出省份列表
     */
    private void showProvincePicker() {
        showLoading("");
        OrderApi.getInstance().getProvince(this, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                CurrencyDataArray<AreaInfo> response = new Gson().fromJson(responseString, new TypeToken<CurrencyDataArray<AreaInfo>>() {
                }.getType());
                // Only code "1" opens the popup; any other code shows the server's message.
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    new AreaInfoPop(context, "省", response.getData(), new AreaInfoPop.AreaItemClickListener() {
                        @Override
                        public void onAreaItemClick(String areaId, String areaName, String areaExName) {
                            provinceName = areaName;
                            showCityPicker(areaId);
                        }
                    }).showAtLocation(areaLayout, Gravity.NO_GRAVITY, 0, 0);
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
     * 弹出城市列表
     */
    private void showCityPicker(final String provinceId) {
        showLoading("");
        OrderApi.getInstance().getCity(this, provinceId, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                CurrencyDataArray<AreaInfo> response = new Gson().fromJson(responseString, new TypeToken<CurrencyDataArray<AreaInfo>>
                        () {
                }.getType());
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    new AreaInfoPop(context, "市", response.getData(), new AreaInfoPop.AreaItemClickListener
                            () {
                        @Override
                        public void onAreaItemClick(String areaId, String areaName, String areaExName) {
                            // cityName and areaNotice are set here, before the district popup can
                            // exist, so the district listener always sees them.
                            showDistrictPicker(provinceId, areaId);
                            cityName = areaName;
                            // The city's extra text becomes the notice prefix, or an empty string
                            // when it has none.
                            areaNotice = StringUtils.isEmpty(areaExName) ? "" : areaExName;
                        }
                    }).showAtLocation(areaLayout, Gravity.NO_GRAVITY, 0, 0);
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
     * 弹出区域列表
     */
    private void showDistrictPicker(final String provinceId, String cityId) {
        showLoading("");
        OrderApi.getInstance().getArea(this, provinceId, cityId, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                CurrencyDataArray<AreaInfo> response = new Gson().fromJson(responseString, new TypeToken<CurrencyDataArray<AreaInfo>>
                        () {
                }.getType());
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    new AreaInfoPop(context, "区/县", response.getData(), new AreaInfoPop
                            .AreaItemClickListener() {
                        @Override
                        public void onAreaItemClick(String areaId, String areaName, String areaExName) {
                            districtName = areaName;
                            areaText.setText(provinceName + cityName + districtName);
                            areaExName = StringUtils.isEmpty(areaExName) ? "" : areaExName;
                            // The notice is the city text followed by the district text, so "A"
                            // and an empty extra show "A"; when both are empty the label is
                            // hidden.
                            String strNotice = areaNotice + areaExName;
                            if (!StringUtils.isEmpty(strNotice)) {
                                areaNoticeText.setVisibility(View.VISIBLE);
                                areaNoticeText.setText(areaNotice + areaExName);
                            } else {
                                areaNoticeText.setVisibility(View.GONE);
                                areaNoticeText.setText("");
                            }
                        }
                    }).showAtLocation(areaLayout, Gravity.NO_GRAVITY, 0, 0);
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
     * 产品列表
     */
    private void loadProducts(String modelId, String brandId) {
        showLoading("查询中...");
        OrderApi.getInstance().getChargeServiceList(this, modelId, brandId, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                dismissProgress();
                CurrencyDataArray<ProductInfo> response = new Gson().fromJson(responseString, new TypeToken<CurrencyDataArray<ProductInfo>>() {
                }.getType());
                if (response.getCode().equals("1")) {
                    selectedPosition = 0;
                    // The highlight is set to index 0 before the new data arrives, so the first
                    // row shows as chosen.
                    productAdapter.setSelectedIndex(0);
                    if (response.getData().size() > 0) {
                        selectedProduct = response.getData().get(0);
                        showProductSummary();
                    } else {
                        selectedProduct = null;
                    }
                    productAdapter.updateData(response.getData());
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
     * 设置交易信息
     */
    private void showProductSummary() {
        String brand = selectedProduct.getBrand_name();
        brand = StringUtils.isEmpty(brand) ? "~" : brand;
        String category2 = category;
        category2 = StringUtils.isEmpty(category2) ? "~" : category2;
        String standard = selectedProduct.getStandard_name();
        standard = StringUtils.isEmpty(standard) ? "~" : standard;
        String model = selectedProduct.getModel_name();
        model = StringUtils.isEmpty(model) ? "~" : model;
        tradeInfoText.setText(brand + "/" + category2 + "/" + standard + "/" + model);
    }

    /**
     * 获取当前渠道信息
     */
    private void loadChannelInfo(final String distributorchannelid) {
        showLoading("");
        OrderApi.getInstance().getSellerChannel(this, distributorchannelid, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                CurrencyResponse<ChannelInfo> response = new Gson().fromJson(responseString, new TypeToken<CurrencyResponse<ChannelInfo>>
                        () {
                }.getType());
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    marketName = getUser().getChannelname();
                    marketId = distributorchannelid;
                    execType = response.getData().getExectype();
                    marketText.setText(marketName);
                } else if ("2".equals(response.getCode())) {
                    showError(response.getMessage());
                    handler.sendEmptyMessageDelayed(101, 500);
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
     * 获取订单设置
     */
    private void loadOrderSetting() {
        OrderApi.getInstance().getOrderSetting(this, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                CurrencyResponse<OrderSetting> response = new Gson().fromJson(responseString, new TypeToken<CurrencyResponse<OrderSetting>>() {
                }.getType());
                if ("1".equals(response.getCode())) {
                    int status = response.getData().getIsaftersale();
                    if (1 == status) {
                        afterSale = "1";
                        afterSaleLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(context, response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.show(context, "获取订单设置失败");
            }
        });

    }

    /**
     * 售后条件、付款条件、付款方切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getId();
        switch (id) {
            case R.id.placing_after_sale_rg:
                switch (checkedId) {
                    case R.id.placing_sale_yes_rb:
                        afterSale = "0";
                        saleYesRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        saleNoRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        break;
                    case R.id.placing_sale_no_rb:
                        afterSale = "1";
                        saleYesRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        saleNoRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        break;
                }
                break;
            case R.id.placing_pay_condition_rg:
                switch (checkedId) {
                    case R.id.placing_total_rb:
                        // 全款
                        payCondition = "0";
                        totalRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        advanceRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        deliveryRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        advanceLayout.setVisibility(View.GONE);
                        // Full payment sets the label to "0" and does not change totalMoney.
                        machineMoneyText.setText("0");
                        break;
                    case R.id.placing_advance_rb:
                        // 预付款
                        payCondition = "1";
                        totalRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        advanceRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        deliveryRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        advanceLayout.setVisibility(View.VISIBLE);
                        // Advance payment: the total uses the typed price, or falls back to
                        // machinePrice, and subtracts any typed advance. For example, 2 × 500 with
                        // an advance of 300 shows 700.00.
                        String s = StringUtils.getTrimmedText(machineMoneyEdit);
                        if (!StringUtils.isEmpty(s) && !StringUtils.isEmpty(number)) {
                            totalMoney = Double.valueOf(number) * Double.valueOf(s);
                            String machineMoneyString = StringUtils.getTrimmedText(advanceEdit);
                            if (!StringUtils.isEmpty(machineMoneyString)) {
                                machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney - Double.valueOf
                                        (machineMoneyString)));
                            } else {
                                machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
                            }
                        } else {
                            // The fallback uses machinePrice whatever execType is.
                            if ((!StringUtils.isEmpty(machinePrice)) && (!StringUtils.isEmpty(number))) {
                                totalMoney = Double.valueOf(number) * Double.valueOf(machinePrice);
                                String machineMoneyString = StringUtils.getTrimmedText(advanceEdit);
                                if (!StringUtils.isEmpty(machineMoneyString)) {
                                    machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney - Double
                                            .valueOf(machineMoneyString)));
                                } else {
                                    machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
                                }
                            }
                        }
                        break;
                    case R.id.placing_delivery_rb:
                        // 货到付款
                        payCondition = "2";
                        totalRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        advanceRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        deliveryRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        // Hiding the advance field does not clear it; save still sends "0" because
                        // advance is not checked.
                        advanceLayout.setVisibility(View.GONE);
                        String machineMoneyString = StringUtils.getTrimmedText(machineMoneyEdit);
                        if (!StringUtils.isEmpty(machineMoneyString) && !StringUtils.isEmpty(number)) {
                            // On delivery, the total is unit price × quantity with no advance
                            // taken off.
                            totalMoney = Double.valueOf(number) * Double.valueOf(machineMoneyString);
                            machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
                        } else {
                            if ((!StringUtils.isEmpty(machinePrice)) && (!StringUtils.isEmpty(number))) {
                                totalMoney = Double.valueOf(number) * Double.valueOf(machinePrice);
                                machineMoneyText.setText(StringUtils.roundToTwoDecimals(totalMoney));
                            }
                        }
                        break;
                }
                break;
            case R.id.placing_pay_type_rg:
                switch (checkedId) {
                    case R.id.placing_dealer_rb:
                        // 经销商
                        payerType = "2";
                        dealerRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        facilitatorRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        userRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        break;
                    case R.id.placing_facilitator_rb:
                        // 服务商
                        payerType = "1";
                        dealerRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        facilitatorRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        userRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        break;
                    case R.id.placing_user_rb:
                        // 用户
                        payerType = "0";
                        dealerRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        facilitatorRadio.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                        userRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                        break;
                }
                break;
        }
    }

    /**
     * 下单
     */
    private void placeOrder(String machineMoney, String brandId, String brandName, String realMachineMoney, String
            advanceAmount,
                            String distributorchannelid, String distributorChannelName, String distributorid, String
                                    distributorname, String address, String execType, String fee, String groupid, String
                                    imgIds,
                            String is_aftersale, String lowestprice, String machineModelId, String
                                    machineModelName, String productModelId, String modelName, String number, String
                                    regionid,
                            String regionStr, String installType, String payCondition, String productId, String
                                    productName, String remarkVoice, String salesUserId, String salesUserName, String
                                    siteDatetime,
                            String tradeInfoId,String platformServiceId, String platformServiceName, String payerType, String
                                    speechremarks,
                            String standard_id, String standard_name, String mobile, String username, String vip,
                            String provinceName, String cityName, String districtName) {
        OrderApi.getInstance().addOrder(this, machineMoney, brandId, brandName, realMachineMoney, advanceAmount,
                distributorchannelid, distributorChannelName, distributorid, distributorname, address, execType, fee,
                groupid, imgIds, is_aftersale, lowestprice, machineModelId, machineModelName, productModelId,
                modelName, number, regionid, regionStr, installType, payCondition, productId, productName, remarkVoice,
                salesUserId, salesUserName, siteDatetime, tradeInfoId, platformServiceId, platformServiceName,
                payerType, speechremarks, standard_id, standard_name, mobile, username, vip, provinceName, cityName,
                districtName, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                CurrencyResponse<OrderId> response = new Gson().fromJson(responseString, new TypeToken<CurrencyResponse<OrderId>>() {
                }.getType());
                if (response.getCode().equals("1")) {
                    showSuccess("成功!");
                    handler.sendEmptyMessageDelayed(100, 500);
                } else if (response.getCode().equals("3")) {
                    showError(response.getMessage());
                    handler.sendEmptyMessageDelayed(101, 500);
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("请求失败!");
            }
        });
    }

    /**
     * 上传音频
     */
    private void uploadSpeech(File file) {
        showLoading("上传中...");
        OrderApi.getInstance().addVoice(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                CurrencyResponse<SpeechRemarks> response = new Gson().fromJson(responseString, new TypeToken<CurrencyResponse<SpeechRemarks>>
                        () {
                }.getType());
                if (response.getCode().equals("1")) {
                    showSuccess("上传成功!");
                    speechRemarks = response.getData().getSpeechremarks();
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("请求失败!");
            }
        });

    }

    /**
     * 时间选择器
     */
    private void showTimePicker(Date date) {
        // The callback writes the chosen time through dateFormat, so the text always matches the
        // pattern that save parses.
        timePicker = new CustomTimePickerView.Builder(context, (date1, v) -> timeText.setText(dateFormat.format(date1)))
                .setType(CustomTimePickerView.Type.YEAR_MONTH_DAY_HOUR).build();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The picker opens at the click's current time.
        timePicker.setDate(calendar);
        timePicker.show();
    }

    /**
     * 处理信息
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                PlacingOrderActivity.this.finish();
                break;
            case 101:
                SpHelper.getInstance().clearLoginInfo();
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Any earlier clip at the default path is deleted before a new recording starts.
                recordFile = new File(recordPath);
                if (recordFile.exists()) {
                    recordFile.delete();
                    recordFile.deleteOnExit();
                }
                try {
                    // The overlay is shown only if starting did not throw, so a failed start
                    // leaves finishRecording with nothing to stop.
                    LogUtil.log(voiceRecorder.startRecording(this));// 准备录音
                    recordLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtil.log(e.getMessage());
                }
                break;
            case MotionEvent.ACTION_UP:
                // 完成时
                finishRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // 当手指移动时，根据y坐标的位置判断是否需要结束录音
                float firstY = downY;
                float secondY = event.getY();
                float yValue = firstY >= secondY ? firstY - secondY : secondY - firstY;
                // A slide past the touch slop ends the recording; a finger's slight shake does not.
                if (yValue > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    finishRecording();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording();
                break;
            default:
                // Other actions, such as a second finger going down, discard the recording instead
                // of finishing it.
                cancelRecording();
                return false;
        }
        return true;
    }

    /**
     * Discards the current recording. Any exception from the recorder is swallowed, so this can
     * run during teardown.
     */
    public void cancelRecording() {
        //  录音过程中状态出现改变
        // 释放设备锁
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.reset();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 停止录音
     */
    public int getRecordDuration() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        return voiceRecorder.stopRecording();
    }

    public void finishRecording() {
        // The overlay shows while a recording runs: once a slide has ended it, the later moves
        // and the release stop nothing more.
        if (recordLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            int res = getRecordDuration();
            // A non-positive result, or 401 for a missing file, means no usable clip: a toast is
            // shown, the overlay is hidden and nothing is uploaded.
            if (res <= 0 || res == 401) {
                if (res == 401) {
                    Toast.makeText(this.context, "无录音权限", Toast.LENGTH_SHORT).show();
                    recordLayout.setVisibility(View.GONE);
                    return;
                } else {
                    Toast.makeText(this.context, "录音时间太短", Toast.LENGTH_SHORT).show();
                    recordLayout.setVisibility(View.GONE);
                    return;
                }
            }
            // The recorder's own path replaces recordPath, so playback and later presses use the
            // new clip.
            recordPath = voiceRecorder.getFilePath();
            File file = new File(recordPath);
            if (file != null) {
                uploadSpeech(file);
            }
            // The overlay is hidden on every path, including after an exception, which also shows
            // the too-short toast.
            recordLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.log(e);
            Toast.makeText(this.context, "录音时间太短", Toast.LENGTH_SHORT).show();
        }
        recordLayout.setVisibility(View.GONE);
    }

    /**
     * One button starts and stops playback, and any failure, such as a missing file, resets the
     * button to "播放".
     */
    private void togglePlayback() {//播放录音相关操作
        try {
            if (player == null) {
                player = new MediaPlayer();
            }

            if (isPlaying) {
                player.stop();
                isPlaying = false;
                playVoiceText.setText("播放");
            } else {
                playVoiceText.setText("暂停");
                isPlaying = true;
                String filePathString = recordPath;
                // reset returns the player to its idle state, which setDataSource needs after an
                // earlier stop or completion.
                player.reset();
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                // Playback uses the ring stream with the speakerphone on, which replaces the music
                // stream set in initRecorder.
                player.setAudioStreamType(AudioManager.STREAM_RING);
                player.setDataSource(filePathString);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // 播放结束
                        mp.stop();
                        isPlaying = false;
                        playVoiceText.setText("播放");
                    }
                });
                // prepare is synchronous, so start can follow directly.
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
            playVoiceText.setText("播放");
        }
    }

    private void loadRecordFrames() {
        // Exactly ten frames, which matches the bounds check in animationHandler.
        recordFrames = new Drawable[]{ContextCompat.getDrawable(context, R.mipmap.record_animate_01),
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

    private void initRecorder() {
        // The recorder posts frame indexes to animationHandler while recording, and the player
        // starts on the music stream.
        voiceRecorder = new AudioRecorder(animationHandler);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        // Recording is reset and stopped before the player is released, and the player field is
        // nulled so togglePlayback would create a new one.
        cancelRecording();
        voiceRecorder.stopRecording();
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }


}
