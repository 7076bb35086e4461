/*
 * Opens order 8003's message screen from its detail as dealer01 and waits until the title counts
 * one message. The tests send text, check the new row in the server store, and delete that row
 * again. Another test checks the length rules on the input. The picture tests fill
 * MessagePicActivity with five uploaded photos and then either send them as one message or open
 * the viewer. stored reads every stored message for order 7103, with the existing message first,
 * so a newly sent one is at index 1.
 */
package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.order.MessagePicActivity;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.order.OrderMessageActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** An order's messages, opened from its detail: the list, sending text and pictures, deleting one's own. */
public class OrderMessagesTest extends ServiceScreens {

    private OrderMessageActivity messages;
    private ListView list;

    @Before
    public void openMessages() {
        loginAs("dealer01");
        OrderInfoActivity info = openOrder("8003");
        press(info, R.id.tvRightS);
        messages = openNext(OrderMessageActivity.class);
        list = messages.findViewById(R.id.message_list);
        // The title shows the message count in parentheses; the tests wait for it to reach 2 and
        // drop back to 1.
        waitFor("the messages", () -> text(messages, R.id.message_number_title).equals("留言(1)"));
        assertEquals("Sun Mei（13900000013）", text(messages, R.id.order_message_user_info));
    }

    private List<JsonObject> stored() {
        return server.store.where("messages", m -> s(m, "orderid").equals("7103"));
    }

    /**
     * Only types and presses send; callers do their own waiting.
     */
    private void send(String text) {
        typeInto(messages, R.id.order_message_et, text);
        press(messages, R.id.message_txt_send_btn);
    }

    @Test
    public void textMessageIsSentListedAndDeleted() {
        View engineers = list.getAdapter().getView(1, null, list);
        assertTrue(textsOf(engineers).contains("The engineer will arrive at 2 pm."));
        // The engineer's message has no delete control, since only the dealer's own messages can
        // be deleted.
        assertEquals(View.GONE, engineers.findViewById(R.id.message_delete).getVisibility());

        send("The customer is home after 3 pm");
        waitFor("sent", () -> onScreen(messages).contains("发表成功!"));
        // The list reloads after sending, so the test waits for the count before reading rows.
        await("the reload", () -> text(messages, R.id.message_number_title).equals("留言(2)"));
        JsonObject mine = stored().get(1);
        assertEquals("101", s(mine, "messagepersonid"));
        // The dealer's message is stored with sender id "101" and person type "ZXY".
        assertEquals("ZXY", s(mine, "messagepersontype"));

        View row = list.getAdapter().getView(1, null, list);          // newest first
        assertTrue(textsOf(row).contains("The customer is home after 3 pm"));
        press(row, R.id.message_delete);
        waitFor("deleted", () -> onScreen(messages).contains("删除成功"));
        await("the reload", () -> text(messages, R.id.message_number_title).equals("留言(1)"));
        // After deleting, only the original message remains in the store.
        assertEquals(1, stored().size());
    }

    @Test
    public void textMustBeFiveToTwoHundredCharacters() {
        // Spaces alone count as no text, and "Hi!" is 3 characters, under the five-character
        // minimum. Neither attempt stores anything.
        send("   ");
        assertTrue(onScreen(messages).contains("请输入文字留言"));
        passClickGuard();
        send("Hi!");
        assertTrue(onScreen(messages).contains("文字留言太短"));
        assertEquals(1, stored().size());

        EditText input = messages.findViewById(R.id.order_message_et);
        // Builds 250 'a' characters; the field keeps only 200, so the input itself enforces the
        // upper limit.
        input.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, input.getText().length());
    }

    @Test
    public void upToFivePicturesGoOutAsOnePictureMessage() throws Exception {
        press(messages, R.id.message_pic_send_btn);
        MessagePicActivity pics = openNext(MessagePicActivity.class);
        GridView grid = pics.findViewById(R.id.message_pic_grid);
        // Saving with no picture is refused with a message.
        pressShows(pics, R.id.message_pic_save_btn, "请上传图片后进行保存!");

        // pictures holds the uploaded entries plus a "default" add tile while there are fewer than
        // five. After upload i its size is min(i + 1, 5): i = 1 gives one photo plus the tile (2),
        // and i = 5 gives five photos and no tile (5).
        for (int i = 1; i <= 5; i++) {
            // The loop counter is copied into an effectively final local so the lambda can use it.
            int cells = i;
            // Each photo is added at position i - 1, which is where the add tile sits at that
            // point.
            addPhoto(pics, grid, i - 1, false);
            await("upload " + i, () -> pics.pictures.size() == Math.min(cells + 1, 5) && pics.pictures.contains("default") == cells < 5);
        }
        assertFalse(pics.pictures.contains("default"));              // no add tile past five
        press(pics, R.id.message_pic_save_btn);
        waitFor("sent", () -> onScreen(pics).contains("发表成功!"));
        JsonObject sent = stored().get(1);
        assertEquals("1", s(sent, "messagetype"));
        // All five pictures go out as one message of type "1", with their entries joined by commas
        // in messageimg.
        assertEquals(5, s(sent, "messageimg").split(",").length);
        await("closing", pics::isFinishing);
    }

    @Test
    public void fifthPictureOpensTheViewerOnceTheAddTileIsGone() {
        press(messages, R.id.message_pic_send_btn);
        MessagePicActivity pics = openNext(MessagePicActivity.class);
        GridView grid = pics.findViewById(R.id.message_pic_grid);
        for (int i = 1; i <= 5; i++) {
            int cells = i;
            addPhoto(pics, grid, i - 1, false);
            await("upload " + i, () -> pics.pictures.size() == Math.min(cells + 1, 5) && pics.pictures.contains("default") == cells < 5);
        }
        // With five photos and no add tile, position 4 is a photo, so pressing it opens the viewer
        // rather than the picker.
        pressRow(grid, 4);
        Intent viewer = openedLater(SlidePagerDeleteActivity.class);
        // The viewer gets the pressed index and the same picture list.
        assertEquals(4, viewer.getIntExtra("currentPosition", -1));
        assertEquals(pics.pictures, viewer.getSerializableExtra("pictures"));
    }
}
