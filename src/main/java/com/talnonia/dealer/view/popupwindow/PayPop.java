/*
 * Shows a full-screen payment popup where the user picks Alipay, WeChat or account balance for one
 * order, optionally with a coupon. The pay button sends Alipay and WeChat through saveCouponInfo
 * first, which posts the order id, the distributor id of the stored member and the coupon id; only
 * a response code of "1" lets payment go on. Alipay then starts an AliPayTask for the price minus
 * the coupon, while WeChat requests prepay data from OrderApi and hands it to WxPayHelper. Balance
 * payment and coupon choice are passed to the BalancePayListener. The flag picks the callback URLs
 * and the order-number prefix, and a flag of 0 starts neither online payment.
 */
package com.talnonia.dealer.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.net.AliPayTask;
import com.talnonia.dealer.net.Refreshable;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.PayInfo;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.utils.WxPayHelper;

public class PayPop extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    /**
     * 1 selects the distributor URLs and the "D_" prefix, any other non-zero value selects the
     * alternative URLs and "T_", and 0 blocks both Alipay and WeChat requests.
     */
    private int flag;
    /**
     * Order id sent to the coupon save and WeChat requests, and used as the Alipay trade id.
     */
    private String id;
    private String bodyStr;
    private BalancePayListener listener;
    private String payInfo;
    private String price;
    private TextView mPayInfoTxt, mCouponInfoTxt;
    private LinearLayout mAliLayout, mWcLayout, mBalanceLayout, mCouponLayout;
    private ImageView mAliSelectImg, mWcSelectImg, mBalanceSelectImg, mCloseBtn;
    private TextView mPayBtn;
    private View view;
    private SVProgressHUD svp;
    /**
     * Both are null until setCouponInfo is called; getPracticalPrice treats an empty amount as no
     * discount.
     */
    private String couponId, couponAmount;

    enum PayType {ALI, WX, BALANCE}

    private PayType type;

    /**
     * The layout is inflated before setContentView and initView because initView looks up its
     * views inside it.
     */
    public PayPop(Activity activity, String payInfo, String bodyStr, String price, String id, int flag, BalancePayListener listener) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.bodyStr = bodyStr;
        this.price = price;
        this.id = id;
        this.flag = flag;
        this.listener = listener;
        view = LayoutInflater.from(activity).inflate(R.layout.pop_pay, null);
        svp = new SVProgressHUD(activity);
        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Needs the constructor to have run, since it writes into mCouponInfoTxt; for example, name
     * "满减" and amount "5" display "满减 5元". The amount must be numeric, because getPracticalPrice
     * parses it.
     */
    public void setCouponInfo(String couponId, String couponName, String couponAmount) {
        mCouponInfoTxt.setText(String.format("%1$s %2$s元", couponName, couponAmount));
        this.couponId = couponId;
        this.couponAmount = couponAmount;
    }

    /**
     * Empty strings count as 0, so price "100" with coupon "15.5" gives 84.5, and no coupon gives
     * 100. A non-numeric value makes Double.valueOf throw NumberFormatException.
     */
    private double getPracticalPrice() {
        double couponValue = StringUtils.isEmpty(couponAmount) ? 0 : Double.valueOf(couponAmount), priceVal = StringUtils.isEmpty(price) ? 0 : Double.valueOf(price);
        return priceVal - couponValue;
    }

    private void setProperty() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setAnimationStyle(R.style.PayMenuAnimStyle);
        setOutsideTouchable(true);
    }

    /**
     * Alipay is the default method until another row is tapped.
     */
    private void initView() {
        mPayInfoTxt = view.findViewById(R.id.pay_fee_txt);
        mAliLayout = view.findViewById(R.id.pay_by_ali_layout);
        mAliSelectImg = view.findViewById(R.id.pay_by_ali_select_img);
        mWcLayout = view.findViewById(R.id.pay_by_wc_layout);
        mWcSelectImg = view.findViewById(R.id.pay_by_wc_select_img);
        mBalanceLayout = view.findViewById(R.id.pay_by_balance_layout);
        mBalanceSelectImg = view.findViewById(R.id.pay_by_balance_select_img);
        mPayBtn = view.findViewById(R.id.pay_btn);
        mCloseBtn = view.findViewById(R.id.pay_close_btn);
        mCouponLayout = view.findViewById(R.id.pay_coupon_layout);
        mCouponInfoTxt = view.findViewById(R.id.pay_coupon_info);
        mAliLayout.setOnClickListener(this);
        mWcLayout.setOnClickListener(this);
        mBalanceLayout.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mPayInfoTxt.setText(payInfo);
        mCouponLayout.setOnClickListener(this);
        type = PayType.ALI;
    }

    /**
     * Each method row sets type and swaps the icons so that only its own shows as checked. The
     * coupon row just notifies the listener; the coupon shown comes only from a later
     * setCouponInfo call.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
                toPay();
                break;
            case R.id.pay_by_ali_layout:
                type = PayType.ALI;
                mAliSelectImg.setImageResource(R.mipmap.icon_checked);
                mWcSelectImg.setImageResource(R.mipmap.icon_no_checked);
                mBalanceSelectImg.setImageResource(R.mipmap.icon_no_checked);
                break;
            case R.id.pay_by_balance_layout:
                type = PayType.BALANCE;
                mAliSelectImg.setImageResource(R.mipmap.icon_no_checked);
                mWcSelectImg.setImageResource(R.mipmap.icon_no_checked);
                mBalanceSelectImg.setImageResource(R.mipmap.icon_checked);
                break;
            case R.id.pay_by_wc_layout:
                type = PayType.WX;
                mAliSelectImg.setImageResource(R.mipmap.icon_no_checked);
                mWcSelectImg.setImageResource(R.mipmap.icon_checked);
                mBalanceSelectImg.setImageResource(R.mipmap.icon_no_checked);
                break;
            case R.id.pay_close_btn:
                dismiss();
                break;
            case R.id.pay_coupon_layout:
                if (listener != null) {
                    listener.chooseCouponClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Alipay and WeChat record the coupon on the server before paying. Balance skips that step and
     * closes the popup only when a listener is present.
     */
    private void toPay() {
        switch (type) {
            case ALI:
                saveCouponInfo(PayType.ALI);
                break;
            case WX:
                saveCouponInfo(PayType.WX);
                break;
            case BALANCE:
                if (listener != null) {
                    listener.balancePayListener();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns silently for an empty trade id or flag 0. For example, trade id "123" with flag 1
     * gives order "D_123" and distributorNotifyUrl, while flag 2 gives "T_123" and
     * closeAccountCallbackUrl. The price arrives already rounded, and the task's refresh callback
     * closes the popup.
     */
    private void aliPay(String tradeId, String title, String price) {
        if (TextUtils.isEmpty(tradeId)) {
            return;
        }
        if (flag == 0) {
            return;
        }
        String notifyServiceName = flag == 1 ? ApiConfig.distributorNotifyUrl : ApiConfig.closeAccountCallbackUrl;
        String orderNo = flag == 1 ? ("D_" + tradeId) : ("T_" + tradeId);
        new AliPayTask(activity, title, bodyStr, orderNo, price, notifyServiceName, new Refreshable() {
            @Override
            public void refresh() {
                dismiss();
            }
        });
    }

    /**
     * Shows the HUD, then parses the reply as CurrencyResponse of PayInfo. Code "1" closes the
     * popup and the HUD and launches WxPayHelper with the data. Any other code shows the server
     * message and closes the popup, and a network failure only shows an error.
     */
    private void getWeChatInfo(String servicename) {
        svp.showWithStatus("");
        OrderApi.getInstance().getWeChatInfo(activity, id, bodyStr, servicename, new HttpCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                CurrencyResponse<PayInfo> response = new Gson().fromJson(responseInfo, new TypeToken<CurrencyResponse<PayInfo>>() {
                }.getType());
                if ("1".equals(response.getCode())) {
                    dismiss();
                    svp.dismissImmediately();
                    new WxPayHelper(activity, response.getData());
                } else {
                    svp.showErrorWithStatus(response.getMessage());
                    dismiss();
                }
            }

            @Override
            public void onFailed() {
                svp.showErrorWithStatus("网络请求失败");
            }
        });
    }

    /**
     * The parameter type shadows the field of the same name. The distributor id comes from the
     * member JSON stored under "TAG_MEMBER", and a missing coupon is sent as "".
     */
    private void saveCouponInfo(PayType type) {
        User user = new Gson().fromJson(SpHelper.getInstance().getString("TAG_MEMBER"), User.class);
        String couponId = StringUtils.isEmpty(this.couponId) ? "" : this.couponId;
        AccountService.getInstance().saveCouponInfo(activity, id, user.getDistributorid(), couponId, new HttpCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                CurrencyResponse<PayInfo> response = new Gson().fromJson(responseInfo, new TypeToken<CurrencyResponse<PayInfo>>() {
                }.getType());
                // Only ALI and WX reach this switch, because toPay handles BALANCE without calling
                // here. The Alipay amount is getPracticalPrice passed through
                // StringUtils.roundToTwoDecimals.
                if ("1".equals(response.getCode())) {
                    switch (type) {
                        case ALI:
                            if (!StringUtils.isEmpty(id))
                                aliPay(id, payInfo, StringUtils.roundToTwoDecimals(getPracticalPrice()));
                            break;
                        case WX:
                            // Flag 1 uses wxPrepayUrl and any other non-zero flag uses
                            // ptdWxPrepayUrl. The popup closes right away whatever the flag,
                            // before the WeChat reply arrives.
                            if (flag != 0) {
                                String notifyServiceName = flag == 1 ? ApiConfig.wxPrepayUrl : ApiConfig.ptdWxPrepayUrl;
                                getWeChatInfo(notifyServiceName);
                            }
                            dismiss();
                            break;
                        default:
                            break;
                    }
                } else {
                    // A rejected save shows the server message as a toast and closes the popup,
                    // while a network failure leaves it open with a HUD error.
                    ToastUtils.show(activity, response.getMessage());
                    dismiss();
                }
            }

            @Override
            public void onFailed() {
                svp.showErrorWithStatus("网络请求失败");
            }
        });
    }

    /**
     * balancePayListener runs when balance payment is confirmed, and chooseCouponClick runs when
     * the coupon row is tapped.
     */
    public interface BalancePayListener {
        void balancePayListener();

        void chooseCouponClick();
    }
}
