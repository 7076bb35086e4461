/*
 * Loads the facilitators for the product named in the launching intent, keeps exactly one row
 * marked as selected, and sends the order to that facilitator when the publish button is pressed.
 * onCreate builds the views, then initData starts loadFacilitators, which fills the adapter and
 * the shared selectedFlags list with the first row set to true. onItemClick moves that single true
 * flag and records its index in selectedPosition, which OnClick reads to pick the row passed to
 * publishOrder. The send result posts a delayed message to the Handler, and handleMessage then
 * closes this screen or clears the stored login and opens MainActivity.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.FacilitatorAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.Facilitator;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.goods.GoodsApi;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务商列表listview
 */

public class FacilitatorActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener {
    private final static String TAG = "FacilitatorActivity";

    private ListView facilitatorList;
    private TextView publishButton;
    private FacilitatorAdapter facilitatorAdapter;
    private List<Facilitator> facilitators;

    /**
     * One Boolean per adapter row, in row order, handed to the adapter through setCheckedList;
     * after a load the true entry is the row at selectedPosition.
     */
    private List<Boolean> selectedFlags;
    /**
     * Starts at 0 to match the first row being flagged true when the list loads.
     */
    private int selectedPosition = 0;
    private String orderId;
    private String intentId;
    /**
     * Created with this activity as its Callback, so the delayed messages posted after publishing
     * arrive in handleMessage.
     */
    private Handler handler = new Handler(this);
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator);

        initViews();
        initData();
    }

    private void initViews() {
        initTitleBarSimple(getString(R.string.select_facilitator), null, true, false);
        facilitatorList = (ListView) findViewById(R.id.facilitator_list);
        publishButton = (TextView) findViewById(R.id.facilitator_publish_btn);

        facilitatorList.setOnItemClickListener(this);
        publishButton.setOnClickListener(this);

        // Built with no data; rows arrive later through updateData once the request returns.
        facilitatorAdapter = new FacilitatorAdapter(this, null, R.layout.item_facilitator);
        facilitatorList.setAdapter(facilitatorAdapter);

        facilitators = new ArrayList<>();
        selectedFlags = new ArrayList<>();
    }

    private void initData() {
        intentId = getIntent().getStringExtra("intentId");
        orderId = getIntent().getStringExtra("orderId");
        productId = getIntent().getStringExtra("productId");

        // Without a productId no request is made, so selectedFlags stays empty and the publish
        // button later returns without sending.
        if (!StringUtils.isEmpty(productId)) {
            loadFacilitators(getUser().getDistributorid(), productId);
        }


    }

    private void loadFacilitators(String dealerId, String productId) {
        showLoading("");
        GoodsApi.getInstance().getFacilitatorList(this, dealerId, productId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<CurrencyDataArray<Facilitator>>() {}.getType();
                CurrencyDataArray<Facilitator> result = gson.fromJson(json, type);
                // Only code "1" fills the list; any other code hides the publish button and shows
                // the server message.
                if (result.getCode().equals("1")) {
                    dismissProgress();
                    facilitatorAdapter.updateData(result.getData());

                    // the first facilitator is selected by default
                    for (int i = 0; i < result.getData().size(); i++) {
                        if (i == 0) {
                            selectedFlags.add(true);
                        } else {
                            selectedFlags.add(false);
                        }
                    }
                    facilitatorAdapter.setCheckedList(selectedFlags);

                } else {
                    publishButton.setVisibility(View.GONE);
                    showError(result.getMessage());
                }

            }

            @Override
            public void onFailed() {
                // Only the progress is closed here; selectedFlags stays empty, so pressing publish
                // sends nothing.
                dismissProgress();
            }
        });
    }

    @Override
    public void OnClick(View view) {
        // Nothing is sent unless orderId and productId are non-empty and the list has a row.
        if (view.getId() == R.id.facilitator_publish_btn) {
            if (StringUtils.isEmpty(orderId)) {
                return;
            }
            if (StringUtils.isEmpty(productId)) {
                return;
            }
            if (selectedFlags.isEmpty()) {
                return;
            }

            // selectedPosition indexes the adapter rows, so the id and name come from the row
            // currently flagged true.
            publishOrder(
              ((Facilitator) facilitatorAdapter.getItem(selectedPosition)).getId(),
              ((Facilitator) facilitatorAdapter.getItem(selectedPosition)).getFacilitatorname(),
              orderId,
              getUser().getId(),
              getUser().getDistributorname()
            );
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected changes nothing; otherwise, with row 0 selected
        // and row 2 tapped, flag 0 becomes false, selectedPosition becomes 2 and flag 2 becomes
        // true.
        if (selectedFlags.get(position)) {
            return;
        }
        selectedFlags.set(selectedPosition, false);
        selectedPosition = position;
        selectedFlags.set(selectedPosition, true);
        // Redraws the rows so the moved checked state shows on screen.
        facilitatorAdapter.notifyDataSetChanged();
    }


    private void publishOrder(String facilitator, String facilitatorName, String orderid, String userid, String dealer) {
        showLoading("");

        OrderApi.getInstance().sendOrder(
          this,
          facilitator,
          facilitatorName,
          orderid,
          userid,
          dealer,
          new HttpCallback() {

              @Override
              public void onSuccess(String json) {
                  Gson gson = new Gson();
                  CurrencyResponse response = gson.fromJson(json, CurrencyResponse.class);
                  // Code "1" shows the success text and posts message 100 after 500 ms; code "3"
                  // shows the server message and posts 101 after 500 ms; any other code only shows
                  // the message and leaves this screen open. The 500 ms delay keeps the message on
                  // screen before the screen changes.
                  if (response.getCode().equals("1")) {
                      showSuccess("发布成功!");
                      handler.sendEmptyMessageDelayed(100, 500);
                  } else if (response.getCode().equals("3")) {
                      showError(response.getMessage());
                      handler.sendEmptyMessageDelayed(101, 500);
                  } else {
                      showError(response.getMessage());
                  }
              }

              @Override
              public void onFailed() {
                  showFailure("网络请求失败");
              }
          }
        );
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            finish();
            // When intentId is "0" the PlacingOrderActivity held in instance9 is closed as well;
            // intentId must be present in the intent whenever message 100 arrives, since equals is
            // called on it.
            if(intentId.equals("0")){
                PlacingOrderActivity.instance9.finish();
            }
            break;
        case 101:
            // Clears the saved login info before MainActivity is started, then closes this screen.
            SpHelper.getInstance().clearLoginInfo();
            startActivity(new Intent(context, MainActivity.class));
            finish();
            break;
        }
        // Returning false lets the Handler run its own handleMessage as well; the plain Handler
        // created above adds nothing there.
        return false;
    }
}
