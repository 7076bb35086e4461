/*
 * Exercises the supervision screens reached from service order 8004's detail as dealer01. Setup
 * opens the list, which holds one existing supervision. Each test then raises a new one, opens the
 * existing one's detail, or works with its records. After each action the tests check both the
 * screen and the server's store. stored() returns the supervisions kept under order id 7104, in
 * the store's own order.
 */
package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.order.ProduceImgActivity;
import com.talnonia.dealer.ui.order.SponsorSuperviseActivity;
import com.talnonia.dealer.ui.order.SuperviseDetailActivity;
import com.talnonia.dealer.ui.order.SuperviseListActivity;
import com.talnonia.dealer.ui.order.SuperviseRecordActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Supervision of an order, from its detail: the list, raising one, its detail and deletion, its records. */
public class SupervisionTest extends ServiceScreens {

    /**
     * Shared by the tests: the list screen opened in setup and its list view, whose adapter
     * position 0 is a header.
     */
    private SuperviseListActivity supervisions;
    private ListView list;

    @Before
    public void openList() {
        loginAs("dealer01");
        OrderInfoActivity info = openOrder("8004");
        press(info, R.id.order_supervise_btn);
        supervisions = openNext(SuperviseListActivity.class);
        list = supervisions.findViewById(R.id.supervise_lv);
        // The single row is the existing supervision, whose type and remark are checked next.
        waitFor("the list", () -> rowTexts(list).size() == 1);
        assertTrue(rowTexts(list).get(0).contains("Order督办"));
        assertTrue(rowTexts(list).get(0).contains("督办说明：The engineer is late."));
    }

    private List<JsonObject> stored() {
        return server.store.where("supervises", v -> s(v, "orderid").equals("7104"));
    }

    private SponsorSuperviseActivity openSponsor() {
        press(supervisions, R.id.sponsor_supervise_tv);
        return openNext(SponsorSuperviseActivity.class);
    }

    @Test
    public void raisingOneWithTypeRemarkAndPhoto() throws Exception {
        SponsorSuperviseActivity sponsor = openSponsor();
        // Picks the fee problem type, which is stored below as supervisetype 0.
        press(sponsor, R.id.fee_pro_rb);
        typeInto(sponsor, R.id.remark_et, "The fee is higher than agreed");
        addPhoto(sponsor, (GridView) sponsor.findViewById(R.id.problem_gv), 0, false);
        // The photo is uploaded before the commit, and the commit is pressed only once the upload
        // message has shown.
        waitFor("uploaded", () -> onScreen(sponsor).contains("上传成功"));
        press(sponsor, R.id.supervise_commit_tv);
        waitFor("raised", () -> onScreen(sponsor).contains("提交成功!"));
        // Index 1 is the new supervision, behind the existing one at index 0.
        JsonObject raised = stored().get(1);
        assertEquals("0", s(raised, "supervisetype"));
        assertEquals("The fee is higher than agreed", s(raised, "remark"));
        assertEquals("101", s(raised, "sponsid"));
        // imgmessage holds the uploaded file's key, which must resolve to a file on the server.
        assertTrue(server.file(s(raised, "imgmessage")) != null);
        await("closing", sponsor::isFinishing);

        // A fresh list, launched with the same intent, reloads from the store; the new fee
        // supervision is listed first.
        ListView again = launch(SuperviseListActivity.class, supervisions.getIntent()).findViewById(R.id.supervise_lv);
        waitFor("the new row", () -> rowTexts(again).size() == 2);
        assertTrue(rowTexts(again).get(0).contains("Fee督办"));
    }

    @Test
    public void raisingOneNeedsAProblemType() {
        SponsorSuperviseActivity sponsor = openSponsor();
        typeInto(sponsor, R.id.remark_et, "Too slow");
        pressShows(sponsor, R.id.supervise_commit_tv, "请选择问题类型");
        // Without a type nothing is sent, so the store still holds only the existing supervision.
        assertEquals(1, stored().size());
    }

    @Test
    public void detailShowsItAndDeletesIt() {
        tapRow(list, 1);                                    // row 0 is the pull-to-refresh header
        SuperviseDetailActivity detail = openNext(SuperviseDetailActivity.class);
        assertEquals("Wang Lei", text(detail, R.id.sponsor_tv));
        assertEquals("In progress", text(detail, R.id.supervise_state_tv));
        assertEquals("The engineer is late.", text(detail, R.id.supervise_remark_tv));
        press(detail, R.id.supervise_del_tv);
        waitFor("deleted", () -> onScreen(detail).contains("删除成功"));
        assertTrue(stored().isEmpty());
        // Deleting the supervision also removes the records of supervision 6101.
        assertNull(row("superviseRecords", "superviseid", "6101"));
        await("closing", detail::isFinishing);
    }

    @Test
    public void recordsAreListedAndOneIsAddedWithAPhoto() throws Exception {
        tapRow(list, 1);
        SuperviseDetailActivity detail = openNext(SuperviseDetailActivity.class);
        press(detail, R.id.supervise_record_tv);
        SuperviseRecordActivity records = openNext(SuperviseRecordActivity.class);
        ListView recordList = records.findViewById(R.id.record_lv);
        waitFor("the records", () -> rowTexts(recordList).size() == 1);
        assertTrue(rowTexts(recordList).get(0).contains("Called the engineer: on the way."));

        // An empty record is refused before any photo is added or any request is made.
        pressShows(records, R.id.commit_tv, "请输入督办记录");

        typeInto(records, R.id.remark_et, "Engineer arrived at 3 pm");
        addPhoto(records, (GridView) records.findViewById(R.id.img_gv), 0, false);
        waitFor("uploaded", () -> onScreen(records).contains("上传成功"));
        press(records, R.id.commit_tv);
        // The list reloads itself after the commit. It is newest first, so the new record is row
        // 0.
        waitFor("added", () -> rowTexts(recordList).size() == 2);
        assertTrue(rowTexts(recordList).get(0).contains("Engineer arrived at 3 pm"));
        assertTrue(rowTexts(recordList).get(0).contains("操作人：Wang Lei"));
        JsonObject added = row("superviseRecords", "superviseinfo", "Engineer arrived at 3 pm");
        assertTrue(server.file(s(added, "superviseimgs")) != null);

        // The row view is built straight from the adapter, so its picture link can be pressed
        // without scrolling the list.
        View link = recordList.getAdapter().getView(0, null, recordList).findViewById(R.id.record_img_tv);
        press(link);
        Intent pictures = nextStarted();
        assertEquals(ProduceImgActivity.class.getName(), pictures.getComponent().getClassName());
        // The picture screen gets the same image ids that were stored with the record.
        assertEquals(s(added, "superviseimgs"), pictures.getStringExtra("imgIds"));
    }
}
