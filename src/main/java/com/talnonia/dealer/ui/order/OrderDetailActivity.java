/*
 * Shows one order fetched from OrderApi, reloading it on every resume and on pull-to-refresh. The
 * reply is parsed with Gson into an OrderDetail. showOrderDetail writes it into the views, shows
 * or hides rows by status codes, and caches ids, image names, the voice path, orderInfo and
 * deliverInfo for the click handlers that open other screens. Cancelling goes through a reason
 * popup and then cancelOrder. Network outcomes that leave the screen are posted as Handler
 * messages: 100 only finishes, while 101 clears the login and opens MainActivity. One lazily
 * created MediaPlayer plays the voice note and is released in onDestroy.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ServiceTraceAdapter;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.DeliverInfo;
import com.talnonia.dealer.model.OrderDetail;
import com.talnonia.dealer.model.OrderDetailInfo;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.DragTextView;
import com.talnonia.dealer.view.MyListView;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;
import com.talnonia.dealer.view.popupwindow.ExitReasonPop;

/**
 * Acts as its own Handler.Callback, so delayed messages posted from the network callbacks arrive
 * in handleMessage. It is also the swipe layout's refresh listener, so a pull calls onRefresh.
 */
public class OrderDetailActivity extends BaseActivity implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener {

    private TextView cancelButton;
    private TextView commentButton;
    private TextView publishButton;
    private TextView voiceButton;
    private TextView orderNothText;
    private TextView servicePicButton;
    private TextView servicePicLabel;
    private TextView dealImgButton;
    private TextView deliverInfoButton;
    private TextView userMobileText;
    private TextView engineerMobileText;
    private TextView orderNumText;
    private TextView userNameText;
    private TextView tradeNameText;
    private TextView brandNameText;
    private TextView modelNameText;
    private TextView numText;
    private TextView engineerLabel;
    private TextView engineerNameText;
    private TextView addressText;
    private TextView demandText;
    private TextView machineModelText;
    private TextView priceText;
    private TextView priceSumText;
    private TextView payWayText;
    private TextView dealerNameText;
    private TextView reasonTitle;
    private TextView reasonText;
    private TextView noPayMoneyLabel;
    private TextView machineMoneyText;
    private TextView machineMoneyStateText;
    private TextView imprestMoneyLabel;
    private TextView imprestMoneyText;
    private TextView serviceDealerLabel;
    private TextView explainTitle;
    private TextView explainText;
    private ServiceTraceAdapter serviceTraceAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    /**
     * Read from the launching Intent in initData. When it is empty or missing, onResume skips
     * loading. Every request and most child screens use it.
     */
    private String orderId;
    /**
     * Image id string from the last load. It decides whether the image button is shown and is
     * passed unchanged to ProduceImgActivity.
     */
    private String imageIds;
    /**
     * Relative path of the voice note. The voice button prefixes it with ApiConfig.voiceUrl before
     * playing.
     */
    private String voiceUrl;
    /**
     * Start and end service images from the last load. The picture row is hidden only when both
     * are empty; otherwise both are passed to ServicePicActivity.
     */
    private String begImage;
    private String endImage;
    /**
     * Product id from the last load, forwarded when FacilitatorActivity is opened. It stays null
     * until a load succeeds.
     */
    private String productId;
    /**
     * Created on the first playback and reused afterwards, then released and cleared in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private TextView saleChannelText;
    private TextView isNeedSaleText;
    private DragTextView wasteInfoView;
    /**
     * Info part of the last successful load. The complaint and message click handlers do nothing
     * while it is still null.
     */
    private OrderDetailInfo orderInfo;
    /**
     * Delivery info of the last load, handed to DeliverInfoActivity. When it is null, the delivery
     * button is hidden.
     */
    private DeliverInfo deliverInfo;
    /**
     * Built with this activity as its callback on the thread that creates the activity. Messages
     * 100 and 101 posted from the network callbacks therefore run in handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * Set by showOrderDetail. When false, the engineer number on screen is only a mask, and
     * tapping it must not open the dial prompt.
     */
    private boolean engineerPhoneVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Views are bound before onResume triggers the first load, because the load callbacks
        // write straight into them.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate, so orderId is already set here. Loading here instead of in
        // onCreate refetches the order each time the user returns from a child screen such as the
        // comment or complaint screen.
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        loadOrderDetail(orderId, getUser().getId());
    }

    private void initView() {
        initTitleBarSimple(getString(R.string.order_detail), "投诉", true, false);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.order_detail_container);
        scrollView = (ScrollView) findViewById(R.id.order_detail_sv);
        orderNumText = (TextView) findViewById(R.id.order_detail_order_num);
        userNameText = (TextView) findViewById(R.id.order_detail_user_n);
        userMobileText = (TextView) findViewById(R.id.order_detail_mobile_u);
        tradeNameText = (TextView) findViewById(R.id.order_detail_trade_n);
        brandNameText = (TextView) findViewById(R.id.order_detail_brand_n);
        modelNameText = (TextView) findViewById(R.id.order_detail_model_n);
        numText = (TextView) findViewById(R.id.order_detail_num_n);
        engineerLabel = (TextView) findViewById(R.id.order_detail_engineer_t);
        engineerNameText = (TextView) findViewById(R.id.order_detail_engineer_n);
        engineerMobileText = (TextView) findViewById(R.id.order_detail_mobile_e);
        // Kept as a local: once the adapter is attached, the list changes only through
        // serviceTraceAdapter.
        MyListView serviceListView = (MyListView) findViewById(R.id.order_detail_service_list);
        publishButton = (TextView) findViewById(R.id.order_detail_publish_btn);
        cancelButton = (TextView) findViewById(R.id.order_detail_cancel_btn);
        servicePicLabel = (TextView) findViewById(R.id.service_pic_t);
        servicePicButton = (TextView) findViewById(R.id.order_service_pic);
        addressText = (TextView) findViewById(R.id.order_detail_address_n);
        demandText = (TextView) findViewById(R.id.order_detail_demand_n);
        voiceButton = (TextView) findViewById(R.id.order_message_voice);
        orderNothText = (TextView) findViewById(R.id.order_message_et);
        noPayMoneyLabel = (TextView) findViewById(R.id.no_pay_money_t);
        machineMoneyText = (TextView) findViewById(R.id.order_detail_machine_money);
        machineMoneyStateText = (TextView) findViewById(R.id.order_detail_machine_money_state);
        commentButton = (TextView) findViewById(R.id.order_detail_comment);
        machineModelText = (TextView) findViewById(R.id.order_detail_machine_model);
        priceText = (TextView) findViewById(R.id.order_detail_price);
        priceSumText = (TextView) findViewById(R.id.order_detail_price_sum);
        payWayText = (TextView) findViewById(R.id.order_detail_pay_way);
        imprestMoneyLabel = (TextView) findViewById(R.id.imprest_money_t);
        imprestMoneyText = (TextView) findViewById(R.id.order_detail_imprest_money);
        serviceDealerLabel = (TextView) findViewById(R.id.service_dealer_t);
        dealerNameText = (TextView) findViewById(R.id.order_detail_dealer_name);
        reasonTitle = (TextView) findViewById(R.id.reason_title);
        reasonText = (TextView) findViewById(R.id.order_reason_txt);
        dealImgButton = (TextView) findViewById(R.id.order_deal_img);
        deliverInfoButton = (TextView) findViewById(R.id.order_deliver_info);
        saleChannelText = (TextView) findViewById(R.id.order_detail_sale_channel);
        isNeedSaleText = (TextView) findViewById(R.id.order_detail_is_need_sale);
        explainTitle = (TextView) findViewById(R.id.explain_title);
        explainText = (TextView) findViewById(R.id.order_explain_txt);
        wasteInfoView = (DragTextView) findViewById(R.id.order_info_waste_info);

        // All these views share this activity as their listener, and OnClick tells them apart by
        // view id.
        voiceButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        servicePicButton.setOnClickListener(this);
        userMobileText.setOnClickListener(this);
        engineerMobileText.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        dealImgButton.setOnClickListener(this);
        deliverInfoButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        // Starts with no data. showOrderDetail replaces its contents with the service records of
        // each load.
        serviceTraceAdapter = new ServiceTraceAdapter(this, null, R.layout.item_service_trace);

        serviceListView.setAdapter(serviceTraceAdapter);

        // rightText comes from BaseActivity. Its case in OnClick either opens the complaint screen
        // or closes this one.
        rightText.setOnClickListener(this);
        wasteInfoView.setOnClickListener(this);

        // Pull-to-refresh is only allowed while the content is scrolled to the top
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                refreshLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });
    }

    private void initData() {
        // The key "orderId" must match what the launching screen puts in the Intent. If it is
        // absent, the field stays null and onResume loads nothing.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void OnClick(View v) {
        // Most cases read fields cached by the last showOrderDetail, so before the first load
        // completes they pass null extras. Only the tvRight and waste-info cases guard on
        // orderInfo.
        switch (v.getId()) {
            case R.id.order_detail_publish_btn:
                // FacilitatorActivity receives intentId "1" plus the current order and product
                // ids.
                Intent intent1 = new Intent(context, FacilitatorActivity.class);
                intent1.putExtra("intentId", "1");
                intent1.putExtra("orderId", orderId);
                intent1.putExtra("productId", productId);
                startActivity(intent1);
                break;
            case R.id.order_detail_cancel_btn:
                if (StringUtils.isEmpty(orderId)) {
                    return;
                }
                // The popup reports the chosen reason. The callback joins id and text with a
                // comma, so reason id 2 with text "no stock" is sent as "2,no stock".
                ExitReasonPop exitReasonPop = new ExitReasonPop(this, new ExitReasonPop.BtnOnClickListener() {
                    @Override
                    public void btnClick(String reasonText, int reasonId, String reasonName) {
                        cancelOrder(reasonId + "," + reasonText, orderId, getUser().getId());
                    }
                });
                // Shown anchored to the cancel button with no gravity and zero offsets.
                exitReasonPop.showAtLocation(cancelButton, 0, 0, 0);
                break;
            case R.id.order_service_pic:
                Intent intent2 = new Intent(this, ServicePicActivity.class);
                intent2.putExtra("begImg", begImage);
                intent2.putExtra("endImg", endImage);
                startActivity(intent2);
                break;
            case R.id.order_detail_mobile_u:
                if (!StringUtils.isEmpty(userMobileText.getText().toString())) {
                    showCallDialog(userMobileText, userMobileText.getText().toString());
                }
                break;
            case R.id.order_detail_mobile_e:
                // The visibility flag is checked too, because a hidden number is replaced by a
                // non-empty mask that would pass the empty check by itself.
                if (!StringUtils.isEmpty(engineerMobileText.getText().toString()) && engineerPhoneVisible) {
                    showCallDialog(engineerMobileText, engineerMobileText.getText().toString());
                }
                break;
            case R.id.order_detail_comment:
                Intent intent3 = new Intent(this, CommentActivity.class);
                intent3.putExtra("orderId", orderId);
                startActivity(intent3);
                break;
            case R.id.order_message_voice:
                if (!StringUtils.isEmpty(voiceUrl)) {
                    // The server supplies a relative path, and the base URL from ApiConfig is
                    // prepended before playback.
                    playVoice(ApiConfig.voiceUrl + voiceUrl);
                }
                break;
            case R.id.order_deal_img:
                Intent intent4 = new Intent(this, ProduceImgActivity.class);
                intent4.putExtra("imgIds", imageIds);
                startActivity(intent4);
                break;
            case R.id.order_deliver_info:
                Intent intent5 = new Intent(this, DeliverInfoActivity.class);
                intent5.putExtra("deliverInfo", deliverInfo);
                startActivity(intent5);
                break;
            case R.id.tvRight:
                // The isSkip extra decides what the right title text does. True opens the
                // complaint screen with this order's data; false or absent just closes this
                // screen.
                if (getIntent().getBooleanExtra("isSkip", false)) {
                    if (orderInfo == null) {
                        break;
                    }
                    Intent intent6 = new Intent(this, ComplaintParticularsActivity.class);
                    intent6.putExtra("orderId", orderId);
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", orderInfo.getUsername());
                    bundle.putString("userPhone", orderInfo.getUsertel());
                    // serviceInfo joins the product, brand, standard and model names with "/", for
                    // example "A/B/C/D".
                    bundle.putString("serviceInfo", orderInfo.getProductname() + "/" + orderInfo.getBrandname() + "/" + orderInfo.getStandardname() + "/" + orderInfo.getModelsname());
                    bundle.putString("orderNumber", orderInfo.getOrdernumber());
                    bundle.putString("demandDate", orderInfo.getDemanddate());
                    bundle.putString("machineModel", orderInfo.getModel());
                    bundle.putString("createTime", orderInfo.getCreatetime());
                    bundle.putString("orderNum", orderInfo.getNumber());
                    bundle.putString("serverName", orderInfo.getServername());
                    bundle.putString("serviceCharge", orderInfo.getServicecharge());
                    intent6.putExtra("orderInfo", bundle);
                    startActivity(intent6);
                } else {
                    finish();
                }
                break;
            case R.id.order_info_waste_info:
                if (orderInfo == null) {
                    break;
                }
                Intent intent7 = new Intent(this, OrderMessageActivity.class);
                intent7.putExtra("orderId", orderInfo.getOrderid());
                intent7.putExtra("orderNumber", orderInfo.getOrdernumber());
                // userInfo is the user name followed by the phone in full-width parentheses, as
                // "name（phone）".
                intent7.putExtra("userInfo", orderInfo.getUsername() + "（" + orderInfo.getUsertel() + "）");
                intent7.putExtra("address", orderInfo.getEndaddress());
                startActivity(intent7);
                break;
        }
    }

    /**
     * A loading indicator is shown before the request. The swipe indicator is stopped in both
     * callbacks, so a pull-to-refresh never keeps spinning.
     */
    private void loadOrderDetail(String orderId, String userId) {
        showLoading("");
        OrderApi.getInstance().getOrderDetail(this, orderId, userId, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                refreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                // The TypeToken keeps the generic argument OrderDetail, which a plain class
                // literal would lose to erasure, so getData() yields an OrderDetail.
                CurrencyResponse<OrderDetail> results = gson.fromJson(t, new TypeToken<CurrencyResponse<OrderDetail>>() {
                }.getType());

                // Only code "1" renders the data and dismisses the progress. Code "2" shows the
                // message and, 500 ms later, message 101 clears the login and returns to
                // MainActivity. Any other code shows the message and leaves the screen as it was.
                if (results.getCode().equals("1")) {
                    showOrderDetail(results.getData());
                    dismissProgress();
                } else if ("2".equals(results.getCode())) {
                    showError(results.getMessage());
                    handler.sendEmptyMessageDelayed(101, 500);
                } else {
                    showError(results.getMessage());
                }

            }

            @Override
            public void onFailed() {
                refreshLayout.setRefreshing(false);
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * Sends the cancel request with the combined "id,text" reason. Unlike loadOrderDetail, it
     * never touches the swipe indicator.
     */
    private void cancelOrder(String reason, String orderId, String userId) {
        showLoading("");
        OrderApi.getInstance().cancelOrder(this, reason, orderId, userId, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                // Parsed with the raw class, because only the code and message are read here.
                CurrencyResponse results = gson.fromJson(t, CurrencyResponse.class);

                // Code "1" shows success and posts message 100, which finishes this screen after
                // 500 ms. Code "3" takes the same logout route as code "2" of the load, through
                // message 101. Other codes only show the message.
                if ("1".equals(results.getCode())) {
                    showSuccess("取消成功");
                    handler.sendEmptyMessageDelayed(100, 500);
                } else if ("3".equals(results.getCode())) {
                    showError(results.getMessage());
                    handler.sendEmptyMessageDelayed(101, 500);
                } else {
                    showError(results.getMessage());
                }

            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * Binds one loaded OrderDetail to the views and caches what the click handlers need.
     * detail.getInfo() is read for nearly every field, so the info part must be present. The
     * image, engineer, voice, service-picture, provider, explanation and cancel-reason rows are
     * each set both visible and hidden, so a reload with changed data redraws them.
     */
    public void showOrderDetail(OrderDetail detail) {
        refreshLayout.setVisibility(View.VISIBLE);
        orderInfo = detail.getInfo();
        deliverInfo = detail.getDeliverinfo();
        if (deliverInfo == null) {
            deliverInfoButton.setVisibility(View.GONE);
        }
        orderNumText.setText(detail.getInfo().getOrdernumber());
        userNameText.setText(detail.getInfo().getUsername());
        userMobileText.setText(detail.getInfo().getUsertel());
        tradeNameText.setText(detail.getInfo().getProductname());
        brandNameText.setText(detail.getInfo().getBrandname());
        modelNameText.setText(detail.getInfo().getModelsname());
        numText.setText(detail.getInfo().getNumber());
        imageIds = detail.getInfo().getImgids();
        saleChannelText.setText(detail.getInfo().getDistributorchannelname());
        // Values other than "0" and "1" leave whatever text the view already held.
        switch (detail.getInfo().getIsaftersale()) {
            case "0":
                isNeedSaleText.setText("是");
                break;
            case "1":
                isNeedSaleText.setText("否");
                break;
        }


        if (StringUtils.isEmpty(imageIds)) {
            dealImgButton.setVisibility(View.GONE);
        } else {
            dealImgButton.setVisibility(View.VISIBLE);
        }

        // Whether the engineer row appears depends only on a worker name being present. The phone
        // inside it is further gated by the visibility value.
        if (StringUtils.isEmpty(detail.getInfo().getWorkername())) {
            engineerLabel.setVisibility(View.GONE);
            engineerNameText.setVisibility(View.GONE);
            engineerMobileText.setVisibility(View.GONE);
        } else {
            engineerLabel.setVisibility(View.VISIBLE);
            engineerNameText.setVisibility(View.VISIBLE);
            engineerMobileText.setVisibility(View.VISIBLE);
            engineerNameText.setText(detail.getInfo().getWorkername());
            // Only "0" shows the real number and allows dialling. Any other value shows a fixed
            // mask and clears engineerPhoneVisible.
            if ("0".equals(detail.getInfo().getEngineertelvisible())) {
                engineerPhoneVisible = true;
                engineerMobileText.setText(detail.getInfo().getWorkermobile());
            } else {
                engineerPhoneVisible = false;
                engineerMobileText.setText("***********");
            }
        }

        // Replaces the trace list with this load's records.
        serviceTraceAdapter.updateData(detail.getRecord());

        addressText.setText(detail.getInfo().getEndaddress());
        demandText.setText(detail.getInfo().getServername());

        // Cached for the voice button. An empty path hides the button.
        voiceUrl = detail.getInfo().getSpeechremarks();
        if (StringUtils.isEmpty(voiceUrl)) {
            voiceButton.setVisibility(View.GONE);
        } else {
            voiceButton.setVisibility(View.VISIBLE);
        }
        orderNothText.setText(detail.getInfo().getOrdernote());

        begImage = detail.getInfo().getBegimg();
        endImage = detail.getInfo().getEndimg();
        // One image is enough to show the picture row; it is hidden only when both are empty.
        if (StringUtils.isEmpty(begImage) && StringUtils.isEmpty(endImage)) {
            servicePicButton.setVisibility(View.GONE);
            servicePicLabel.setVisibility(View.GONE);
        } else {
            servicePicButton.setVisibility(View.VISIBLE);
            servicePicLabel.setVisibility(View.VISIBLE);
        }
        productId = detail.getInfo().getProductid();
        machineModelText.setText(detail.getInfo().getModel());
        priceText.setText(detail.getInfo().getAmount());
        priceSumText.setText(detail.getInfo().getAmoutNum());

        // Payment model "0" hides the unpaid amount, its state and the deposit rows. "1" shows all
        // of them and fills the deposit. "2" shows the unpaid rows but hides the deposit. Any
        // other value sets no label and leaves their visibility unchanged.
        switch (detail.getInfo().getPaymentmodel()) {
            case "0":
                payWayText.setText("全款");
                noPayMoneyLabel.setVisibility(View.GONE);
                machineMoneyText.setVisibility(View.GONE);
                machineMoneyStateText.setVisibility(View.GONE);
                imprestMoneyLabel.setVisibility(View.GONE);
                imprestMoneyText.setVisibility(View.GONE);
                break;
            case "1":
                payWayText.setText("预付款");
                noPayMoneyLabel.setVisibility(View.VISIBLE);
                machineMoneyText.setVisibility(View.VISIBLE);
                machineMoneyStateText.setVisibility(View.VISIBLE);
                imprestMoneyLabel.setVisibility(View.VISIBLE);
                imprestMoneyText.setVisibility(View.VISIBLE);
                imprestMoneyText.setText(detail.getInfo().getDeposit());
                // Both "1" and "2" fill the unpaid amount and its coloured state through
                // showCollectStatus.
                showCollectStatus(detail);
                break;
            case "2":
                payWayText.setText("货到付款");
                noPayMoneyLabel.setVisibility(View.VISIBLE);
                machineMoneyText.setVisibility(View.VISIBLE);
                machineMoneyStateText.setVisibility(View.VISIBLE);
                imprestMoneyLabel.setVisibility(View.GONE);
                imprestMoneyText.setVisibility(View.GONE);
                showCollectStatus(detail);
                break;
        }

        if (StringUtils.isEmpty(detail.getInfo().getFacilitatorname())) {
            serviceDealerLabel.setVisibility(View.GONE);
            dealerNameText.setVisibility(View.GONE);
        } else {
            serviceDealerLabel.setVisibility(View.VISIBLE);
            dealerNameText.setVisibility(View.VISIBLE);
            dealerNameText.setText(detail.getInfo().getFacilitatorname());
        }
        String orderStatus = detail.getInfo().getOrderstatus();
        String goodStatus = detail.getInfo().getGoodstatus();
        // Publishing is offered only while the order has not been handed to a provider (status "0").
        publishButton.setVisibility("0".equals(orderStatus) ? View.VISIBLE : View.GONE);
        // Cancelling is offered only for goods status "0", "1" or "5".
        if (goodStatus.equals("0") || goodStatus.equals("1") || goodStatus.equals("5")) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        String instructions = detail.getInfo().getInstructions();
        if (!StringUtils.isEmpty(instructions)) {
            explainTitle.setVisibility(View.VISIBLE);
            explainText.setVisibility(View.VISIBLE);
            explainText.setText(instructions);
        } else {
            explainTitle.setVisibility(View.GONE);
            explainText.setVisibility(View.GONE);
        }

        String cancelReason = detail.getInfo().getCancelreson();
        // The cancel reason shows only when one is given and the goods status is "3". A reason
        // under any other status stays hidden.
        if (!StringUtils.isEmpty(cancelReason) && "3".equals(goodStatus)) {
            reasonTitle.setVisibility(View.VISIBLE);
            reasonText.setVisibility(View.VISIBLE);
            reasonText.setText(cancelReason);
        } else {
            reasonTitle.setVisibility(View.GONE);
            reasonText.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the collected amount and a state label. States "0" and "3" are red, "1" and "2" are
     * green, and any other value keeps the previous label and colour.
     */
    private void showCollectStatus(OrderDetail detail) {
        machineMoneyText.setText(detail.getInfo().getCollect());
        switch (detail.getInfo().getCollectstatus()) {
            case "0":
                machineMoneyStateText.setText("未收");
                machineMoneyStateText.setTextColor(Color.RED);
                break;
            case "1":
                machineMoneyStateText.setText("代收");
                machineMoneyStateText.setTextColor(Color.GREEN);
                break;
            case "2":
                machineMoneyStateText.setText("已收");
                machineMoneyStateText.setTextColor(Color.GREEN);
                break;
            case "3":
                machineMoneyStateText.setText("无");
                machineMoneyStateText.setTextColor(Color.RED);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 100:
                finish();
                break;
            case 101:
                SpHelper.getInstance().clearLoginInfo();
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
        }
        return false;
    }

    /**
     * 拨打电话提示弹窗
     */
    private void showCallDialog(View view, String phone) {

        // The dial intent starts only after the user confirms in the popup. ACTION_DIAL opens the
        // dialer with the number filled in rather than placing the call, so no call permission is
        // needed.
        CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(context, "立即拨打：" + phone, new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean isconfirm) {
                if (isconfirm) {
                    // 跳转到拨打电话的页面，由用户自己来拨打电话
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
        // Anchored to the tapped view with no gravity and zero offsets.
        customPopUpWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Plays the note from a full URL using the single shared player. The button label signals
     * playback and is restored on completion, on a player error, or when an exception is caught.
     */
    private void playVoice(String voiceUrl) {
        try {
            voiceButton.setText("正在播放");
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset() returns the player to the idle state that setDataSource requires. It also
            // stops a note still playing, so tapping again restarts from the beginning.
            mediaPlayer.reset();
            Log.e("--=-=-=-=-", "playRecorder: ==========" + voiceUrl);
            // setDataSource can throw for a bad source or wrong state. The catch below restores
            // the label and reports the failure.
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voiceButton.setText("语音留言");
                }
            });
            // prepareAsync() returns at once; playback starts when the source is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Returning true marks the error as handled, so the completion listener is not called
            // in addition to this one.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    voiceButton.setText("语音留言");
                    showFailure("语音播放失败");
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            voiceButton.setText("语音留言");
            showFailure("语音播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Release frees the native player, and nulling the field means it never points at a
        // released instance.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reloads the same order with the same request onResume uses.
        loadOrderDetail(orderId, getUser().getId());
    }
}
