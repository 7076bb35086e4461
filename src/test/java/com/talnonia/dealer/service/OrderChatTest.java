/*
 * Drives the order chat for order 7103 from an intent carrying the same extras the order screens
 * pass. The history holds one message, and text sent from the screen comes back as a second item
 * and is stored by the server. A separate WebSocket client then pushes a third message as if the
 * engineer sent it. Other tests check that blank text sends nothing and that stopping and
 * restarting the screen does not add the history a second time. bubble reads an item's texts by
 * binding a fresh view holder.
 */
package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderChatActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** The order chat, started with its extras: the history, sending over the socket, a live message from the engineer. */
public class OrderChatTest extends ServiceScreens {

    /** Signed in as the dealer, the chat's extras as the order's screens give them. */
    private Intent chatIntent() {
        // Signing in here means every path that uses this intent, including the controller in the
        // last test, starts the screen as dealer01.
        loginAs("dealer01");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderChatActivity.class);
        i.putExtra("orderId", "7103");
        i.putExtra("orderNumber", "FW7103");
        i.putExtra("userId", "13900000013");
        i.putExtra("dealerId", "201");
        i.putExtra("sproviderId", "202");
        return i;
    }

    private OrderChatActivity openChat() {
        return launch(OrderChatActivity.class, chatIntent());
    }

    /** The texts the chat shows at a position, as its adapter draws them. */
    @SuppressWarnings("unchecked")
    private static String bubble(RecyclerView chat, int position) {
        // The adapter comes back with a raw type, hence the unchecked cast.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = chat.getAdapter();
        // A fresh holder of the item's own view type is created and bound, so texts can be read
        // for any position, even one not laid out on screen.
        RecyclerView.ViewHolder h = a.createViewHolder(chat, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return textsOf(h.itemView);
    }

    @Test
    public void historyThenSentAndLiveMessages() throws Exception {
        OrderChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.chat_rv);
        // History loads asynchronously; exactly one item is expected for order 7103.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(bubble(list, 0).contains("Eastern Service Co.-Zhou Ming"));
        assertTrue(bubble(list, 0).contains("The engineer will arrive at 2 pm."));

        typeInto(chat, R.id.chat_et, "Please call the customer first");
        press(chat, R.id.chat_send_tv);
        waitFor("the echo", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(bubble(list, 1).contains("Please call the customer first"));
        // The stored row is found by its text, and its sender id must be "101".
        assertEquals("101", s(row("messages", "messageword", "Please call the customer first"), "messagepersonid"));

        WebSocketClient engineer = new WebSocketClient(URI.create("ws://" + System.getProperty("dealer.apiHost", "http://127.0.0.1").replace("http://", "") + ":8088/ws?orderid=7103")) {
            // The client only sends, so all four callbacks are empty.
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { }
            public void onClose(int c, String r, boolean remote) { }
            public void onError(Exception e) { }
        };
        // connectBlocking returns false if the handshake does not finish within 10 seconds, which
        // fails the test.
        assertTrue(engineer.connectBlocking(10, TimeUnit.SECONDS));
        // The pushed message names order 7103 and a sender, and it must appear as the third item.
        engineer.send("{\"orderid\":\"7103\",\"currentid\":\"1901\",\"currentname\":\"Zhou Ming\",\"msg\":\"On my way\",\"messagepersonimg\":\"\"}");
        waitFor("the live message", () -> list.getAdapter().getItemCount() == 3);
        assertTrue(bubble(list, 2).contains("On my way"));
        // Closing blocks until the socket is shut, so the connection does not outlive the test.
        engineer.closeBlocking();
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        OrderChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.chat_rv);
        waitFor("the history", () -> list.getAdapter().getItemCount() == 1);
        // Text made only of spaces must count as empty.
        typeInto(chat, R.id.chat_et, "   ");
        press(chat, R.id.chat_send_tv);
        Thread.sleep(300);                                  // time for an echo, were anything sent
        passClickGuard();
        assertEquals(1, list.getAdapter().getItemCount());
        // The store still holds only the one history message for this order.
        assertEquals(1, server.store.where("messages", m -> s(m, "orderid").equals("7103")).size());
    }

    @Test
    public void historyIsShownOnceAfterLeavingAndComingBack() {
        // A controller is used instead of launch so the lifecycle can be driven step by step
        // afterwards.
        ActivityController<OrderChatActivity> chat = Robolectric.buildActivity(OrderChatActivity.class, chatIntent()).setup();
        RecyclerView list = chat.get().findViewById(R.id.chat_rv);
        waitFor("the history", () -> list.getAdapter().getItemCount() == 1);
        // Leaving and returning runs onStop through onResume again. If history were appended again
        // when the screen returns, the count would become 2.
        chat.pause().stop().restart().start().resume();
        // Lets any reload the return triggered finish before the count is checked.
        awaitReplies();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(bubble(list, 0).contains("The engineer will arrive at 2 pm."));
    }
}
