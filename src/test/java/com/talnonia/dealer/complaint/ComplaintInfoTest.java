package com.talnonia.dealer.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.ComplaintHistoryActivity;
import com.talnonia.dealer.ui.complaint.ComplaintInfoActivity;
import com.talnonia.dealer.ui.complaint.SponsorComplaintActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** The older complaint screen nothing starts: it works when started with its extras (id, or orderId + orderInfo). */
public class ComplaintInfoTest extends ComplaintScreens {

    /**
     * The login is stored before launch because setup already sends the screen's first request;
     * setClass sets the component, so callers pass only extras.
     */
    private ComplaintInfoActivity open(Intent intent) {
        loginAs("dealer01");
        return launch(ComplaintInfoActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), ComplaintInfoActivity.class));
    }

    private String state() {
        return Store.s(server.store.byId("complaints", "6201"), "complaintstate");
    }

    @Test
    public void showsAPendingComplaintAndRevokesIt() {
        ComplaintInfoActivity screen = open(new Intent().putExtra("id", "6201"));
        // The number is filled from a network reply, so the fields are only read once it shows
        // FW7103.
        waitFor("the complaint", () -> text(screen, R.id.complaint_info_number_txt).equals("FW7103"));
        assertEquals("Sun Mei", text(screen, R.id.complaint_info_user_txt));
        assertEquals("Engineer", text(screen, R.id.complaint_info_object_txt));
        assertEquals("Late arrival", text(screen, R.id.complaint_info_type_txt));
        assertEquals("Your complaint is waiting to be handled.", text(screen, R.id.complaint_info_notice));
        assertEquals(View.GONE, screen.findViewById(R.id.complaint_info_sponsor_btn).getVisibility());

        press(screen, R.id.tvRight);
        // openedLater passes over any other screens started meanwhile and finds the history opened
        // for order 7103.
        assertEquals("7103", openedLater(ComplaintHistoryActivity.class).getStringExtra("orderId"));

        press(screen, R.id.complaint_info_revocation_btn);
        answerPopup("Engineer apologised");
        // onScreen includes the HUD's message, so the reply's message can be awaited here.
        waitFor("revoked", () -> onScreen(screen).contains("撤销成功"));
        assertEquals("2", state());
        // passClickGuard runs the main looper a second on, so the screen is expected to be
        // finishing only after that.
        passClickGuard();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void revokingWithoutAReasonIsRefused() {
        ComplaintInfoActivity screen = open(new Intent().putExtra("id", "6201"));
        waitFor("the complaint", () -> text(screen, R.id.complaint_info_number_txt).equals("FW7103"));
        press(screen, R.id.complaint_info_revocation_btn);
        answerPopup("");
        // The refusal is checked at once, without waiting, and the stored state stays "0".
        assertTrue(onScreen(screen).contains("请输入撤销说明"));
        passClickGuard();
        assertEquals("0", state());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aHandledComplaintShowsTheAnswerAndOffersRaisingAgain() {
        // The stored JsonObject is live: these fields are replaced before launch, so the first
        // load already sees a handled complaint; conentfeedback is used as it stands.
        server.store.byId("complaints", "6201").addProperty("complaintstate", "3");
        server.store.byId("complaints", "6201").addProperty("conentfeedback", "Engineer warned");
        ComplaintInfoActivity screen = open(new Intent().putExtra("id", "6201"));
        waitFor("the complaint", () -> text(screen, R.id.complaint_info_number_txt).equals("FW7103"));
        assertEquals("This complaint has been handled.", text(screen, R.id.complaint_info_notice));
        assertEquals("Engineer warned", text(screen, R.id.complaint_info_deal_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.complaint_info_revocation_btn).getVisibility());
        press(screen, R.id.complaint_info_sponsor_btn);
        Intent again = openedLater(SponsorComplaintActivity.class);
        assertEquals("7103", again.getStringExtra("orderId"));
        assertEquals("FW7103", again.getBundleExtra("orderInfo").getString("orderNumber"));
    }

    @Test
    public void anOrderWithoutComplaintOpensTheForm() {
        Bundle order = new Bundle();
        order.putString("orderNumber", "FW7101");
        // With orderId and orderInfo instead of id, and order 7101 having no complaint, the screen
        // closes itself and opens the form with the same order data.
        ComplaintInfoActivity screen = open(new Intent().putExtra("orderId", "7101").putExtra("orderInfo", order));
        waitFor("no complaint yet", screen::isFinishing);
        Intent form = openedLater(SponsorComplaintActivity.class);
        assertEquals("7101", form.getStringExtra("orderId"));
        assertEquals("FW7101", form.getBundleExtra("orderInfo").getString("orderNumber"));
    }
}
