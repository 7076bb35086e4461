/*
 * Shows the user's transactions in a paged list with pull-to-refresh and load-more. It queries
 * with account type "2", in/out type "3", and the distributor id for role flag "1" or the user's
 * own id otherwise. The first page loads once in onCreate; later loads come only from the list's
 * refresh and load-more callbacks. A failed or empty later page moves pageNo back so load-more
 * asks for the same page again, and tapping a row opens the deal detail for its transaction
 * number.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.BillDetailAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.BillDetail;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.view.CustomListView;

/**
 * 账单明细
 */

public class BillDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {
    private BillDetailAdapter adapter;
    private CustomListView recordList;
    private int pageSize = 15;
    private int pageNo;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        initViews();
        loadInitialData();
    }

    private void initViews() {
        initTitleBarSimple(getString(R.string.bill_detail), null, true, false);

        recordList = (CustomListView) findViewById(R.id.bill_detail_list);

        adapter = new BillDetailAdapter(BillDetailActivity.this, null, R.layout.item_bill_detail);
        adapter.setTransType(getUser().getRoleFlag());
        recordList.setOnLoadListener(this);
        recordList.setOnRefreshListener(this);
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(BillDetailActivity.this);
    }

    private void loadInitialData() {
        if ("1".equals(getUser().getRoleFlag())) {
            userId = getUser().getDistributorid();
        } else {
            userId = getUser().getId();
        }
        pageNo = 1;
        loadDetails("2", "3", userId, pageNo, pageSize);
    }

    /**
     * The pageNo parameter shadows the field inside this method and its callbacks, so the success
     * branch checks the page that was requested.
     */
    private void loadDetails(String accountType, String inOutType, String id, int pageNo, int pageSize) {
        showLoading("");
        AccountService.getInstance().getTransactions(this, accountType, inOutType, id, pageNo, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                CurrencyDataArray array = gson.fromJson(content, new TypeToken<CurrencyDataArray<BillDetail>>() {
                }.getType());

                if ("0".equals(array.getCode())) {
                    dismissProgress();
                    if (pageNo == 1) {
                        adapter.updateData(array.getData());
                        recordList.onRefreshComplete();
                    } else {
                        adapter.addData(array.getData());
                        recordList.onLoadMoreComplete();
                    }
                    // An empty page stops load-more and lowers the field; an empty first page
                    // leaves it at 0, so the next load-more requests page 1.
                    if (array.getData().size() <= 0) {
                        recordList.onNoLoadMore();
                        BillDetailActivity.this.pageNo--;
                    }
                } else {
                    showError(array.getMessage());
                    // Passes the requested page so that the indicator this page started is the one
                    // that ends.
                    endFailedLoad(pageNo);
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
                endFailedLoad(pageNo);
            }
        });
    }

    /**
     * Ends the refresh or load-more of a failed request and steps back a load-more page.
     */
    private void endFailedLoad(int failedPage) {
        // For example, a failed page 3 leaves pageNo at 2, and the next load-more asks for page 3
        // again.
        if (failedPage == 1) {
            recordList.onRefreshComplete();
        } else {
            recordList.onLoadMoreComplete();
            pageNo--;
        }
    }

    /**
     * No view registers a click listener here; rows are handled in onItemClick.
     */
    @Override
    public void OnClick(View view) {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request; endFailedLoad or an empty reply lowers it again.
        pageNo++;
        loadDetails("2", "3", userId, pageNo, pageSize);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadDetails("2", "3", userId, pageNo, pageSize);
    }

    /**
     * The list position is lowered by one before indexing the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DealDetailActivity.class);
        intent.putExtra("transNo",((BillDetail)adapter.getItem(position-1)).getTransno());
        startActivity(intent);
    }
}
