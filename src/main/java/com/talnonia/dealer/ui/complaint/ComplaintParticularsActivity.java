/*
 * Shows one complaint's details for the signed-in user and lets them cancel it or start a new one.
 * A complaint id or an order id comes from the launching intent. Each onResume fetches the detail
 * by id when one is set, and by order otherwise. showDetail fills the views, picks the status
 * label and sets the action button's text. Clicks branch on that text: one label opens an input
 * popup that leads to cancelComplaint, the other opens SponsorComplaintActivity with fields copied
 * from complaintDetail, and a successful cancel posts a delayed handler message that finishes the
 * activity.
 */
package com.talnonia.dealer.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ComplaintProgressAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintData;
import com.talnonia.dealer.model.ComplaintDetail;
import com.talnonia.dealer.model.ComplaintProgress;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.MyListView;
import com.talnonia.dealer.view.popupwindow.UniversalInputPop;

/**
 * Serves as its own Handler.Callback for the delayed close message and as the item-click listener
 * for the progress list.
 */
public class ComplaintParticularsActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener {
    @BindView(R.id.info_sv)
    ScrollView mInfoSv;
    @BindView(R.id.order_number_tv)
    TextView mOrderNumberTv;
    @BindView(R.id.order_info_tv)
    TextView mOrderInfoTv;
    @BindView(R.id.tsf_tv)
    TextView mTsfTv;
    @BindView(R.id.complaint_ob_tv)
    TextView mComplaintObTv;
    @BindView(R.id.be_complaint_tv)
    TextView mBeComplaintTv;
    @BindView(R.id.complaint_status_tv)
    TextView mComplaintStatusTv;
    @BindView(R.id.problem_tv)
    TextView mProblemTv;
    @BindView(R.id.describe_tv)
    TextView mDescribeTv;
    @BindView(R.id.pic_tv)
    TextView mPicTv;
    @BindView(R.id.pic_ll)
    LinearLayout mPicLl;
    @BindView(R.id.progress_lv)
    MyListView mProgressLv;
    @BindView(R.id.msg_tv)
    TextView mMsgTv;
    @BindView(R.id.btn_tv)
    TextView mBtnTv;

    /**
     * Created in initViews with this activity as callback; handleMessage acts only on message 100.
     */
    private Handler handler;
    private ComplaintProgressAdapter progressAdapter;

