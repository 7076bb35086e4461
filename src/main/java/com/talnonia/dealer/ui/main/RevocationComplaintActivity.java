/*
 * Shows an existing complaint and lets the user withdraw it. Creation reads the complaint id from
 * the launching intent and, if present, loads the complaint from the server. The result sets the
 * type radio, fills the content and reply texts, and hides the withdraw button when the state is
 * "0". Pressing withdraw sends a delete request for the same id and closes the screen on success.
 */
package com.talnonia.dealer.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ComplaintContent;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.utils.StringUtils;

import java.lang.reflect.Type;

/**
 * 撤销投诉界面
 */

public class RevocationComplaintActivity extends BaseActivity implements Handler.Callback {

    private RadioGroup typeGroup;
    private RadioButton systemRadio;
    private RadioButton otherRadio;
    private TextView contentText;
    private TextView resultText;
    private TextView revokeButton;

    private Handler handler = new Handler(this);
    /**
     * Set in loadComplaint from the intent and reused by the withdraw click, so both requests
     * target the same complaint.
     */
    private String complaintId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revocation_complaint);
        initViews();
        loadComplaint();
    }

    private void initViews() {
        initTitleBarSimple("客服投诉", null, true, false);
        typeGroup = (RadioGroup) findViewById(R.id.revocation_complaint_rg);
        systemRadio = (RadioButton) findViewById(R.id.revocation_complaint_system_rb);
        otherRadio = (RadioButton) findViewById(R.id.revocation_complaint_other_rb);
        contentText = (TextView) findViewById(R.id.revocation_complaint_et);
        resultText = (TextView) findViewById(R.id.revocation_complaint_result);
        revokeButton = (TextView) findViewById(R.id.revocation_complaint_revocation);

        revokeButton.setOnClickListener(this);
    }

    private void loadComplaint() {
        complaintId = getIntent().getStringExtra("id");
        // With no id, no request is made and the views stay empty.
        if(!StringUtils.isEmpty(complaintId)) {
            queryComplaint(complaintId, "");
        }
    }

    @Override
    public void OnClick(View view) {
        if(view.getId() == R.id.revocation_complaint_revocation) {
            revokeComplaint(complaintId);
        }
    }

    /**
     * 加载投诉内容
     */
    private void queryComplaint (String id, String orderNo) {
        showLoading("");
        ComplaintService.getInstance().addVoice(this, id, orderNo, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Type mType = new TypeToken<CurrencyResponse<ComplaintContent>>() {}.getType();
                Gson mGson = new Gson();
                CurrencyResponse<ComplaintContent> response = mGson.fromJson(content, mType);

                if(response.getCode().equals("1")) {
                    showComplaint(response.getData());
                    // The progress indicator is dismissed here only on success; other paths go
                    // through showError or showFailure.
                    dismissProgress();
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 删除投诉单
     */
    private void revokeComplaint (String id) {
        showLoading("");
        ComplaintService.getInstance().deleteComplaints(this, id, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson mGson = new Gson();
                // Parsed without a type token, since only code and message are read.
                CurrencyResponse response = mGson.fromJson(content,CurrencyResponse.class);
                if(response.getCode().equals("1")) {
                    dismissProgress();
                    finish();
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 显示投诉信息
     */
    private void showComplaint(ComplaintContent data) {
        // Type "0" selects the system option and any other value selects the other option.
        if(data.getTyp().equals("0")) {
            systemRadio.setChecked(true);
        } else {
            otherRadio.setChecked(true);
        }
        // State "0" hides the withdraw button; for other states it stays visible.
        if(data.getState().equals("0")) {
            revokeButton.setVisibility(View.GONE);
        }

        contentText.setText(data.getConent());
        resultText.setText(data.getConentfeedback());
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
