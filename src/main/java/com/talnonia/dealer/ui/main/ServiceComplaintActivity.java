/*
 * Lets a logged-in user file a complaint with a type and a text description. A radio group selects
 * the type, stored as "0" or "1" in complaintType. The submit click checks that the description is
 * not blank, then sends it with the user's mobile, name and id. On success a short success message
 * is shown and a delayed Handler message closes the screen.
 */
package com.talnonia.dealer.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.utils.StringUtils;

/**
 * 客服投诉界面
 */

public class ServiceComplaintActivity extends BaseActivity implements Handler.Callback, RadioGroup.OnCheckedChangeListener{

    private RadioGroup typeGroup;
    private RadioButton systemRadio;
    private RadioButton otherRadio;
    private EditText contentInput;
    private TextView commitButton;

    private Handler handler = new Handler(this);
    /**
     * This default must match the radio button checked in initViews, because that initial
     * check does not update this field.
     */
    private String complaintType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_complaint);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("客服投诉", null, true, false);
        typeGroup = (RadioGroup) findViewById(R.id.service_complaint_rg);
        systemRadio = (RadioButton) findViewById(R.id.service_complaint_system_rb);
        otherRadio = (RadioButton) findViewById(R.id.service_complaint_other_rb);
        contentInput = (EditText) findViewById(R.id.service_complaint_et);
        commitButton = (TextView) findViewById(R.id.service_complaint_commit);

        // Checks the system option as the default shown to the user, matching the field's initial
        // value.
        systemRadio.setChecked(true);

        commitButton.setOnClickListener(this);
        // The listener is attached after the initial check, so only later user changes reach
        // onCheckedChanged.
        typeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void OnClick(View view) {
        if(view.getId() == R.id.service_complaint_commit) {
            // Whitespace-only input counts as empty and shows an error; otherwise the untrimmed
            // text is sent.
            if(StringUtils.isEmpty(contentInput.getText().toString().trim())) {
                showError("请输入投诉描述");
            } else {
                // The certificate image and kind are sent empty, and the user's id is passed as
                // the shop id; getUser must return a user here.
                submitComplaint(contentInput.getText().toString(),"", getUser().getMobile(), getUser().getName(), "", complaintType,getUser().getId());
            }
        }
    }

    /**
     * 提交投诉
     */
    private void submitComplaint(String content, String certificate_img, String mobile, String cer_name,
                                  String kind, String typ, String shopId) {
        showLoading("");
        ComplaintService.getInstance().insertComplaint(this, content, certificate_img, mobile, cer_name, kind, typ, shopId, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                dismissProgress();
                Gson mGson = new Gson();
                CurrencyResponse response = mGson.fromJson(content,CurrencyResponse.class);
                if(response.getCode().equals("1")) {
                    showSuccess("成功");
                    // Finishes after 300 ms through handleMessage, so the success message is
                    // visible before the screen closes.
                    handler.sendEmptyMessageDelayed(100, 300);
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

    @Override
    public boolean handleMessage(Message message) {
        // Only message 100, posted after a successful submit, closes the activity.
        if(message.what == 100) {
            finish();
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked button to the type code: system to "0", other to "1"; other ids leave
        // the value unchanged.
        switch (i) {
            case R.id.service_complaint_system_rb:
                complaintType = "0";
                break;
            case R.id.service_complaint_other_rb:
                complaintType = "1";
                break;
        }
    }
}