    /**
     * Set only by showDetail, so it stays null until the first successful load; the history click
     * returns early while it is null.
     */
    private ComplaintDetail complaintDetail;
    /**
     * When non-empty, complaintId takes precedence over orderId in onResume.
     */
    private String complaintId;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_particulars);
        ButterKnife.bind(this);

        initTitleBarSimple("投诉详情","历史投诉",true,true);

        // initViews reads the intent extras, so it must run before onResume starts the first load.
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the complaint id is replaced; orderId keeps its value from the first intent, and
        // the onResume that follows reloads with the new id.
        complaintId = intent.getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The load runs on every resume, so coming back from another screen refreshes the shown
        // state.
        if (!StringUtils.isEmpty(complaintId)) {
            loadComplaint(complaintId,getUser().getId());
        } else {
            loadComplaintByOrder(orderId,getUser().getId());
        }
    }

    private void initViews() {
        complaintId = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");

        // Built on the main thread, so this Handler uses the main looper and the delayed close
        // message runs handleMessage there.
        handler = new Handler(this);
        // Starts with no data; showDetail fills it from the process list.
        progressAdapter = new ComplaintProgressAdapter(this,null,R.layout.item_complaint_progress);
        mProgressLv.setAdapter(progressAdapter);
        mProgressLv.setOnItemClickListener(this);
    }

    @OnClick({R.id.tvRight, R.id.order_info_tv, R.id.pic_tv, R.id.btn_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvRight://历史投诉
                if (complaintDetail == null) {
                    break;
                }
                Intent intent = new Intent(this, ComplaintHistoryActivity.class);
                intent.putExtra("orderId", complaintDetail.getOrderid());
                startActivity(intent);
                break;
            case R.id.order_info_tv://查看订单详情
                // The isSkip extra decides between opening the order screen and simply closing
                // this one to return to the caller.
                if(getIntent().getBooleanExtra("isSkip",false)) {
                    Intent intent1 = new Intent(this, OrderInfoActivity.class);
                    intent1.putExtra("orderId", complaintDetail.getOrderid());
                    startActivity(intent1);
                } else {
                    finish();
                }
                break;
            case R.id.pic_tv://查看图片
                Intent intent2 = new Intent(this, ComplaintPicActivity.class);
                intent2.putExtra("ImgIds", complaintDetail.getPlaintsimg());
                startActivity(intent2);
                break;
            case R.id.btn_tv://撤销or重新发起
                // The action depends on the label showDetail last set on mBtnTv, so these strings
                // must match those labels exactly; any other text does nothing.
                if ("撤销".equals(StringUtils.getTrimmedText(mBtnTv))) {//撤销
                    showCancelDialog();
                } else if ("重新发起".equals(StringUtils.getTrimmedText(mBtnTv))) {//重新发起
                    sponsorComplaint();
                }
                break;
        }
    }

    private void showCancelDialog() {
        UniversalInputPop popupWindow = new UniversalInputPop(this,"撤销投诉","请输入撤销说明");
        // An empty explanation only shows an error and sends nothing; otherwise the entered text
        // and the complaint's id go to cancelComplaint.
        popupWindow.setPopClickListener(result -> {
            if (StringUtils.isEmpty(result)) {
                showError("请输入撤销说明");
            } else {
                cancelComplaint(result, complaintDetail.getId());
            }
        });
        popupWindow.showAtLocation(mBtnTv, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Passes the order id as an extra and copies the complaint's order fields into an orderInfo
     * bundle, the same extra name loadComplaintByOrder forwards from its own intent.
     */
    private void sponsorComplaint() {
        Intent intent = new Intent(this,SponsorComplaintActivity.class);
        intent.putExtra("orderId",complaintDetail.getOrderid());
        Bundle bundle = new Bundle();
        bundle.putString("userName",complaintDetail.getUsername());
        bundle.putString("userPhone",complaintDetail.getUsertel());
        bundle.putString("serviceInfo",complaintDetail.getProductinfo());
        bundle.putString("orderNumber",complaintDetail.getOrdernumber());
        bundle.putString("demandDate",complaintDetail.getDemanddate());
        bundle.putString("machineModel",complaintDetail.getMachinemodel());
        bundle.putString("createTime",complaintDetail.getOrdercreatetime());
        bundle.putString("orderNum",complaintDetail.getOrdernum());
        bundle.putString("serverName",complaintDetail.getServername());
        bundle.putString("serviceCharge",complaintDetail.getServicecharge());
        intent.putExtra("orderInfo",bundle);
        startActivity(intent);
    }

    private void loadComplaint(String id, String userId) {
        showLoading("");

        ComplaintService.getInstance().getComplaintDetail(this, id,userId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The TypeToken keeps the ComplaintData type parameter, so Gson builds the nested
                // data object instead of a generic map.
                CurrencyResponse<ComplaintData> response = new Gson().fromJson(result, new TypeToken<CurrencyResponse<ComplaintData>>() {
                }.getType());

                // Only code "1" counts as success; any other code shows the server's message.
                if ("1".equals(response.getCode())) {
                    showDetail(response.getData());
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

    private void loadComplaintByOrder(String id, String userId) {
        showLoading("");

        ComplaintService.getInstance().getComplaintDetailByOrder(this, id,userId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<ComplaintData> response = new Gson().fromJson(result, new TypeToken<CurrencyResponse<ComplaintData>>() {
                }.getType());

                if ("1".equals(response.getCode())) {
                    // A successful response with no info is treated as no complaint for this
                    // order, so this screen is replaced by SponsorComplaintActivity with the order
                    // id and the orderInfo bundle from the launching intent.
                    if(response.getData().getInfo() != null) {
                        showDetail(response.getData());
                    } else {
                        Intent intent = new Intent(ComplaintParticularsActivity.this,SponsorComplaintActivity.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("orderInfo",getIntent().getBundleExtra("orderInfo"));
                        startActivity(intent);
                        // Finishing removes this screen so it is not left beneath the new one.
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

    private void cancelComplaint(String reason, String id) {
        showLoading("");
        ComplaintService.getInstance().cancelComplaint(this,reason, id, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Parsed with the raw CurrencyResponse class because only the code and message are
                // read.
                CurrencyResponse response = new Gson().fromJson(result, CurrencyResponse.class);

                if ("1".equals(response.getCode())) {
                    showSuccess("撤销成功");

                    // Posts message 100 after 1000 ms, so the success notice can show for a second
                    // before handleMessage finishes the activity.
                    handler.sendEmptyMessageDelayed(100,1000);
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

    private void showDetail(ComplaintData complaintData) {
        // Clears the loading indicator shown by the load methods before the views are filled.
        dismissProgress();

        // Kept in the field because the click handlers read its ids and order fields later.
        complaintDetail = complaintData.getInfo();

        mInfoSv.setVisibility(View.VISIBLE);

        mOrderNumberTv.setText(complaintDetail.getOrdernumber());

        // Html.fromHtml renders the font tag, so the link text appears coloured inside the
        // brackets.
        mOrderInfoTv.setText(Html.fromHtml("【<font color='#12b7f5'>查看订单详情</font>】"));

        // Shows the name alone when the phone is empty, else "name(phone)"; for example, name A
        // with phone 123 gives "A(123)".
        String tsfInfo = StringUtils.isEmpty(complaintDetail.getPhone()) ?
                complaintDetail.getTfname() : String.format("%1$s(%2$s)",complaintDetail.getTfname(),complaintDetail.getPhone());
        mTsfTv.setText(tsfInfo);

        // Each of the six type codes maps to a fixed label; an unknown or null code leaves the
        // label empty.
        String beic = "";
        if("PT".equals(complaintDetail.getBeicomplaintstype())) {
            beic = "平台";
        } else if("YH".equals(complaintDetail.getBeicomplaintstype())) {
            beic = "用户";
        } else if("XSS".equals(complaintDetail.getBeicomplaintstype())) {
            beic = "销售商";
        } else if("FWS".equals(complaintDetail.getBeicomplaintstype())) {
            beic = "服务商";
        } else if("GCS".equals(complaintDetail.getBeicomplaintstype())) {
            beic = "工程师";
        } else if("ZXY".equals(complaintDetail.getBeicomplaintstype())) {
            beic = "直销员";
        }
        mComplaintObTv.setText(beic);

        String bcInfo = StringUtils.isEmpty(complaintDetail.getBphone()) ?
                complaintDetail.getBname() : String.format("%1$s(%2$s)",complaintDetail.getBname(),complaintDetail.getBphone());
        mBeComplaintTv.setText(bcInfo);

        // States 0 and 1 offer cancel, states 2, 3 and 4 offer resubmission, and only state 3
        // shows mMsgTv. An unknown state hides mMsgTv but leaves the status text, colour and
        // button label from the previous render.
        switch (complaintDetail.getComplaintstate()) {
            case "0": //待处理
                mComplaintStatusTv.setTextColor(ContextCompat.getColor(this, R.color.red_text));
                mComplaintStatusTv.setText("待处理");

                mMsgTv.setVisibility(View.GONE);

                mBtnTv.setText("撤销");
                break;
            case "1": //处理中
                mComplaintStatusTv.setTextColor(ContextCompat.getColor(this, R.color.red_text));
                mComplaintStatusTv.setText("处理中");

                mMsgTv.setVisibility(View.GONE);

                mBtnTv.setText("撤销");
                break;
            case "2": //已撤销
                mComplaintStatusTv.setTextColor(ContextCompat.getColor(this, R.color.hint_text));
                mComplaintStatusTv.setText("已撤销");

                mMsgTv.setVisibility(View.GONE);

                mBtnTv.setText("重新发起");
                break;
            case "3": //已处理
                mComplaintStatusTv.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
                mComplaintStatusTv.setText("已处理");

                mMsgTv.setVisibility(View.VISIBLE);

                mBtnTv.setText("重新发起");
                break;
            case "4": //已删除
                mComplaintStatusTv.setTextColor(ContextCompat.getColor(this, R.color.hint_text));
                mComplaintStatusTv.setText("已删除");

                mMsgTv.setVisibility(View.GONE);

                mBtnTv.setText("重新发起");
                break;
            default:
                mMsgTv.setVisibility(View.GONE);
                break;
        }

        mProblemTv.setText(complaintDetail.getProblemname());

        mDescribeTv.setText(complaintDetail.getConent());

        // The picture row is shown only when there are image ids for pic_tv to open.
        if (!StringUtils.isEmpty(complaintDetail.getPlaintsimg())) {
            mPicLl.setVisibility(View.VISIBLE);
        } else {
            mPicLl.setVisibility(View.GONE);
        }

        // An empty list skips the update, so a reload with no progress entries keeps whatever the
        // adapter already held.
        if (complaintData.getProcessInfoList().size() > 0) {
            progressAdapter.updateData(complaintData.getProcessInfoList());
        }
    }

    @Override
    public void OnClick(View v) {

    }

    // message 100 is posted after a successful cancel to close this screen
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finish();
        }

        // Returning false lets the Handler also run its own handleMessage, which adds nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the picture screen only for progress entries that carry image ids; taps on other
        // entries are ignored.
        ComplaintProgress progress = (ComplaintProgress) progressAdapter.getItem(position);
        if (!StringUtils.isEmpty(progress.getComplaintprocessimgs())) {
            Intent intent = new Intent(this, ComplaintPicActivity.class);
            intent.putExtra("ImgIds",progress.getComplaintprocessimgs());
            startActivity(intent);
        }
    }
}
