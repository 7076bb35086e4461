/*
 * Loads the list of areas from the server and returns the one the user taps to the calling screen.
 * The chosen area's name goes back in the result intent under "RegionName" with RESULT_OK, and the
 * screen then closes.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.AreaAdapter;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.Area;
import com.talnonia.dealer.model.CurrencyDataArray;

public class ChoiceAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView listView;
    private AreaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_area);
        initView();
        loadAreas();
    }

    private void initView() {
        initTitleBarSimple("选择区域",null,true,false);
        listView = (ListView) findViewById(R.id.choice_area_list);
        adapter = new AreaAdapter(this,null,R.layout.item_choose_market);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadAreas() {
        showLoading("");
        OrderApi.getInstance().getAreaList(this, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                CurrencyDataArray<Area> result = gson.fromJson(response,new TypeToken<CurrencyDataArray<Area>>(){}.getType());
                // Only a code of "1" fills the list; otherwise the server's message is shown and
                // the list stays empty.
                if ("1".equals(result.getCode())) {
                    adapter.updateData(result.getData());
                    dismissProgress();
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
    public void OnClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the region name is returned; the caller reads it from the extra "RegionName".
        Intent intent = new Intent();
        intent.putExtra("RegionName", ((Area) adapter.getItem(position)).getRegionname());
        setResult(RESULT_OK, intent);
        finish();
    }
}
