/*
 * Shows an order's supervise entries in a paged pull-to-refresh list and opens screens to start a
 * new supervise or view one entry. The order id comes from the launching intent. Every onResume
 * calls onRefresh, which resets paging and loads page 1, and onLoadMore advances page and requests
 * it while hasMore holds. loadSupervises compares the page it asked for with the current page
 * field to decide whether to replace, append or drop the rows. onLoadFailed rolls page back after
 * a failure so that a retry asks for the same page.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.SuperviseAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.Supervises;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.view.CustomListView;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SuperviseListActivity extends BaseActivity implements CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {

    @BindView(R.id.supervise_lv)
    CustomListView mSuperviseLv;
    @BindView(R.id.sponsor_supervise_tv)
    TextView mSponsorSuperviseTv;

    private SuperviseAdapter adapter;

    private String orderId;

    /**
     * Page last requested, starting at 1; a later page's rows are appended only while the
     * response's page still equals this value.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Only an appended page that comes back short clears this. onRefresh() sets it back to true.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_list);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("订单督办", null, true, false);
        orderId = getIntent().getStringExtra("orderId");

        // Starts with no data; rows arrive through updateData and addData in loadSupervises.
        adapter = new SuperviseAdapter(this, null, R.layout.item_supersivise);
        mSuperviseLv.setAdapter(adapter);
        mSuperviseLv.setOnRefreshListener(this);
        mSuperviseLv.setOnLoadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every return to the screen, the first one included, so entries added
        // on other screens show up.
        onRefresh();
    }

    @Override
    public void OnClick(View v) {

    }

    @OnClick(R.id.sponsor_supervise_tv)
    public void onViewClicked() {
        Intent intent = new Intent(this, SponsorSuperviseActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    @OnItemClick(R.id.supervise_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SuperviseDetailActivity.class);
        // Position is shifted down by one before the adapter lookup, so row 1 maps to item 0; the
        // item is cast to Serializable to travel as the data extra.
        intent.putExtra("data", (Serializable) adapter.getItem(position - 1));
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        page = 1;
        hasMore = true;
        loadSupervises(page, pageSize);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the hasMore check, so it also grows when no request is sent.
        page += 1;
        if (hasMore) {
            loadSupervises(page, pageSize);
        } else {
            mSuperviseLv.onNoLoadMore();
        }
    }

    /**
     * The page parameter shadows the field; the callbacks use this request's value and compare it
     * with the field when the response arrives.
     */
    public void loadSupervises(int page, int pageSize) {
        showLoading("");

        OrderApi.getInstance().getSuperviseList(this, page, pageSize, getUser().getId(), orderId, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Log.e("tag-=-=-=", "onSuccess: ------------" + data);
                Gson gson = new Gson();
                Type type = new TypeToken<CurrencyResponse<Supervises>>() {
                }.getType();
                CurrencyResponse<Supervises> response = gson.fromJson(data, type);
                // Code "1" is success; any other code shows the server message and rolls paging
                // back the same way a network failure does.
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    // Replace-or-append is decided by the page argument of this request. A later
                    // page that no longer matches the current page field is dropped.
                    if (page == 1) {
                        adapter.updateData(response.getData().getList());
                        mSuperviseLv.onRefreshComplete();
                    } else if (page == SuperviseListActivity.this.page) {
                        adapter.addData(response.getData().getList());
                        mSuperviseLv.onLoadMoreComplete();
                        // A short page ends paging: with pageSize 10, a page of 7 rows sets
                        // hasMore to false, while a page of exactly 10 leaves it true so one more
                        // request is made.
                        if (response.getData().getList().size() < pageSize) {
                            hasMore = false;
                        }
                    } else {
                        mSuperviseLv.onLoadMoreComplete();
                    }
                }else {
                    showError(response.getMessage());
                    onLoadFailed(page);
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
                onLoadFailed(page);
            }
        });
    }

    private void onLoadFailed(int failedPage) {
        if (failedPage == 1) {
            mSuperviseLv.onRefreshComplete();
        } else {
            // Rolled back only if no newer page was requested meanwhile: if page 3 fails while
            // page is 3, page becomes 2 and the next onLoadMore asks for 3 again; if page has
            // moved on to 4, it is left alone.
            if (page == failedPage) {
                page -= 1;
            }
            mSuperviseLv.onLoadMoreComplete();
        }
    }
}
