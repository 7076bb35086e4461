/*
 * Shows one service order's details and lets the user act on it. The order is fetched by id each
 * time the screen resumes and after every pull-to-refresh. From here the user can call the
 * customer or engineer, play a voice remark, cancel, edit the remark, open complaint, message,
 * bidding, supervision and picture screens, and settle payment. loadOrder stores the parsed order
 * in serviceOrderInfo, which the click handlers and popups read. It then passes the order to
 * showOrderInfo, which toggles each section and ends with showCostDetails to split fees among
 * user, merchant and platform. Payment runs showPayDialog, then verifyPayPassword, then either
 * showPasswordInput with payOrder or the set-password prompt. Delayed Handler messages close the
 * screen, log out, or reload after cancel, payment and remark actions.
 */
package com.talnonia.dealer.ui.order;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CostAdapter;
import com.talnonia.dealer.adapter.ServiceTraceAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.model.AccountInfo;
import com.talnonia.dealer.model.CostInfo;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.OrderDetailList;
import com.talnonia.dealer.model.OrderServerInfoList;
import com.talnonia.dealer.model.ServiceOrderInfo;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.personal.UseCouponActivity;
import com.talnonia.dealer.ui.personal.wallet.SettingPasswordActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.DragTextView;
import com.talnonia.dealer.view.MyListView;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;
import com.talnonia.dealer.view.popupwindow.ExitReasonPop;
import com.talnonia.dealer.view.popupwindow.InputPwdPop;
import com.talnonia.dealer.view.popupwindow.PayPop;
import com.talnonia.dealer.view.popupwindow.UpdateRemarkPop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Handler.Callback so the Handler built in initViews delivers its delayed messages to
 * handleMessage on the main thread. Also implements OnRefreshListener so a pull on the swipe
 * layout reaches onRefresh.
 */
