package com.talnonia.dealer.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.complaint.ComplaintHistoryActivity;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.complaint.ComplaintPicActivity;
import com.talnonia.dealer.ui.complaint.SponsorComplaintActivity;
import com.talnonia.dealer.ui.order.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.Store;

/** One complaint I raised: its progress, revoking it, raising it again, its history and pictures. */
public class ComplaintParticularsTest extends ComplaintScreens {

    /** The detail as the complaint list opens it. */
    private ComplaintParticularsActivity open(String id) {
        // The login must be stored before launch, because setup already requests the complaint.
        loginAs("dealer01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintParticularsActivity.class)
                .putExtra("id", id).putExtra("isSkip", true);
        ComplaintParticularsActivity screen = launch(ComplaintParticularsActivity.class, intent);
        // The info scroll view becomes visible once the detail has loaded, so every test starts
        // with filled fields.
        waitFor("the complaint", () -> screen.findViewById(R.id.info_sv).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Returns the live stored object rather than a copy, so properties added to it change what the
     * next request receives.
     */
    private JsonObject stored() {
        return server.store.byId("complaints", "6201");
    }

    @Test
    public void showsTheComplaintWithItsProgressAndRevokesItWithAReason() {
        ComplaintParticularsActivity screen = open("6201");
        // The whole screen text is also the failure message; fields sit in layout order, joined by
        // " | ".
        assertTrue(onScreen(screen), onScreen(screen).contains("FW7103 | 【查看订单详情】 | Li Na(13800000002) | 工程师 | "
                + "Zhou Ming(13700000001) | 待处理 | Late arrival | The engineer came two hours late."));
        // One progress row is expected: the stored plaintstime directly followed by "Complaint
        // raised", with no " | " between them. Reading the time from the store keeps the test free
        // of the seed's clock.
        assertEquals(Arrays.asList(Store.s(stored(), "plaintstime") + "Complaint raised"),
                rowTexts((ListView) screen.findViewById(R.id.progress_lv)));

        press(screen, R.id.order_info_tv);
        assertEquals("7103", openedLater(OrderInfoActivity.class).getStringExtra("orderId"));

        // For a pending complaint (state "0") the one action button reads 撤销 and revokes.
        assertEquals("撤销", text(screen, R.id.btn_tv));
        press(screen, R.id.btn_tv);
        answerPopup("Sorted out by phone");
        waitFor("revoked", () -> onScreen(screen).contains("撤销成功"));
        assertEquals("2", Store.s(stored(), "complaintstate"));
        assertEquals("Revoked: Sorted out by phone", Store.s(stored(), "latestprocesstext"));
        passClickGuard();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void revokingWithoutAReasonIsRefused() {
        ComplaintParticularsActivity screen = open("6201");
        press(screen, R.id.btn_tv);
        answerPopup("");
        assertTrue(onScreen(screen).contains("请输入撤销说明"));
        passClickGuard();
        assertEquals("0", Store.s(stored(), "complaintstate"));
        // After a second passes the refused revoke still leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRevokedComplaintCanBeRaisedAgainForTheSameOrder() {
        // State "2" turns the same button into 重新发起, which opens the form instead of the revoke
        // popup.
        stored().addProperty("complaintstate", "2");
        ComplaintParticularsActivity screen = open("6201");
        assertEquals("已撤销", text(screen, R.id.complaint_status_tv));
        assertEquals("重新发起", text(screen, R.id.btn_tv));
        press(screen, R.id.btn_tv);
        Intent again = openedLater(SponsorComplaintActivity.class);
        assertEquals("7103", again.getStringExtra("orderId"));
        // The form is started with the app's own Intent, and it shows the order number, the goods
        // line and the user.
        SponsorComplaintActivity form = launch(SponsorComplaintActivity.class, again);
        assertEquals("FW7103", text(form, R.id.sponsor_complaint_number_txt));
        assertEquals("Air conditioner Coolbreeze 1.5 HP Repair x1", text(form, R.id.sponsor_complaint_info_txt));
        assertEquals("Sun Mei", text(form, R.id.sponsor_complaint_user_txt));
    }

    @Test
    public void historyOfTheOrderAndPicturesOpenFromTheDetail() {
        // plaintsimg holds comma-separated picture ids; two ids mean two grid tiles.
        stored().addProperty("plaintsimg", "9001,9002");
        ComplaintParticularsActivity screen = open("6201");

        press(screen, R.id.tvRight);
        Intent history = openedLater(ComplaintHistoryActivity.class);
        assertEquals("7103", history.getStringExtra("orderId"));
        ComplaintHistoryActivity historyScreen = launch(ComplaintHistoryActivity.class, history);
        ListView list = historyScreen.findViewById(R.id.complaint_history_list);
        // Order 7103 has the one complaint, so its history list waits for exactly one row, and
        // tapping that row opens 6201 again.
        waitFor("the order's complaints", () -> rowTexts(list).size() == 1);
        assertTrue(rowTexts(list).get(0), rowTexts(list).get(0).startsWith("Sun Mei | Air conditioner Coolbreeze 1.5 HP Repair x1 | FW7103"));
        pressRow(list, 0);
        assertEquals("6201", openedLater(ComplaintParticularsActivity.class).getStringExtra("id"));

        press(screen, R.id.pic_tv);
        Intent pictures = openedLater(ComplaintPicActivity.class);
        ComplaintPicActivity picScreen = launch(ComplaintPicActivity.class, pictures);
        GridView grid = picScreen.findViewById(R.id.complaint_pic_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second tile is expected to pass the full id list and position 1; -1 as the
        // default makes a missing extra fail.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent slides = openedLater(SlidePagerDeleteActivity.class);
        assertEquals(Arrays.asList("9001", "9002"), slides.getSerializableExtra("pictures"));
        assertEquals(1, slides.getIntExtra("currentPosition", -1));
    }
}
