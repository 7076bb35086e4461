/*
 * Exercises the complaint list opened from Home. It covers the tab of complaints raised by the
 * dealer and the tab of complaints against the dealer, and where a row leads. It also covers
 * paging of fifteen rows per request and what a rejected token does. Rows are read as text through
 * rowTexts and compared with the seeded store. A tapped row is checked through the intent the
 * screen would start.
 */
package com.talnonia.dealer.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.complaint.DealComplaintInfoActivity;
import com.talnonia.dealer.ui.complaint.OrderComplaintActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.SpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;

import server.Store;

/** Home → complaints: the two tabs, their rows and where a row leads, paging, an expired session. */
public class OrderComplaintTest extends ComplaintScreens {

    @Test
    public void homeShortcutListsBothTabsAndRowsOpenTheirScreens() {
        loginAs("dealer01");
        MainActivity main = launchMain();
        press(main, R.id.home_complaint);
        OrderComplaintActivity screen = launch(OrderComplaintActivity.class, openedLater(OrderComplaintActivity.class));
        ListView list = screen.findViewById(R.id.order_complaint_list);

        // raised by me: the complaint about the engineer on FW7103
        waitFor("my complaints", () -> rowTexts(list).size() == 1);
        // The row text is the failure message, so a mismatch shows the whole line.
        assertTrue(rowTexts(list).get(0), rowTexts(list).get(0).startsWith("FW7103 | Zhou Ming(13700000001) | Li Na"));
        assertTrue(rowTexts(list).get(0).contains("待处理"));
        pressRow(list, 0);
        Intent detail = openedLater(ComplaintParticularsActivity.class);
        assertEquals("6201", detail.getStringExtra("id"));
        // The detail opened from this tab must receive isSkip as true.
        assertTrue(detail.getBooleanExtra("isSkip", false));

        // against me: the service provider's complaint on SO7004
        press(screen, R.id.order_complaint_deal_by_me_rb);
        // Switching tabs reloads from the server, so the wait checks both the size and the first
        // order number.
        waitFor("complaints against me", () -> rowTexts(list).size() == 1 && rowTexts(list).get(0).startsWith("SO7004"));
        assertTrue(rowTexts(list).get(0).contains("The order gave the wrong floor."));
        pressRow(list, 0);
        Intent deal = openedLater(DealComplaintInfoActivity.class);
        assertEquals("6202", deal.getStringExtra("id"));
    }

    @Test
    public void pagesFifteenAtATimeAndReloadsFromTheFirstPageOnReturn() {
        // i runs from 10 to 25, giving sixteen rows with distinct seconds; together with the
        // seeded FW7103 row the dealer has seventeen.
        for (int i = 10; i < 26; i++) {
            server.store.insert("complaints", Store.obj("dealerid", "201", "ordernumber", "FW90" + i, "bname", "Zhou Ming",
                    "complaintstate", "1", "plaintstime", "2020-01-01 10:00:" + i, "conent", "Older complaint " + i));
        }
        loginAs("dealer01");
        // Keeping the controller lets the test pause and resume the same screen later.
        ActivityController<OrderComplaintActivity> controller = Robolectric.buildActivity(OrderComplaintActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.order_complaint_list);
        waitFor("first page", () -> rowTexts(list).size() == 15);
        assertTrue(rowTexts(list).get(0).startsWith("FW7103"));

        // The footer is the adapter's last item; tapping it asks for page 2, which holds the
        // remaining 17 − 15 = 2 rows.
        press(footer(list));
        waitFor("second page", () -> rowTexts(list).size() == 17);
        // Index 16 is the last row; FW9010 has the earliest time, second :10, so it sorts last.
        assertTrue(rowTexts(list).get(16).startsWith("FW9010"));
        press(footer(list));
        // A third tap finds nothing more: the footer text changes and the count stays at 17.
        waitFor("the end of the list", () -> textsOf(footer(list)).equals("No more data"));
        assertEquals(17, rowTexts(list).size());

        // back from a complaint: page 1 again, no row twice
        controller.pause().resume();
        waitFor("reload", () -> rowTexts(list).size() == 15);
        List<String> shown = rowTexts(list);
        // A set of the 15 texts being size 15 proves no row was kept twice from before.
        assertEquals(15, new HashSet<>(shown).size());
    }

    @Test
    public void expiredSessionShowsTheReasonAndReturnsToMainSignedOut() {
        loginAs("dealer01");
        // A token the server does not know, so the first list request is refused.
        SpHelper.getInstance().putString("TAG_TOKEN", "no-longer-valid");
        OrderComplaintActivity screen = launch(OrderComplaintActivity.class);
        waitFor("refusal", () -> "Your session has expired. Please log in again.".equals(lastToast()));
        passClickGuard();
        openedLater(MainActivity.class);
        assertTrue(screen.isFinishing());
        // Logging out leaves the saved token empty.
        assertTrue(SpHelper.getInstance().getString("TAG_TOKEN").isEmpty());
    }

    private static android.view.View footer(ListView list) {
        // getCount() - 1 picks the last adapter item, which is the load-more footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
