/*
 * Shows the user's complaints for one order as a paged list with pull-to-refresh and load-more.
 * The page field tracks the last page asked for: onRefresh resets it to 1, onLoadMore raises it,
 * and loadComplaints either replaces or appends rows depending on the page number. Failed or empty
 * load-more requests step page back so the next load-more asks for the same page again. Because
 * onResume triggers a refresh, the list reloads from page 1 each time the screen returns to the
 * front.
 */
package com.talnonia.dealer.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ComplaintListAdapter;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintList;
import com.talnonia.dealer.model.Complaints;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.view.CustomListView;

/**
 * 论述：历史投诉
 */

public class ComplaintHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener{

    private CustomListView listView;

    private ComplaintListAdapter adapter;

    /**
     * Last page number requested; reset to 1 by onRefresh, raised by onLoadMore and lowered again
     * after an empty or failed load-more.
     */
    private int                     page;

    private int                     pageSize = 15;

    private String                  orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_history);

        initViews();
        initData();
    }

    private void initData() {
        // Order number passed to the service as the orderNo filter; the same value is reused for
        // every page.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads page 1 on each resume, which also covers the first display after onCreate.
        onRefresh();
    }

    private void initViews() {
        initTitleBarSimple("历史投诉", null, true, false);
        listView = (CustomListView) findViewById(R.id.complaint_history_list);
        adapter = new ComplaintListAdapter(this, null, R.layout.item_order_complaint);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    //////////////////////////////////////////////
    //  ------------获取订单投诉信息------------  //
    //////////////////////////////////////////////
    public void loadComplaints(String distributorId,String status ,String orderNo, final int pageNum, int pageSize, String userId, String title, String type) {
        showLoading("");
        ComplaintService.getInstance().getOrderComplaints(this, distributorId, status, orderNo, "" + pageNum, "" + pageSize, userId, title, type, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse<ComplaintList> list = new Gson().fromJson(response, new TypeToken<CurrencyResponse<ComplaintList>>() {
                }.getType());
                if ("1".equals(list.getCode())) {
                    dismissProgress();

                    // Page 1 replaces the rows and ends the refresh spinner; any later page
                    // appends and ends the load-more spinner.
                    if(pageNum == 1){
                        adapter.updateData(list.getData().getDataList());
                        listView.onRefreshComplete();
                    }else{
                        adapter.addData(list.getData().getDataList());
                        listView.onLoadMoreComplete();
                    }
                    // An empty page ends further load-more and steps page back: if page 3 comes
                    // back empty, page becomes 2, so the next load-more asks for 3 again.
                    if(list.getData().getDataList().size() <= 0){
                        listView.onNoLoadMore();
                        if(page > 1){
                            page --;
                        }
                    }
                } else {
                    showError(list.getMessage());
                    endFailedLoad(pageNum);
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
                endFailedLoad(pageNum);
            }
        });
    }

    /**
     * Ends the refresh or load-more of a failed request and steps back a load-more page.
     */
    private void endFailedLoad(int pageNum) {
        // The pageNum of the request, not the page field, decides which spinner to end, since page
        // may have changed by the time the callback runs.
        if (pageNum > 1) {
            if (page > 1) {
                page --;
            }
            listView.onLoadMoreComplete();
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void OnClick(View v) {

    }

    @Override
    public void onRefresh() {
        page = 1;
        // The status and title filters are sent empty and the type as "0".
        loadComplaints(getUser().getDistributorid(), "", orderId, page, pageSize, getUser().getId(), "", "0");
    }

    @Override
    public void onLoadMore() {
        page ++;
        loadComplaints(getUser().getDistributorid(), "", orderId, page, pageSize, getUser().getId(), "", "0");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ComplaintParticularsActivity.class);
        // The list position is shifted down by one before indexing the adapter, so position 1
        // opens adapter item 0; the details screen gets the complaint id and an isSkip flag of
        // true.
        intent.putExtra("id",((Complaints)adapter.getItem(position -1)).getId());
        intent.putExtra("isSkip", true);
        startActivity(intent);
    }
}
