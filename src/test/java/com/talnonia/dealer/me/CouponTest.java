/*
 * Exercises the coupon screens reached from the Me tab and from an order's payment. openCoupons
 * waits until the status grid has its three tabs, and grid and list find views by id. The claim
 * tests compare the screen with the coupons rows in server.store. One of them stores the coupon
 * for the user just before the tap. pickFromOrder opens order 8006 for settlement, taps the coupon
 * entry in the pay popup and launches UseCouponActivity from the request that starts. That screen
 * either returns the chosen coupon or refuses one not smaller than the amount due.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.personal.DiscountCouponActivity;
import com.talnonia.dealer.ui.personal.GetCouponActivity;
import com.talnonia.dealer.ui.personal.UseCouponActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import server.Store;

/** Coupons: by status from the Me tab, claiming them, and picking one while paying an order. */
public class CouponTest extends MeScreens {

    private DiscountCouponActivity openCoupons() {
        openMe();
        menu("优惠券");
        DiscountCouponActivity coupons = openLater(DiscountCouponActivity.class);
        // Three grid items means the status tabs have been built.
        waitFor("the coupons", () -> grid(coupons).getAdapter().getCount() == 3);
        return coupons;
    }

    private static GridView grid(DiscountCouponActivity coupons) {
        return coupons.findViewById(R.id.discount_coupon_gv);
    }

    /**
     * Typed on Activity so that both coupon screens and the use screen share it.
     */
    private static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void tabsCountTheCouponsOfEachStatus() {
        DiscountCouponActivity coupons = openCoupons();
        // Each tab shows its count in brackets only when it is non-zero: one unused, no used, one
        // expired. The right-hand entry counts the two coupons still to claim.
        assertEquals(Arrays.asList("未使用(1)", "已使用", "已过期(1)"), rowTexts(grid(coupons)));
        assertEquals("待领取2", text(coupons, R.id.tvRight));
        List<String> unused = rowTexts(list(coupons, R.id.discount_coupon_list));
        assertEquals(1, unused.size());
        assertTrue(unused.get(0), unused.get(0).contains("Welcome coupon"));
        assertTrue(unused.get(0), unused.get(0).contains("¥10"));

        // Position 2 is the expired tab. The list reloads later, so the test polls for its first
        // row.
        pressRow(grid(coupons), 2);
        waitFor("the expired ones", () -> rowTexts(list(coupons, R.id.discount_coupon_list)).get(0).contains("Spring coupon"));
        assertTrue(rowTexts(list(coupons, R.id.discount_coupon_list)).get(0).contains("已过期"));
        pressRow(grid(coupons), 1);
        waitFor("no used ones", () -> rowTexts(list(coupons, R.id.discount_coupon_list)).isEmpty());
    }

    @Test
    public void claimingACouponStoresItAndDropsItFromTheList() {
        DiscountCouponActivity coupons = openCoupons();
        press(coupons, R.id.tvRight);
        GetCouponActivity claim = openLater(GetCouponActivity.class);
        waitFor("the coupons to claim", () -> rowTexts(list(claim, R.id.get_coupon_list)).size() == 2);
        // Each row shows the coupon's name, then its claim label.
        assertTrue(rowTexts(list(claim, R.id.get_coupon_list)).get(0).contains("New customer coupon | 点击领取"));

        pressRow(list(claim, R.id.get_coupon_list), 0);
        awaitShown(claim, "领取成功");
        // The claim must add exactly one row linking voucher 6501 to user 201.
        assertTrue(server.store.where("coupons", c -> Store.s(c, "voucherid").equals("6501")
                && Store.s(c, "userid").equals("201")).size() == 1);
        // later lets the list reload after the success toast.
        later();
        waitFor("the list reloaded", () -> rowTexts(list(claim, R.id.get_coupon_list)).size() == 1);
        // Of the two coupons to claim, only the installation coupon is left.
        assertTrue(rowTexts(list(claim, R.id.get_coupon_list)).get(0).contains("Installation coupon"));
    }

    @Test
    public void aCouponClaimedMeanwhileIsRefused() {
        DiscountCouponActivity coupons = openCoupons();
        press(coupons, R.id.tvRight);
        GetCouponActivity claim = openLater(GetCouponActivity.class);
        waitFor("the coupons to claim", () -> rowTexts(list(claim, R.id.get_coupon_list)).size() == 2);
        // Storing the claim before the tap makes the claim request fail with the message below.
        server.store.insert("coupons", Store.obj("voucherid", "6501", "userid", "201", "vouchername", "New customer coupon",
                "amount", "20", "endtimeStr", "2999-01-01", "status", "0"));

        pressRow(list(claim, R.id.get_coupon_list), 0);
        awaitShown(claim, "This coupon cannot be claimed.");
        // Still exactly one row for 6501 proves the refused claim stored nothing.
        assertEquals(1, server.store.where("coupons", c -> Store.s(c, "voucherid").equals("6501")).size());
    }

    /** The settlement's pay popup on order 8006 (120.00 due) asks for a coupon: UseCoupon as it opens it. */
    private UseCouponActivity pickFromOrder() {
        loginAs("dealer01");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        i.putExtra("id", "8006");
        // With settlementRecordFlag set, OrderInfoActivity shows the pay popup by itself, which
        // the next wait relies on.
        i.putExtra("settlementRecordFlag", true);
        OrderInfoActivity info = launch(OrderInfoActivity.class, i);
        // Polls until Robolectric has recorded a popup window.
        waitFor("the pay popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        press(shownPopup().findViewById(R.id.pay_coupon_layout));
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        // The request must use code 1001. The money extra carries the amount due as a two-decimal
        // string.
        assertEquals(1001, asked.requestCode);
        assertEquals("120.00", asked.intent.getStringExtra("money"));
        UseCouponActivity use = launch(UseCouponActivity.class, asked.intent);
        // Exactly one coupon is usable against this order.
        waitFor("the usable coupons", () -> rowTexts(list(use, R.id.use_coupon_list)).size() == 1);
        return use;
    }

    @Test
    public void aPickedCouponGoesBackToThePayment() {
        UseCouponActivity use = pickFromOrder();
        pressRow(list(use, R.id.use_coupon_list), 0);

        assertTrue(use.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(use).getResultCode());
        Intent result = shadowOf(use).getResultIntent();
        // Every result extra is a string, including the amount "10".
        assertEquals("6601", result.getStringExtra("couponId"));
        assertEquals("Welcome coupon", result.getStringExtra("couponName"));
        assertEquals("10", result.getStringExtra("couponAmount"));
    }

    @Test
    public void aCouponWorthTheWholeFeeIsRefused() {
        // Raising coupon 6601 to 120 makes it equal the 120.00 due. The discount must be strictly
        // less than the payment, so picking it is refused.
        server.store.find("coupons", "id", "6601").addProperty("amount", "120");
        UseCouponActivity use = pickFromOrder();
        pressRow(list(use, R.id.use_coupon_list), 0);

        // After the refusal the screen stays open and returns nothing.
        assertFalse(use.isFinishing());
        assertTrue(lastToast().startsWith("优惠券折抵金额必须小于实际支付金额"));
        // The refusal leaves the no-coupon notice hidden.
        assertEquals(View.GONE, use.findViewById(R.id.no_coupon_notice_tv).getVisibility());
    }
}
