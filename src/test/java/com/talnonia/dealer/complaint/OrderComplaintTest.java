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
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import server.Store;

/** Home → complaints: the two tabs, their rows and where a row leads, paging, an expired session. */
public class OrderComplaintTest extends ComplaintScreens {

    @Test
    public void homeShortcutListsBothTabsAndRowsOpenTheirScreens() {
        loginAs("dealer01");
        MainActivity main = launch(MainActivity.class);
        tap(main, R.id.home_complaint);
        OrderComplaintActivity screen = launch(OrderComplaintActivity.class, opened(OrderComplaintActivity.class));
        ListView list = screen.findViewById(R.id.order_complaint_list);

        // raised by me: the complaint about the engineer on FW7103
        waitFor("my complaints", () -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("FW7103 | Zhou Ming(13700000001) | Li Na"));
        assertTrue(rows(list).get(0).contains("待处理"));
        tapRow(list, 0);
        Intent detail = opened(ComplaintParticularsActivity.class);
        assertEquals("6201", detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("isSkip", false));

        // against me: the service provider's complaint on SO7004
        tap(screen, R.id.order_complaint_deal_by_me_rb);
        waitFor("complaints against me", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("SO7004"));
        assertTrue(rows(list).get(0).contains("The order gave the wrong floor."));
        tapRow(list, 0);
        Intent deal = opened(DealComplaintInfoActivity.class);
        assertEquals("6202", deal.getStringExtra("id"));
    }

    @Test
    public void pagesFifteenAtATimeAndReloadsFromTheFirstPageOnReturn() {
        for (int i = 10; i < 26; i++) {
            server.store.insert("complaints", Store.obj("dealerid", "201", "ordernumber", "FW90" + i, "bname", "Zhou Ming",
                    "complaintstate", "1", "plaintstime", "2020-01-01 10:00:" + i, "conent", "Older complaint " + i));
        }
        loginAs("dealer01");
        ActivityController<OrderComplaintActivity> controller = Robolectric.buildActivity(OrderComplaintActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.order_complaint_list);
        waitFor("first page", () -> rows(list).size() == 15);
        assertTrue(rows(list).get(0).startsWith("FW7103"));

        tap(footer(list));
        waitFor("second page", () -> rows(list).size() == 17);
        assertTrue(rows(list).get(16).startsWith("FW9010"));
        tap(footer(list));
        waitFor("the end of the list", () -> texts(footer(list)).equals("No more data"));
        assertEquals(17, rows(list).size());

        // back from a complaint: page 1 again, no row twice
        controller.pause().resume();
        waitFor("reload", () -> rows(list).size() == 15);
        List<String> shown = rows(list);
        assertEquals(15, new HashSet<>(shown).size());
    }

    @Test
    public void expiredSessionShowsTheReasonAndReturnsToMainSignedOut() {
        loginAs("dealer01");
        SpHelper.getInstance().putString("TAG_TOKEN", "no-longer-valid");
        OrderComplaintActivity screen = launch(OrderComplaintActivity.class);
        waitFor("refusal", () -> "Your session has expired. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        opened(MainActivity.class);
        assertTrue(screen.isFinishing());
        assertTrue(SpHelper.getInstance().getString("TAG_TOKEN").isEmpty());
    }

    private static android.view.View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
