/*
 * Builds request parameters for the account, transaction, withdrawal, pay-password, coupon and
 * recharge endpoints and hands each request to HttpClient. Each method fills a fresh HashMap with
 * the server's field names, then passes the context, an ApiConfig URL, a fixed tag string, the map
 * and the caller's HttpCallback to HttpClient. Every method returns void, so results arrive only
 * through that callback. Most calls use postJson with a Map<String, Object>; getWithdrawalRule and
 * getPayWays use HttpClient.get with a Map<String, String>. Apart from the lazily created shared
 * instance the class keeps no state, so its calls carry no required order.
 */
package com.talnonia.dealer.api.coupon;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * AccountService - 账户/交易/提现接口
 */
public class AccountService {

    /**
     * Shared instance, created on the first getInstance call; it is public and non-final, so any
     * code can read it or assign it directly.
     */
    public static AccountService instance = null;

    /**
     * Double-checked creation: the outer null check skips locking once the instance exists, and
     * the inner check under the lock stops two first-time callers from each building one. The lock
     * taken here is the OrderApi class object, not AccountService's own.
     */
    public static AccountService getInstance() {
        if (instance == null) {
            synchronized (OrderApi.class) {
                if (instance == null) {
                    instance = new AccountService();
                }
            }
        }
        return instance;
    }

    /**
     * Requests a page of transaction records. Here page and rows are ints boxed into the Object
     * map, while getApplyRecords takes them as strings; userId is sent under the lowercase key
     * userid.
     */
    public void getTransactions(Context context, String accountType, String type,
                                String userId, int page, int rows,
                                HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountType", accountType);
        params.put("type", type);
        params.put("userid", userId);
        params.put("page", page);
        params.put("rows", rows);
        HttpClient.postJson(context, ApiConfig.transUrl,
                "GET_TRANS", params, callback);
    }

    /**
     * Fetches one transaction; the orderId argument is sent under the key transno, not orderid.
     */
    public void getTransactionDetail(Context context, String accountType, String orderId,
                                     HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountType", accountType);
        params.put("transno", orderId);
        HttpClient.postJson(context, ApiConfig.transDetailUrl,
                "GET_TRANS_DETAIL", params, callback);
    }

    /**
     * Binds an Alipay account: aliAccount, aliPhone and aliName go to alipaycode, alipaymobile and
     * alipayname, together with cardId, payCommand and userid, all posted to modifyAccountUrl.
     */
    public void bindAlipayAccount(Context context, String aliAccount, String aliPhone,
                                  String aliName, String cardId, String payCommand,
                                  String userId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("alipaycode", aliAccount);
        params.put("alipaymobile", aliPhone);
        params.put("alipayname", aliName);
        params.put("cardId", cardId);
        params.put("payCommand", payCommand);
        params.put("userid", userId);
        HttpClient.postJson(context, ApiConfig.modifyAccountUrl,
                "ACCOUNT_FOR_MOBILE", params, callback);
    }

    /**
     * Unlike most calls in this class, the user id goes under the key id rather than userid.
     */
    public void queryAccount(Context context, String accountType, String userId,
                             HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountType", accountType);
        params.put("id", userId);
        HttpClient.postJson(context, ApiConfig.queryAccountUrl,
                "QUERY_ACCOUNT", params, callback);
    }

    /**
     * Each of the ten fields is copied into a lowercase server key, except withdrawCashId, which
     * keeps the mixed-case key withDrawCashId. amount is an int, so this method cannot carry a
     * fractional amount.
     */
    public void applyWithdrawal(Context context, String accountId, String alipayCode,
                                String alipayMobile, String alipayName, int amount,
                                String createUser, String createUserId,
                                String remark, String type, String withdrawCashId,
                                HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountid", accountId);
        params.put("alipaycode", alipayCode);
        params.put("alipaymobile", alipayMobile);
        params.put("alipayname", alipayName);
        params.put("amount", amount);
        params.put("createuser", createUser);
        params.put("createuserid", createUserId);
        params.put("remark", remark);
        params.put("type", type);
        params.put("withDrawCashId", withdrawCashId);
        HttpClient.postJson(context, ApiConfig.applyWithdrawalsUrl,
                "APPLY_WITH_DRAWALS", params, callback);
    }

