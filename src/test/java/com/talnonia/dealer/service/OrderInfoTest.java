/*
 * Signs in as dealer01 before each test and opens service-order details by their stored id: 8001
 * is waiting for an engineer, 8002 is open for bidding, 8003 has an engineer, and 8007 is opened
 * as from the settlement records. The tests check the fields and buttons each status shows, the
 * cancel popup's rules for a reason, and the remark popup's add and edit flow. They also check the
 * intents the header links start and the platform-payment line. After an action, the tests read
 * the order's row back from the server store through row and s.
 */
package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.order.BiddingActivity;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.order.OrderMessageActivity;
import com.talnonia.dealer.ui.order.SuperviseListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The service-order detail: what it shows by status, cancelling, the remark and its links. */
public class OrderInfoTest extends ServiceScreens {

    @Before
    public void signIn() {
        loginAs("dealer01");
    }

    @Test
    public void detailShowsTheOrderByItsStatus() {
        // A waiting order shows both the cancel and remark buttons and hides the engineer block.
        OrderInfoActivity open = openOrder("8001");         // waiting for an engineer
        assertEquals("FW7101", text(open, R.id.order_info_order_number));
        assertEquals("Chen Jie", text(open, R.id.order_info_user_n));
        // The demand line is the product and the service, each in its own brackets.
        assertEquals("【Air conditioner】【Installation】", text(open, R.id.order_info_demand_n));
        assertEquals(View.VISIBLE, open.findViewById(R.id.order_info_cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.order_info_remark_btn).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.order_engineer_layout).getVisibility());

