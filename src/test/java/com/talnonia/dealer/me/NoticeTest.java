/*
 * Drives the notice screens from the Me tab against the test server's store and checks what each
 * screen shows. openNotices is the shared entry: it opens the Me tab, presses the message icon,
 * takes the started NoticeActivity and waits until its list has rows, and list() finds the
 * ListView every check reads. The first test follows one press on row 1 through the read mark
 * stored in the NoticeDao for user 101, the started detail intent and the detail screen. The
 * second seeds fifteen extra notices to exercise paging and pull-to-refresh, and the third deletes
 * notice 1 between the press and the detail screen's load.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.greendao.entity.Notice;
import com.talnonia.dealer.greendao.gen.NoticeDao;
import com.talnonia.dealer.ui.personal.NoticeActivity;
import com.talnonia.dealer.ui.personal.NoticeDetailActivity;
import com.talnonia.dealer.utils.DaoManager;

import org.junit.Test;

import java.util.List;
/** The notices from the Me tab's message icon: the paged list, its read marks and one notice. */
public class NoticeTest extends MeScreens {

    private NoticeActivity openNotices() {
        openMe();
        press(main, R.id.person_message_iv);
        NoticeActivity notices = openLater(NoticeActivity.class);
        // The rows come from the server after the activity is up, so checks read the list only
        // once it is non-empty.
        waitFor("the notices", () -> !rowTexts(list(notices)).isEmpty());
        return notices;
    }

    private static ListView list(NoticeActivity notices) {
        return notices.findViewById(R.id.notice_list);
    }

    @Test
    public void openingANoticeMarksItReadAndShowsItsBody() {
        NoticeActivity notices = openNotices();
        assertEquals("系统公告", text(notices, R.id.tvTitle));
        List<String> rows = rowTexts(list(notices));
        // Four seeded notices fit in one page of fifteen, so the first load holds them all.
        assertEquals(4, rows.size());
        // Row text joins title, modify time and read mark with " | "; the pattern fixes only the
        // time, so any date matches.
        assertTrue(rows.get(0), rows.get(0).matches("Welcome to the dealer app \\| \\d{4}-\\d\\d-\\d\\d 09:00:00 \\| 未读"));

        // Row 1 is the second notice, which is why the intent below carries id "2".
        pressRow(list(notices), 1);
        Intent detail = openedLater(NoticeDetailActivity.class);
        assertEquals("2", detail.getStringExtra("id"));
        // The press stores exactly one NoticeDao row for notice 2 and user 101 with flag 1; only
        // that row's mark turns to 已读 and row 0 stays 未读.
        List<Notice> read = DaoManager.getInstance().getDaoSession().getNoticeDao().queryBuilder()
                .where(NoticeDao.Properties.NoticeId.eq("2"), NoticeDao.Properties.UserId.eq("101")).list();
        assertEquals(1, read.size());
        assertEquals(1, read.get(0).getFlag());
        assertTrue(rowTexts(list(notices)).get(1).endsWith("| 已读"));
        assertTrue(rowTexts(list(notices)).get(0).endsWith("| 未读"));

        // The captured intent is launched by hand, so the detail screen loads notice "2" from the
        // server.
        NoticeDetailActivity shown = launch(NoticeDetailActivity.class, detail);
        waitFor("the notice", () -> text(shown, R.id.notice_content_title).equals("Service prices updated"));
        assertEquals("Published", text(shown, R.id.notice_content_status));
        WebView body = shown.findViewById(R.id.notice_content_wv);
        // The body arrives as HTML data, and the shadow keeps the last loadDataWithBaseURL call to
        // read it from.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>New installation prices apply from next month.</p>"));

        // the read mark comes from the stored rows when the list is opened again
        NoticeActivity again = launch(NoticeActivity.class);
        waitFor("the notices", () -> rowTexts(list(again)).size() == 4);
        assertTrue(rowTexts(list(again)).get(1).endsWith("| 已读"));
    }

    @Test
    public void theListLoadsFifteenAtATimeAndRefreshesFromTheTop() {
        JsonObject seed = server.store.find("notices", "id", "4");
        // i runs from 10 to 24, giving fifteen copies of notice 4 with ids "910" to "924" and
        // January days 10 to 24, all older than the seeded notices.
        for (int i = 10; i < 25; i++) {
            JsonObject n = seed.deepCopy();
            n.addProperty("id", "9" + i);
            n.addProperty("title", "Old notice " + i);
            n.addProperty("modifytime", "2000-01-" + i + " 08:00:00");
            server.store.insert("notices", n);
        }
        NoticeActivity notices = openNotices();
        // With 19 notices in all, the first page stops at 15.
        assertEquals(15, rowTexts(list(notices)).size());

        loadMore(list(notices));
        // Page two adds the remaining 4 (15 + 4 = 19), and the oldest, "Old notice 10", lands last
        // at index 18, so the list runs newest first.
        waitFor("page 2", () -> rowTexts(list(notices)).size() == 19);
        assertTrue(rowTexts(list(notices)).get(18).startsWith("Old notice 10"));
        loadMore(list(notices));
        // A third load finds nothing more: the footer reads "No more data" and the count stays 19.
        waitFor("the end of the list", () -> "No more data".equals(footer(list(notices)).getText().toString()));
        assertEquals(19, rowTexts(list(notices)).size());

        JsonObject fresh = seed.deepCopy();
        fresh.addProperty("id", "999");
        fresh.addProperty("title", "Fresh notice");
        // Its modify time is later than every other notice, so it must sort to the top.
        fresh.addProperty("modifytime", "2999-01-01 08:00:00");
        server.store.insert("notices", fresh);
        pullToRefresh(list(notices));
        // Refreshing drops the loaded pages and fetches page one again: 15 rows with the new
        // notice first.
        waitFor("the first page again", () -> rowTexts(list(notices)).size() == 15);
        assertTrue(rowTexts(list(notices)).get(0).startsWith("Fresh notice"));
    }

    @Test
    public void aNoticeRemovedMeanwhileShowsTheStandInsMessage() {
        NoticeActivity notices = openNotices();
        pressRow(list(notices), 0);
        Intent detail = openedLater(NoticeDetailActivity.class);
        // Removed after the press but before the detail screen loads, so the detail request finds
        // no notice.
        server.store.delete("notices", "id", "1");

        NoticeDetailActivity shown = launch(NoticeDetailActivity.class, detail);
        awaitShown(shown, "This notice no longer exists.");
        // The title field stays empty when the notice is missing.
        assertEquals("", text(shown, R.id.notice_content_title));
    }
}
