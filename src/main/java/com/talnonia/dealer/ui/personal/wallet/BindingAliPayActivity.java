/*
 * Collects a payout account, holder name and mobile number, then binds them after a pay-password
 * check. A tap on the next button validates the inputs. If the launching intent's hasPayPassword
 * is "1", it opens an InputPwdPop; otherwise it opens SettingPasswordActivity and closes. The
 * entered password is hashed with StringUtils.md5 and checked by the account service, and the
 * successful reply carries the string passed as auth to bindAlipayAccount. After a successful
 * bind, handler message 100 closes ExtractApplyActivity's static instance12, if set, and then this
 * screen.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.popupwindow.InputPwdPop;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定提现账号页面
 */

public class BindingAliPayActivity extends BaseActivity implements Handler.Callback{
    private EditText accountEt;
    private EditText nameEt;
    private EditText mobileEt;
    private TextView nextButton;
    private Handler handler;
    /**
     * Trimmed inputs captured at the last tap; the password-check callback reads them later, so
     * they must be set before checkPassword runs.
     */
    private String account;
    private String name;
    private String mobile;
    /**
     * Read from the intent on each tap; when it is empty the tap ends with no message.
     */
    private String cardId;
    private String userId;
    private String hasPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_ali_pay);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple(getString(R.string.binding_alipay), null, true, false);

        accountEt = (EditText) findViewById(R.id.binding_account_et);
        nameEt = (EditText) findViewById(R.id.binding_name_et);
        mobileEt = (EditText) findViewById(R.id.binding_mobile_et);
        nextButton = (TextView) findViewById(R.id.binding_next_btn);
        nextButton.setOnClickListener(this);
        handler = new Handler(this);

        // Accepts an inserted chunk only when all of it matches the class, which holds ASCII
        // letters, the '|' character and the CJK range U+4E00 to U+9FA5; otherwise the whole chunk
        // becomes empty. Typing "ab" passes, while pasting "ab2" drops all three characters.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[a-zA-Z|\u4E00-\u9FA5]+");
                Matcher matcher = pattern.matcher(source.toString());
                return matcher.matches() ? null : "";
            }
        };
        // setFilters replaces any filters the view already had, so this is the only filter on the
        // name field.
        nameEt.setFilters(new InputFilter[]{filter});

        // Both extras are read once here; userId is also what FindPasswordActivity and
        // SettingPasswordActivity receive.
        userId = getIntent().getStringExtra("userId");
        hasPayPassword = getIntent().getStringExtra("hasPayPassword");
    }

    @Override
    public void OnClick(View view) {
        // Checks run in this order: name, mobile presence, mobile format, then account. The first
        // failure shows its message and stops.
        if (view.getId() == R.id.binding_next_btn) {
            account = StringUtils.getTrimmedText(accountEt);
            name = StringUtils.getTrimmedText(nameEt);
            if (StringUtils.isEmpty(name)) {
                showError("请输入姓名");
                return;
            }
            mobile = StringUtils.getTrimmedText(mobileEt);
            if (StringUtils.isEmpty(mobile)) {
                showError("请输入手机号");
                return;
            }
            if (!StringUtils.isMobileNumber(mobile)) {
                showError("请输入正确手机号");
                return;
            }
            if (StringUtils.isEmpty(account)) {
                showError("请输入支付宝账号");
                return;
            }
            cardId = getIntent().getStringExtra("cardId");
            if (StringUtils.isEmpty(cardId))
                return;

            // Only "1" opens the password popup; any other value, null included, sends the user to
            // set a password and closes this screen.
            if ("1".equals(hasPayPassword)) {
                InputPwdPop popwindow = new InputPwdPop(this, new InputPwdPop.PopClickListener() {
                    @Override
                    public void submitClick(boolean isShow, String password) {
                        // A submit reported with isShow false is ignored.
                        if (!isShow) return;

                        if (StringUtils.isEmpty(password)) {
                            showError("请输入支付密码");
                            return;
                        }
                        // Lengths 6 to 10 inclusive pass; a 5- or 11-character password is
                        // rejected.
                        if (password.length() < 6 || password.length() > 10) {
                            showError("支付密码大于6位小于10位");
                            return;
                        }
                        // With no userId the check is skipped and no message is shown.
                        if (!StringUtils.isEmpty(userId)) {
                            checkPassword(StringUtils.md5(password), userId);
                        }
                    }

                    @Override
                    public void findPwd() {
                        Intent intent = new Intent(BindingAliPayActivity.this, FindPasswordActivity.class);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    }
                });
                popwindow.showAtLocation(nextButton, Gravity.NO_GRAVITY, 0, 0);
            } else { // 设置支付密码页面
                Intent intent = new Intent(BindingAliPayActivity.this, SettingPasswordActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Code "0" schedules message 100 half a second later; other codes only show the server's
     * message and leave the screen open.
     */
    private void bindAliPay(String aliAccount, String mobiletel, String userName, String cardId,
                            String auth, String userId) {
        showLoading("");
        AccountService.getInstance().bindAlipayAccount(this, aliAccount, mobiletel, userName, cardId,
                auth, userId, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                CurrencyResponse response = gson.fromJson(content, CurrencyResponse.class);
                if ("0".equals(response.getCode())) {
                    dismissProgress();
                    showSuccess("修改成功");
                    handler.sendEmptyMessageDelayed(100, 500);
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

    private void checkPassword(String password, String userId) {
        showLoading("");
        AccountService.getInstance().validatePayPassword(this, password, userId, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                CurrencyResponse<String> response = gson.fromJson(content,
                        new TypeToken<CurrencyResponse<String>>() {}.getType());
                // Here success is code "1", not "0" as in the bind reply, and the data string
                // becomes the auth argument of the bind.
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    // Uses the field values captured at the last tap, not values passed into this
                    // method.
                    bindAliPay(account, mobile, name, cardId, response.getData(),
                            BindingAliPayActivity.this.userId);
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
     * Message 100 is sent only after a successful bind; returning false lets the Handler's own
     * handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case 100:
                if (ExtractApplyActivity.instance12 != null) {
                    ExtractApplyActivity.instance12.finish();
                }
                finish();
                break;
            default:
                break;
        }
        return false;
    }
}