    /**
     * A GET request whose map is typed String to String, so only string values fit.
     */
    public void getWithdrawalRule(Context context, String userId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        HttpClient.get(context, ApiConfig.queryWithdrawUrl,
                "GET_RULE", params, callback);
    }

    /**
     * Lists withdrawal applications by date range, creator and state; applyStatus is sent as
     * examinestate, and page and rows are passed through as strings.
     */
    public void getApplyRecords(Context context, String beginDate, String createUserId,
                                String endDate, String applyStatus, String page,
                                String rows, String type, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("beginDate", beginDate);
        params.put("createuserid", createUserId);
        params.put("endDate", endDate);
        params.put("examinestate", applyStatus);
        params.put("page", page);
        params.put("rows", rows);
        params.put("type", type);
        HttpClient.postJson(context, ApiConfig.withdrawalsListUrl,
                "GET_APPLY_RECORD", params, callback);
    }

    /**
     * The orderId argument is sent under the key id.
     */
    public void cancelApply(Context context, String orderId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        HttpClient.postJson(context, ApiConfig.cancelApplyUrl,
                "CANCEL_APPLY", params, callback);
    }

    public void getExtractDetail(Context context, String id, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpClient.postJson(context, ApiConfig.withdrawalsDetailUrl,
                "EXTRACT_DETAIL", params, callback);
    }

    /**
     * Values are mapped by position, not by parameter name: password becomes payPassword, the
     * second argument (paypassword) becomes smsCode, and the third (allPrice) becomes userid. Call
     * sites must pass the values in that order.
     */
    public void setPayPassword(Context context, String password, String paypassword,
                               String allPrice, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("payPassword", password);
        params.put("smsCode", paypassword);
        params.put("userid", allPrice);
        HttpClient.postJson(context, ApiConfig.addPayPasswordUrl,
                "ADD_PASSWORD", params, callback);
    }

    /**
     * Positional mapping: the first argument (yuanPassword) is sent as newPayPassword, the second
     * (yanzhengMa) as oldPayPassword, the third (newPassword) as smsCode and the fourth
     * (againPassword) as userid. Swapping arguments at a call site changes which field each value
     * lands in.
     */
    public void modifyPayPassword(Context context, String yuanPassword, String yanzhengMa,
                                  String newPassword, String againPassword,
                                  HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("newPayPassword", yuanPassword);
        params.put("oldPayPassword", yanzhengMa);
        params.put("smsCode", newPassword);
        params.put("userid", againPassword);
        HttpClient.postJson(context, ApiConfig.modifyPayPasswordUrl,
                "MODIFY_PAY_PASSWORD", params, callback);
    }

    /**
     * Posted to missPayPasswordUrl: the first argument becomes newPayPassword, the second
     * (againPassword) becomes smsCode and the third (yanzhengMa) becomes userid.
     */
    public void resetPayPassword(Context context, String newPassword, String againPassword,
                                 String yanzhengMa, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("newPayPassword", newPassword);
        params.put("smsCode", againPassword);
        params.put("userid", yanzhengMa);
        HttpClient.postJson(context, ApiConfig.missPayPasswordUrl,
                "MISS_PASSWORD", params, callback);
    }

    /**
     * The check's outcome is reported only through the callback; nothing is returned.
     */
    public void validatePayPassword(Context context, String password, String userId,
                                    HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("payPassword", password);
        params.put("userid", userId);
        HttpClient.postJson(context, ApiConfig.validatePayPasswordUrl,
                "VALIDATE_PASSWORD", params, callback);
    }

