/*
 * Shows a paged, pull-to-refresh list of order complaints; two tabs switch complaintType between
 * "0" and "1", and each switch reloads from page 1. pageNum is shared by onResume, onRefresh,
 * onLoadMore and the response callbacks, which step it back when a later page fails or comes back
 * empty. Response code "2" shows the server message, then 500 ms later handleMessage clears the
 * saved login and opens MainActivity. Tapping a row opens ComplaintParticularsActivity for type
 * "0" or DealComplaintInfoActivity for type "1", both with isSkip true. The title's right text
 * opens ComplaintListActivity.
 */
package com.talnonia.dealer.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ComplaintOrderAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintList;
import com.talnonia.dealer.model.Complaints;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.ui.main.ComplaintListActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.view.CustomListView;

/**
 * 订单投诉界面（本类下可跳转至普通投诉）
 */
public class OrderComplaintActivity extends BaseActivity implements Handler.Callback,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, CustomListView.OnLoadMoreListener,
        CustomListView.OnRefreshListener {

    private RadioGroup tabGroup;
    private CustomListView listView;

    private ComplaintOrderAdapter adapter;

    /**
     * Number of rows asked for in each request.
     */
    private int pageSize = 15;
    /**
     * The last page requested: set to 1 on resume and refresh, raised by one on load more, and
     * lowered again when that page fails or is empty.
     */
    private int pageNum = 1;
    /**
     * Sent with every request and also picks the detail screen in onItemClick; the tabs set it to
     * "0" or "1".
     */
    private String complaintType = "0";

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complaint);
        initViews();
    }

    /**
     * The list is fetched from page 1 on every resume, including right after onCreate, which does
     * not load it; reloading a later page would append its rows again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNum = 1;
        loadComplaints(getUser().getDistributorid(), "", "", pageNum, pageSize, getUser().getId(),
                "", complaintType);
    }

    private void initViews() {
        initTitleBarSimple("订单投诉", "普通投诉", true, true);
        tabGroup = findViewById(R.id.order_complaint_rg);
        listView = findViewById(R.id.order_complaint_list);

        // The adapter starts with no data; the first page-1 response replaces it through
        // updateData.
        adapter = new ComplaintOrderAdapter(this, null, R.layout.item_complaint_record);
        listView.setAdapter(adapter);

        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
        // Clicks on the title's right text reach OnClick, which matches them by the id tvRight.
        rightText.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        listView.setOnItemClickListener(this);

        handler = new Handler(this);
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.tvRight) {
            startActivity(new Intent(context, ComplaintListActivity.class));
        }
    }

    /**
     * 加载投诉订单列表数据
     *
     * @param distributorId 经销商id
     * @param keyword       关键字
     * @param ordernumber   订单号
     * @param pageNo        页码
     * @param pageSize      每页请求的记录数量
     * @param id            用户id
     * @param orderstate    订单状态
     * @param complaintType 投诉类型（0：投诉他人 1：投诉给我）
     */
    public void loadComplaints(String distributorId, String keyword, String ordernumber,
                               final int pageNo, int pageSize, String id, String orderstate, String complaintType) {

        showLoading("");
        ComplaintService.getInstance().getOrderComplaints(this, distributorId, keyword,
                ordernumber, pageNo + "", pageSize + "", id, orderstate, complaintType,
                new HttpCallback() {

                    @Override
                    public void onSuccess(String str) {
                        CurrencyResponse<ComplaintList> response = new Gson().fromJson(str,
                                new TypeToken<CurrencyResponse<ComplaintList>>() {
                                }.getType());
                        if ("1".equals(response.getCode())) {
                            dismissProgress();
                            // The captured pageNo, not the field, decides between replacing and
                            // appending, so each response is placed by the page it asked for.
                            if (pageNo == 1) {
                                adapter.updateData(response.getData().getDataList());
                                listView.onRefreshComplete();
                            } else {
                                adapter.addData(response.getData().getDataList());
                                listView.onLoadMoreComplete();
                            }
                            // An empty page stops further load more and steps pageNum back; for
                            // example, if page 3 comes back empty, pageNum becomes 2, so the next
                            // load more asks for page 3 again.
                            if (response.getData().getDataList().size() <= 0) {
                                listView.onNoLoadMore();
                                if (pageNum > 1)
                                    pageNum--;
                            }
                        } else if ("2".equals(response.getCode())) {
                            showError(response.getMessage());
                            handler.sendEmptyMessageDelayed(100, 500);
                        } else {
                            showError(response.getMessage());
                            endLoadOnError(pageNo);
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("网络请求失败");
                        endLoadOnError(pageNo);
                    }
                });
    }

    /**
     * Ends whichever indicator the failed request used. For a later page it undoes the increment
     * only if pageNum still equals that page; for example, a failed page 3 sets pageNum back to 2,
     * but a refresh in the meantime is left alone.
     */
    private void endLoadOnError(int pageNo) {
        if (pageNo == 1) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
            if (pageNum == pageNo)
                pageNum--;
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that the request asks for the next page.
        pageNum++;
        loadComplaints(getUser().getDistributorid(), "", "", pageNum, pageSize, getUser().getId(),
                "", complaintType);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadComplaints(getUser().getDistributorid(), "", "", pageNum, pageSize, getUser().getId(),
                "", complaintType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.order_complaint_sponsor_by_me_rb:
                complaintType = "0";
                // Each tab change goes through onRefresh, which resets to page 1 so the old tab's
                // rows are replaced rather than appended to.
                onRefresh();
                break;
            case R.id.order_complaint_deal_by_me_rb:
                complaintType = "1";
                onRefresh();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("0".equals(complaintType)) {
            Intent intent = new Intent(this, ComplaintParticularsActivity.class);
            // The adapter is indexed at the clicked position minus one.
            intent.putExtra("id", ((Complaints) adapter.getItem(position - 1)).getId());
            intent.putExtra("isSkip", true);
            startActivity(intent);
        } else if ("1".equals(complaintType)) {
            Intent intent = new Intent(this, DealComplaintInfoActivity.class);
            intent.putExtra("id", ((Complaints) adapter.getItem(position - 1)).getId());
            // isSkip true makes the order row on the detail screen open the order detail instead
            // of closing that screen.
            intent.putExtra("isSkip", true);
            startActivity(intent);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // Clears the saved login, opens MainActivity, and finishes this screen.
                SpHelper.getInstance().clearLoginInfo();
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
        }
        // Message 100 is the only one handled; returning false lets the Handler also run its own
        // handleMessage.
        return false;
    }
}
