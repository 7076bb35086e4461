/*
 * Shows one withdrawal application, looked up by the id passed in the launching intent, and lets
 * the user cancel it. onCreate binds the views, then loadDetail asks AccountService for the record
 * and showDetail copies its fields into the text views. The cancel button sends cancelApply for
 * the same id. After a successful cancel, a delayed message with what 100 reaches handleMessage,
 * which closes the screen. When the id is empty, neither request is sent.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ExtractDetail;
import com.talnonia.dealer.utils.StringUtils;

public class ExtractDetailActivity  extends BaseActivity implements Handler.Callback{

    private TextView numberText,moneyText,timeText,statusText,
            accountTypeText,accountText,remarkText,explainText,
            cancelBtn,explainTitleText;

    /**
     * Uses this activity as its Handler.Callback. Its only job is to delay finish() after a cancel
     * succeeds.
     */
    private Handler handler;
    /**
     * Read from the intent once and read again by OnClick, so a cancel targets the same record
     * that was loaded.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_detail);
        initViews();
        loadData();
    }

    private void initViews() {
        initTitleBarSimple("提现申请详情",null,true,false);
        numberText = findViewById(R.id.extract_number);
        moneyText = findViewById(R.id.extract_money);
        timeText = findViewById(R.id.extract_time);
        statusText = findViewById(R.id.extract_status);
        accountTypeText = findViewById(R.id.account_type);
        accountText = findViewById(R.id.extract_account);
        remarkText = findViewById(R.id.extract_remark);
        explainText = findViewById(R.id.extract_explain);
        cancelBtn = findViewById(R.id.extract_cancel_btn);
        explainTitleText = findViewById(R.id.extract_explain_t);

        // The activity itself receives the tap in OnClick, which filters on the cancel button's
        // id.
        cancelBtn.setOnClickListener(this);

        // Created during onCreate on the main thread, so the delayed finish message is handled on
        // the UI thread.
        handler = new Handler(this);
    }

    private void loadData() {
        id = getIntent().getStringExtra("id");
        // Without an id, the views keep their layout defaults and no request is made.
        if ( ! StringUtils.isEmpty(id)) {
            loadDetail(id);
        }
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.extract_cancel_btn) {
            if ( ! StringUtils.isEmpty(id)) {
                cancelExtract(id);
            }
        }
    }

    private void loadDetail(String id) {
        showLoading("");
        AccountService.getInstance().getExtractDetail(this, id, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The TypeToken keeps the ExtractDetail type argument, so getData returns a typed
                // record instead of a generic map.
                CurrencyResponse<ExtractDetail> data = new Gson()
                        .fromJson(response, new TypeToken<CurrencyResponse<ExtractDetail>>(){}.getType());

                // This endpoint reports success with code "0". dismissProgress is called only on
                // this path; other codes show the server message instead.
                if ("0".equals(data.getCode())) {
                    dismissProgress();
                    showDetail(data.getData());
                } else {
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void showDetail(ExtractDetail data) {
        numberText.setText(data.getAccountid());
        moneyText.setText(data.getAmountStr());
        timeText.setText(data.getCreatedate());
        statusText.setText(data.getExaminestateStr());
        // The account type label is fixed text; only the account value comes from the record.
        accountTypeText.setText("支付宝");
        accountText.setText(data.getAlipaycode());
        remarkText.setText(data.getRemark());

        // The explanation row is hidden only when both remarks are empty. Otherwise it is shown,
        // and one remark is picked by the examine state.
        if (StringUtils.isEmpty(data.getRefuseremark()) && StringUtils.isEmpty(data.getExamineremark())) {
            explainTitleText.setVisibility(View.GONE);
            explainText.setVisibility(View.GONE);
        } else {
            explainTitleText.setVisibility(View.VISIBLE);
            explainText.setVisibility(View.VISIBLE);

            String state = data.getExaminestate();
            // States "2" and "3" show the examine remark and "1" the refuse remark. For example,
            // state "1" with refuse remark "x" sets the text to "x". Any other state leaves the
            // text unchanged while the row stays visible.
            switch (state) {
                case "2":
                case "3":
                    explainText.setText(data.getExamineremark());
                    break;
                case "1":
                    explainText.setText(data.getRefuseremark());
                    break;
            }
        }
    }

    private void cancelExtract(String id) {
        showLoading("");
        AccountService.getInstance().cancelApply(this, id, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Parsed without a type argument because only the code and message are read.
                CurrencyResponse data = new Gson().fromJson(response, CurrencyResponse.class);
                if ("0".equals(data.getCode())) {
                    showSuccess("取消成功");
                    // finish is deferred 500 ms so the success message shows before the screen
                    // closes.
                    handler.sendEmptyMessageDelayed(100, 500);
                } else {
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finish();
        }
        // Returning false lets the Handler's own handleMessage run too; this plain Handler does
        // nothing more with the message.
        return false;
    }
}
