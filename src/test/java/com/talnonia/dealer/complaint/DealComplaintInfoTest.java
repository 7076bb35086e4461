/*
 * Drives the screen that shows a complaint raised against the logged-in dealer, and checks each
 * change both on screen and in the test server's store. open() launches the screen for complaint
 * 6202 and blocks until the reply has been bound. The main test checks the loaded fields and the
 * order link. It then moves the complaint to in hand and then to handled, answering a popup each
 * time. Before each reload check it lets the click guard pass. The second test shows that an empty
 * explanation changes nothing.
 */
package com.talnonia.dealer.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.DealComplaintInfoActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** A complaint raised against me: marking it in hand, then handled, each with an explanation. */
public class DealComplaintInfoTest extends ComplaintScreens {

    /** The screen as the "against me" tab opens it. */
    private DealComplaintInfoActivity open() {
        loginAs("dealer01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealComplaintInfoActivity.class)
                .putExtra("id", "6202").putExtra("isSkip", true);
        DealComplaintInfoActivity screen = launch(DealComplaintInfoActivity.class, intent);
        // The order number is filled only once the reply is bound, so waiting on it keeps the
        // assertions below from reading empty views.
        waitFor("the complaint", () -> text(screen, R.id.deal_complaint_info_number_txt).equals("SO7004"));
        return screen;
    }

    private String state() {
        // Read from the server's store rather than the screen, so it reflects what the app
        // actually sent.
        return Store.s(server.store.byId("complaints", "6202"), "complaintstate");
    }

    private static boolean shown(DealComplaintInfoActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void marksTheComplaintInHandThenHandledWithExplanations() {
        DealComplaintInfoActivity screen = open();
        assertEquals("Chen Jie", text(screen, R.id.deal_complaint_info_user_txt));
        assertEquals("Water heater Hotflow 80 L Installation x1", text(screen, R.id.deal_complaint_info_info_txt));
        assertEquals("Wrong address", text(screen, R.id.deal_complaint_info_type_txt));
        assertEquals("The order gave the wrong floor.", text(screen, R.id.deal_complaint_info_message_txt));
        // A new complaint in state "0" offers both actions and has no handling text yet.
        assertTrue(shown(screen, R.id.deal_complaint_info_processed_btn) && shown(screen, R.id.deal_complaint_info_finish_btn));
        assertFalse(shown(screen, R.id.deal_complaint_info_deal_message_txt));
        press(screen, R.id.deal_complaint_info_order_info);
        assertEquals("7004", openedLater(OrderDetailActivity.class).getStringExtra("orderId"));

        press(screen, R.id.deal_complaint_info_processed_btn);
        answerPopup("Checking the address with the customer");
        waitFor("in hand", () -> onScreen(screen).contains("操作成功!"));
        // The store already holds "1" here, before the screen has reloaded.
        assertEquals("1", state());
        // Time moves past the click guard before the reload is awaited and the next button is
        // tapped.
        passClickGuard();
        waitFor("reloaded", () -> !shown(screen, R.id.deal_complaint_info_processed_btn));
        assertTrue(shown(screen, R.id.deal_complaint_info_finish_btn));
        assertEquals("Checking the address with the customer", text(screen, R.id.deal_complaint_info_deal_message_txt));

        press(screen, R.id.deal_complaint_info_finish_btn);
        answerPopup("Floor corrected, engineer rebooked");
        // Finishing stores state "3"; awaitReplies then lets the screen's reload reply arrive.
        waitFor("handled", () -> "3".equals(state()));
        awaitReplies();
        passClickGuard();
        waitFor("reloaded", () -> !shown(screen, R.id.deal_complaint_info_finish_btn));
        assertEquals("Floor corrected, engineer rebooked", text(screen, R.id.deal_complaint_info_deal_message_txt));
        assertTrue(Store.s(server.store.byId("complaints", "6202"), "latestprocesstext").startsWith("Handled by Wang Lei"));
    }

    @Test
    public void anEmptyExplanationIsRefused() {
        DealComplaintInfoActivity screen = open();
        press(screen, R.id.deal_complaint_info_finish_btn);
        // An empty answer is stopped on the device, so no request goes out and the state stays
        // "0".
        answerPopup("");
        assertTrue(onScreen(screen).contains("请输入处理说明"));
        passClickGuard();
        assertEquals("0", state());
        assertTrue(shown(screen, R.id.deal_complaint_info_processed_btn));
    }
}