    /**
     * codeType and userType are passed through unchanged to payPasswordSmsCodeUrl.
     */
    public void sendSmsCode(Context context, String codeType, String userType,
                            String userId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("codeType", codeType);
        params.put("userType", userType);
        params.put("userid", userId);
        HttpClient.postJson(context, ApiConfig.payPasswordSmsCodeUrl,
                "SMS_PASSWORD_CODE", params, callback);
    }

    /**
     * Unbinding needs the pay password and an SMS code as well as the card id and mobile.
     */
    public void unbindAliPay(Context context, String cardId, String mobile,
                             String payPassword, String smsCode,
                             String userId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("mobile", mobile);
        params.put("payPassword", payPassword);
        params.put("smsCode", smsCode);
        params.put("userid", userId);
        HttpClient.postJson(context, ApiConfig.unbindAliPayUrl,
                "UNBIND_ACCOUNT", params, callback);
    }

    /**
     * chooseIds is sent as userid and couponIds as voucherid, alongside orderid. Both are single
     * strings.
     */
    public void saveCouponInfo(Context context, String orderId, String chooseIds,
                               String couponIds, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("userid", chooseIds);
        params.put("voucherid", couponIds);
        HttpClient.postJson(context, ApiConfig.insertVoucherMiddleUrl,
                "SAVE_COUPON_INFO", params, callback);
    }

    /**
     * The only argument, yuan, is sent as userid.
     */
    public void searchUnclaimedCoupon(Context context, String yuan, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", yuan);
        HttpClient.postJson(context, ApiConfig.voucherListUrl,
                "SEARCH_UNCLAIMED_COUPON", params, callback);
    }

    /**
     * chooseId is sent as userid, and querystatus carries the status filter.
     */
    public void searchCouponByStatus(Context context, String queryStatus, String chooseId,
                                     String orderId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("querystatus", queryStatus);
        params.put("userid", chooseId);
        // No page number is sent.
        params.put("orderid", orderId);
        HttpClient.postJson(context, ApiConfig.userVoucherListUrl,
                "SEARCH_COUPON_BY_STATUS", params, callback);
    }

    /**
     * Positional mapping: the voucherid argument is sent as userid, username as username, and
     * yuanString as voucherid.
     */
    public void getCoupon(Context context, String voucherid, String username,
                          String yuanString, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", voucherid);
        params.put("username", username);
        params.put("voucherid", yuanString);
        HttpClient.postJson(context, ApiConfig.getVoucherUrl,
                "GET_COUPON", params, callback);
    }

    /**
     * channel is sent under the key chanle, and fee stays a string rather than a number.
     */
    public void rechargeAdd(Context context, String fee, String userId,
                            String userName, String bankCard, String channel,
                            String img, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("fee", fee);
        params.put("userid", userId);
        params.put("username", userName);
        params.put("bankcard", bankCard);
        params.put("chanle", channel);
        params.put("img", img);
        HttpClient.postJson(context, ApiConfig.addRechargeUrl,
                "RECHARGE_ADD", params, callback);
    }

    /**
     * Positional mapping to rechargePrepayUrl: payType becomes fee, imgUrl becomes userid and
     * yuanline becomes username.
     */
    public void rechargeWx(Context context, String payType, String imgUrl, String yuanline,
                           HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("fee", payType);
        params.put("userid", imgUrl);
        params.put("username", yuanline);
        HttpClient.postJson(context, ApiConfig.rechargePrepayUrl,
                "RECHARGE_WX", params, callback);
    }

    /**
     * Only the user id is sent, and it goes to queryVoucherMoneyUrl.
     */
    public void activateCharge(Context context, String userId, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        HttpClient.postJson(context, ApiConfig.queryVoucherMoneyUrl,
                "CHARGE_ACTIVE", params, callback);
    }

    /**
     * A GET with string values; payType is sent as usecasescope.
     */
    public void getPayWays(Context context, String payType, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("usecasescope", payType);
        HttpClient.get(context, ApiConfig.payWayListUrl,
                "GET_PAY_WAY", params, callback);
    }
}