public class OrderInfoActivity extends BaseActivity implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag for the log line written when a voice remark starts playing.
     */
    private static final String logTag = "OrderInfoActivity";

    private SwipeRefreshLayout refreshLayout;// 下拉刷新控件
    private ScrollView scrollView;

    private TextView orderNumberText;
    private TextView userNameText;
    private TextView userMobileText;

    private RelativeLayout startAddressLayout;
    private TextView startAddressText;
    private TextView addressText;
    private TextView demandText;
    private RelativeLayout productInfoLayout;// 产品信息 layout，点击查看产品图片
    private TextView productText;
    private TextView engineerNameText;
    private TextView engineerMobileText;
    private TextView facilitatorInfoText;

    private TextView recentMessageText;

    private MyListView serviceTraceList;// 服务跟踪
    private ServiceTraceAdapter serviceTraceAdapter;
    private RelativeLayout productImageLayout;// 服务前后图片layout

    private TextView remarkText;// 留言备注
    private ImageView voiceButton;// 留言备注的语音播放按钮

    private TextView createTimeText;// 订单创建时间
    private TextView askTimeText;// 预约时间
    private RelativeLayout changeTimeContainer;// 改约时间container
    private TextView changeTimeText;// 改约时间

    private TextView specialExplainText;// 特殊说明

    private RelativeLayout cancelLayout;
    private TextView cancelText;
    private TextView cancelButton;

    private DragTextView messageInfoView;

    private RelativeLayout engineerLayout;
    private RelativeLayout facilitatorLayout;
    private RelativeLayout specialRemarkLayout;

    private RelativeLayout biddingLayout;// 竞价layout
    private TextView biddingInfoText;

    private RelativeLayout recordLayout;
    private RelativeLayout breakdownRemarkLayout;
    private TextView breakdownExplainText;
    /**
     * Whether the full service-trace list is showing instead of the single most recent entry. Only
     * the record-layout click in OnClick flips it.
     */
    private boolean recordExpanded = false;

    private TextView accountButton;

    /**
     * Read from the intent. When true, the title bar is replaced with the simple form and
     * showOrderInfo keeps the cancel button hidden.
     */
    private boolean settlementRecordFlag;

    private TextView totalFeeText;// 结算总费用

    private LinearLayout userPayContainer;
    private TextView userPayText;
    private MyListView userPayList;
    private LinearLayout merchantPayContainer;
    private TextView merchantPayText;
    private MyListView merchantPayList;
    private LinearLayout platformPayContainer;
    private TextView platformPayText;
    private MyListView platformPayList;
    private CostAdapter userPayAdapter;
    private CostAdapter merchantPayAdapter;
    private CostAdapter platformPayAdapter;
    private ImageView userPayArrow;
    private ImageView merchantPayArrow;
    private ImageView platformPayArrow;
    /**
     * The three expanded flags outlive a reload, so showCostDetails can restore each cost list's
     * visibility after fresh data arrives.
     */
    private boolean userPayExpanded = false;
    private boolean merchantPayExpanded = false;
    private boolean platformPayExpanded = false;

    private TextView remarkButton;

    private TextView workOrderNumberTitle;// 工单号
    private TextView workOrderNumberText;

    private TextView superviseButton;

    private ImageView tailArrowImage;

    /**
     * serviceId and orderId are set once in readIntentExtras, with "" in place of a missing extra.
     * onResume, onRefresh and message 102 reuse them to fetch the order again.
     */
    private String serviceId;
    private String orderId;

    /**
     * Created in initViews on the main thread. It carries the one-second delayed messages 100, 101
     * and 102 posted by the network callbacks.
     */
    private Handler handler;

    /**
     * Null until the first successful load, then replaced by each fresh response. The complaint
     * and message click cases check for null before using it.
     */
    private ServiceOrderInfo serviceOrderInfo;

    /**
     * Cleared the first time the settlement popup opens automatically, so later reloads on the
     * same screen instance do not open it again.
     */
    private boolean firstLoad = true;// 自动弹起的标志

    /**
     * Set true in onResume and false in onDestroy. It gates the automatic settlement popup in
     * showOrderInfo.
     */
    private boolean visible;// 页面处于前台

    /**
     * File name of the voice remark from the last load. It is appended to ApiConfig.voiceUrl when
     * played.
     */
    private String voiceRemark;

    // 播放器
    private MediaPlayer mediaPlayer;

    /**
     * Raw phone numbers kept apart from the decorated text in the views, so callPhone can dial
     * them directly.
     */
    private String userMobile;// 客户电话
    private String engineerMobile;// 工程师电话

    /**
     * Set from the coupon screen's result. It stays set until another result arrives and is sent
     * with the payment, or "" if none was chosen.
     */
    private String couponId;// 优惠券id

    /**
     * The most recently built payment popup. onActivityResult pushes the chosen coupon into it.
     */
    private PayPop payPop;// 支付窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // initViews runs before readIntentExtras, so the simple title bar set there replaces the
        // one built in initViews. No load starts here; onResume starts it.
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Reloads every time the screen returns to the front, so changes made in screens opened
        // from here show up. It is skipped only when both ids are empty.
        if (!StringUtils.isEmpty(serviceId) || !StringUtils.isEmpty(orderId)) {
            loadOrder(serviceId, orderId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        visible = false;
        // Drops any pending reload message 102 so loadOrder is not called after the screen is
        // gone.
        handler.removeMessages(102);
        // The player exists only if a voice remark was played. Releasing it frees the native
        // player, and nulling it lets a later playRecording create a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 1001 is the request code used by chooseCouponClick in showPayDialog. The coupon id is
        // kept in the field even when no popup exists, so showPasswordInput can still send it.
        if (requestCode == 1001) {
            couponId = data.getStringExtra("couponId");
            String couponName = data.getStringExtra("couponName");
            String couponAmount = data.getStringExtra("couponAmount");

            if (payPop != null) {
                payPop.setCouponInfo(couponId, couponName,couponAmount);
            }
        }
    }

    private void initViews() {

        // Sets up the title bar with the complaint label on the right text and the message label
        // on the right sub text. OnClick handles both by view id.
        initTitleBar("服务单详情", "投诉", "留言", true, false);

        refreshLayout = findViewById(R.id.order_info_container);
        scrollView = findViewById(R.id.order_info_sv);

        orderNumberText = findViewById(R.id.order_info_order_number);
        userNameText = findViewById(R.id.order_info_user_n);
        userMobileText = findViewById(R.id.order_info_mobile_u);

        startAddressLayout = findViewById(R.id.order_info_start_address_layout);
        startAddressText = findViewById(R.id.order_info_start_address_n);
        addressText = findViewById(R.id.order_info_address_n);
        demandText = findViewById(R.id.order_info_demand_n);
        productInfoLayout = findViewById(R.id.order_product_info_layout);
        productText = findViewById(R.id.order_info_product_n);
        engineerNameText =  findViewById(R.id.order_info_engineer_name);
        engineerMobileText = findViewById(R.id.order_info_engineer_mobile);
        facilitatorInfoText =  findViewById(R.id.order_info_facilitator_info);

        recentMessageText =  findViewById(R.id.tail_recent_message);// 最近一条服务跟踪记录
        recordLayout =  findViewById(R.id.order_info_record_layout);// 服务跟踪展开/收起
        tailArrowImage =  findViewById(R.id.service_tail_img);
        serviceTraceList =  findViewById(R.id.order_info_service_list);// 服务跟踪列表
        productImageLayout =  findViewById(R.id.order_product_img_layout);

        remarkText =  findViewById(R.id.order_info_remark_txt);
        voiceButton =  findViewById(R.id.order_info_voice_btn);
        specialExplainText =  findViewById(R.id.order_special_explain_txt);
        cancelLayout =  findViewById(R.id.order_info_cancel_layout);
        cancelText =  findViewById(R.id.order_info_cancel_txt);
        cancelButton =  findViewById(R.id.order_info_cancel_btn);

        messageInfoView =  findViewById(R.id.order_info_message_info);

        engineerLayout =  findViewById(R.id.order_engineer_layout);
        facilitatorLayout =  findViewById(R.id.order_facilitator_layout);
        specialRemarkLayout = findViewById(R.id.order_special_remark_layout);

        biddingLayout =  findViewById(R.id.order_product_bidding_layout);
        biddingInfoText =  findViewById(R.id.order_info_bidding_info);
        accountButton =  findViewById(R.id.order_info_account_btn);

        totalFeeText = findViewById(R.id.order_total_fee_tv);

        breakdownRemarkLayout = findViewById(R.id.order_breakdown_remark_layout);
        breakdownExplainText = findViewById(R.id.order_breakdown_explain_txt);

        createTimeText = findViewById(R.id.order_create_time_n);
        askTimeText = findViewById(R.id.order_ask_time_n);
        changeTimeContainer = findViewById(R.id.chang_time_container);
        changeTimeText = findViewById(R.id.order_change_time_n);

        userPayContainer = findViewById(R.id.order_user_pay_container);
        userPayText = findViewById(R.id.order_user_pay_tv);
        userPayList = findViewById(R.id.order_user_pay_lv);
        userPayArrow = findViewById(R.id.user_pay_arrow);
        merchantPayContainer = findViewById(R.id.order_merchant_pay_container);
        merchantPayText = findViewById(R.id.order_merchant_pay_tv);
        merchantPayList = findViewById(R.id.order_merchant_pay_lv);
        merchantPayArrow = findViewById(R.id.merchant_pay_arrow);
        platformPayContainer = findViewById(R.id.order_platform_pay_container);
        platformPayText = findViewById(R.id.order_platform_pay_tv);
        platformPayList = findViewById(R.id.order_platform_pay_lv);
        platformPayArrow = findViewById(R.id.platform_pay_arrow);

        remarkButton = findViewById(R.id.order_info_remark_btn);

        workOrderNumberTitle = findViewById(R.id.work_order_number_title);
        workOrderNumberText = findViewById(R.id.work_order_number);

        superviseButton = findViewById(R.id.order_supervise_btn);

        // Each of these views registers this activity as its click listener. The clicks are
        // handled in OnClick by view id.
        userMobileText.setOnClickListener(this);
        productInfoLayout.setOnClickListener(this);
        engineerMobileText.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        productImageLayout.setOnClickListener(this);
        messageInfoView.setOnClickListener(this);
        biddingLayout.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        recordLayout.setOnClickListener(this);

        userPayContainer.setOnClickListener(this);
        merchantPayContainer.setOnClickListener(this);
        platformPayContainer.setOnClickListener(this);

        remarkButton.setOnClickListener(this);

        rightSubText.setOnClickListener(this);
        superviseButton.setOnClickListener(this);

        // All adapters start with no data. showOrderInfo and showCostDetails fill them through
        // updateData after each load.
        serviceTraceAdapter = new ServiceTraceAdapter(this, null,
                R.layout.item_service_trace);

        serviceTraceList.setAdapter(serviceTraceAdapter);

        // The user-paid list is the only cost adapter built with true as its last argument. The
        // other two get false.
        userPayAdapter = new CostAdapter(this, null,
                R.layout.item_order_price, true);
        merchantPayAdapter = new CostAdapter(this, null,
                R.layout.item_order_price, false);
        platformPayAdapter = new CostAdapter(this, null,
                R.layout.item_order_price, false);

        userPayList.setAdapter(userPayAdapter);
        merchantPayList.setAdapter(merchantPayAdapter);
        platformPayList.setAdapter(platformPayAdapter);

        // Built on the main thread, so the delayed messages posted from the network callbacks run
        // handleMessage there.
        handler = new Handler(this);

        // 仅在滚动到顶部时允许下拉刷新
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> refreshLayout.setEnabled(scrollView.getScrollY() == 0));


        // This listener and the scroll listener above both set refreshLayout's enabled state, so
        // whichever event fires last decides it.
        messageInfoView.setIsHoldUpListener((isHoldUp) -> {
            if (isHoldUp) {
                refreshLayout.setEnabled(false);// 悬浮状态下，禁用刷新
            } else {
                refreshLayout.setEnabled(true);// 正常状态下，允许刷新
            }
        });
    }

    private void readIntentExtras() {
        // A missing or empty extra becomes "", so serviceId and orderId are never null afterwards.
        serviceId = StringUtils.isEmpty(getIntent().getStringExtra("id")) ? "" : getIntent().getStringExtra("id");
        orderId = StringUtils.isEmpty(getIntent().getStringExtra("orderId")) ? "" : getIntent().getStringExtra("orderId");
        settlementRecordFlag = getIntent().getBooleanExtra("settlementRecordFlag", false);
        // In settlement-record mode the title bar is rebuilt and the sub text is cleared, and
        // showOrderInfo hides the cancel button.
        if (settlementRecordFlag) {
            initTitleBarSimple("服务单详情", "", true, false);
            rightSubText.setText("");
        }
    }

    @Override
    public void OnClick(View v) {
        // Views are matched by id. The cases that read serviceOrderInfo depend on a load having
        // finished first.
        switch (v.getId()) {
            // When the isSkip extra is true, the complaint screen opens with the order's details.
            // Otherwise the right title text just closes this screen.
            case R.id.tvRight:// 投诉
                if (getIntent().getBooleanExtra("isSkip",false)) {
                    if (serviceOrderInfo == null) {
                        break;
                    }
                    Intent intent = new Intent(this, ComplaintParticularsActivity.class);
                    intent.putExtra("orderId",serviceOrderInfo.getOrderid());
                    // The bundle always carries the user's name, phone, order number, demand date
                    // and creation time. The product, model, quantity, service and charge fields
                    // come only from the first server-info entry, and only when the list is not
                    // empty.
                    Bundle bundle = new Bundle();
                    // 用户下单信息
                    bundle.putString("userName",serviceOrderInfo.getUserOrderInfo().getUsername());
                    bundle.putString("userPhone",serviceOrderInfo.getUserOrderInfo().getUsertel());
                    List<OrderServerInfoList> orderServerInfoList = serviceOrderInfo.getOrderServerInfoList();
                    if (orderServerInfoList != null && orderServerInfoList.size()>0) {
                        // Joins product, brand, standard and model names with "/". Java string
                        // concatenation turns a null part into the text "null".
                        bundle.putString("serviceInfo",orderServerInfoList.get(0).getProductname() + "/" + orderServerInfoList.get(0).getBrandname()+
                                "/" + orderServerInfoList.get(0).getStandardname() + "/" + orderServerInfoList.get(0).getModelsname());
                        bundle.putString("machineModel",orderServerInfoList.get(0).getModel());
                        bundle.putString("orderNum",orderServerInfoList.get(0).getNumber());
                        bundle.putString("serverName",orderServerInfoList.get(0).getServername());
                        bundle.putString("serviceCharge",orderServerInfoList.get(0).getServicechargesum());
                    }
                    bundle.putString("orderNumber",serviceOrderInfo.getUserOrderInfo().getOrdernumber());
                    bundle.putString("demandDate",serviceOrderInfo.getUserOrderInfo().getDemanddate());
                    bundle.putString("createTime",serviceOrderInfo.getUserOrderInfo().getCreatetime());
                    intent.putExtra("orderInfo",bundle);
                    startActivity(intent);
                    break;
                }
                finish();
                break;

            // Both the draggable floating view and the right sub text open the message screen for
            // this order.
            case R.id.order_info_message_info:
            case R.id.tvRightS:// 留言
                if (serviceOrderInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, OrderMessageActivity.class);
                intent.putExtra("orderId", serviceOrderInfo.getOrderid());
                intent.putExtra("orderNumber", serviceOrderInfo.getUserOrderInfo().getOrdernumber());
                // Formats the user as name followed by the phone in full-width parentheses,
                // matching the separator used in the title text.
                intent.putExtra("userInfo", serviceOrderInfo.getUserOrderInfo().getUsername()
                        + "（" + serviceOrderInfo.getUserOrderInfo().getUsertel() + "）");
                intent.putExtra("address", serviceOrderInfo.getUserOrderInfo().getEndaddress());
                this.startActivity(intent);
                break;

            // userMobile and engineerMobile are captured by showOrderInfo. Nothing happens until a
            // load has filled them, and callPhone still asks for confirmation.
            case R.id.order_info_mobile_u:// 拨打用户电话
                if (!StringUtils.isEmpty(userMobile)) {
                    callPhone(userMobileText, userMobile);
                }
                break;

            case R.id.order_info_engineer_mobile:// 拨打工程师电话
                if (!StringUtils.isEmpty(engineerMobile)) {
                    callPhone(engineerMobileText, engineerMobile);
                }
                break;

            case R.id.order_info_voice_btn:// 播放语音
                if (!StringUtils.isEmpty(voiceRemark)) {
                    // The full URL is the configured voice base plus the stored file name.
                    playRecording(ApiConfig.voiceUrl + voiceRemark);
                }
                break;

            // Returns without showing anything when the order has no id.
            case R.id.order_info_cancel_btn:// 点击取消订单
                if (StringUtils.isEmpty(serviceOrderInfo.getOrderid())) {
                    return;
                }
                // The popup's result, reason code and remark map onto cancelOrder's remarkC, type
                // and reason parameters in that order, with the order id inserted second.
                ExitReasonPop exitPop = new ExitReasonPop(OrderInfoActivity.this, (result, reasonCode, exitRemark) ->
                        cancelOrder(result, serviceOrderInfo.getOrderid(), reasonCode, exitRemark));

                exitPop.showAtLocation(cancelButton, Gravity.NO_GRAVITY, 0, 0);
                break;

            // This layout is visible only when a before or after image exists. The screen receives
            // both values as they are, even if one is empty.
            case R.id.order_product_img_layout:
                Intent pic = new Intent(this, ServicePicActivity.class);
                pic.putExtra("begImg", serviceOrderInfo.getOrderInactive().getBegimg());
                pic.putExtra("endImg", serviceOrderInfo.getOrderInactive().getEndimg());
                startActivity(pic);
                break;

            case R.id.order_product_info_layout:// 查看产品图片
                // Product pictures open only when an image id string exists. Otherwise an error
                // message is shown.
                if (StringUtils.isEmpty(serviceOrderInfo.getOrderInactive().getImgids())) {
                    showError("暂无图片");
                } else {
                    Intent intentImg = new Intent(this, ProduceImgActivity.class);
                    intentImg.putExtra("imgIds",serviceOrderInfo.getOrderInactive().getImgids());
                    startActivity(intentImg);
                }
                break;

            case R.id.order_info_remark_btn:// 新增or修改备注
                // The popup opens pre-filled with the current note. An empty submission shows a
                // toast and sends nothing.
                UpdateRemarkPop remarkPop = new UpdateRemarkPop(OrderInfoActivity.this, serviceOrderInfo.getOrderInactive().getOrdernote(), new UpdateRemarkPop.PopClickListener() {
                    @Override
                    public void submitClick(boolean isSubmit, String remarkC) {
                        if (isSubmit) {
                            if (!StringUtils.isEmpty(remarkC)) {
                                submitRemark(serviceOrderInfo.getOrderid(),remarkC);
                            } else {
                                ToastUtils.show(context, "请输入留言备注");
                            }
                        }

                    }
                });

                remarkPop.showAtLocation(remarkButton, Gravity.NO_GRAVITY, 0, 0);
                break;

            case R.id.order_info_record_layout:// 展开/收起服务跟踪
                // Toggles only when trace records exist. It swaps the one-line recent message for
                // the full list and changes the arrow's icon and size: 8 by 14 units pointing left
                // when collapsed, 14 by 8 pointing down when expanded, both converted by toPx.
                if (serviceOrderInfo.getRecordMList() != null && serviceOrderInfo.getRecordMList().size() > 0) {
                    RelativeLayout.LayoutParams tarid = (RelativeLayout.LayoutParams) tailArrowImage.getLayoutParams();
                    if (recordExpanded) {
                        recentMessageText.setVisibility(View.VISIBLE);
                        serviceTraceList.setVisibility(View.GONE);
                        tarid.width =  toPx(8);
                        tarid.height =  toPx(14);
                        tailArrowImage.setImageResource(R.mipmap.ic_arrow_left);
                        recordExpanded = false;
                    } else {
                        recentMessageText.setVisibility(View.GONE);
                        serviceTraceList.setVisibility(View.VISIBLE);
                        tarid.width = toPx(14);
                        tarid.height = toPx(8);
                        tailArrowImage.setImageResource(R.mipmap.ic_arrow_bottom);
                        recordExpanded = true;
                    }
                }
                break;

            case R.id.order_info_account_btn:// 点击结算

                // Acts only when the individual settlement or the platform settlement has a
                // non-empty amount. Unlike showOrderInfo, this path does not check role or status.
                if ((serviceOrderInfo.getIndividualSettlement() != null && !StringUtils.isEmpty(serviceOrderInfo.getIndividualSettlement().getApplymoney()))
                        || (serviceOrderInfo.getPtdSettlementVo() != null && !StringUtils.isEmpty(serviceOrderInfo.getPtdSettlementVo().getApplymoney()))) {
                    // The individual settlement amount wins when both exist. This is the same
                    // order showPayDialog and showPasswordInput use to pick the payment type.
                    String money = serviceOrderInfo.getIndividualSettlement() != null && !StringUtils.isEmpty(serviceOrderInfo.getIndividualSettlement().getApplymoney()) ? serviceOrderInfo.getIndividualSettlement().getApplymoney()
                            : serviceOrderInfo.getPtdSettlementVo().getApplymoney();
                    List<OrderServerInfoList> servers = serviceOrderInfo.getOrderServerInfoList();
                    String servicesName = servers != null && !servers.isEmpty() ? servers.get(0).getServername() : "";

                    showPayDialog(servicesName, money, serviceOrderInfo.getOrderid());
                }

                break;

            // The current visibility decides the direction. The arrow turns to 90 degrees on open
            // and back to 0 on close, and the flag is kept so showCostDetails can restore the
            // state after a reload.
            case R.id.order_user_pay_container:
                if (userPayList.getVisibility() == View.GONE) {
                    userPayList.setVisibility(View.VISIBLE);
                    rotateArrow(userPayArrow, 90);
                    userPayExpanded = true;
                } else {
                    userPayList.setVisibility(View.GONE);
                    rotateArrow(userPayArrow, 0);
                    userPayExpanded = false;
                }
                break;

            case R.id.order_merchant_pay_container:
                if (merchantPayList.getVisibility() == View.GONE) {
                    merchantPayList.setVisibility(View.VISIBLE);
                    rotateArrow(merchantPayArrow, 90);
                    merchantPayExpanded = true;
                } else {
                    merchantPayList.setVisibility(View.GONE);
                    rotateArrow(merchantPayArrow, 0);
                    merchantPayExpanded = false;
                }
                break;

            case R.id.order_platform_pay_container:
                if (platformPayList.getVisibility() == View.GONE) {
                    platformPayList.setVisibility(View.VISIBLE);
                    rotateArrow(platformPayArrow, 90);
                    platformPayExpanded = true;
                } else {
                    platformPayList.setVisibility(View.GONE);
                    rotateArrow(platformPayArrow, 0);
                    platformPayExpanded = false;
                }
                break;

            case R.id.order_product_bidding_layout:// 商品竞价
                Intent intentBiding = new Intent(this, BiddingActivity.class);

                String serviceNameB = "";
                if (serviceOrderInfo.getOrderServerInfoList() != null && serviceOrderInfo.getOrderServerInfoList().size() > 0) {
                    serviceNameB = serviceOrderInfo.getOrderServerInfoList().get(0).getServername();
                }

                boolean isOnSite = false;

                // Only these five exact service names count as starting at the pickup address. For
                // example, "送装" sends the begin coordinates with the title "起点地址", while any other
                // name sends the end coordinates with "服务地址".
                if ("只送".equals(serviceNameB) || "送装".equals(serviceNameB) || "移机".equals(serviceNameB)
                        || "移内机".equals(serviceNameB) || "移外机".equals(serviceNameB)) {
                    isOnSite = true;
                }

                // lat, lng and title all follow the same isOnSite choice, so the coordinates
                // always match the title shown.
                String lat = isOnSite ? serviceOrderInfo.getUserOrderInfo().getBeginlat() : serviceOrderInfo.getUserOrderInfo().getEndlat();
                String lng = isOnSite ? serviceOrderInfo.getUserOrderInfo().getBeginlng() : serviceOrderInfo.getUserOrderInfo().getEndlng();
                String title = isOnSite ? "起点地址" : "服务地址";

                intentBiding.putExtra("orderId", serviceOrderInfo.getOrderid());
                intentBiding.putExtra("serviceLat", lat);
                intentBiding.putExtra("serviceLng", lng);
                intentBiding.putExtra("addressTitle", title);
                startActivity(intentBiding);
                break;

            case R.id.order_supervise_btn:// 督办列表
                // Opens the supervision list for this order. The button itself is hidden by
                // showOrderInfo for some statuses.
                Intent superviseIntent = new Intent(this, SuperviseListActivity.class);
                superviseIntent.putExtra("orderId", serviceOrderInfo.getOrderid());
                startActivity(superviseIntent);
                break;

            default:
                break;
        }
    }

    private void loadOrder(String serviceId, String orderId) {
        // The loading indicator is dismissed at the end of showOrderInfo on success, or replaced
        // by showFailure or showError otherwise.
        showLoading("");
        OrderApi.getInstance().getOrderInfo(this, serviceId, orderId, new HttpCallback() {
            @Override
            public void onFailed() {
                refreshLayout.setRefreshing(false);
                showFailure("网络请求失败");
            }

            @Override
            public void onSuccess(String rspText) {
                // A TypeToken keeps the generic argument, so Gson builds a ServiceOrderInfo for
                // data instead of a generic map.
                CurrencyResponse<ServiceOrderInfo> response = new Gson().fromJson(rspText, new TypeToken<CurrencyResponse<ServiceOrderInfo>>() {
                }.getType());
                // Stops the pull-to-refresh spinner whatever the response code is.
                refreshLayout.setRefreshing(false);
                if ("1".equals(response.getCode())) {
                    // The field is set before rendering because click handlers, showPayDialog and
                    // buildPayDescription read the field rather than the parameter.
                    serviceOrderInfo = response.getData();
                    showOrderInfo(response.getData());
                } else {
                    showError(response.getMessage());
                }
            }
        });
    }

    /**
     * 服务取消接口
     */
    private void cancelOrder(String remarkC, String orderId, int type, String reason) {
        // Parameters are forwarded to the API in the same order. The response is parsed with the
        // raw class, so only its code and message are used.
        showLoading("");
        OrderApi.getInstance().orderCancel(this, remarkC, orderId, type, reason, new HttpCallback() {
            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }

            @Override
            public void onSuccess(String rspText) {
                CurrencyResponse<String> response = new Gson().fromJson(rspText, CurrencyResponse.class);
                // Code "1" shows success and closes the screen one second later through message
                // 100. Code "3" shows the server message, then message 101 clears login data and
                // opens the main screen.
                if ("1".equals(response.getCode())) {
                    showSuccess("取消成功");
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else if ("3".equals(response.getCode())) {
                    showError(response.getMessage());
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    showError(response.getMessage());
                }
            }
        });
    }

    /**
     * 服务支付接口
     */
    public void payOrder(String payPwdC, String orderId, String couponId, String url) {
        // url selects the endpoint, either the individual or the platform balance URL chosen in
        // showPasswordInput. On success, message 102 reloads the order after one second so the new
        // state appears.
        showLoading("");
        OrderApi.getInstance().accountPay(this, payPwdC, orderId, couponId, url, new HttpCallback() {
            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }

            @Override
            public void onSuccess(String rspText){
                CurrencyResponse<String> r = new Gson().fromJson(rspText, CurrencyResponse.class);
                if ("1".equals(r.getCode())) {
                    showSuccess("支付成功");
                    handler.sendEmptyMessageDelayed(102, 1000);
                } else {
                    showError(r.getMessage());
                }
            }

        });
    }

    /**
     * step1:验证用户有没有设置支付密码
     */
    private void verifyPayPassword() {
        // Looks up the wallet account to see whether a pay password exists, before asking for one.
        showLoading("");
        String userId;
        // Role "1" queries by distributor id and every other role by user id.
        // showSetPasswordDialog uses the same rule.
        if ("1".equals(getUser().getRoleFlag())) {// 商家
            userId = getUser().getDistributorid();
        } else {
            userId = getUser().getId();
        }
        AccountService.getInstance().queryAccount(this, "2", userId, new HttpCallback() {
            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }

            @Override
            public void onSuccess(String rspText){
                CurrencyResponse<AccountInfo> response = new Gson().fromJson(rspText, new TypeToken<CurrencyResponse<AccountInfo>>() {
                }.getType());
                // This endpoint reports success as code "0", unlike the "1" checked by the other
                // calls here. The progress dialog is dismissed before the next popup opens.
                if ("0".equals(response.getCode())) {
                    dismissProgress();
                    // hasPayPassword "1" opens the password popup. Any other value opens the
                    // set-password prompt.
                    if ("1".equals(response.getData().getHasPayPassword())) {// 1 设置
                        showPasswordInput();
                    } else {// 未设置
                        showSetPasswordDialog();
                    }
                } else {
                    showError(response.getMessage());
                }
            }
        });
    }

    /**
     * 新增or修改订单备注
     */
    public void submitRemark(String orderId, String remark) {
        // Saves the order note. On success there is no toast; message 102 reloads the order after
        // one second so the new note and button label show.
        showLoading("");
        OrderApi.getInstance().updateRemark(this, orderId, remark, new HttpCallback() {
            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }

            @Override
            public void onSuccess(String rspText){
                CurrencyResponse<String> r = new Gson().fromJson(rspText, CurrencyResponse.class);
                if ("1".equals(r.getCode())) {
                    handler.sendEmptyMessageDelayed(102, 1000);
                } else {
                    showError(r.getMessage());
                }
            }
        });
    }

    /**
     * The parameter hides the field of the same name, but after loadOrder both point to the same
     * object.
     */
    private void showOrderInfo(final ServiceOrderInfo serviceOrderInfo) {

        // The content is shown only once an order has arrived.
        refreshLayout.setVisibility(View.VISIBLE);

        // 服务类型
        String serviceName = "";
        // serviceName comes from the first server-info entry, or stays "" when there is none. It
        // drives the start-address row and the automatic pay dialog title.
        List<OrderServerInfoList> serverInfo = serviceOrderInfo.getOrderServerInfoList();
        if (serverInfo != null && serverInfo.size() > 0) {
            serviceName = serverInfo.get(0).getServername();
        }

        // 取消订单按钮判断：状态为 0 或 2 且不是结算记录页面时显示
        if (("0".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus())
                || "2".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus())) && !settlementRecordFlag) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // The remark button appears only for status "0" or "2" and source "J", "D" or "OUTERD".
        // Its label reads "追加备注" when no note exists and "修改备注" otherwise.
        if (("0".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus()) || "2".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus()))
                && ("J".equals(serviceOrderInfo.getUserOrderInfo().getOrdersource()) || "D".equals(serviceOrderInfo.getUserOrderInfo().getOrdersource())
                || "OUTERD".equals(serviceOrderInfo.getUserOrderInfo().getOrdersource()))) {
            remarkButton.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(serviceOrderInfo.getOrderInactive().getOrdernote())) {
                remarkButton.setText("追加备注");
            } else {
                remarkButton.setText("修改备注");
            }
        } else {
            remarkButton.setVisibility(View.GONE);
        }

        // This code only hides the supervise button. Once hidden for status "11", "12" or "7", it
        // stays hidden for this screen instance even if a reload brings another status.
        if ("11".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus()) || "12".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus())
                || "7".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus())) {
            superviseButton.setVisibility(View.GONE);
        }

        // 服务单概况
        orderNumberText.setText(serviceOrderInfo.getUserOrderInfo().getOrdernumber());
        userNameText.setText(serviceOrderInfo.getUserOrderInfo().getUsername());
        userMobile = serviceOrderInfo.getUserOrderInfo().getUsertel();
        // The phone is shown in parentheses with trailing spaces, while the raw number is kept for
        // dialing.
        userMobileText.setText("(" + userMobile + ")" + "   ");

        addressText.setText(serviceOrderInfo.getUserOrderInfo().getEndaddress());// 用户地址

        demandText.setText(getProductText(serverInfo));
        productText.setText(getSpecText(serverInfo));

        createTimeText.setText(serviceOrderInfo.getUserOrderInfo().getCreatetime());
        askTimeText.setText(serviceOrderInfo.getUserOrderInfo().getDemanddate());
        // The change-time row is only hidden here, never shown again. Otherwise it keeps its
        // layout visibility and gets the date.
        if (StringUtils.isEmpty(serviceOrderInfo.getUserOrderInfo().getChangedate())) {
            changeTimeContainer.setVisibility(View.GONE);// 未改约隐藏改约时间
        } else {
            changeTimeText.setText(serviceOrderInfo.getUserOrderInfo().getChangedate());
        }

        // The engineer section depends only on the engineer's name. The phone is stored for
        // dialing only when a name exists.
        if (StringUtils.isEmpty(serviceOrderInfo.getEngineersService().getEngineername())) {
            engineerLayout.setVisibility(View.GONE);// 隐藏工程师信息
        } else {
            engineerLayout.setVisibility(View.VISIBLE);// 显示工程师信息
            engineerNameText.setText(serviceOrderInfo.getEngineersService().getEngineername());
            engineerMobile = serviceOrderInfo.getEngineersService().getEngineertel();
            engineerMobileText.setText("(" + engineerMobile + ")" + "   ");// 工程师电话

        }

        if (StringUtils.isEmpty(serviceOrderInfo.getJname())) {
            facilitatorLayout.setVisibility(View.GONE);
        } else {
            facilitatorLayout.setVisibility(View.VISIBLE);
            facilitatorInfoText.setText(serviceOrderInfo.getJname());
        }
        // 最近一条服务跟踪
        if (serviceOrderInfo.getRecordMList() != null && serviceOrderInfo.getRecordMList().size() > 0) {
            // The reverse happens in place on the freshly parsed list, so the last record from the
            // server comes first. For example, [a, b, c] becomes [c, b, a] and the recent line
            // shows c's remark. The full list is hidden again on each load.
            Collections.reverse(serviceOrderInfo.getRecordMList());
            recentMessageText.setText(serviceOrderInfo.getRecordMList().get(0).getRemark());
            serviceTraceAdapter.updateData(serviceOrderInfo.getRecordMList());// 服务跟踪列表
            serviceTraceList.setVisibility(View.GONE);
        } else {
            recentMessageText.setText("暂无信息");
        }

        // 服务前后照片
        if (!StringUtils.isEmpty(serviceOrderInfo.getOrderInactive().getBegimg()) || !StringUtils.isEmpty(serviceOrderInfo.getOrderInactive().getEndimg())) {
            // The before/after picture row shows when at least one of the two images exists.
            productImageLayout.setVisibility(View.VISIBLE);
        } else {
            productImageLayout.setVisibility(View.GONE);
        }

        // Sets the note text even when it is empty, so an old note never stays after a reload.
        remarkText.setText(serviceOrderInfo.getOrderInactive().getOrdernote());
        // 特殊说明
        if (StringUtils.isEmpty(serviceOrderInfo.getOrderInactive().getInstructions())) {
            specialRemarkLayout.setVisibility(View.GONE);
        } else {
            specialRemarkLayout.setVisibility(View.VISIBLE);
            specialExplainText.setText(serviceOrderInfo.getOrderInactive().getInstructions());
        }
        // 起点地址
        if (serviceName.contains("送") || serviceName.contains("移")) {
            // The start address shows for any service name containing "送" or "移". This is a wider
            // test than the five exact names OnClick uses to choose bidding coordinates.
            startAddressLayout.setVisibility(View.VISIBLE);
            startAddressText.setText(serviceOrderInfo.getUserOrderInfo().getBeginaddress());
        } else {
            startAddressLayout.setVisibility(View.GONE);
        }

        // 取消原因
        if ("7".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus())
                && !StringUtils.isEmpty(serviceOrderInfo.getOrderRecord().getCancelemake())) {
            // The cancel reason shows only for status "7" with a non-empty reason text.
            cancelLayout.setVisibility(View.VISIBLE);
            cancelText.setText(serviceOrderInfo.getOrderRecord().getCancelemake());
        } else {
            cancelLayout.setVisibility(View.GONE);
        }


        // 语音
        voiceRemark = serviceOrderInfo.getOrderInactive().getSpeechremarks();

        if (!StringUtils.isEmpty(voiceRemark)) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }

        // 待竞价
        if ("2".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus()) && serviceOrderInfo.getBiddingList().size() > 0) {
            // Shows the bidder count only for status "2" with at least one bid. With 3 bids the
            // text reads "当前有3人参与竞价".
            biddingLayout.setVisibility(View.VISIBLE);
            String biddingInfo = "当前有" + serviceOrderInfo.getBiddingList().size() + "人参与竞价";
            biddingInfoText.setText(biddingInfo);
        } else {
            biddingLayout.setVisibility(View.GONE);
        }

        // 商家支付
        if ("1".equals(getUser().getRoleFlag())
                && ("6".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus()) || "15".equals(serviceOrderInfo.getUserOrderInfo().getOrderstatus()))
                && ((serviceOrderInfo.getIndividualSettlement() != null && !StringUtils.isEmpty(serviceOrderInfo.getIndividualSettlement().getApplymoney()))
                || (serviceOrderInfo.getPtdSettlementVo() != null && !StringUtils.isEmpty(serviceOrderInfo.getPtdSettlementVo().getApplymoney())))) {

            // The settle button shows only for role "1", status "6" or "15", and a non-empty
            // amount in either settlement.
            accountButton.setVisibility(View.VISIBLE);

            // 自动弹出结算框 - 每进入页面只弹出一次
            if (firstLoad && visible) {
                // The flag is cleared before the popup opens, so reloads from onResume or message
                // 102 do not open it again. visible is already true, because onResume runs before
                // the network callback.
                firstLoad = false;
                String money;
                // Picks the individual settlement amount first and falls back to the platform
                // amount, matching the button condition above.
                if (serviceOrderInfo.getIndividualSettlement() != null && !StringUtils.isEmpty(serviceOrderInfo.getIndividualSettlement().getApplymoney())) {
                    money = serviceOrderInfo.getIndividualSettlement().getApplymoney();
                } else {
                    money = serviceOrderInfo.getPtdSettlementVo().getApplymoney();
                }
                showPayDialog(serviceName, money, serviceOrderInfo.getOrderid());
            }
        } else {
            accountButton.setVisibility(View.GONE);
        }

        // The fault remark row follows whether the remark text is empty.
        if (!StringUtils.isEmpty(serviceOrderInfo.getUserOrderInfo().getFaultremark())) {
            breakdownRemarkLayout.setVisibility(View.VISIBLE);
            breakdownExplainText.setText(serviceOrderInfo.getUserOrderInfo().getFaultremark());
        } else {
            breakdownRemarkLayout.setVisibility(View.GONE);
        }

        // 工单号
        if (!StringUtils.isEmpty(serviceOrderInfo.getUserOrderInfo().getWorkordernumber())) {
            // The work-order number views are only made visible here, never hidden. They keep
            // their layout default when no number exists.
            workOrderNumberTitle.setVisibility(View.VISIBLE);
            workOrderNumberText.setVisibility(View.VISIBLE);
            workOrderNumberText.setText(serviceOrderInfo.getUserOrderInfo().getWorkordernumber());
        }

        // Cost sections are rebuilt on every load. The progress dialog is dismissed only after all
        // sections are filled.
        showCostDetails(serviceOrderInfo);

        dismissProgress();
    }

    /**
     * Splits the order's charges between user, merchant and platform. It builds a labelled row
     * list and a running total for each, then shows or hides each section. The header total and
     * expanded state come from the fields.
     */
    private void showCostDetails(ServiceOrderInfo serviceOrderInfo) {

        List<CostInfo> merchantCostList = new ArrayList<>();// 商家支付费用明细列表
        List<CostInfo> platformCostList = new ArrayList<>();// 平台支付费用明细列表
        List<CostInfo> userCostList = new ArrayList<>();// 用户支付费用明细列表

        double merchantTotal = 0.0;
        double userTotal = 0.0;
        double platformTotal = 0.0;

        // With no server info it returns before touching any views, so the cost sections keep
        // whatever the previous load showed.
        if (serviceOrderInfo.getOrderServerInfoList() == null || serviceOrderInfo.getOrderServerInfoList().isEmpty()) {
            return;
        }
        OrderServerInfoList serverInfo = serviceOrderInfo.getOrderServerInfoList().get(0);
        // images holds the collected machine payment, shown as "代收机器款". Both it and tip use
        // Double.valueOf, which throws NumberFormatException on non-numeric text; parseAmount
        // instead falls back to 0.
        double images = 0.0;
        if (!StringUtils.isEmpty(serverInfo.getCollect())) {
            images = Double.valueOf(serverInfo.getCollect());
        }
        double tip = 0;
        if (!StringUtils.isEmpty(serverInfo.getTip())) {
            tip = Double.valueOf(serverInfo.getTip());
        }
        String serviceName = serverInfo.getServername();// 服务名称

        // 服务费
        double serviceFee = parseAmount(serverInfo.getNumber(), serverInfo.getServicechargesum(), serviceOrderInfo.getUserOrderInfo().getPricetype());

        // 根据订单明细计算特殊计件品费用和材料备件费
        double materialFee = 0.0;// 材料备件费
        double specialFee = 0.0;// 特殊计件品费

        // Detail items are skipped when affirm is "3". Each item's fee is selling price times
        // quantity. For example, 25.5 × 2 adds 51.0 to specialFee when the type is "0", or to
        // materialFee when it is "2".
        if (serviceOrderInfo.getOrderDetailsList().size() != 0 && !"3".equals(serviceOrderInfo.getOrderInactive().getAffirm())) {

            for (OrderDetailList orderDetailList : serviceOrderInfo.getOrderDetailsList()) {

                // An item missing its price or quantity adds nothing instead of failing the parse.
                if (StringUtils.isEmpty(orderDetailList.getSellingprice()) || StringUtils.isEmpty(orderDetailList.getNumber())) {
                    continue;
                }
                double itemFee = Double.valueOf(orderDetailList.getSellingprice()) * Double.valueOf(orderDetailList.getNumber());

                switch (orderDetailList.getDetailtype()) {
                    case "0":// 特殊
                        specialFee += itemFee;
                        break;

                    case "2":// 备件
                        materialFee += itemFee;
                        break;

                    case "1":
                    case "3":
                    default:
                        break;
                }

            }
        }

        // Totals by settlement with service fee 100, machine payment 2000 and tip 10: "0" gives
        // user 2110. "4" gives user 2000 and platform 110. Any other code with a service name
        // containing "保内" gives merchant 2110. Everything else gives user 2010 and merchant 100.
        if ("0".equals(serviceOrderInfo.getUserOrderInfo().getSettlement())) {// 用户支付
            userTotal += serviceFee + images + tip;
        } else if ("4".equals(serviceOrderInfo.getUserOrderInfo().getSettlement())) {// 平台支付
            userTotal += images;
            platformTotal += serviceFee + tip;
        } else if (serviceName.contains("保内")) {// 保内服务
            merchantTotal += images + tip + serviceFee;
        } else {
            userTotal += images + tip;
            merchantTotal += serviceFee;
        }

        // Rows are added only for amounts above zero. The machine payment row goes to the user
        // list in every case. Fee and tip rows go to the user, merchant or platform list by
        // settlement code. Codes other than "0", "1", "2" and "4" add no rows here even when
        // totals were added above.
        switch (serviceOrderInfo.getUserOrderInfo().getSettlement()) {
            case "0":// 给用户  订单费用信息：用户支付费用
                if (serviceFee > 0) {
                    CostInfo costInfoServer = new CostInfo();
                    costInfoServer.setName("服务费");
                    costInfoServer.setSpend("¥ " + StringUtils.roundToTwoDecimals(serviceFee));
                    userCostList.add(costInfoServer);
                }

                if (images > 0) {
                    CostInfo costInfoMachine = new CostInfo();
                    costInfoMachine.setName("代收机器款");
                    costInfoMachine.setSpend("¥ " + StringUtils.roundToTwoDecimals(images));
                    userCostList.add(costInfoMachine);
                }

                if (tip > 0) {
                    CostInfo costInfoTip = new CostInfo();
                    costInfoTip.setName("小费");
                    costInfoTip.setSpend("¥ " + StringUtils.roundToTwoDecimals(tip));
                    userCostList.add(costInfoTip);
                }

                break;

            case "1":// 给商家  订单费用信息：商家支付费用
            case "2":
                if (serviceFee > 0) {
                    CostInfo costInfoServer = new CostInfo();
                    costInfoServer.setName("服务费");
                    costInfoServer.setSpend("¥ " + StringUtils.roundToTwoDecimals(serviceFee));
                    merchantCostList.add(costInfoServer);
                }

                if (images > 0) {
                    CostInfo costInfoMachine = new CostInfo();
                    costInfoMachine.setName("代收机器款");
                    costInfoMachine.setSpend("¥ " + StringUtils.roundToTwoDecimals(images));
                    userCostList.add(costInfoMachine);
                }

                if (tip > 0) {
                    CostInfo costInfoTip = new CostInfo();
                    costInfoTip.setName("小费");
                    costInfoTip.setSpend("¥ " + StringUtils.roundToTwoDecimals(tip));
                    merchantCostList.add(costInfoTip);
                }

                break;

            case "4":// 给平台  订单费用信息：平台支付费用
                if (serviceFee > 0) {
                    CostInfo costInfoServer = new CostInfo();
                    costInfoServer.setName("服务费");
                    costInfoServer.setSpend("¥ " + StringUtils.roundToTwoDecimals(serviceFee));
                    platformCostList.add(costInfoServer);
                }

                if (images > 0) {
                    CostInfo costInfoMachine = new CostInfo();
                    costInfoMachine.setName("代收机器款");
                    costInfoMachine.setSpend("¥ " + StringUtils.roundToTwoDecimals(images));
                    userCostList.add(costInfoMachine);
                }

                if (tip > 0) {
                    CostInfo costInfoTip = new CostInfo();
                    costInfoTip.setName("小费");
                    costInfoTip.setSpend("¥ " + StringUtils.roundToTwoDecimals(tip));
                    platformCostList.add(costInfoTip);
                }

                break;
        }

        // Material fee follows materialsett: "0" or empty goes to the user, "1" or "2" to the
        // merchant, "3" to the platform. Any other value adds neither a total nor a row.
        if (materialFee > 0) {
            if ("0".equals(serviceOrderInfo.getUserOrderInfo().getMaterialsett())
                    || StringUtils.isEmpty(serviceOrderInfo.getUserOrderInfo().getMaterialsett())) {
                userTotal += materialFee;

                CostInfo costInfoMaterial = new CostInfo();
                costInfoMaterial.setName("材料备件费");
                costInfoMaterial.setSpend("¥ " + StringUtils.roundToTwoDecimals(materialFee));
                userCostList.add(costInfoMaterial);
            } else if ("1".equals(serviceOrderInfo.getUserOrderInfo().getMaterialsett())
                    || "2".equals(serviceOrderInfo.getUserOrderInfo().getMaterialsett())) {
                merchantTotal += materialFee;

                CostInfo costInfoMaterial = new CostInfo();
                costInfoMaterial.setName("材料备件费");
                costInfoMaterial.setSpend("¥ " + StringUtils.roundToTwoDecimals(materialFee));
                merchantCostList.add(costInfoMaterial);
            } else if ("3".equals(serviceOrderInfo.getUserOrderInfo().getMaterialsett())) {
                platformTotal += materialFee;

                CostInfo costInfoMaterial = new CostInfo();
                costInfoMaterial.setName("材料备件费");
                costInfoMaterial.setSpend("¥ " + StringUtils.roundToTwoDecimals(materialFee));
                platformCostList.add(costInfoMaterial);
            }
        }

        // 特殊项目费用
        if (specialFee > 0) {
            // The special fee follows specialsett with the same rules as materials, under the
            // label "其它服务费".
            if ("0".equals(serviceOrderInfo.getUserOrderInfo().getSpecialsett())
                    || StringUtils.isEmpty(serviceOrderInfo.getUserOrderInfo().getSpecialsett())) {
                userTotal += specialFee;

                CostInfo costInfoSpecial = new CostInfo();
                costInfoSpecial.setName("其它服务费");
                costInfoSpecial.setSpend("¥ " + StringUtils.roundToTwoDecimals(specialFee));
                userCostList.add(costInfoSpecial);
            } else if ("1".equals(serviceOrderInfo.getUserOrderInfo().getSpecialsett())
                    || "2".equals(serviceOrderInfo.getUserOrderInfo().getSpecialsett())) {
                merchantTotal += specialFee;

                CostInfo costInfoSpecial = new CostInfo();
                costInfoSpecial.setName("其它服务费");
                costInfoSpecial.setSpend("¥ " + StringUtils.roundToTwoDecimals(specialFee));
                merchantCostList.add(costInfoSpecial);
            } else if ("3".equals(serviceOrderInfo.getUserOrderInfo().getSpecialsett())) {
                platformTotal += specialFee;

                CostInfo costInfoSpecial = new CostInfo();
                costInfoSpecial.setName("其它服务费");
                costInfoSpecial.setSpend("¥ " + StringUtils.roundToTwoDecimals(specialFee));
                platformCostList.add(costInfoSpecial);
            }
        }

        // A section appears only when its list has rows. Its header shows the section total
        // rounded to two places. The list's visibility is taken from the expanded flag, so a
        // reload keeps what the user had opened.
        if (userCostList.size() > 0) {
            userPayContainer.setVisibility(View.VISIBLE);
            userPayAdapter.updateData(userCostList);
            userPayText.setText(String.format("用户支付        ¥ %1$s", StringUtils.roundToTwoDecimals(userTotal)));
            if (userPayExpanded) {
                userPayList.setVisibility(View.VISIBLE);
            } else {
                userPayList.setVisibility(View.GONE);
            }
        } else {
            userPayContainer.setVisibility(View.GONE);

        }

        if (merchantCostList.size() > 0) {
            merchantPayContainer.setVisibility(View.VISIBLE);
            merchantPayAdapter.updateData(merchantCostList);
            merchantPayText.setText(String.format("商家支付       ¥ %1$s", StringUtils.roundToTwoDecimals(merchantTotal)));
            if (merchantPayExpanded) {
                merchantPayList.setVisibility(View.VISIBLE);
            } else {
                merchantPayList.setVisibility(View.GONE);
            }
        } else {
            merchantPayContainer.setVisibility(View.GONE);

        }

        if (platformCostList.size() > 0) {
            platformPayContainer.setVisibility(View.VISIBLE);
            platformPayAdapter.updateData(platformCostList);
            platformPayText.setText(String.format("平台支付       ¥ %1$s", StringUtils.roundToTwoDecimals(platformTotal)));
            if (platformPayExpanded) {
                platformPayList.setVisibility(View.VISIBLE);
            } else {
                platformPayList.setVisibility(View.GONE);
            }
        } else {
            platformPayContainer.setVisibility(View.GONE);

        }

        // The total field shows the merchant total only. In the example above where the user pays
        // 2010 and the merchant 100, it shows 100.
        totalFeeText.setText(StringUtils.roundToTwoDecimals(merchantTotal));

    }

    /**
     * Only chargeSum affects the result. "88.50" gives 88.5, and unparseable text gives 0.0 after
     * printing the stack trace.
     */
    private double parseAmount(String number, String chargeSum, String priceType) {
        double result = 0.0;
        try {
            result = Double.valueOf(chargeSum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 服务内容文字
     */
    private String getProductText(List<OrderServerInfoList> serverInfo) {
        // Builds "【product】【service】" from the first entry only. It returns "" for a null or empty
        // list.
        StringBuilder serviceInfo = new StringBuilder();
        if (serverInfo != null && serverInfo.size() > 0) {
            OrderServerInfoList data = serverInfo.get(0);

            serviceInfo.append("【").append(data.getProductname()).append("】");
            serviceInfo.append("【").append(data.getServername()).append("】");

        }

        return serviceInfo.toString();
    }

    /**
     * 品牌规格文字
     */
    private String getSpecText(List<OrderServerInfoList> serverInfo) {

        // Joins brand, standard, model name and machine model, putting two spaces before each part
        // after the brand and skipping empty parts. An empty brand makes the text start with the
        // two spaces.
        StringBuilder serviceInfo = new StringBuilder();
        if (serverInfo != null && serverInfo.size() > 0) {
            OrderServerInfoList data = serverInfo.get(0);
            if (!StringUtils.isEmpty(data.getBrandname())) {
                serviceInfo.append(data.getBrandname());
            }
            if (!StringUtils.isEmpty(data.getStandardname())) {
                serviceInfo.append("  ").append(data.getStandardname());
            }
            if (!StringUtils.isEmpty(data.getModelsname())) {
                serviceInfo.append("  ").append(data.getModelsname());
            }
            if (!StringUtils.isEmpty(data.getMachinemodel())) {
                serviceInfo.append("  ").append(data.getMachinemodel());
            }
        }

        return serviceInfo.toString();
    }

    // 加载结算界面
    private void showPayDialog(String servicesName, String money, String orderId) {

        // The title reads "name：amount元", for example "维修：120元" for servicesName "维修" and money
        // "120".
        String title = servicesName + "：" + money + "元";

        // type 1 means the individual settlement has an amount, 2 means only the platform
        // settlement does, and 0 means neither. Both the description and PayPop receive it.
        int type = 0;
        if ((serviceOrderInfo.getIndividualSettlement() != null && !StringUtils.isEmpty(serviceOrderInfo.getIndividualSettlement().getApplymoney()))) {
            type = 1;
        } else if (serviceOrderInfo.getPtdSettlementVo() != null && !StringUtils.isEmpty(serviceOrderInfo.getPtdSettlementVo().getApplymoney())) {
            type = 2;
        }

        // A new popup replaces payPop on every call. Choosing a coupon opens the coupon screen
        // with request code 1001, and the result comes back through onActivityResult. Choosing
        // balance pay starts verifyPayPassword.
        payPop = new PayPop(OrderInfoActivity.this, title, buildPayDescription(type), money, orderId, type, new PayPop.BalancePayListener() {
            @Override
            public void chooseCouponClick() {
                Intent intent = new Intent(OrderInfoActivity.this, UseCouponActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("orderId", serviceOrderInfo.getOrderid());
                startActivityForResult(intent, 1001);
            }

            @Override
            public void balancePayListener() {

                verifyPayPassword();
            }

        });
        payPop.showAtLocation(accountButton, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Builds the payment note from the order number, distributor name, user name and phone. It
     * names the service party (jname) for type 1, otherwise the platform.
     */
    private String buildPayDescription(int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("订单编号为");
        sb.append(serviceOrderInfo.getUserOrderInfo().getOrdernumber());
        sb.append(" 销售商 ").append(getUser().getDistributorname());
        sb.append(" 用户为").append(serviceOrderInfo.getUserOrderInfo().getUsername()).append(serviceOrderInfo.getUserOrderInfo().getUsertel());
        sb.append("的订单服务费,支付给【");
        if (1 == type) {
            sb.append("服务方：").append(serviceOrderInfo.getUserOrderInfo().getJname()).append("】");
        } else {
            sb.append("平台】");
        }
        // Text longer than 128 characters is cut to 127. A 140-character note becomes 127, while
        // exactly 128 is kept.
        if (sb.length() > 128) {
            sb.setLength(127);
        }
        return sb.toString();
    }

    /**
     * Asks for confirmation first. ACTION_DIAL only opens the dialer with the number filled in, so
     * the user still places the call.
     */
    private void callPhone(View view, String phone) {
        new CustomPopUpWindow(context, "立即拨打：" + phone, new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean isOK) {
                if (isOK) {
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(dial);
                }
            }
        }).showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Reuses one player. reset returns it to the idle state that setDataSource requires, so a
     * second tap stops the current clip and starts again. prepareAsync fetches the remote file off
     * the UI thread, and playback starts in the prepared callback. Any exception is only printed.
     */
    private void playRecording(String url) {

        Log.e(logTag, "playRecorder: ------" + url);

        try {
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
            this.mediaPlayer.setOnPreparedListener(mp -> mp.start());
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // 弹出支付密码输入界面
    private void showPasswordInput() {

        // On submit, an empty password shows an error. Otherwise the MD5 of the password is sent
        // with the coupon id, or "" if none. The individual settlement uses the balance URL, the
        // platform settlement uses the platform URL, and neither sends nothing.
        InputPwdPop inputPwdPop = new InputPwdPop(OrderInfoActivity.this, false, new InputPwdPop.PopClickListener() {
            @Override
            public void submitClick(boolean isSubmit, String pwd) {
                if (isSubmit) {
                    if (StringUtils.isEmpty(pwd)) {
                        showError("请输入支付密码");
                    } else {
                        String couponStr = "";

                        if (!StringUtils.isEmpty(couponId)) {
                            couponStr = couponId;
                        }

                        if (serviceOrderInfo.getIndividualSettlement() != null
                                && !StringUtils.isEmpty(serviceOrderInfo.getIndividualSettlement().getApplymoney())) {// 给服务方
                            payOrder(StringUtils.md5(pwd), serviceOrderInfo.getOrderid(), couponStr, ApiConfig.balanceUrl);
                        } else if (serviceOrderInfo.getPtdSettlementVo() != null
                                && !StringUtils.isEmpty(serviceOrderInfo.getPtdSettlementVo().getApplymoney())) {// 给平台
                            payOrder(StringUtils.md5(pwd), serviceOrderInfo.getOrderid(), couponStr, ApiConfig.ptdBalanceUrl);
                        }

                    }
                }
            }

            @Override
            public void findPwd() {

            }
        });
        inputPwdPop.showAtLocation(accountButton, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Confirming opens the set-password screen for the same id verifyPayPassword queried. On
     * return, onResume reloads the order, but the payment popup does not reopen because firstLoad
     * is already false.
     */
    private void showSetPasswordDialog() {
        // 弹出设置支付密码界面
        CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(this, "请设置钱包账户支付密码", "",
                "确定", new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean ult) {
                if (ult) {
                    String userId;
                    if ("1".equals(getUser().getRoleFlag())) {// 商家
                        userId = getUser().getDistributorid();
                    } else {
                        userId = getUser().getId();
                    }
                    Intent intent = new Intent(OrderInfoActivity.this, SettingPasswordActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
            }
        });
        customPopUpWindow.showAtLocation(accountButton, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 100 comes from a successful cancel, 101 from cancel code "3", and 102 from a successful
        // payment or remark update.
        switch (msg.what) {
            case 100:// 取消成功后关闭页面
                finish();
                break;
            case 101:// 清除登录信息并返回主页
                SpHelper.getInstance().clearLoginInfo();
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case 102:// 支付 或 提交备注
                if (!StringUtils.isEmpty(serviceId) || !StringUtils.isEmpty(orderId)) {
                    loadOrder(serviceId, orderId);
                }
                break;

            default:
                break;
        }
        // Returning false lets Handler.handleMessage run after this callback. A plain Handler does
        // nothing there.
        return false;
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, this does not check for empty ids. loadOrder's callbacks stop the
        // spinner on both success and failure.
        loadOrder(serviceId, orderId);
    }

    /**
     * Converts dp to pixels as value × densityDpi / 160 in integer math. 14 at 480 dpi gives 42; 8
     * at 213 dpi gives 1704 / 160 = 10 after truncation.
     */
    private int toPx(int value){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return value * displayMetrics.densityDpi / 160;
    }

    /**
     * Every animation starts from 0 degrees. Expanding turns from 0 to 90 over 200 ms, while
     * collapsing runs 0 to 0, which snaps the arrow straight back.
     */
    private void rotateArrow(View arrow, float degree) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 0, degree);
        animator.setDuration(200);
        animator.start();
    }

}
