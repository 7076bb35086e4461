/*
 * Drives the recharge screen from the wallet and checks what the server's store holds after each
 * attempt. Every test starts in open(), which waits until the bank-transfer choice and the offers
 * text have appeared, so later presses act on a loaded form. The pay tests pick a way, accept the
 * agreement, type a whole count and press pay. The attempt ends in a toast, after which one unpaid
 * recharge row must exist and wallet 201 must still hold 1250.00. The check tests show that each
 * refused input gets its message and leaves the recharges table empty.
 */
package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.ServiceAgreementActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.ui.personal.wallet.RechargeActivity;

import org.junit.Test;

/** RechargeActivity: pay ways and offers, Alipay and WeChat recharges that stay unpaid, and its checks. */
public class RechargeTest extends WalletScreens {

    @Test
    public void showsPayWaysAndOffersAndAnAlipayRechargeStaysUnpaid() {
        RechargeActivity recharge = open();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_ali_layout).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_we_chat_layout).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_card_layout).getVisibility());
        assertEquals("满500送20\n满1000送50", text(recharge, R.id.recharge_active_tv));
        // The agreement link opens ServiceAgreementActivity with the extra "type" set to "NB".
        press(recharge, R.id.recharge_argument_tv);
        assertEquals("NB", openedLater(ServiceAgreementActivity.class).getStringExtra("type"));

        press(recharge, R.id.recharge_ali_layout);
        // Pressing the notice text counts as accepting the agreement, as the order test below
        // shows, so pay goes ahead.
        press(recharge, R.id.recharge_notice_tv);
        typeInto(recharge, R.id.recharge_number_et, "600");
        press(recharge, R.id.recharge_pay_tv);
        waitFor("Alipay's answer", () -> lastToast() != null);
        assertTrue(lastToast(), lastToast().startsWith("Order information is incomplete"));
        // The table starts empty (the check tests assert it stays so), so the first row is the one
        // this press made.
        JsonObject made = server.store.all("recharges").get(0);
        assertEquals("600.00", field(made, "amount"));
        // Channel codes across the tests: "0" here for Alipay, "1" for WeChat and "2" for a bank
        // remittance.
        assertEquals("0", field(made, "chanle"));
        assertEquals("0", field(made, "state"));
        // The recharge is not paid, so the balance stays at the starting 1250.00.
        assertEquals("1250.00", field(wallet("201"), "amountStr"));
        // Half a second more gives any late success handling a chance to show before the screen is
        // checked.
        later();
        assertFalse(recharge.isFinishing());
        assertFalse(onScreen(recharge).contains("充值成功"));

        // the loading box is gone with Alipay's answer: the form takes a finger's taps again, WeChat instead
        touch(recharge, R.id.recharge_we_chat_layout);
        // A tap sent through the window reaches the pay button only if nothing covers it. If the
        // loading box were still up it would take the tap, no WeChat answer would come, and the
        // wait below would time out.
        touch(recharge, R.id.recharge_pay_tv);
        waitFor("WeChat's answer", () -> "WeChat pay could not be started".equals(lastToast()));
    }

    /** A finger's tap on the middle of the view through the window: whatever lies on top takes it. */
    private static void touch(RechargeActivity screen, int id) {
        passClickGuard();
        View view = screen.findViewById(id);
        int[] at = new int[2];
        // The location in the window plus half the size gives the centre: a view at (40, 300)
        // sized 200 by 80 is tapped at (140, 340).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        // A down at time 0 and an up at 50 ms at the same point make one tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the main looper run what the tap queued.
        idle();
    }

    @Test
    public void aWeChatRechargeAsksForFenAndStaysUnpaid() {
        RechargeActivity recharge = open();
        press(recharge, R.id.recharge_we_chat_layout);
        // Here the agreement is accepted with its checkbox instead of the notice text.
        press(recharge, R.id.recharge_agreement_cb);
        typeInto(recharge, R.id.recharge_number_et, "50");
        press(recharge, R.id.recharge_pay_tv);
        waitFor("WeChat's answer", () -> lastToast() != null);
        assertEquals("WeChat pay could not be started", lastToast());
        JsonObject made = server.store.all("recharges").get(0);
        // The typed "50" is stored with two decimals.
        assertEquals("50.00", field(made, "amount"));
        assertEquals("1", field(made, "chanle"));
        assertEquals("0", field(made, "state"));
        assertEquals("1250.00", field(wallet("201"), "amountStr"));
        assertFalse(recharge.isFinishing());
    }

    /**
     * Each press of pay reports only the first unmet requirement, in this order: way, then
     * agreement, then a whole count.
     */
    @Test
    public void payAsksForMethodThenAgreementThenAWholeCount() {
        RechargeActivity recharge = open();
        typeInto(recharge, R.id.recharge_number_et, "100");
        pressShows(recharge, R.id.recharge_pay_tv, "请选择充值方式");
        press(recharge, R.id.recharge_ali_layout);
        pressShows(recharge, R.id.recharge_pay_tv, "请阅读并同意牛币协议说明");
        press(recharge, R.id.recharge_notice_tv);
        typeInto(recharge, R.id.recharge_number_et, "1.5");
        pressShows(recharge, R.id.recharge_pay_tv, "请输入正确的数量");
        // Waiting before the check lets any stray request reach the server, so an empty table
        // means none was sent.
        later();
        assertTrue(server.store.all("recharges").isEmpty());
    }

    @Test
    public void aPastedCountWithTwoPointsIsRefusedAndPayAsksForACount() {
        RechargeActivity recharge = open();
        press(recharge, R.id.recharge_ali_layout);
        press(recharge, R.id.recharge_notice_tv);
        typeInto(recharge, R.id.recharge_number_et, "1.2.3");
        // The pasted text is rejected as a whole, leaving the field empty rather than partly
        // filled.
        assertEquals("", text(recharge, R.id.recharge_number_et));
        pressShows(recharge, R.id.recharge_pay_tv, "请输入正确的数量");
        later();
        assertTrue(server.store.all("recharges").isEmpty());
    }

    private RechargeActivity open() {
        MyBalanceActivity wallet = openWallet("dealer01");
        press(wallet, R.id.balance_recharge_btn);
        RechargeActivity recharge = openLater(RechargeActivity.class);
        // Both conditions are needed: the shown bank choice means the pay ways arrived, and the
        // non-empty text means the offers did.
        waitFor("pay ways and offers", () -> recharge.findViewById(R.id.recharge_card_layout).isShown()
                && text(recharge, R.id.recharge_active_tv).length() > 0);
        return recharge;
    }
}
