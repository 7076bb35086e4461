/*
 * Shows one complaint, fetched by the id passed in the intent, and lets the user submit a handling
 * note that marks it with state "0" or "1". onCreate looks up the views and creates the handler,
 * then loadComplaintDetail requests the complaint, and bindDetail fills the views and stores it in
 * complaintDetail. Every click action except the order row in its non-skip mode waits until
 * complaintDetail is set. A successful submission posts message 100 with a one-second delay, and
 * handleMessage then reloads the same complaint so the buttons and the reply text follow the
 * server's new state.
 */
package com.talnonia.dealer.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintData;
import com.talnonia.dealer.model.ComplaintDetail;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.ui.order.OrderDetailActivity;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.popupwindow.UniversalInputPop;

/**
 * 处理投诉详情界面
 */
public class DealComplaintInfoActivity extends BaseActivity implements Handler.Callback {

    /**
     * The text views are looked up once in initViews and are written only by bindDetail.
     */
    private TextView userNameText;
    private TextView productInfoText;
    private TextView orderNumberText;
    private TextView claimDateText;
    private TextView orderInfoText;
    private TextView objectText;
    private TextView typeText;
    private TextView timeText;
    private TextView imagesText;
    private TextView messageText;
    private TextView dealMessageTitle;
    private TextView dealMessageText;
    private TextView processedButton;
    private TextView finishButton;

    /**
     * Stays null until the first successful load and is replaced on each reload; the image,
     * processed and finish clicks, and the order row when isSkip is true, do nothing while it is
     * null.
     */
    private ComplaintDetail complaintDetail;

