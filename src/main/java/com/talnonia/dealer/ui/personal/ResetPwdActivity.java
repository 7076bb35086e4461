/*
 * Changes the signed-in user's password. The commit button trims the old, new and confirm fields
 * and checks that each has at least 6 characters and that the new and confirm values match. Only
 * then does it call AccountApi.modifyPassword with the user's id. A reply code of "1" shows
 * success and clears all three fields; other codes show the server's message.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.utils.StringUtils;

public class ResetPwdActivity extends BaseActivity {
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private TextView commitView;

    /**
     * Trimmed field values from the latest commit tap.
     */
    private String oldPwd, newPwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initViews();

    }

    private void initViews() {
        initTitleBarSimple("修改密码", null, true, false);
        oldPwdEdit = (EditText) findViewById(R.id.etOldPwd);
        newPwdEdit = (EditText) findViewById(R.id.etNewPwd);
        confirmPwdEdit = (EditText) findViewById(R.id.etNewPwdSure);
        commitView = (TextView) findViewById(R.id.tvCommit);
        commitView.setOnClickListener(this);
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.tvCommit) {
            oldPwd = StringUtils.getTrimmedText(oldPwdEdit);
            newPwd = StringUtils.getTrimmedText(newPwdEdit);
            confirmPwd = StringUtils.getTrimmedText(confirmPwdEdit);
            // Each field is rejected if it is empty or shorter than 6 characters after trimming;
            // for example "abc12" has length 5 and fails, while "abc123" passes.
            if (StringUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
                showError("请输入旧密码，最小长度6位");
                return;
            }

            if (StringUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                showError("请输入新密码，最小长度6位");
                return;
            }

            if (StringUtils.isEmpty(confirmPwd) || confirmPwd.length() < 6) {
                showError("请再次输入新密码，最小长度6位");
                return;
            }
            // Runs only after all three lengths pass, so a mismatch is reported only for two
            // valid-length entries.
            if (!newPwd.equals(confirmPwd)) {
                showFailure("新密码前后不相匹配，请重新输入");
                return;
            }

            // Argument order is new password, old password, user id, matching changePassword's
            // parameters.
            changePassword(newPwd, oldPwd, getUser().getId());
        }
    }

    private void changePassword(final String newPwd, String oldPwd, String userid) {
        showLoading("");
        AccountApi.getInstance().modifyPassword(this, newPwd, oldPwd, userid, new HttpCallback() {
            @Override
            public void onSuccess(String rs) {
                CurrencyResponse response = new Gson().fromJson(rs, CurrencyResponse.class);
                if (response.getCode().equals("1")) {
                    ResetPwdActivity.this.showSuccess("修改成功!");
                    // Clearing the fields after success leaves no password text on screen.
                    newPwdEdit.setText("");
                    oldPwdEdit.setText("");
                    confirmPwdEdit.setText("");
                } else {
                    ResetPwdActivity.this.showError(response.getMessage());
                }


            }

            @Override
            public void onFailed() {
                // Any network failure shows a single generic failure message.
                ResetPwdActivity.this.showFailure("修改失败");
            }
        });
    }

}
