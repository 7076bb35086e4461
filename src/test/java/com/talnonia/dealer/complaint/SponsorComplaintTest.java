/*
 * Tests the form for raising a complaint on a service order, reached from the order's detail when
 * the order has none yet. form() first grants the camera and storage permissions. It then launches
 * the form with the order id and the bundle of order fields it reads. choose() plays one chooser
 * round trip: it catches the activity started for a result, runs it on that intent, picks a row
 * and hands the result back to the form. The tests check the order of validation messages and the
 * fields of the stored complaint. They also check that every uploaded photo id reaches the stored
 * list and names a file on the server.
 */
package com.talnonia.dealer.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.ComplaintChooseObjectActivity;
import com.talnonia.dealer.ui.complaint.ComplaintChooseProblemActivity;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.complaint.OrderComplaintActivity;
import com.talnonia.dealer.ui.complaint.SponsorComplaintActivity;
import com.talnonia.dealer.ui.order.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;

import server.Store;

/** Raising a complaint on an order: from the order's detail, then object, problem, photos and message. */
public class SponsorComplaintTest extends ComplaintScreens {

    @Test
    public void orderDetailComplaintLinkOpensTheFormForAnOrderWithoutComplaint() {
        loginAs("dealer01");
        Intent order = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class)
                .putExtra("id", "8001").putExtra("isSkip", true);
        OrderInfoActivity detail = launch(OrderInfoActivity.class, order);
        waitFor("the order", () -> onScreen(detail).contains("FW7101"));
        // On the order detail tvRight is the complaint link, and it opens the complaint lookup
        // first.
        press(detail, R.id.tvRight);
        ComplaintParticularsActivity lookup = launch(ComplaintParticularsActivity.class, openedLater(ComplaintParticularsActivity.class));
        // With no complaint stored for this order the lookup finishes itself and opens the form
        // instead.
        waitFor("no complaint yet", lookup::isFinishing);
        // The form is launched on the lookup's own intent, so the fields below show what the
        // lookup passed on.
        SponsorComplaintActivity form = launch(SponsorComplaintActivity.class, openedLater(SponsorComplaintActivity.class));
        assertEquals("Chen Jie", text(form, R.id.sponsor_complaint_user_txt));
        assertEquals("13900000011", text(form, R.id.sponsor_complaint_mobile_txt));
        assertEquals("FW7101", text(form, R.id.sponsor_complaint_number_txt));
        // As in form(), the line is serviceInfo, a space, serverName, then "x" with the count.
        assertEquals("Air conditioner/Coolbreeze/1.5 HP/Wall-mounted Installation x1", text(form, R.id.sponsor_complaint_info_txt));
    }

    @Test
    public void raisesAComplaintWithObjectProblemPhotosAndMessageThatThenShowsInTheList() throws IOException {
        SponsorComplaintActivity form = form();
        // Index 0 picks Engineer; the code it is stored under is checked below.
        choose(form, R.id.sponsor_complaint_object_rl, ComplaintChooseObjectActivity.class,
                R.id.complaint_choose_object_list, Arrays.asList("Engineer", "Service provider", "Platform"), 0);
        choose(form, R.id.sponsor_complaint_type_rl, ComplaintChooseProblemActivity.class,
                R.id.complaint_choose_problem_list, Arrays.asList("Late arrival", "Poor workmanship"), 1);
        assertEquals("Engineer", text(form, R.id.sponsor_complaint_object_txt));
        assertEquals("Poor workmanship", text(form, R.id.sponsor_complaint_type_txt));

        // one photo from the album, one from the camera
        GridView tiles = form.findViewById(R.id.sponsor_complaint_img_gv);
        addPhoto(form, tiles, 0, false);
        // Each upload is waited out before the next photo, since the form shows the upload text
        // while one is in flight.
        waitFor("first upload", () -> !onScreen(form).contains("上传中"));
        addPhoto(form, tiles, 1, true);
        waitFor("second upload", () -> !onScreen(form).contains("上传中"));

        // The stored conent below has the leading and trailing spaces trimmed.
        typeInto(form, R.id.sponsor_complaint_message_et, "  The pipe still leaks.  ");
        press(form, R.id.sponsor_complaint_commit_btn);
        waitFor("raised", () -> onScreen(form).contains("投诉成功"));
        // Sorting by plaintstime newest first puts the complaint just raised at index 0.
        JsonObject raised = Store.newestFirst(server.store.all("complaints"), "plaintstime").get(0);
        assertEquals("7101", Store.s(raised, "orderid"));
        // The Engineer choice is stored as type GCS.
        assertEquals("GCS", Store.s(raised, "beicomplaintstype"));
        assertEquals("Poor workmanship", Store.s(raised, "problemname"));
        assertEquals("The pipe still leaks.", Store.s(raised, "conent"));
        // tfname comes from the logged-in account, not from the form.
        assertEquals("Wang Lei", Store.s(raised, "tfname"));
        // Photo ids are stored in one comma-separated field, two of them here.
        String[] photos = Store.s(raised, "plaintsimg").split(",");
        assertEquals(2, photos.length);
        // server.file looks up the uploaded file for an id, so a null here would mean an id with
        // no upload behind it.
        assertNotNull(server.file(photos[0]));
        assertNotNull(server.file(photos[1]));
        passClickGuard();
        assertTrue(form.isFinishing());

        // Opened after the form finishes, the list shows the new complaint above the seeded one.
        OrderComplaintActivity list = launch(OrderComplaintActivity.class);
        ListView rows = list.findViewById(R.id.order_complaint_list);
        waitFor("the new complaint listed", () -> rowTexts(rows).size() == 2);
        assertTrue(rowTexts(rows).get(0), rowTexts(rows).get(0).startsWith("FW7101 | "));
        assertTrue(rowTexts(rows).get(0).contains("待处理 | The pipe still leaks."));
    }

    @Test
    public void submitAsksForObjectThenProblemThenMessage() {
        SponsorComplaintActivity form = form();
        // Until an object is chosen, both submitting and opening the problem chooser give the
        // object message, so the problem list depends on the object.
        pressShows(form, R.id.sponsor_complaint_commit_btn, "请选择投诉对象");
        pressShows(form, R.id.sponsor_complaint_type_rl, "请选择投诉对象");

        choose(form, R.id.sponsor_complaint_object_rl, ComplaintChooseObjectActivity.class,
                R.id.complaint_choose_object_list, Arrays.asList("Engineer", "Service provider", "Platform"), 2);
        pressShows(form, R.id.sponsor_complaint_commit_btn, "请选择投诉类型");

        choose(form, R.id.sponsor_complaint_type_rl, ComplaintChooseProblemActivity.class,
                R.id.complaint_choose_problem_list, Arrays.asList("Wrong fee"), 0);
        typeInto(form, R.id.sponsor_complaint_message_et, "   ");
        // The blank message is checked last, after the object and the type.
        pressShows(form, R.id.sponsor_complaint_commit_btn, "请输入投诉留言");
        passClickGuard();
        // The store still holds only its two seeded complaints.
        assertEquals(2, server.store.all("complaints").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void photoAddedAfterARefusedSubmitKeepsItsOwnIdInTheComplaint() {
        SponsorComplaintActivity form = form();
        choose(form, R.id.sponsor_complaint_object_rl, ComplaintChooseObjectActivity.class,
                R.id.complaint_choose_object_list, Arrays.asList("Engineer", "Service provider", "Platform"), 0);
        choose(form, R.id.sponsor_complaint_type_rl, ComplaintChooseProblemActivity.class,
                R.id.complaint_choose_problem_list, Arrays.asList("Late arrival", "Poor workmanship"), 0);
        GridView tiles = form.findViewById(R.id.sponsor_complaint_img_gv);
        addPhoto(form, tiles, 0, false);
        waitFor("first upload", () -> !onScreen(form).contains("上传中"));
        // A refused submit sits between the two uploads; the second photo must still get its own
        // id rather than repeat or replace the first.
        pressShows(form, R.id.sponsor_complaint_commit_btn, "请输入投诉留言");
        addPhoto(form, tiles, 1, false);
        waitFor("second upload", () -> !onScreen(form).contains("上传中"));

        typeInto(form, R.id.sponsor_complaint_message_et, "Came two hours late.");
        press(form, R.id.sponsor_complaint_commit_btn);
        waitFor("raised", () -> onScreen(form).contains("投诉成功"));
        JsonObject raised = Store.newestFirst(server.store.all("complaints"), "plaintstime").get(0);
        String[] photos = Store.s(raised, "plaintsimg").split(",");
        // The message is the raw field, so a failure shows which id is missing or doubled.
        assertEquals(Store.s(raised, "plaintsimg"), 2, photos.length);
        assertNotNull(server.file(photos[0]));
        assertNotNull(server.file(photos[1]));
    }

    /** The form as ComplaintParticularsActivity opens it for service order FW7101. */
    private SponsorComplaintActivity form() {
        loginAs("dealer01");
        // Granted up front so the form's camera and album actions do not stop at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Bundle order = new Bundle();
        order.putString("userName", "Chen Jie");
        order.putString("userPhone", "13900000011");
        order.putString("serviceInfo", "Air conditioner/Coolbreeze/1.5 HP/Wall-mounted");
        order.putString("orderNumber", "FW7101");
        // orderNum and serverName are joined with serviceInfo into the form's info line.
        order.putString("orderNum", "1");
        order.putString("serverName", "Installation");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorComplaintActivity.class)
                .putExtra("orderId", "7101").putExtra("orderInfo", order);
        return launch(SponsorComplaintActivity.class, intent);
    }

    /** Taps a chooser row on the form, checks the chooser's rows and picks one; the result goes back to the form. */
    private static void choose(SponsorComplaintActivity form, int row, Class<? extends Activity> chooser, int listId,
                               java.util.List<String> expected, int index) {
        press(form, row);
        // The form starts the chooser for a result; the shadow records the request instead of
        // running it.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(chooser.getName(), request.intent.getComponent().getClassName());
        // The chooser runs on the very intent the form built, so any extras it needs come from the
        // form.
        Activity screen = launch(chooser, request.intent);
        ListView list = screen.findViewById(listId);
        waitFor("choices", () -> rowTexts(list).size() == expected.size());
        assertEquals(expected, rowTexts(list));
        pressRow(list, index);
        // Picking a row sets the result and finishes the chooser.
        assertTrue(screen.isFinishing());
        // Delivers the chooser's result code and intent to the form for the original request, as a
        // real return would.
        shadowOf(form).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