    /**
     * Created in initViews with this activity as its callback; it carries only message 100, the
     * delayed reload after a submission.
     */
    private Handler handler;
    /**
     * Kept so that the delayed reload in handleMessage can request the same complaint again.
     */
    private String complaintId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_complaint_info);
        initViews();
        // Runs after initViews because the load ends in bindDetail, which writes to the looked-up
        // views.
        loadComplaintFromIntent();
    }

    private void loadComplaintFromIntent() {
        complaintId = getIntent().getStringExtra("id");
        // With no id nothing is requested, so complaintDetail stays null and the buttons keep
        // their layout visibility.
        if (StringUtils.isEmpty(complaintId)) return;
        loadComplaintDetail(complaintId, getUser().getId());
    }

    private void initViews() {
        initTitleBarSimple("投诉详情", null, true, true);

        userNameText = findViewById(R.id.deal_complaint_info_user_txt);
        productInfoText = findViewById(R.id.deal_complaint_info_info_txt);
        orderNumberText = findViewById(R.id.deal_complaint_info_number_txt);
        claimDateText = findViewById(R.id.deal_complaint_info_claim_txt);
        orderInfoText = findViewById(R.id.deal_complaint_info_order_info);
        objectText = findViewById(R.id.deal_complaint_info_object_txt);
        typeText = findViewById(R.id.deal_complaint_info_type_txt);
        timeText = findViewById(R.id.deal_complaint_info_time_txt);
        imagesText = findViewById(R.id.deal_complaint_info_img_txt);
        messageText = findViewById(R.id.deal_complaint_info_message_txt);
        dealMessageTitle = findViewById(R.id.deal_complaint_info_deal_message_title);
        dealMessageText = findViewById(R.id.deal_complaint_info_deal_message_txt);
        processedButton = findViewById(R.id.deal_complaint_info_processed_btn);
        finishButton = findViewById(R.id.deal_complaint_info_finish_btn);

        orderInfoText.setOnClickListener(this);
        imagesText.setOnClickListener(this);
        processedButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        handler = new Handler(this);
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.deal_complaint_info_order_info:
                // OrderComplaintActivity opens this screen with isSkip true, so from the list the
                // order row opens the order detail; otherwise the row just closes this screen.
                if (getIntent().getBooleanExtra("isSkip", false)) {
                    if (complaintDetail == null) break;
                    Intent oID = new Intent(this, OrderDetailActivity.class);
                    oID.putExtra("orderId", complaintDetail.getOrderid());
                    startActivity(oID);
                } else finish();
                break;
            case R.id.deal_complaint_info_img_txt:
                if (complaintDetail == null) break;
                Intent iPic = new Intent(this, ComplaintPicActivity.class);
                // The raw getPlaintsimg value is handed on unchanged under the key "ImgIds".
                iPic.putExtra("ImgIds", complaintDetail.getPlaintsimg());
                startActivity(iPic);
                break;
            case R.id.deal_complaint_info_processed_btn:
                if (complaintDetail == null) break;
                // The processed and finish popups are the same except for the state sent: "0" here
                // and "1" from the finish button.
                UniversalInputPop pop = new UniversalInputPop(this, "处理投诉", "请输入处理说明");
                pop.setPopClickListener(new UniversalInputPop.PopClickListener() {

                    @Override
                    public void submitClick(String message) {
                        // An empty note is rejected on the device and no request is made.
                        if (StringUtils.isEmpty(message)) {
                            showError("请输入处理说明");
                        } else {
                            // complaintDetail is read when the note is submitted, so the id is
                            // taken from the most recently loaded complaint.
                            submitDeal(message, complaintDetail.getId(), getUser().getId(),
                                    getUser().getName(), "0");
                        }
                    }
                });
                pop.showAtLocation(processedButton, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.deal_complaint_info_finish_btn:
                if (complaintDetail == null) break;
                UniversalInputPop pop2 = new UniversalInputPop(this, "处理投诉", "请输入处理说明");
                pop2.setPopClickListener(new UniversalInputPop.PopClickListener() {

                    @Override
                    public void submitClick(String message) {
                        if (StringUtils.isEmpty(message)) {
                            showError("请输入处理说明");
                        } else {
                            submitDeal(message, complaintDetail.getId(), getUser().getId(),
                                    getUser().getName(), "1");
                        }
                    }
                });
                pop2.showAtLocation(finishButton, Gravity.NO_GRAVITY, 0, 0);
                break;
        }
    }

    /**
     * 获取投诉详情
     *
     * @param id     投诉id
     * @param userId 用户id
     */
    private void loadComplaintDetail(String id, String userId) {
        showLoading("");
        ComplaintService.getInstance().getComplaintDetail(this, id, userId, new HttpCallback() {

            @Override
            public void onSuccess(String str) {
                // The anonymous TypeToken subclass keeps the ComplaintData type argument for Gson;
                // a plain class literal would lose it. Only code "1" counts as success, and any
                // other code shows the server message.
                CurrencyResponse<ComplaintData> response = new Gson()
                        .fromJson(str,
                                new TypeToken<CurrencyResponse<ComplaintData>>() {
                                }.getType());
                if ("1".equals(response.getCode())) {
                    bindDetail(response.getData().getInfo());
                } else showError(response.getMessage());
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 处理投诉
     *
     * @param replyContent 处理内容
     * @param id           投诉id
     * @param userId       用户id
     * @param userName     用户名
     * @param state        处理状态
     */
    private void submitDeal(String replyContent, String id, String userId, String userName,
                            String state) {
        showLoading("");
        ComplaintService.getInstance().dealComplaint(this, replyContent, id, userId, userName,
                state, new HttpCallback() {

                    @Override
                    public void onSuccess(String str) {
                        // Parsed with the raw CurrencyResponse type, since only the code and the
                        // message are read here.
                        CurrencyResponse response = new Gson().fromJson(str, CurrencyResponse.class);
                        if ("1".equals(response.getCode())) {
                            showSuccess("操作成功!");
                            // After the success message, a reload is posted 1000 ms later so the
                            // screen shows the complaint as the server now stores it.
                            handler.sendEmptyMessageDelayed(100, 1000);
                        } else showError(response.getMessage());
                    }

                    @Override
                    public void onFailed() {
                        showFailure("网络请求失败");
                    }
                });
    }

    /**
     * 更新投诉信息显示
     *
     * @param detail 投诉详情
     */
    private void bindDetail(ComplaintDetail detail) {
        complaintDetail = detail;
        // The state picks the buttons: "0" shows both, "1" shows only finish, and "2", "3", "4" or
        // any other value hides both.
        switch (detail.getComplaintstate()) {
            case "0":
                processedButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.VISIBLE);
                break;
            case "1":
                processedButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                break;
            case "2":
                processedButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                break;
            case "3":
                processedButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                break;
            case "4":
                processedButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                break;
            default:
                processedButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                break;
        }
        userNameText.setText(detail.getUsername());
        // Joined as product, service name and quantity; for example "Tyre", "Fitting" and 2 give
        // "Tyre Fitting x2".
        productInfoText.setText(detail.getProductinfo() + " " + detail.getServername() + " x"
                + detail.getOrdernum());
        orderNumberText.setText(detail.getOrdernumber());
        claimDateText.setText(detail.getDemanddate());
        objectText.setText(detail.getBctypename());
        typeText.setText(detail.getProblemname());
        timeText.setText(detail.getPlaintstime());
        messageText.setText(detail.getConent());
        // The conentfeedback text wins over conentfeedbacking; the reply section is hidden only
        // when both are empty.
        if (!StringUtils.isEmpty(detail.getConentfeedback())) {
            dealMessageTitle.setVisibility(View.VISIBLE);
            dealMessageText.setVisibility(View.VISIBLE);
            dealMessageText.setText(detail.getConentfeedback());
        } else if (!StringUtils.isEmpty(detail.getConentfeedbacking())) {
            dealMessageTitle.setVisibility(View.VISIBLE);
            dealMessageText.setVisibility(View.VISIBLE);
            dealMessageText.setText(detail.getConentfeedbacking());
        } else {
            dealMessageTitle.setVisibility(View.GONE);
            dealMessageText.setVisibility(View.GONE);
        }
        // The loading indicator started in loadComplaintDetail is dismissed only here, after the
        // views are filled.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending reload so that it cannot fire after the activity is destroyed.
        handler.removeMessages(100);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                loadComplaintDetail(complaintId, getUser().getId());
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this one.
        return false;
    }
}
