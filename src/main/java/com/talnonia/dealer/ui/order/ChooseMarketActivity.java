/*
 * Lists markets for the logged-in user's distributor and returns the one the user taps. The first
 * load sends an empty name, and searchMarkets reloads with the trimmed text from the search box,
 * started either by the search button or by the keyboard's search action. The chosen market's
 * name, id and exec type go back to the caller with RESULT_OK, and the screen closes.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.MarketAdapter;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.Market;
import com.talnonia.dealer.model.Markets;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.DeletableEditText;

public class ChooseMarketActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private MarketAdapter adapter;
    private DeletableEditText searchEdit;
    private ImageView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_market);
        initView();
        // An empty market name starts the screen with the distributor's full market list.
        loadMarkets("", getUser().getDistributorid());
    }

    private void initView() {
        initTitleBarSimple("商场", null, true, false);
        searchEdit = (DeletableEditText) findViewById(R.id.market_search_edit);
        searchButton = (ImageView) findViewById(R.id.market_search_btn);

        listView = (ListView) findViewById(R.id.choose_market_list);
        adapter = new MarketAdapter(this, null, R.layout.item_choose_market);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMarkets();
                    return true;
                }
                return false;
            }
        });
    }

    private void searchMarkets() {
        // Leading and trailing spaces are trimmed, so a box that holds only spaces searches with
        // the empty string.
        String searchText = searchEdit.getText().toString().trim();
        loadMarkets(StringUtils.isEmpty(searchText) ? "" : searchText, getUser().getDistributorid());
        // The keyboard is hidden after the request is issued, for both the button path and the
        // keyboard path.
        hideKeyboard();
    }

    @Override
    public void OnClick(View view) {
        if (view.getId() == R.id.market_search_btn) {
            searchMarkets();
        }
    }

    private void loadMarkets(String marketName, String distributorId) {
        showLoading("");
        OrderApi.getInstance().getChannelList(this, marketName, distributorId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // The markets are nested one level deeper than in the other lists: the response
                // data is a Markets object whose getDataList supplies the rows.
                CurrencyResponse<Markets> result = gson.fromJson(response, new TypeToken<CurrencyResponse<Markets>>(){}.getType());
                if ("1".equals(result.getCode())) {
                    dismissProgress();
                    adapter.updateData(result.getData().getDataList());
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result carries three extras, "name", "id" and "execType", all taken from the tapped
        // market.
        Intent intent = new Intent();
        intent.putExtra("name", ((Market) adapter.getItem(position)).getName());
        intent.putExtra("id", ((Market) adapter.getItem(position)).getId());
        intent.putExtra("execType", ((Market) adapter.getItem(position)).getExectype());
        setResult(RESULT_OK, intent);
        finish();
    }
}
