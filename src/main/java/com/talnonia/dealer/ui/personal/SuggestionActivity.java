/*
 * Feedback form that sends the trimmed text, together with the user's name, mobile number and id,
 * through ComplaintService, and clears the input when the server answers with code "1".
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.utils.StringUtils;

public class SuggestionActivity extends BaseActivity {

    private EditText contentInput;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggesstion);
        initView();
    }

    private void initView(){
        initTitleBarSimple("意见反馈",null,true,false);

        contentInput=(EditText)findViewById(R.id.suggestion_et);
        submitButton=(TextView)findViewById(R.id.suggestion_btn);

        // This compiles because BaseActivity is a View.OnClickListener. OnClick below filters on
        // the button id.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void OnClick(View v) {
        if(v.getId()==R.id.suggestion_btn){
            // Text that is empty or only whitespace is rejected locally and no request is sent.
            if(StringUtils.isEmpty((CharSequence) contentInput.getText().toString().trim())){
                showError("请输入反馈内容");
            }else{
                submitSuggestion(contentInput.getText().toString().trim(),getUser().getName(),getUser().getMobile(),getUser().getId());
            }
        }
    }

    private void submitSuggestion(String content,String name,String mobile,String userid){
        showLoading("");
        ComplaintService.getInstance().insertSuggestion(this, content, name, mobile, userid, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse response=new Gson().fromJson(result,CurrencyResponse.class);
                if(response.getCode().equals("1")){
                    showSuccess("添加成功");
                    // Clearing the input after success means a second tap cannot resend the same
                    // text unless it is typed again.
                    contentInput.setText("");
                }else{
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });

    }
}
