/*
 * Covers complaints sent to customer service. It tests the list reached through the
 * order-complaint screen's right button, the form that files a complaint, and the detail screen.
 * That screen shows the feedback or lets an open complaint be revoked. Each test logs in and
 * checks both the screens and the server's serviceComplaints table, which starts with the answered
 * complaint 6301. The filing test pauses the list, files through the form and resumes the list. It
 * then expects the reloaded list to show the new row on top.
 */
package com.talnonia.dealer.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.OrderComplaintActivity;
import com.talnonia.dealer.ui.main.ComplaintListActivity;
import com.talnonia.dealer.ui.main.RevocationComplaintActivity;
import com.talnonia.dealer.ui.main.ServiceComplaintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/** Complaints to customer service: the list, filing one, viewing and revoking one. */
public class ServiceComplaintTest extends ComplaintScreens {

    @Test
    public void listOpensFromOrderComplaintsAndLeadsToFilingAndViewing() {
        loginAs("dealer01");
        OrderComplaintActivity orders = launch(OrderComplaintActivity.class);
        press(orders, R.id.tvRight);
        ComplaintListActivity list = launch(ComplaintListActivity.class, openedLater(ComplaintListActivity.class));
        ListView rows = list.findViewById(R.id.complaint_list);
        waitFor("my service complaints", () -> rowTexts(rows).size() == 1);
        // A row reads the state text, a " | " separator, then the content.
        assertEquals("已处理 | The app logged me out twice today.", rowTexts(rows).get(0));
        pressRow(rows, 0);
        assertEquals("6301", openedLater(RevocationComplaintActivity.class).getStringExtra("id"));
        // The need button opens the filing form.
        press(list, R.id.complaint_list_need_btn);
        openedLater(ServiceComplaintActivity.class);
    }

    @Test
    public void filesAComplaintThatTheListThenShowsOpen() {
        loginAs("dealer01");
        ActivityController<ComplaintListActivity> list = Robolectric.buildActivity(ComplaintListActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.complaint_list);
        waitFor("list", () -> rowTexts(rows).size() == 1);
        // Pausing here lets the later resume play the return from the form.
        list.pause();

        ServiceComplaintActivity form = launch(ServiceComplaintActivity.class);
        // The other choice is stored as typ "1", as checked below.
        press(form, R.id.service_complaint_other_rb);
        typeInto(form, R.id.service_complaint_et, "Invoices arrive late");
        press(form, R.id.service_complaint_commit);
        waitFor("filed", () -> onScreen(form).contains("成功"));
        JsonObject filed = server.store.find("serviceComplaints", "conent", "Invoices arrive late");
        assertEquals("1", Store.s(filed, "typ"));
        // userid and phone come from the logged-in account, not from anything typed on the form.
        assertEquals("101", Store.s(filed, "userid"));
        assertEquals("13800000001", Store.s(filed, "phone"));
        passClickGuard();
        assertTrue(form.isFinishing());

        list.resume();
        // Resuming reloads the list newest first, so the new complaint is at index 0.
        waitFor("the new complaint listed", () -> rowTexts(rows).size() == 2);
        assertEquals("未处理 | Invoices arrive late", rowTexts(rows).get(0));
    }

    @Test
    public void anAnsweredComplaintShowsItsFeedbackAndAnOpenOneCanBeRevoked() {
        loginAs("dealer01");
        RevocationComplaintActivity answered = view("6301");
        waitFor("the complaint", () -> text(answered, R.id.revocation_complaint_et).equals("The app logged me out twice today."));
        assertEquals("Fixed in the latest update, thank you.", text(answered, R.id.revocation_complaint_result));
        assertTrue(((RadioButton) answered.findViewById(R.id.revocation_complaint_system_rb)).isChecked());
        // An answered complaint hides the revoke button.
        assertEquals(View.GONE, answered.findViewById(R.id.revocation_complaint_revocation).getVisibility());

        // Adds an open complaint, state "1" with empty feedback, for the same user; insert returns
        // the stored row with its new id.
        String id = Store.s(server.store.insert("serviceComplaints", Store.obj("userid", "101", "conent", "Map is slow",
                "typ", "1", "state", "1", "conentfeedback", "", "createtime", Store.now())), "id");
        RevocationComplaintActivity open = view(id);
        waitFor("the open complaint", () -> text(open, R.id.revocation_complaint_et).equals("Map is slow"));
        // typ "1" shows as the other radio button, matching how the form stored it.
        assertTrue(((RadioButton) open.findViewById(R.id.revocation_complaint_other_rb)).isChecked());
        press(open, R.id.revocation_complaint_revocation);
        waitFor("revoked", open::isFinishing);
        // Revoking removes the row from the store rather than changing its state.
        assertNull(server.store.byId("serviceComplaints", id));
    }

    @Test
    public void anEmptyDescriptionIsRefused() {
        loginAs("dealer01");
        ServiceComplaintActivity form = launch(ServiceComplaintActivity.class);
        // Spaces alone count as empty, so the description is trimmed before the check.
        typeInto(form, R.id.service_complaint_et, "   ");
        pressShows(form, R.id.service_complaint_commit, "请输入投诉描述");
        passClickGuard();
        // Only the seeded complaint remains, so nothing was sent.
        assertEquals(1, server.store.all("serviceComplaints").size());
        assertFalse(form.isFinishing());
    }

    private static RevocationComplaintActivity view(String id) {
        return launch(RevocationComplaintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RevocationComplaintActivity.class).putExtra("id", id));
    }
}
