/*
 * Lists the complaint problem types for one complaint target and returns the one tapped to the
 * calling screen. The target id comes from the "objectId" extra of the launching Intent; the
 * request result fills the list, and a tap sends the problem id and name back as the activity
 * result and closes.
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
import com.talnonia.dealer.adapter.ComplaintProblemAdapter;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintProblem;
import com.talnonia.dealer.model.ComplaintProblemList;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;

/**
 * 论述：投诉问题
 */

public class ComplaintChooseProblemActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView			listView;

    private ComplaintProblemAdapter 	adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_choose_problem);

        initViews();
        initData();
    }

    private void initData() {
        // A missing extra passes null as the target id to the service.
        loadProblems(getIntent().getStringExtra("objectId"));
    }

    private void initViews() {
        initTitleBarSimple("投诉类型", null, true, false);
        listView = (ListView) findViewById(R.id.complaint_choose_problem_list);
        // Starts empty; rows appear only after a successful request.
        adapter = new ComplaintProblemAdapter(this, null, R.layout.item_complaint_choose_info);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    //////////////////////////////////////////////
    //  ------------获取投诉问题信息------------  //
    //////////////////////////////////////////////
    private void loadProblems(String objectid) {
        showLoading("");
        ComplaintService.getInstance().getComplaintProblems(this, objectid, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Parsed as a CurrencyResponse around a ComplaintProblemList; a code of "1" fills
                // the list, and any other code shows the server message.
                CurrencyResponse<ComplaintProblemList> problem = new Gson().fromJson(response, new TypeToken<CurrencyResponse<ComplaintProblemList>>(){}.getType());
                if("1".equals(problem.getCode())){
                    dismissProgress();
                    adapter.updateData(problem.getData().getDataList());
                }else{
                    showError(problem.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // A network failure shows a fixed message; the list keeps what it had.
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
        // Each tap reads the item at the tapped position directly, with no offset, unlike the
        // paged history list.
        intent.putExtra("problemId", ((ComplaintProblem)adapter.getItem(position)).getProblemid());
        intent.putExtra("problemName", ((ComplaintProblem)adapter.getItem(position)).getProblemname());
        // The caller gets RESULT_OK with problemId and problemName extras.
        setResult(RESULT_OK, intent);
        finish();
    }

}
