/*
 * Shows the bids on one order and lets the user pick a bidder. The screen reads the order id from
 * the launching intent and loads the bid list into the adapter. Tapping a row opens the bidder's
 * detail screen, and the adapter's confirm button leads through a confirmation popup to a
 * submission request. After a successful submission, a delayed handler message closes the screen.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.BiddingEngineerAdapter;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.BiddingEngineer;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;

public class BiddingActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener, BiddingEngineerAdapter.BiddingSureListener {
    private ListView listView;
    private BiddingEngineerAdapter adapter;

    private String orderId;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding);
        initView();
        this.initData();
    }

    private void initView() {
        initTitleBarSimple("竞价", null, true, false);

        listView = (ListView) findViewById(R.id.bidding_list);
        // The adapter starts with no data; loadBiddingList fills it once the response arrives.
        adapter = new BiddingEngineerAdapter(BiddingActivity.this, null, R.layout.item_bidding_engineer);
        adapter.setListener(BiddingActivity.this);
        listView.setAdapter(adapter);

        // The handler must exist before any submission can succeed, because submitBidding posts
        // the close message through it.
        handler = new Handler(this);

        listView.setOnItemClickListener(this);
    }

    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
        loadBiddingList(orderId);
    }

    @Override
    public void OnClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A bidder of type "0" opens the service-provider page keyed by "id". Any other type,
        // including null, opens the engineer page keyed by "workerId".
        if ("0".equals(((BiddingEngineer) adapter.getItem(position)).getType())) {
            Intent intent = new Intent(BiddingActivity.this, FacilitatorInfoActivity.class);
            intent.putExtra("id", ((BiddingEngineer) adapter.getItem(position)).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(BiddingActivity.this, EngineerInfoActivity.class);
            intent.putExtra("workerId", ((BiddingEngineer) adapter.getItem(position)).getId());
            // The service location and address title are passed on unchanged from the intent that
            // launched this screen; if they are absent, null is forwarded.
            intent.putExtra("serviceLat", getIntent().getStringExtra("serviceLat"));
            intent.putExtra("serviceLng", getIntent().getStringExtra("serviceLng"));
            intent.putExtra("addressTitle", getIntent().getStringExtra("addressTitle"));
            startActivity(intent);
        }
    }

    @Override
    public void onSure(int position) {
        // Declared final so the popup callback can read the chosen bidder after onSure has
        // returned.
        final BiddingEngineer engineer = (BiddingEngineer) adapter.getItem(position);
        CustomPopUpWindow popUp = new CustomPopUpWindow(context, "您确认选择" + engineer.getName() + "为您服务?", new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean confirm) {
                if (confirm) {
                    // The bidder's bid charge, name, mobile, type and id fill the charge, account,
                    // flag and bidding-id parameters of the worker-change request.
                    submitBidding(engineer.getBidcharge(), engineer.getName(), engineer.getMobile(), orderId, engineer.getType(), engineer.getId());
                }
            }
        });
        popUp.showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
    }

    // Message 100 is sent after a successful submission to close the screen
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finish();
        }
        // Returning false lets other handling of the message continue after finish has been
        // requested.
        return false;
    }

    private void loadBiddingList(String orderId) {
        showLoading("");
        OrderApi.getInstance().getEngineerList(this, orderId, getUser().getId(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                CurrencyDataArray<BiddingEngineer> result = gson.fromJson(response, new TypeToken<CurrencyDataArray<BiddingEngineer>>(){}.getType());
                // A code of "1" marks success; any other code shows the server's message, and the
                // list keeps its current contents.
                if ("1".equals(result.getCode())) {
                    dismissProgress();
                    adapter.updateData(result.getData());
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    private void submitBidding(String orderCharge, String accountName, String accountPhone, String orderId, String orderFlag, String biddingId) {
        showLoading("");
        OrderApi.getInstance().changeWorker(this, orderCharge, accountName, accountPhone, orderId, orderFlag, biddingId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                CurrencyResponse result = gson.fromJson(response, CurrencyResponse.class);
                if ("1".equals(result.getCode())) {
                    showSuccess("成功");
                    // The one-second delay leaves the success notice visible before message 100
                    // closes the screen.
                    handler.sendEmptyMessageDelayed(100, 1000L);
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }
}
