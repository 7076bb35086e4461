/*
 * A withdrawal application screen. onCreate finds the views, wires their clicks and reads the
 * account details from the intent, and it then loads the withdrawal rule. The rule sets the
 * withdrawable balance, the allowed channels, the account state, the days between withdrawals and
 * the required multiple. On submit, local checks run first, then checkAndSubmit queries the
 * account to enforce the days limit, and submitWithdraw sends the amount in fen. On success a
 * delayed handler message closes this screen and opens the record list. Until the rule arrives,
 * accountKind is null and balance is 0, so every submit is refused.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.AccountInfo;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.DrawRule;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.utils.DecimalInputFilter;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.ContainsEmojiEditText;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtractApplyActivity extends BaseActivity implements Handler.Callback {
    private static final String TAG = "ExtractApplyActivity";
    /**
     * Set to the most recently created instance in onCreate; cleared in onDestroy.
     */
    public static ExtractApplyActivity instance12 = null;
    private EditText amountEdit, accountEdit, nameEdit;
    private TextView usedText, allText, submitBtn, bindAlipayText, anotherAccountText, noticeText;
    private TextView aliTxt, wxTxt, bankCardTxt;
    private ContainsEmojiEditText messageEdit;
    private LinearLayout anotherInputLayout;
    /**
     * True only when the intent carried a bound card number; only then can the user switch between
     * their own account and another one.
     */
    private boolean hasBoundAccount;

    /**
     * Created in initViews with this activity as its callback, so delayed messages arrive in
     * handleMessage.
     */
    private Handler handler;
    // 账户数据
    private String cardNo;//支付宝账户
    private String accountName;
    /**
     * Starts at 0 and is set from the rule response. It is the upper limit for the entered amount
     * and the value that "all" fills in.
     */
    private double balance;//账户余额
    private String userId;
    private String userName;//用户名
    private String mobile;//手机号
    private String cardId;
    private String hasPayPassword;//是否设置支付密码
    //提现规则数据
    private String ways = "";//提现支持的方式、分别表示为1:支付宝；2.微信；3.银行卡
    /**
     * Null until the rule loads, which the submit check treats as "not allowed".
     */
    private String accountKind;//账户状态，非0时页面不能提现
    private String withDrawCashId;

    private String trueWithDraw;//可提现金额


    // 提现渠道标识
    private int payChannel = 1;//1代表阿里支付，2代表微信 3代表银行卡


    private RelativeLayout aliContainer, wxContainer, bankCardContainer;
    private ImageView aliImg, wxImg, bankCardImg;
    /**
     * 0 means no cycle limit, because a day count of 0 or more is never below it.
     */
    private int limitDays = 0;//提现周期
    /**
     * 0 turns off the multiple check on submit.
     */
    private int multiple = 0;//提现倍数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window instead of resizing it, which keeps the focused input visible
        // above the keyboard.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_extract_apply);
        initViews();
        loadIntentData();
        // Set only after the views and data are ready.
        instance12 = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this activity, so a newer instance's reference
        // survives when an older one is destroyed later.
        if (instance12 == this) {
            instance12 = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        initTitleBarSimple("提现申请", "提现记录", true, true);

        bindAlipayText = (TextView) findViewById(R.id.extract_binding_alipay);
        anotherAccountText = (TextView) findViewById(R.id.extract_another_account);
        amountEdit = (EditText) findViewById(R.id.extract_money_sum_et);
        usedText = (TextView) findViewById(R.id.extract_money_used);
        allText = (TextView) findViewById(R.id.extract_money_all);
        messageEdit = (ContainsEmojiEditText) findViewById(R.id.extract_message_et);
        submitBtn = (TextView) findViewById(R.id.extract_btn);
        anotherInputLayout = (LinearLayout) findViewById(R.id.extract_another_input_layout);
        accountEdit = (EditText) findViewById(R.id.extract_alipay_account_et);
        nameEdit = (EditText) findViewById(R.id.extract_alipay_name_et);
        aliContainer = (RelativeLayout) findViewById(R.id.extract_ali_container);
        wxContainer = (RelativeLayout) findViewById(R.id.extract_wx_container);
        bankCardContainer = (RelativeLayout) findViewById(R.id.extract_bank_card_container);
        aliImg = (ImageView) findViewById(R.id.ali_img);
        wxImg = (ImageView) findViewById(R.id.weChat_img);
        bankCardImg = (ImageView) findViewById(R.id.bank_card_img);
        aliTxt = (TextView) findViewById(R.id.ali_txt);
        wxTxt = (TextView) findViewById(R.id.weChat_txt);
        bankCardTxt = (TextView) findViewById(R.id.bank_card_txt);
        noticeText = (TextView) findViewById(R.id.extract_notice_tv);

        bindAlipayText.setOnClickListener(this);
        anotherAccountText.setOnClickListener(this);
        allText.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);
        aliContainer.setOnClickListener(this);
        wxContainer.setOnClickListener(this);
        bankCardContainer.setOnClickListener(this);

        //只允许输入小数
        InputFilter[] filters = {new DecimalInputFilter()};
        amountEdit.setFilters(filters);
        //最大长度
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        // Links the success message sent in submitWithdraw to handleMessage.
        handler = new Handler(this);
    }


    private void loadIntentData() {
        // Reset to 0 so no amount passes the balance check before the rule sets the real value.
        balance = 0.00;

        trueWithDraw = getIntent().getStringExtra("trueWithDraw");

        cardNo = getIntent().getStringExtra("cardNo");
        cardId = getIntent().getStringExtra("cardId");
        accountName = getIntent().getStringExtra("name");
        userName = getIntent().getStringExtra("UserName");
        mobile = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userId");
        hasPayPassword = getIntent().getStringExtra("hasPayPassword");
        //已绑定支付宝账号
        if (!StringUtils.isEmpty(cardNo)) {
            // With a bound account, its number and name fill the input fields, which are locked
            // until the user switches to another account.
            hasBoundAccount = true;
            bindAlipayText.setVisibility(View.GONE);
            anotherInputLayout.setVisibility(View.VISIBLE);
            accountEdit.setText(cardNo);
            nameEdit.setText(accountName);
            setAccountFocusable(false);
        } else {
            // Without a bound account, only the bind prompt shows; the submit check on cardNo then
            // refuses withdrawals.
            hasBoundAccount = false;
            bindAlipayText.setVisibility(View.VISIBLE);
            anotherInputLayout.setVisibility(View.GONE);
            //未绑定账号时隐藏切换按钮
            anotherAccountText.setVisibility(View.GONE);
        }
        //获取提现规则
        loadDrawRule();
    }


    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.extract_binding_alipay:
                // The binding screen receives the card id, user id and password flag that this
                // screen got from its own intent.
                Intent intent = new Intent(this, BindingAliPayActivity.class);
                intent.putExtra("cardId", cardId);
                intent.putExtra("userId", userId);
                intent.putExtra("hasPayPassword", hasPayPassword);
                startActivity(intent);
                break;
            case R.id.extract_another_account://另一账号，我的账号
                //先判断是否有绑定过，只有绑定过才可以切换
                if (hasBoundAccount) {
                    bindAlipayText.setVisibility(View.GONE);
                    anotherInputLayout.setVisibility(View.VISIBLE);
                    // The button's label records the mode. Reading "another account", it clears
                    // and unlocks the fields and relabels itself "my account". Otherwise it
                    // restores the bound account, locks the fields and sets the label back.
                    if (anotherAccountText.getText().toString().equals(getResources().getString(R.string.another_account))) {
                        accountEdit.setText("");
                        nameEdit.setText("");
                        setAccountFocusable(true);
                        anotherAccountText.setText(getString(R.string.extract_my_account));
                    } else {
                        accountEdit.setText(cardNo);
                        nameEdit.setText(accountName);
                        setAccountFocusable(false);
                        anotherAccountText.setText(getString(R.string.another_account));
                    }
                }
                break;
            case R.id.extract_btn:
                // Must be exactly "0"; a null value from a rule that has not loaded fails here
                // too.
                if (!"0".equals(accountKind)) {
                    showError("当前账户不允许提现");
                    return;
                }
                // These checks use the bound card from the intent, not the typed fields, so even
                // withdrawing to another account needs a bound one.
                if (StringUtils.isEmpty(cardNo)) {
                    showError("请绑定支付宝账号");
                    return;
                }
                if (StringUtils.isEmpty(cardId)) {
                    showError("请绑定支付宝账号");
                    return;
                }
                String amountStr = StringUtils.getTrimmedText(amountEdit);
                if (StringUtils.isEmpty(amountStr)) {
                    showError("请输入提现金额");
                    return;
                }
                Double amount = Double.valueOf(amountStr);
                // Example: with balance 380.0, both 400 and 0 are refused, while 200 goes on to
                // the multiple check.
                if (amount > balance || amount == 0 ) {
                    showError("输入金额有误");
                    return;
                }
                if (multiple>0) {
                    // Example with multiple 100: 300 passes, while 250 fails because 250 % 100 is
                    // 50, and 300.5 fails because the remainder is 0.5.
                    if (amount % multiple != 0) {
                        showError(String.format("提现金额限制%1$s的整数倍", multiple));
                        return;
                    }
                }

                //留言
                String message = StringUtils.getTrimmedText(messageEdit);
                if (StringUtils.isEmpty(message)) {
                    message = "";
                }

                String distributorid;//分销商编号
                String kind;//账户类型
                // Role "1" withdraws for its distributor with account kind "5"; other roles use
                // their own user id with kind "6". The same id is used for the account query and
                // for the application.
                if ("1".equals(getUser().getRoleFlag())) {
                    distributorid = getUser().getDistributorid();
                    kind = "5";
                } else {
                    distributorid = getUser().getId();
                    kind = "6";
                }
                // "2" is the query type for the account check; the other values are carried
                // through to submitWithdraw.
                checkAndSubmit("2", distributorid, message, amount, kind);
                break;
            case R.id.extract_money_all:
                // Fills in the balance through Double's text form, so 380 appears as "380.0".
                amountEdit.setText("" + balance);
                break;
            case R.id.tvRight://提现记录
                intent = new Intent(this, ApplyRecordActivity.class);
                intent.putExtra("accountName", accountName);
                startActivity(intent);
                break;
            case R.id.extract_ali_container:
                // Switches only if the rule allows Alipay ("1") and it is not already selected;
                // otherwise nothing happens and no message is shown.
                if (ways.contains("1") && payChannel != 1) {
                    payChannel = 1;
                    updateChannelTab(aliImg, R.mipmap.ic_alipya_blue, aliTxt, true);
                    updateChannelTab(wxImg, R.mipmap.ic_wx_grey, wxTxt, false);
                    updateChannelTab(bankCardImg, R.mipmap.ic_bank_card_grey, bankCardTxt, false);
                }
                break;
            case R.id.extract_wx_container:
                // WeChat ("2") is selectable only when the rule lists it; otherwise a coming-soon
                // notice appears.
                if (ways.contains("2")) {
                    if (payChannel != 2) {
                        payChannel = 2;
                        updateChannelTab(aliImg, R.mipmap.ic_alipay_grey, aliTxt, false);
                        updateChannelTab(wxImg, R.mipmap.ic_wx_green, wxTxt, true);
                        updateChannelTab(bankCardImg, R.mipmap.ic_bank_card_grey, bankCardTxt, false);
                    }
                } else {
                    showError("开发中敬请期待！");
                }
                break;
            case R.id.extract_bank_card_container:
                // Bank card ("3") follows the same rule as WeChat.
                if (ways.contains("3")) {
                    if (payChannel != 3) {
                        payChannel = 3;
                        updateChannelTab(aliImg, R.mipmap.ic_alipay_grey, aliTxt, false);
                        updateChannelTab(wxImg, R.mipmap.ic_wx_grey, wxTxt, false);
                        updateChannelTab(bankCardImg, R.mipmap.ic_bank_card_blue, bankCardTxt, true);
                    }
                } else {
                    showError("开发中敬请期待！");
                }
                break;
        }
    }

    /**
     * 获取提现规则
     */
    private void loadDrawRule() {
        showLoading("");
        // The rule is always fetched with the user's distributor id, whatever the role.
        AccountService.getInstance().getWithdrawalRule(this, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                Type type = new TypeToken<CurrencyResponse<DrawRule>>() {
                }.getType();
                CurrencyResponse<DrawRule> entry = new Gson().fromJson(msg, type);
                // This endpoint treats code "1" as success, unlike the others here, which use "0".
                if ("1".equals(entry.getCode())) {
                    dismissProgress();
                    ways = entry.getData().getWays();
                    accountKind = entry.getData().getAccountkind();

                    withDrawCashId = entry.getData().getWithDrawCashId();
                    try {
                        // Withdrawable balance is the amount passed in minus the rule's moneySum,
                        // e.g. 500 - 120 = 380. If either value is missing or not a number, the
                        // error is logged and balance keeps its earlier value.
                        balance=Double.valueOf(trueWithDraw)-Double.valueOf(entry.getData().getMoneySum());
                    } catch (Exception ex) {
                        Log.e(TAG,"获取提现规则接口金额数字转换异常");
                    }
                    usedText.setText("" + balance);
                    StringBuilder sbNotice=new StringBuilder();
                    sbNotice.append("提现规则:\n");
                    sbNotice.append("提现周期：");
                    // Only a positive day count becomes limitDays; otherwise limitDays stays 0 and
                    // the notice says there is no limit.
                    if (!StringUtils.isEmpty(entry.getData().getDays()) && Integer.valueOf(entry.getData().getDays())>0) {
                        limitDays=Integer.valueOf(entry.getData().getDays());
                        sbNotice.append("限制").append(limitDays).append("天/次;\n");
                    } else {
                        sbNotice.append("不限制\n");
                    }
                    sbNotice.append("提现金额：");
                    // The multiple is applied the same way: only a positive value is stored and
                    // shown.
                    if (!StringUtils.isEmpty(entry.getData().getMultiple()) && Integer.valueOf(entry.getData().getMultiple())>0) {
                        multiple=Integer.valueOf(entry.getData().getMultiple());
                        sbNotice.append("限制").append(multiple).append("的整数倍;");
                    } else {
                        sbNotice.append("不限制");
                    }
                    noticeText.setText(sbNotice.toString());

                } else {
                    showError(entry.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 先校验再提现
     */
    private void checkAndSubmit(String type, final String distributorid, final String message, final double amount, final String kind) {
        showLoading("");
        AccountService.getInstance().queryAccount(this, type, distributorid, new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                Type type = new TypeToken<CurrencyResponse<AccountInfo>>() {
                }.getType();
                CurrencyResponse<AccountInfo> entry = new Gson().fromJson(msg, type);
                // The account query reports success with "0"; its data holds the date of the last
                // withdrawal.
                if ("0".equals(entry.getCode())) {
                    dismissProgress();
                    //验证提现周期
                    String lastWithDrawDate = entry.getData().getLastwithdrawdate();
                    // With no earlier withdrawal, the cycle is not checked.
                    if (!StringUtils.isEmpty(lastWithDrawDate)) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date lastDate = sdf.parse(lastWithDrawDate);
                            int daysBetween = StringUtils.daysBetween(lastDate, new Date());
                            // Example: limitDays 7 and a last withdrawal 3 days ago gives 3 < 7,
                            // so the request is refused.
                            if (daysBetween < limitDays) {
                                showError(String.format("限制%1$s天提现一次", limitDays));
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            showError("上次提现日期解析失败");
                            return;
                        }
                    }
                    // Converts yuan to whole fen: 12.5 gives "1250", 0.29 gives "29".
                    String amountFen = "" + Math.round(amount * 100);
                    // The account shown in the fields is sent, so a typed "another account" is used.
                    submitWithdraw(cardId, StringUtils.getTrimmedText(accountEdit), mobile, StringUtils.getTrimmedText(nameEdit), Integer.valueOf(amountFen), userName, distributorid, message, kind, withDrawCashId);
                } else {
                    showError(entry.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 提交申请提现
     */
    private void submitWithdraw(String cardId, String cardNo, String mobile, String accountName,
                                int amount, String userName, String distributorid, String message, String kind, String withDrawCashId) {
        showLoading("");
        AccountService.getInstance().applyWithdrawal(this, cardId, cardNo, mobile, accountName, amount,userName, distributorid, message, kind, withDrawCashId, new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                CurrencyResponse entry = new Gson().fromJson(msg, CurrencyResponse.class);
                // After success, the screen waits 500 ms so the success message can be seen, then
                // message 100 closes it.
                if ("0".equals(entry.getCode())) {
                    showSuccess("申请成功");
                    handler.sendEmptyMessageDelayed(100, 500);
                } else {
                    showError(entry.getMessage());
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
        switch (msg.what) {
            // Closes this form and opens the record list, so going back does not return to a
            // submitted form.
            case 100:
                finish();
                startActivity(new Intent(this, ApplyRecordActivity.class));
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * False stops the account and name fields from taking focus, so they cannot be typed into;
     * true makes them editable again.
     */
    public void setAccountFocusable(boolean isFaFocus) {
        accountEdit.setFocusable(isFaFocus);
        accountEdit.setFocusableInTouchMode(isFaFocus);
        nameEdit.setFocusable(isFaFocus);
        nameEdit.setFocusableInTouchMode(isFaFocus);
    }

    /**
     * Sets the channel icon passed in and colours its label: highlighted tabs use the top-bar
     * colour, and the others use the normal text colour.
     */
    private void updateChannelTab(ImageView imageView, int img, TextView textView, boolean isHighLight) {
        if (isHighLight) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.common_text));
        }
        imageView.setImageResource(img);
    }
}
