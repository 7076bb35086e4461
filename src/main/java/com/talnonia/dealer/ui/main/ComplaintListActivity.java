/*
 * Shows the current user's complaints as a paged list that supports pull-to-refresh and load-more.
 * Each page is fetched through ComplaintService and parsed with Gson. Page 1 replaces the
 * adapter's data, and later pages are appended to it. The shared pageNumber is reset by onResume
 * and onRefresh, raised by onLoadMore, and stepped back by endFailedLoad when a load-more request
 * fails. The button opens ServiceComplaintActivity, and tapping a row opens
 * RevocationComplaintActivity with that complaint's id.
 */
package com.talnonia.dealer.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ComplaintAdapter;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.Complaint;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.view.CustomListView;

/**
 * 投诉列表
 */
public class ComplaintListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {

    private CustomListView listView;
    private TextView needButton;

    private ComplaintAdapter adapter;
    /**
     * The 1-based page of the latest request.
     */
    private int pageNumber = 1;
    /**
     * Sent to the server and also used to spot the last page.
     */
    private int pageSize = 20; // 页面大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen is shown, so returning from the activities
        // opened here shows the current list.
        pageNumber = 1;
        loadComplaints(pageNumber, pageSize, getUser().getId());
    }

    private void initViews() {
        initTitleBarSimple("客服投诉", null, true, false);

        listView = (CustomListView) findViewById(R.id.complaint_list);
        needButton = (TextView) findViewById(R.id.complaint_list_need_btn);
        needButton.setOnClickListener(this);

        // Starts with no data until the first response arrives.
        adapter = new ComplaintAdapter(this, null, R.layout.item_complaint);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.complaint_list_need_btn) {
            Intent intent = new Intent(this, ServiceComplaintActivity.class);
            startActivity(intent);
        }
    }

    /*
    查询所有
    */
    private void loadComplaints(final int page, final int pageSize, String id) {
        // The page is captured as a final value, so the callback acts on the page it requested
        // even if pageNumber has changed since.
        ComplaintService.getInstance().queryAllComplaints(this, page + "", pageSize + "", id, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyDataArray<Complaint> array = new Gson().fromJson(data,
                        new TypeToken<CurrencyDataArray<Complaint>>() {

                        }.getType());
                // Only code "1" counts as success; any other code shows the server's message.
                if (array.getCode().equals("1")) {
                    dismissProgress();
                    if (page == 1) {
                        adapter.updateData(array.getData());
                        listView.onRefreshComplete();
                    } else {
                        adapter.addData(array.getData());
                        listView.onLoadMoreComplete();
                    }
                    // A short page ends paging. For example, with a page size of 20, a reply of 13
                    // items turns load-more off.
                    if (array.getData().size() < pageSize) {
                        listView.onNoLoadMore();
                    }
                } else {
                    showError(array.getMessage());
                    endFailedLoad(page);
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
                endFailedLoad(page);
            }
        });
    }

    /**
     * Ends the refresh or load-more of a failed request and steps back a load-more page that no
     * newer request has replaced.
     */
    private void endFailedLoad(int page) {
        if (page == 1) {
            listView.onRefreshComplete();
        } else {
            // Step back only if no newer request has replaced this page. If the load of page 3
            // fails while pageNumber is still 3, it returns to 2, so the next load-more asks for
            // page 3 again. If a refresh has already reset it to 1, it is left alone.
            if (pageNumber == page) {
                pageNumber--;
            }
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        loadComplaints(pageNumber, pageSize, getUser().getId());
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        loadComplaints(pageNumber, pageSize, getUser().getId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RevocationComplaintActivity.class);
        // Subtracts one from the list position to get the adapter index, so position 1 maps to the
        // first complaint.
        intent.putExtra("id", ((Complaint) adapter.getItem(position - 1)).getId());
        startActivity(intent);
    }
}