        OrderInfoActivity taken = openOrder("8003");        // an engineer is on it
        assertEquals("Zhou Ming", text(taken, R.id.order_info_engineer_name));
        assertEquals("Eastern Service Co.", text(taken, R.id.order_info_facilitator_info));
        assertEquals("Not cooling", text(taken, R.id.order_breakdown_explain_txt));
        // Once an engineer has the order, both the cancel and remark buttons are gone.
        assertEquals(View.GONE, taken.findViewById(R.id.order_info_cancel_btn).getVisibility());
        assertEquals(View.GONE, taken.findViewById(R.id.order_info_remark_btn).getVisibility());
    }

    @Test
    public void fromSettlementRecordsTheDetailHasNoComplaintOrMessageLinks() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        i.putExtra("id", "8007");
        // With this flag set the screen leaves both header links without text, so there is no
        // complaint or message entry.
        i.putExtra("settlementRecordFlag", true);
        OrderInfoActivity info = launch(OrderInfoActivity.class, i);
        // Details load asynchronously, so the test waits for the order number before checking the
        // header.
        waitFor("the order", () -> text(info, R.id.order_info_order_number).equals("FW7107"));
        assertEquals("", text(info, R.id.tvRight));
        assertEquals("", text(info, R.id.tvRightS));
    }

    @Test
    public void cancelThroughTheReasonPopup() {
        OrderInfoActivity info = openOrder("8001");
        press(info, R.id.order_info_cancel_btn);
        View pop = lastPopup();
        ListView reasons = pop.findViewById(R.id.reason_lv);
        waitFor("the reasons", () -> reasons.getAdapter().getCount() == 3);
        // The reason row is inflated from the adapter and its container clicked, which selects the
        // third of the three reasons.
        reasons.getAdapter().getView(2, null, reasons).findViewById(R.id.reason_container).performClick();   // "Other"
        typeInto(pop, R.id.reason_et, "Customer moved away");
        press(pop, R.id.exit_submit_btn);
        waitFor("cancelled", () -> onScreen(info).contains("取消成功"));
        // The stored cancel text joins the reason and the typed text as "<reason>: <text>", giving
        // "Other: Customer moved away"; status becomes "11".
        assertEquals("11", s(row("serviceOrders", "id", "8001"), "orderstatus"));
        assertEquals("Other: Customer moved away", s(row("serviceOrders", "id", "8001"), "cancelemake"));
        passClickGuard();
        assertTrue(info.isFinishing());
    }

    @Test
    public void cancelNeedsAReasonAndTextWhereTheReasonAsksForIt() {
        OrderInfoActivity info = openOrder("8001");
        press(info, R.id.order_info_cancel_btn);
        View pop = lastPopup();
        ListView reasons = pop.findViewById(R.id.reason_lv);
        waitFor("the reasons", () -> reasons.getAdapter().getCount() == 3);
        // Submitting before any reason is chosen only shows a toast.
        press(pop, R.id.exit_submit_btn);
        assertEquals("请选择取消原因", lastToast());
        reasons.getAdapter().getView(2, null, reasons).findViewById(R.id.reason_container).performClick();
        // The third reason needs typed text, so submitting it without text shows a different
        // toast.
        press(pop, R.id.exit_submit_btn);
        assertEquals("请输入取消原因", lastToast());
        // Neither attempt changed the row; its status stays "0".
        assertEquals("0", s(row("serviceOrders", "id", "8001"), "orderstatus"));
    }

    @Test
    public void remarkIsAddedThenShownForChange() {
        OrderInfoActivity info = openOrder("8001");
        // With no note yet the button reads "追加备注"; after saving it reads "修改备注".
        assertEquals("追加备注", text(info, R.id.order_info_remark_btn));
        press(info, R.id.order_info_remark_btn);
        View pop = lastPopup();
        // Confirming an empty remark shows a toast instead of saving.
        press(pop, R.id.remark_sure_btn);
        assertEquals("请输入留言备注", lastToast());

        press(info, R.id.order_info_remark_btn);
        pop = lastPopup();
        // Surrounding spaces are trimmed, so "  Call before coming  " is both shown and stored as
        // "Call before coming".
        typeInto(pop, R.id.remark_input_et, "  Call before coming  ");
        press(pop, R.id.remark_sure_btn);
        // The screen reloads after saving, so the test waits for the new remark text.
        await("the reload", () -> text(info, R.id.order_info_remark_txt).equals("Call before coming"));
        assertEquals("修改备注", text(info, R.id.order_info_remark_btn));
        assertEquals("Call before coming", s(row("serviceOrders", "id", "8001"), "ordernote"));
    }

    @Test
    public void linksOpenComplaintMessagesSupervisionAndBidding() {
        OrderInfoActivity info = openOrder("8002");
        press(info, R.id.tvRight);
        // The complaint intent uses the order's orderid 7102, not the stored id 8002 used to open
        // the screen, and adds a bundle with the number and service.
        Intent complaint = nextStarted();
        assertEquals(ComplaintParticularsActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("7102", complaint.getStringExtra("orderId"));
        Bundle order = complaint.getBundleExtra("orderInfo");
        assertEquals("FW7102", order.getString("orderNumber"));
        assertEquals("Installation", order.getString("serverName"));

        press(info, R.id.tvRightS);
        Intent messages = nextStarted();
        assertEquals(OrderMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("7102", messages.getStringExtra("orderId"));
        // userInfo is the customer's name followed by the phone number in full-width parentheses.
        assertEquals("Liu Yang（13900000012）", messages.getStringExtra("userInfo"));

        press(info, R.id.order_supervise_btn);
        assertEquals("7102", openNext(SuperviseListActivity.class).getIntent().getStringExtra("orderId"));

        // The bidding line shows the count of bidders, here 3.
        assertEquals("当前有3人参与竞价", text(info, R.id.order_info_bidding_info));
        press(info, R.id.order_product_bidding_layout);
        BiddingActivity bidding = openNext(BiddingActivity.class);
        assertEquals("服务地址", bidding.getIntent().getStringExtra("addressTitle"));
        // The bidding screen receives an address title and a non-empty service latitude.
        assertFalse(bidding.getIntent().getStringExtra("serviceLat").isEmpty());
    }

    @Test
    public void platformPaidOrderShowsServiceFeeAndTipUnderThePlatform() {
        // These values are set in the store before the screen loads. Settlement "4" makes the
        // platform-payment line visible.
        row("serviceOrders", "id", "8001").addProperty("settlement", "4");
        row("serviceOrders", "id", "8001").addProperty("tip", "12.5");
        OrderInfoActivity info = openOrder("8001");
        assertEquals(View.VISIBLE, info.findViewById(R.id.order_platform_pay_container).getVisibility());
        // The amount includes the 12.5 tip, formatted to two decimals: 162.50 - 12.50 means a
        // 150.00 service fee for 8001.
        assertEquals("平台支付       ¥ 162.50", text(info, R.id.order_platform_pay_tv));
    }
}
