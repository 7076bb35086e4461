/*
 * Lists complaint target categories fetched from the complaint service and returns the one tapped
 * to the calling screen. onCreate builds the list with an empty adapter and then starts the
 * request; the callback fills the adapter, and a tap sends the chosen item's id, code and name
 * back as the activity result and closes.
 */
package com.talnonia.dealer.ui.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ComplaintObjectAdapter;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintObject;
import com.talnonia.dealer.model.ComplaintObjectList;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;

/**
 * 论述：投诉对象
 */

public class ComplaintChooseObjectActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView            listView;

    private ComplaintObjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_choose_object);

        initViews();
        initData();
    }

    private void initData() {
        // A fixed category code passed to the service.
        loadObjects("ZXY"); //投诉对象分类
    }

    private void initViews() {
        initTitleBarSimple("投诉对象", null, true, false);
        listView = (ListView) findViewById(R.id.complaint_choose_object_list);
        // Starts with no data; the list fills in only when the request succeeds.
        adapter = new ComplaintObjectAdapter(this, null, R.layout.item_complaint_choose_info);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    //////////////////////////////////////////////
    //  ------------获取投诉对象信息------------  //
    //////////////////////////////////////////////
    private void loadObjects(String objectcode) {
        showLoading("");
        ComplaintService.getInstance().getComplaintObject(this, objectcode, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The body is parsed as a CurrencyResponse wrapping a ComplaintObjectList; only a
                // code of "1" counts as success, and any other code shows the server message and
                // leaves the list empty.
                CurrencyResponse<ComplaintObjectList> object = new Gson().fromJson(response, new TypeToken<CurrencyResponse<ComplaintObjectList>>(){}.getType());
                if("1".equals(object.getCode())){
                    dismissProgress();
                    adapter.updateData(object.getData().getDataList());
                }else{
                    showError(object.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // A failed request shows a fixed network-failure message and leaves the list as it
                // was.
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public void OnClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("objectId", ((ComplaintObject)adapter.getItem(position)).getId());
        intent.putExtra("objectCode", ((ComplaintObject)adapter.getItem(position)).getObjectcode());
        intent.putExtra("objectName", ((ComplaintObject)adapter.getItem(position)).getObjectname());
        // The caller receives RESULT_OK with extras objectId, objectCode and objectName;
        // ComplaintChooseProblemActivity reads its objectId extra under the same key.
        setResult(RESULT_OK, intent);
        finish();
    }


}
