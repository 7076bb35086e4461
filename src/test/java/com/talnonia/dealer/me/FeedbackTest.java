/*
 * Checks the feedback screen from the Me tab. A sent text is trimmed and stored with the logged-in
 * dealer's name and mobile, and the field is cleared. A blank text is refused with a message, and
 * nothing is stored.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.SuggestionActivity;

import org.junit.Test;

import java.util.List;

import server.Store;

/** Feedback from the Me tab's "意见反馈" entry. */
public class FeedbackTest extends MeScreens {

    private SuggestionActivity openFeedback() {
        openMe();
        menu("意见反馈");
        return openLater(SuggestionActivity.class);
    }

    @Test
    public void sendsTheFeedbackWithTheSendersNameAndMobile() {
        SuggestionActivity feedback = openFeedback();
        // Leading and trailing spaces check that the text is trimmed before it is sent.
        typeInto(feedback, R.id.suggestion_et, "  Please add a dark mode.  ");
        press(feedback, R.id.suggestion_btn);

        awaitShown(feedback, "添加成功");
        List<JsonObject> stored = server.store.all("suggestions");
        assertEquals(1, stored.size());
        assertEquals("Please add a dark mode.", Store.s(stored.get(0), "ideaConent"));
        assertEquals("Wang Lei", Store.s(stored.get(0), "ideaName"));
        assertEquals("13800000001", Store.s(stored.get(0), "phone"));
        // A successful send leaves the input empty.
        assertEquals("", text(feedback, R.id.suggestion_et));
    }

    @Test
    public void blankFeedbackIsRefusedBeforeSending() {
        SuggestionActivity feedback = openFeedback();
        // Whitespace only counts as blank.
        typeInto(feedback, R.id.suggestion_et, "   ");
        press(feedback, R.id.suggestion_btn);

        awaitShown(feedback, "请输入反馈内容");
        assertTrue(server.store.all("suggestions").isEmpty());
    }
}
