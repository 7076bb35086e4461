/*
 * Shows one complaint's details, fetched on every resume either by complaint id or, when none was
 * passed, by order id. Both loaders parse the reply into CurrencyResponse<ComplaintData> and, on
 * code "1", hand the info to showDetail. showDetail sets which sections and buttons are visible
 * from the complaint state and stores the order id, complaint id and image ids in fields that the
 * click handlers read later. When the order-based lookup finds no complaint, the screen opens
 * SponsorComplaintActivity instead and closes. Revoking goes through an input popup, then the
 * cancel request, then a delayed handler message that closes the screen.
 */
package com.talnonia.dealer.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicUploadAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintData;
import com.talnonia.dealer.model.ComplaintDetail;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.MyGridView;
import com.talnonia.dealer.view.popupwindow.UniversalInputPop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Handler.Callback so the delayed message posted after a successful revoke is handled
 * in handleMessage.
 */
public class ComplaintInfoActivity extends BaseActivity implements Handler.Callback {


    private ScrollView scrollView;
    private TextView userNameText, infoText, numberText, claimText, objectText, typeText, timeText, messageText,
            revocationBtn, sponsorBtn, noticeText, dealMessageText, dealingText, dealText, scheduleTitle;
    private LinearLayout dealingContainer, dealingImgContainer, dealContainer, dealImgContainer, cancelContainer;
    private MyGridView dealingImgGrid, dealImgGrid;
    /**
     * Comes from the "id" extra and is replaced in onNewIntent; when it is empty, onResume looks
     * the complaint up by orderId instead.
     */
    private String complaintId;
    private ComplaintDetail detail;
    /**
     * complaintImages, detailOrderId and detailId stay null until showDetail runs, so clicks made
     * before the first load succeeds pass null extras.
     */
    private String complaintImages, detailOrderId, orderId, detailId;
    private PicUploadAdapter pictureAdapter, dealPictureAdapter;
    /**
     * These lists are filled by showDetail, passed to the adapters, and handed by reference to the
     * grid click listeners as the "pictures" extra, so a click always sends their current
     * contents.
     */
    private List<String> pictureUrls, dealPictureUrls;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_info);
        initViews();
        initData();
    }

    private void initData() {
        // Runs after initViews, but the lists exist before any network callback can reach
        // showDetail, because loading only starts in onResume.
        complaintId = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");
        pictureUrls = new ArrayList<>();
        dealPictureUrls = new ArrayList<>();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the id is replaced; orderId and the "isSkip" and "orderInfo" extras read later
        // through getIntent() still come from the first intent, because setIntent is not called.
        // The onResume that follows reloads with the new id.
        complaintId = intent.getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the screen shows fresh state after returning from the
        // history, sponsor or picture screens.
        if (!StringUtils.isEmpty(complaintId)) {
            loadComplaint(complaintId, getUser().getId());
        } else {
            loadComplaintByOrder(orderId, getUser().getId());
        }
    }

    private void initViews() {
        initTitleBarSimple("投诉详情", "历史投诉", true, true);
        scrollView = (ScrollView) findViewById(R.id.complaint_info_sv);
        userNameText = (TextView) findViewById(R.id.complaint_info_user_txt);
        infoText = (TextView) findViewById(R.id.complaint_info_info_txt);
        numberText = (TextView) findViewById(R.id.complaint_info_number_txt);
        claimText = (TextView) findViewById(R.id.complaint_info_claim_txt);
        TextView orderInfo = (TextView) findViewById(R.id.complaint_info_order_info);
        objectText = (TextView) findViewById(R.id.complaint_info_object_txt);
        typeText = (TextView) findViewById(R.id.complaint_info_type_txt);
        timeText = (TextView) findViewById(R.id.complaint_info_time_txt);
        TextView imgBtn = (TextView) findViewById(R.id.complaint_info_img_txt);
        messageText = (TextView) findViewById(R.id.complaint_info_message_txt);
        revocationBtn = (TextView) findViewById(R.id.complaint_info_revocation_btn);
        sponsorBtn = (TextView) findViewById(R.id.complaint_info_sponsor_btn);

        noticeText = (TextView) findViewById(R.id.complaint_info_notice);
        cancelContainer = (LinearLayout) findViewById(R.id.complaint_cancel_container);
        dealMessageText = (TextView) findViewById(R.id.complaint_info_deal_message_txt);
        scheduleTitle = (TextView) findViewById(R.id.deal_schedule_title);
        dealingContainer = (LinearLayout) findViewById(R.id.complaint_dealing_container);
        dealingText = (TextView) findViewById(R.id.complaint_info_dealing_tv);
        dealingImgContainer = (LinearLayout) findViewById(R.id.dealing_img_container);
        dealingImgGrid = (MyGridView) findViewById(R.id.dealing_img_gv);
        dealContainer = (LinearLayout) findViewById(R.id.complaint_deal_container);
        dealText = (TextView) findViewById(R.id.complaint_info_deal_tv);
        dealImgContainer = (LinearLayout) findViewById(R.id.deal_img_container);
        dealImgGrid = (MyGridView) findViewById(R.id.deal_img_gv);

        // Both adapters start with no data; showDetail supplies the lists through updateData.
        pictureAdapter = new PicUploadAdapter(this, null, R.layout.item_picture);
        dealPictureAdapter = new PicUploadAdapter(this, null, R.layout.item_picture);
        dealingImgGrid.setAdapter(pictureAdapter);
        dealImgGrid.setAdapter(dealPictureAdapter);

        orderInfo.setOnClickListener(this);
        imgBtn.setOnClickListener(this);
        revocationBtn.setOnClickListener(this);
        sponsorBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // Built on the main thread, so the message posted from revokeComplaint is handled on the
        // main thread, where finish is called.
        handler = new Handler(this);

        dealingImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                // The field's ArrayList is cast to Serializable and put into the extra, and the
                // tapped index is used as the starting picture.
                intent.putExtra("pictures", (Serializable) pictureUrls);
                intent.putExtra("currentPosition", position);
                startActivity(intent);
            }
        });
        dealImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                intent.putExtra("pictures", (Serializable) dealPictureUrls);
                intent.putExtra("currentPosition", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                Intent intent = new Intent(this, ComplaintHistoryActivity.class);
                intent.putExtra("orderId", detailOrderId);
                startActivity(intent);
                break;
            case R.id.complaint_info_order_info:
                // With "isSkip" true the order is opened in OrderDetailActivity using the loaded
                // order id; otherwise the screen simply closes.
                if (getIntent().getBooleanExtra("isSkip", false)) {
                    Intent intent1 = new Intent(this, OrderDetailActivity.class);
                    intent1.putExtra("orderId", detailOrderId);
                    startActivity(intent1);
                } else {
                    finish();
                }
                break;
            case R.id.complaint_info_img_txt:
                Intent intent1 = new Intent(this, ComplaintPicActivity.class);
                intent1.putExtra("ImgIds", complaintImages);
                startActivity(intent1);
                break;
            case R.id.complaint_info_revocation_btn:
                UniversalInputPop pop = new UniversalInputPop(this, "撤销投诉", "请输入撤销说明");
                pop.setPopClickListener(new UniversalInputPop.PopClickListener() {
                    @Override
                    public void submitClick(String input) {
                        if (StringUtils.isEmpty(input)) {
                            showError("请输入撤销说明");
                        } else {
                            // Uses detailId from the loaded detail rather than the "id" extra, so
                            // revoking also works when the complaint was found by order id.
                            revokeComplaint(input, detailId);
                        }
                    }
                });
                // NO_GRAVITY with offsets 0,0 places the popup at the top-left of the window that
                // holds revocationBtn.
                pop.showAtLocation(revocationBtn, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.complaint_info_sponsor_btn:
                // detail is only set by showDetail, so the tap is ignored until a load has
                // succeeded.
                if (detail == null) break;
                Intent intent2 = new Intent(this, SponsorComplaintActivity.class);
                intent2.putExtra("orderId", detailOrderId);
                // Copies the order fields of the loaded complaint into the "orderInfo" bundle,
                // which is the same key that loadComplaintByOrder forwards to
                // SponsorComplaintActivity.
                Bundle bundle=new Bundle();
                bundle.putString("userName",detail.getUsername());
                bundle.putString("userPhone",detail.getUsertel());
                bundle.putString("serviceInfo",detail.getProductinfo());
                bundle.putString("orderNumber",detail.getOrdernumber());
                bundle.putString("demandDate",detail.getDemanddate());
                bundle.putString("machineModel",detail.getMachinemodel());
                bundle.putString("createTime",detail.getOrdercreatetime());
                bundle.putString("orderNum",detail.getOrdernum());
                bundle.putString("serverName",detail.getServername());
                bundle.putString("serviceCharge",detail.getServicecharge());
                intent2.putExtra("orderInfo",bundle);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 根据投诉Id-查询投诉详情
     */
    private void loadComplaint(String complaintId, String userId) {
        showLoading("");
        ComplaintService.getInstance().getComplaintDetail(this, complaintId, userId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // ComplaintData inside the response; code "1" is the only one treated as success.
                CurrencyResponse<ComplaintData> response = new Gson().fromJson(json, new TypeToken<CurrencyResponse<ComplaintData>>() {
                }.getType());
                if ("1".equals(response.getCode())) {
                    showDetail(response.getData().getInfo());

                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // On a transport failure no view is changed, so the previous content, or the
                // screen before any load, stays shown.
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 根据订单Id-查询投诉详情
     */
    private void loadComplaintByOrder(String orderId, String userId) {
        showLoading("");
        ComplaintService.getInstance().getComplaintDetailByOrder(this, orderId, userId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                CurrencyResponse<ComplaintData> response = new Gson().fromJson(json, new TypeToken<CurrencyResponse<ComplaintData>>() {
                }.getType());
                if ("1".equals(response.getCode())) {
                    // Null info with code "1" means the order has no complaint, so the user is
                    // sent to SponsorComplaintActivity with this intent's order id, "orderInfo"
                    // bundle and "isSkip" flag.
                    if (response.getData().getInfo() != null) {
                        showDetail(response.getData().getInfo());
                    } else {
                        Intent intent = new Intent(ComplaintInfoActivity.this, SponsorComplaintActivity.class);
                        intent.putExtra("orderId", ComplaintInfoActivity.this.orderId);
                        intent.putExtra("orderInfo",getIntent().getBundleExtra("orderInfo"));
                        intent.putExtra("isSkip",getIntent().getBooleanExtra("isSkip",false));
                        startActivity(intent);
                        // Closes this screen so that going back from the sponsor screen does not
                        // land on an empty detail page.
                        finish();
                    }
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
     * 撤销投诉
     */
    private void revokeComplaint(String reason, String complaintId) {
        showLoading("");
        ComplaintService.getInstance().cancelComplaint(this, reason, complaintId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // Parsed as a raw CurrencyResponse because only the code and message are read.
                CurrencyResponse response = new Gson().fromJson(json, CurrencyResponse.class);
                if ("1".equals(response.getCode())) {
                    showSuccess("撤销成功");
                    // Posts message 100, which handleMessage turns into finish, one second after
                    // the success notice is shown.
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
     * Rebuilds the whole page from one detail and is called again on each successful reload.
     */
    private void showDetail(ComplaintDetail detailInfo) {
        scrollView.setVisibility(View.VISIBLE);
        // Clearing first keeps repeat loads on resume from appending the same image URLs twice.
        pictureUrls.clear();
        dealPictureUrls.clear();

        // A switch on a String throws NullPointerException when the state is null. State "0" shows
        // only the revoke button; "1" adds the in-progress reply and images; "2" offers a new
        // complaint and shows the reply in the cancel area; "3" shows both the in-progress and the
        // final replies and images; anything else hides every optional part.
        switch (detailInfo.getComplaintstate()) {
            case "0":

                noticeText.setText(getResources().getString(R.string.complaints_wait));
                revocationBtn.setVisibility(View.VISIBLE);
                sponsorBtn.setVisibility(View.GONE);
                dealContainer.setVisibility(View.GONE);
                dealImgContainer.setVisibility(View.GONE);
                dealingContainer.setVisibility(View.GONE);
                dealingImgContainer.setVisibility(View.GONE);
                cancelContainer.setVisibility(View.GONE);
                break;
            case "1":
                noticeText.setText(getResources().getString(R.string.complaints_wait));
                revocationBtn.setVisibility(View.VISIBLE);
                sponsorBtn.setVisibility(View.GONE);

                if (!StringUtils.isEmpty(detailInfo.getConentfeedbacking())) {
                    dealingContainer.setVisibility(View.VISIBLE);
                    dealingText.setText(detailInfo.getConentfeedbacking());
                } else {
                    dealingContainer.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(detailInfo.getBackingimg())) {
                    dealingImgContainer.setVisibility(View.VISIBLE);
                    // The image ids are comma-separated: for example, "a.jpg,b.jpg" gives two
                    // entries. String.split drops trailing empty strings, so "a.jpg," gives one.
                    String[] split = detailInfo.getBackingimg().split(",");
                    for (int i = 0; i < split.length; i++) {
                        pictureUrls.add(split[i]);
                    }
                    pictureAdapter.updateData(pictureUrls);
                } else {
                    dealingImgContainer.setVisibility(View.GONE);
                }
                dealContainer.setVisibility(View.GONE);
                dealImgContainer.setVisibility(View.GONE);
                cancelContainer.setVisibility(View.GONE);
                break;
            case "2":
                noticeText.setText(getResources().getString(R.string.complaints_cancel));
                revocationBtn.setVisibility(View.GONE);
                sponsorBtn.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(detailInfo.getConentfeedback())) {
                    cancelContainer.setVisibility(View.VISIBLE);
                    dealMessageText.setText(detailInfo.getConentfeedback());
                } else {
                    cancelContainer.setVisibility(View.GONE);
                }

                dealContainer.setVisibility(View.GONE);
                dealImgContainer.setVisibility(View.GONE);
                dealingContainer.setVisibility(View.GONE);
                dealingImgContainer.setVisibility(View.GONE);
                break;
            case "3":
                noticeText.setText(getResources().getString(R.string.complaints_deal));
                revocationBtn.setVisibility(View.GONE);
                sponsorBtn.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(detailInfo.getConentfeedbacking())) {
                    dealingContainer.setVisibility(View.VISIBLE);
                    dealingText.setText(detailInfo.getConentfeedbacking());
                } else {
                    dealingContainer.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(detailInfo.getBackingimg())) {
                    dealingImgContainer.setVisibility(View.VISIBLE);
                    String[] split = detailInfo.getBackingimg().split(",");
                    for (int i = 0; i < split.length; i++) {
                        pictureUrls.add(split[i]);
                    }
                    pictureAdapter.updateData(pictureUrls);
                } else {
                    dealingImgContainer.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(detailInfo.getConentfeedback())) {
                    dealContainer.setVisibility(View.VISIBLE);
                    dealText.setText(detailInfo.getConentfeedback());
                } else {
                    dealContainer.setVisibility(View.GONE);
                }
                // Final images come from getBackimg into dealPictureUrls, kept apart from the
                // in-progress images in pictureUrls so each grid opens its own set.
                if (!StringUtils.isEmpty(detailInfo.getBackimg())) {
                    dealImgContainer.setVisibility(View.VISIBLE);
                    String[] split = detailInfo.getBackimg().split(",");
                    for (int i = 0; i < split.length; i++) {
                        dealPictureUrls.add(split[i]);
                    }
                    dealPictureAdapter.updateData(dealPictureUrls);
                } else {
                    dealImgContainer.setVisibility(View.GONE);
                }

                cancelContainer.setVisibility(View.GONE);
                break;
            // State "4" hides the same parts as the default case and, like it, leaves noticeText
            // with whatever text it already had.
            case "4":
                revocationBtn.setVisibility(View.GONE);
                sponsorBtn.setVisibility(View.GONE);
                dealContainer.setVisibility(View.GONE);
                dealImgContainer.setVisibility(View.GONE);
                dealingContainer.setVisibility(View.GONE);
                dealingImgContainer.setVisibility(View.GONE);
                cancelContainer.setVisibility(View.GONE);
                break;
            default:
                revocationBtn.setVisibility(View.GONE);
                sponsorBtn.setVisibility(View.GONE);
                dealContainer.setVisibility(View.GONE);
                dealImgContainer.setVisibility(View.GONE);
                dealingContainer.setVisibility(View.GONE);
                dealingImgContainer.setVisibility(View.GONE);
                cancelContainer.setVisibility(View.GONE);
                break;
        }

        // The progress title depends only on whether either reply text is present, not on the
        // state, so it can show even when the state hides both reply sections.
        if (StringUtils.isEmpty(detailInfo.getConentfeedbacking()) && StringUtils.isEmpty(detailInfo.getConentfeedback())) {
            scheduleTitle.setVisibility(View.GONE);
        } else {
            scheduleTitle.setVisibility(View.VISIBLE);
        }

        // Assigned after the switch; from here on the click handlers can use it.
        detail = detailInfo;
        userNameText.setText(detail.getUsername());
        // Product info, server name and order count are joined, for example "A", "B" and "2" give
        // "A B x2"; a null part is printed as "null".
        String inf = detail.getProductinfo() + " " + detail.getServername() + " x" + detail.getOrdernum();
        infoText.setText(inf);
        numberText.setText(detail.getOrdernumber());
        claimText.setText(detail.getDemanddate());
        objectText.setText(detail.getBctypename());
        typeText.setText(detail.getProblemname());
        timeText.setText(detail.getPlaintstime());
        this.complaintImages = detail.getPlaintsimg();
        messageText.setText(detail.getConent());
        detailOrderId = detail.getOrderid();
        detailId = detail.getId();
        // Only this success path calls dismissProgress in this class; the error and failure
        // branches go through showError and showFailure instead.
        dismissProgress();
    }

    /**
     * 操作成功回退至上一页
     */
    @Override
    public boolean handleMessage(Message msg) {

        // 100 is the code that revokeComplaint posts; any other message is ignored.
        if (msg.what == 100) {
            finish();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
