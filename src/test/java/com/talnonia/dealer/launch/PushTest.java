/*
 * Delivers notifications through JPushInterface.deliverNotification with a JSON extras string and
 * a flag for whether the user tapped them, then checks what the app starts. Tapped type 1
 * notifications with status 6, and tapped type 3 notifications, go through MainActivity, which
 * then opens OrderInfoActivity; a tapped type 4 opens the complaint screen directly. A
 * notification that only arrives starts nothing, but it makes an open OrderMessageActivity for the
 * same order reload its messages. Screens started before a push are drained first, so nextOpened
 * sees only what the push caused.
 */
package com.talnonia.dealer.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.main.ServiceOrderFragment;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.order.OrderMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import server.Store;

/** Push: a delivered notification opens an order or a complaint through Main, and refreshes open order messages. */
public class PushTest extends LaunchScreens {

    /** The push server delivers a notification with these extras; opened = the user taps it. */
    private static void push(String extras, boolean opened) {
        // The delivery call must return a non-null result, and idle then runs the handling queued
        // on the main looper.
        assertNotNull(JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), null,
                "Order update", "Your order changed", extras, opened));
        idle();
    }

    private static void drainStarted() {
        while (nextStarted() != null) {
            // screens opened before the push are not what the test follows
        }
    }

    @Test
    public void tappedOrderNotificationOpensTheOrderThroughMain() {
        loginAs("dealer01");
        push("{\"type\":\"1\",\"status\":\"5\",\"id\":\"8003\"}", true);
        // Type 1 with status 5 starts nothing even when tapped.
        assertNull("only status 6 of type 1 opens anything", nextStarted());

        push("{\"type\":\"1\",\"status\":\"6\",\"id\":\"8003\"}", true);

        Intent main = nextOpened(MainActivity.class);
        // Main receives the notification's id as its orderId extra.
        assertEquals("8003", main.getStringExtra("orderId"));
        launch(MainActivity.class, main);
        // Launching Main with that intent makes it open OrderInfoActivity for 8003 afterwards.
        assertEquals("8003", openedLater(OrderInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void tappedServiceOrderNotificationSwitchesToTheServiceTab() {
        loginAs("dealer01");
        // Main is built and set up before the push, so the push's intent can reach this instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        drainStarted();

        push("{\"type\":\"3\",\"status\":\"4\",\"ordernumber\":\"FW7103\",\"orderid\":\"7103\",\"id\":\"8003\"}", true);
        controller.newIntent(nextOpened(MainActivity.class));   // singleTask: the open Main gets it
        idle();

        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ServiceOrderFragment);
        assertEquals(main.getResources().getColor(R.color.common_top_bar),
                ((TextView) main.findViewById(R.id.main_service_order_tab_text)).getCurrentTextColor());
        // OrderInfoActivity receives the id field, 8003, not the orderid 7103.
        assertEquals("8003", openedLater(OrderInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void tappedComplaintNotificationOpensTheComplaint() {
        loginAs("dealer01");
        launch(MainActivity.class);
        drainStarted();

        push("{\"type\":\"4\",\"status\":\"0\",\"id\":\"6201\"}", true);

        // A complaint notification opens ComplaintParticularsActivity directly with id 6201,
        // without going through Main.
        assertEquals("6201", nextOpened(ComplaintParticularsActivity.class).getStringExtra("id"));
    }

    @Test
    public void arrivedNotificationRefreshesTheOpenOrderMessages() {
        loginAs("dealer01");
        // These are the extras the message screen is opened with, for order 7103.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMessageActivity.class)
                .putExtra("orderId", "7103").putExtra("orderNumber", "FW7103")
                .putExtra("userInfo", "Sun Mei（13900000013）").putExtra("address", "Beijing");
        OrderMessageActivity messages = launch(OrderMessageActivity.class, intent);
        // Waits until the first load shows a single message.
        waitFor("messages", () -> "留言(1)".equals(text(messages, R.id.message_number_title)));
        // the engineer leaves a message on the order
        server.store.insert("messages", Store.obj("orderid", "7103", "ordernumber", "FW7103", "messagetype", "0",
                "messageword", "Parts arrive tomorrow.", "messageperson", "Zhou Ming", "messagepersonid", "1901",
                "createdate", Store.now()));

        // An arrival-only notice for order 7106 while the screen shows order 7103.
        push("{\"type\":\"3\",\"status\":\"4\",\"ordernumber\":\"FW7106\",\"orderid\":\"7106\",\"id\":\"8006\"}", false);
        settle();
        // The store already holds a second message for 7103, so a count still at one proves no
        // reload was triggered.
        assertEquals("another order's notice changes nothing", "留言(1)", text(messages, R.id.message_number_title));

        // The same orderid, 7103, triggers a reload that brings the count to two.
        push("{\"type\":\"3\",\"status\":\"4\",\"ordernumber\":\"FW7103\",\"orderid\":\"7103\",\"id\":\"8003\"}", false);
        waitFor("refreshed", () -> "留言(2)".equals(text(messages, R.id.message_number_title)));
        assertNull("an arrived notice opens nothing", nextStarted());
    }
}
