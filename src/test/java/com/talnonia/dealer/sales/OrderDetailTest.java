/*
 * Drives OrderDetailActivity either from a row of the dealer's Orders tab or by launching it
 * directly through detail(), then checks both the shown fields and the order record that the
 * server's store holds. The two cancel tests open the cancel popup with the detail's cancel
 * button. They wait for its reason list to load, tap inside reason rows and submit, then read
 * goodstatus and cancelreson back with Store.s. Every screen or list here fills from the server
 * asynchronously, so each assertion follows a waitFor on text that only appears once the load has
 * finished.
 */
package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CancelReasonAdapter;
import com.talnonia.dealer.model.CancelReason;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;

import org.junit.Test;

import server.Store;

/** OrderDetailActivity: the detail of an order query row, and cancelling the order through ExitReasonPop. */
public class OrderDetailTest extends SalesTestBase {

    @Test
    public void showsDetailOfOrderQueryRow() {
        MainActivity main = orderTab();
        ListView list = main.findViewById(R.id.order_list);
        // The order list fills asynchronously, so pressRowWith would find no "Liu Yang" row if it
        // ran before this wait.
        waitFor("today's orders", () -> rowTexts(list).toString().contains("Liu Yang"));
        pressRowWith(list, "Liu Yang");
        OrderDetailActivity d = openNext(OrderDetailActivity.class);
        // The order number shows as "SO" plus the id once the detail request has answered, so the
        // fields below are read only after that.
        waitFor("detail", () -> text(d, R.id.order_detail_order_num).equals("SO7002"));
        assertEquals("Liu Yang", text(d, R.id.order_detail_user_n));
        assertEquals("13900000012", text(d, R.id.order_detail_mobile_u));
        assertEquals("Water heater", text(d, R.id.order_detail_trade_n));
        assertEquals("Hotflow", text(d, R.id.order_detail_brand_n));
        assertEquals("EW-60", text(d, R.id.order_detail_machine_model));
        assertEquals("货到付款", text(d, R.id.order_detail_pay_way));
        assertEquals("1800.00", text(d, R.id.order_detail_machine_money));
        assertEquals("未收", text(d, R.id.order_detail_machine_money_state));
        // An order that has not been cancelled offers the cancel button; the cancel test expects
        // it GONE once the order is cancelled.
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_cancel_btn).getVisibility());
        assertTrue(rowTexts(d.findViewById(R.id.order_detail_service_list)).toString().contains("Order placed"));
    }

    /** Cancel through ExitReasonPop with the reasons loaded; the order then shows as cancelled. */
    @Test
    public void cancelsWithReason() {
        OrderDetailActivity d = detail("7001");
        press(d, R.id.order_detail_cancel_btn);
        // popup() returns the latest PopupWindow, which is the reason pop that the cancel button
        // has just shown.
        ListView reasons = popup().getContentView().findViewById(R.id.reason_lv);
        // Waiting for "Other" means the reasons have arrived from the server before any row is
        // tapped.
        waitFor("reasons", () -> rowTexts(reasons).toString().contains("Other"));
        tapInRow(reasons, "Customer cancelled", R.id.reason_container);
        tapInRow(reasons, "Customer cancelled", R.id.reason_container);   // a second tap keeps its checkmark
        CancelReasonAdapter adapter = (CancelReasonAdapter) reasons.getAdapter();
        // The adapter's selected position must still point at a selected reason after the second
        // tap, so a repeated tap does not toggle the choice off.
        assertTrue(((CancelReason) adapter.getItem(adapter.getSelectedPosition())).isSelected());
        tap(popup().getContentView(), R.id.exit_submit_btn);
        waitFor("cancelled", () -> onScreen(d).contains("取消成功"));
        // Submitting sets goodstatus to "3" in the store; the refusal test shows "0" while nothing
        // has been sent.
        assertEquals("3", Store.s(server.store.byId("orders", "7001"), "goodstatus"));
        passClickGuard();
        assertTrue(d.isFinishing());

        MainActivity main = orderTab();
        passClickGuard();
        // Switches the order list to the "已取消" tab, where the cancelled order must now appear.
        pressRowWith(main.findViewById(R.id.order_title_grid), "已取消");
        ListView list = main.findViewById(R.id.order_list);
        waitFor("cancelled orders", () -> rowTexts(list).toString().contains("Chen Jie"));
        OrderDetailActivity again = detail("7001");
        assertEquals("Customer cancelled", text(again, R.id.order_reason_txt));
        assertEquals(View.GONE, again.findViewById(R.id.order_detail_cancel_btn).getVisibility());
    }

    /** The pop checks its input: a reason must be chosen, and "Other" needs text. */
    @Test
    public void cancelNeedsReasonAndTextForOther() {
        OrderDetailActivity d = detail("7001");
        press(d, R.id.order_detail_cancel_btn);
        View pop = popup().getContentView();
        ListView reasons = pop.findViewById(R.id.reason_lv);
        waitFor("reasons", () -> rowTexts(reasons).toString().contains("Other"));
        // Submitting with no reason chosen only shows the toast and sends nothing.
        tap(pop, R.id.exit_submit_btn);
        assertEquals("请选择取消原因", lastToast());
        // Choosing "Other" reveals the text field; submitting while it is empty is refused with a
        // second toast.
        tapInRow(reasons, "Other", R.id.reason_container);
        assertEquals(View.VISIBLE, pop.findViewById(R.id.reason_et).getVisibility());
        tap(pop, R.id.exit_submit_btn);
        assertEquals("请输入取消原因", lastToast());
        assertEquals("0", Store.s(server.store.byId("orders", "7001"), "goodstatus"));

        typeInto(pop, R.id.reason_et, "Bought elsewhere");
        tap(pop, R.id.exit_submit_btn);
        waitFor("cancelled", () -> onScreen(d).contains("取消成功"));
        // The stored reason is the reason label, a colon and space, then the typed text: "Other"
        // plus "Bought elsewhere" gives "Other: Bought elsewhere".
        assertEquals("Other: Bought elsewhere", Store.s(server.store.byId("orders", "7001"), "cancelreson"));
    }
}
