/*
 * Opens PayActivity with the extras for order 7106 as dealer01 and pays by Alipay, by WeChat, and
 * by WeChat after switching on the screen. PayTask and WXAPIFactory each have a static paid switch
 * for tests, and unpaid resets both after every test so a paid state cannot carry over. With a
 * switch off, the first press is refused; the test then turns it on and presses again. Each WeChat
 * press asks the server for a prepay row, and the prepay id of the latest row is what reaches
 * WeChat.
 */
package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.PayActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** PayActivity as a settlement record opens it: Alipay through AliPayTask, WeChat through the prepay and WxPayHelper. */
public class PayActivityTest extends ServiceScreens {

    @Before
    public void signIn() {
        loginAs("dealer01");
    }

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    /** The extras SettlementRecordsActivity sends for order 7106 (120.00 due to the service provider, flag "1"). */
    private static PayActivity openPay(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        i.putExtra("id", "7106");
        i.putExtra("info", "销售商手机端结算");
        i.putExtra("body", "Service fee of FW7106");
        i.putExtra("type", type);
        i.putExtra("flag", "1");
        i.putExtra("totalPrice", "120.00");
        PayActivity pay = launch(PayActivity.class, i);
        // Checking the formatted amount here makes every test start from a loaded screen showing
        // ¥120.00.
        assertEquals("¥120.00", text(pay, R.id.tvMoney));
        return pay;
    }

    @Test
    public void alipayShowsWhatAlipayAnswers() {
        PayActivity pay = openPay("ali");
        press(pay, R.id.tvPay);
        // The refusal text Alipay returns is shown as a toast, and the screen stays open.
        waitFor("Alipay's refusal", () -> lastToast() != null);
        assertEquals("Order information is incomplete (app_id, biz_content or sign missing).", lastToast());
        assertFalse(pay.isFinishing());

        PayTask.setPaidForTest(true);
        press(pay, R.id.tvPay);
        waitFor("paid", () -> onScreen(pay).contains("支付成功"));
        await("closing", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // A successful payment finishes the screen with RESULT_OK and an isSuccess extra of true.
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("isSuccess", false));
        assertEquals("0", s(row("serviceOrders", "orderid", "7106"), "paystate"));   // until Alipay notifies the stand-in
    }

    @Test
    public void wechatGetsThePrepayAndHandsItToWechat() {
        PayActivity pay = openPay("wx");
        press(pay, R.id.tvPay);
        waitFor("WeChat's refusal", () -> "WeChat pay could not be started".equals(lastToast()));
        // The prepay row is stored with the body extra as its description.
        assertEquals("Service fee of FW7106", s(row("prepays", "orderid", "7106"), "body"));

        WXAPIFactory.setPaidForTest(true);
        press(pay, R.id.tvPay);
        waitFor("WeChat's answer", () -> WXAPIFactory.lastResponse() != null);
        // Two presses created two prepay rows; index 1 is the second, and its id is the one WeChat
        // received.
        assertEquals(s(server.store.all("prepays").get(1), "prepayid"), WXAPIFactory.lastResponse().prepayId);
    }

    @Test
    public void switchingToWechatOnTheScreenAsksThePrepayForTheOrder() {
        PayActivity pay = openPay("ali");
        // Pressing the WeChat option overrides the "ali" type given in the extras.
        press(pay, R.id.we_chat_layout);
        press(pay, R.id.tvPay);
        waitFor("WeChat's refusal", () -> "WeChat pay could not be started".equals(lastToast()));
        // The one prepay row, at index 0, is for order 7106.
        assertEquals("7106", s(server.store.all("prepays").get(0), "orderid"));
    }
}
