/*
 * Drives the fee payment for finished service order 8006 as dealer01. Each test starts from the
 * order's detail screen, where the pay popup is already showing, and checks both the screen text
 * and the rows of the server's store. payPopWithCoupon picks the one usable coupon through the
 * coupon screen and hands its result back to the detail itself. payFromWallet chooses the balance
 * and answers the pay password popup. PayTask's paid flag is static state shared across tests, so
 * it is switched off after every test.
 */
package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.personal.UseCouponActivity;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Settling a finished order's fee from its detail: the pay popup, a coupon, the wallet with the pay password, Alipay, WeChat. */
public class SettleFeeTest extends ServiceScreens {

    private OrderInfoActivity info;

    /**
     * The account button shows here, which means the fee is still owed; every test starts from
     * that state.
     */
    @Before
    public void openDueOrder() {
        loginAs("dealer01");
        info = openOrder("8006");                 // finished, 120.00 due to the service provider
        assertEquals(View.VISIBLE, info.findViewById(R.id.order_info_account_btn).getVisibility());
    }

    @After
    public void unpaid() {
        // The flag is static and outlives the test, so it is cleared here too, in case a test
        // fails between setting and clearing it.
        PayTask.setPaidForTest(false);
    }

    /** The pay popup opened by itself; picks the coupon through UseCouponActivity. */
    private View payPopWithCoupon() {
        View pay = lastPopup();
        assertEquals("Installation：120.00元", text(pay, R.id.pay_fee_txt));
        press(pay, R.id.pay_coupon_layout);
        // Robolectric records the coupon screen as started for a result but does not run it, so
        // the intent is taken here and launched explicitly.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull("no coupon screen", asked);
        assertEquals("120.00", asked.intent.getStringExtra("money"));
        UseCouponActivity coupons = launch(UseCouponActivity.class, asked.intent);
        ListView list = coupons.findViewById(R.id.use_coupon_list);
        await("the coupons", () -> list.getAdapter().getCount() == 1);   // the expired one is not offered
        tapRow(list, 0);
        // A launched activity's result does not reach its caller on its own, so the coupon
        // screen's result code and intent are delivered to the detail explicitly; only then can
        // the popup show the coupon.
        shadowOf(info).receiveResult(asked.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        idle();
        assertEquals("Welcome coupon 10元", text(pay, R.id.pay_coupon_info));
        return pay;
    }

    /**
     * Does not wait for the outcome; each caller checks that.
     */
    private void payFromWallet(View pay, String password) {
        press(pay, R.id.pay_by_balance_layout);
        press(pay, R.id.pay_btn);
        waitFor("the pay password popup", () -> lastPopup().findViewById(R.id.pwd_input_et) != null);
        View pwd = lastPopup();
        typeInto(pwd, R.id.pwd_input_et, password);
        press(pwd, R.id.pwd_sure_btn);
    }

    @Test
    public void walletPaysTheFeeLessTheCoupon() {
        payFromWallet(payPopWithCoupon(), "123456");
        waitFor("paid", () -> onScreen(info).contains("支付成功"));
        // Worked numbers: the 120.00 fee less the 10 coupon leaves 110.00, so the balance falls
        // from 1250.00 to 1140.00. The order is marked paid and the coupon used.
        assertEquals("1", s(row("serviceOrders", "id", "8006"), "paystate"));
        assertEquals("15", s(row("serviceOrders", "id", "8006"), "orderstatus"));
        assertEquals("1140.00", s(row("balances", "ownerid", "201"), "amountStr"));
        assertEquals("1", s(row("coupons", "id", "6601"), "status"));
        await("the reload", () -> info.findViewById(R.id.order_info_account_btn).getVisibility() == View.GONE);
    }

    @Test
    public void wrongOrEmptyPayPasswordPaysNothing() {
        payFromWallet(lastPopup(), "");
        assertTrue(onScreen(info).contains("请输入支付密码"));
        // Lets this quick repeat tap past the click guard, as tapRow does before each row tap.
        passClickGuard();
        press(info, R.id.order_info_account_btn);
        payFromWallet(lastPopup(), "654321");
        waitFor("refused", () -> onScreen(info).contains("The pay password is wrong."));
        assertEquals("0", s(row("serviceOrders", "id", "8006"), "paystate"));
        // Neither attempt moved money: the balance is still 1250.00.
        assertEquals("1250.00", s(row("balances", "ownerid", "201"), "amountStr"));
    }

    @Test
    public void alipayAndWechatFromThePopupLeaveTheFeeUnpaid() {
        View pay = payPopWithCoupon();
        press(pay, R.id.pay_btn);                       // Alipay is the default
        waitFor("Alipay's answer", () -> lastToast() != null);
        assertEquals("Order information is incomplete (app_id, biz_content or sign missing).", lastToast());
        // The refused Alipay attempt still recorded the chosen coupon on the order.
        assertEquals("6601", s(row("serviceOrders", "id", "8006"), "voucherid"));
        // From here on PayTask reports success; the only sign checked is that the popup closes.
        PayTask.setPaidForTest(true);
        press(pay, R.id.pay_btn);
        waitFor("Alipay paid: the popup closes", () -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Switched back at once so the WeChat part below runs against an unpaid PayTask.
        PayTask.setPaidForTest(false);

        passClickGuard();
        press(info, R.id.order_info_account_btn);
        pay = lastPopup();
        press(pay, R.id.pay_by_wc_layout);
        press(pay, R.id.pay_btn);
        waitFor("WeChat's answer", () -> "WeChat pay could not be started".equals(lastToast()));
        // A prepay row keyed by order id 7106 was written, yet the service order stays unpaid.
        assertEquals("7106", s(row("prepays", "orderid", "7106"), "orderid"));
        assertEquals("0", s(row("serviceOrders", "id", "8006"), "paystate"));
    }
}
