/*
 * Opens the screens reachable from an order's detail and checks what each receives. Some tests add
 * data to the server's order records first, so that the photo, voice and delivery entries have
 * content. Screens that are only started, such as complaint and messages, are checked through
 * their Intent from nextStarted. Others are built with openNext or launch and read once their data
 * loads. The drag test feeds hand-made MotionEvents to the message bubble through the touch helper
 * and checks that no screen starts. The publish test keeps its own ActivityController so it can
 * stop and restart the detail and watch it reload.
 */
package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.CommentActivity;
import com.talnonia.dealer.ui.order.DeliverInfoActivity;
import com.talnonia.dealer.ui.order.FacilitatorActivity;
import com.talnonia.dealer.ui.order.FacilitatorInfoActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;
import com.talnonia.dealer.ui.order.OrderMessageActivity;
import com.talnonia.dealer.ui.order.ProduceImgActivity;
import com.talnonia.dealer.ui.order.SearchMessagePicActivity;
import com.talnonia.dealer.ui.order.ServicePicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import server.Store;

/** The screens an order's detail leads to: rating, photos, delivery, complaint, messages, providers. */
public class OrderLinksTest extends SalesTestBase {

    /** Rating, photos, service photos, complaint and messages open from the detail with its data. */
    @Test
    public void opensLinkedScreens() {
        // Gives order 7004 photo data before the detail loads. Two imageIds give the two photo
        // cells, begimg and endimg one each give a single before and after photo, and
        // speechremarks names the voice clip 9001.
        server.store.byId("orders", "7004").addProperty("imageIds", "9001,9002");
        server.store.byId("orders", "7004").addProperty("begimg", "9001");
        server.store.byId("orders", "7004").addProperty("endimg", "9002");
        server.store.byId("orders", "7004").addProperty("speechremarks", "9001");
        OrderDetailActivity d = detail("7004");
        assertEquals("Eastern Service Co.", text(d, R.id.order_detail_dealer_name));
        assertEquals("13700000001", text(d, R.id.order_detail_mobile_e));

        // the stand-in serves the clip at voiceUrl + its id: only that source plays (2 s)
        DataSource clip = DataSource.toDataSource(ApiConfig.voiceUrl + "9001");
        // The media info gives the clip a duration of 2000 ms; every other source gets null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(clip) ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        press(d, R.id.order_message_voice);
        assertEquals("正在播放", text(d, R.id.order_message_voice));
        // Idling 3 s on the main looper runs past the 2000 ms clip, so the label turns back from
        // "正在播放" to "语音留言".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("语音留言", text(d, R.id.order_message_voice));

        press(d, R.id.order_detail_comment);
        CommentActivity rating = openNext(CommentActivity.class);
        // The rating text loads after CommentActivity opens, so it is waited for rather than read
        // at once.
        waitFor("rating", () -> text(rating, R.id.tvComment).equals("Quick and tidy installation."));

        press(d, R.id.order_deal_img);
        ProduceImgActivity photos = openNext(ProduceImgActivity.class);
        assertEquals(2, ((GridView) photos.findViewById(R.id.produce_img_grid)).getAdapter().getCount());

        press(d, R.id.order_service_pic);
        ServicePicActivity service = openNext(ServicePicActivity.class);
        assertEquals(1, ((GridView) service.findViewById(R.id.service_pic_before_grid)).getAdapter().getCount());
        assertEquals(1, ((GridView) service.findViewById(R.id.service_pic_after_grid)).getAdapter().getCount());

        press(d, R.id.tvRight);
        // The complaint screen is only checked through the Intent that started it: its orderId
        // extra and the serviceInfo in its orderInfo bundle.
        Intent complaint = nextStarted();
        assertEquals(ComplaintParticularsActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("7004", complaint.getStringExtra("orderId"));
        // serviceInfo joins the order's product details with "/" in a single string.
        assertEquals("Water heater/Hotflow/80 L/Electric storage",
                complaint.getBundleExtra("orderInfo").getString("serviceInfo"));

        press(d, R.id.order_info_waste_info);
        Intent messages = nextStarted();
        assertEquals(OrderMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("SO7004", messages.getStringExtra("orderNumber"));
        // userInfo is the customer name followed by the mobile in full-width parentheses.
        assertEquals("Chen Jie（13900000011）", messages.getStringExtra("userInfo"));
    }

    /** Dragging the message bubble moves it and opens nothing, even after a move that stands still. */
    @Test
    public void draggingTheMessageBubbleOpensNothing() {
        OrderDetailActivity d = detail("7004");
        View bubble = d.findViewById(R.id.order_info_waste_info);
        passClickGuard();
        // A press at height 50, a move to 150, a second move to the same 150 that stands still,
        // then a release there; afterwards no screen may have started.
        touch(bubble, MotionEvent.ACTION_DOWN, 50);
        touch(bubble, MotionEvent.ACTION_MOVE, 150);
        touch(bubble, MotionEvent.ACTION_MOVE, 150);
        touch(bubble, MotionEvent.ACTION_UP, 150);
        idle();
        assertEquals(null, nextStarted());
    }

    /** A touch at this height on the screen, where the finger stays on the bubble that follows it. */
    private static void touch(View bubble, int action, int screenY) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, with x fixed
        // at 50.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, screenY, 0);
        // The offset puts the point at (5, 5) inside the bubble for any screenY: x 50 − 45 = 5,
        // and for screenY 150, y 150 + (5 − 150) = 5.
        event.offsetLocation(-45, 5 - screenY);
        // Sent straight to the bubble view, so its own touch handling sees the events.
        bubble.dispatchTouchEvent(event);
    }

    /** The delivery entry of an order with delivery info, and none without. */
    @Test
    public void showsDeliveryInfo() {
        OrderDetailActivity d = detail("7002");
        press(d, R.id.order_deliver_info);
        DeliverInfoActivity info = openNext(DeliverInfoActivity.class);
        assertEquals("DL7002", text(info, R.id.deliver_number));
        // The delivery type and status are shown as these fixed strings for order 7002.
        assertEquals("发给合作服务商", text(info, R.id.deliver_type));
        assertEquals("确认发货", text(info, R.id.deliver_status));
        assertTrue(text(info, R.id.deliver_name).contains("Gao Fei"));
        // Opening the delivery info leaves the detail open.
        assertFalse(d.isFinishing());
        // Order 7001 has no delivery info, so its detail hides the entry.
        assertEquals(View.GONE, detail("7001").findViewById(R.id.order_deliver_info).getVisibility());
    }

    /** Orders tab → an open order's detail → publish: the order goes to the picked provider, and is offered no more. */
    @Test
    public void publishesOpenOrderToProvider() {
        MainActivity main = orderTab();
        ListView list = main.findViewById(R.id.order_list);
        waitFor("today's orders", () -> rowTexts(list).toString().contains("Chen Jie"));
        pressRowWith(list, "Chen Jie");
        // Built from the opened intent with the controller kept, so the detail can be stopped and
        // restarted after publishing.
        ActivityController<OrderDetailActivity> shown = Robolectric.buildActivity(OrderDetailActivity.class,
                nextOpened(OrderDetailActivity.class)).setup();
        OrderDetailActivity d = shown.get();
        waitFor("detail", () -> text(d, R.id.order_detail_order_num).equals("SO7001"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_publish_btn).getVisibility());

        press(d, R.id.order_detail_publish_btn);
        FacilitatorActivity pick = openNext(FacilitatorActivity.class);
        ListView providers = pick.findViewById(R.id.facilitator_list);
        waitFor("providers", () -> rowTexts(providers).toString().contains("Eastern Service Co."));
        pressRowWith(providers, "Eastern Service Co.");
        // Publishing needs a provider row pressed first; the no-provider test shows that pressing
        // publish alone sends nothing.
        press(pick, R.id.facilitator_publish_btn);
        waitFor("published", () -> onScreen(pick).contains("发布成功!"));
        // After publishing, the store records the picked provider's name on order 7001.
        assertEquals("Eastern Service Co.", Store.s(server.store.byId("orders", "7001"), "facilitatorname"));
        passClickGuard();
        assertTrue(pick.isFinishing());

        // Running the detail through stop and restart makes it fetch the order again. It then
        // shows the provider and no longer offers the publish button.
        shown.pause().stop().restart().start().resume();
        waitFor("reloaded", () -> text(d, R.id.order_detail_dealer_name).equals("Eastern Service Co."));
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_publish_btn).getVisibility());

        // The provider profile is launched directly with the provider id in the "id" extra.
        FacilitatorInfoActivity info = launch(FacilitatorInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FacilitatorInfoActivity.class).putExtra("id", "202"));
        waitFor("profile", () -> text(info, R.id.facilitator_info_name).equals("Eastern Service Co."));
        assertEquals("Zhao Gang", text(info, R.id.facilitator_linkman_txt));
        assertEquals("Shanghai Xuhui, 88 River Road", text(info, R.id.facilitator_address_txt));
    }

    /** With no provider for the product there is nobody to publish to: nothing is sent. */
    @Test
    public void publishesNothingWithoutProviders() {
        loginAs("dealer01");
        // The extras are the ones this test supplies to FacilitatorActivity. Product 804 has no
        // provider in the server data, so the list stays empty.
        FacilitatorActivity pick = launch(FacilitatorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FacilitatorActivity.class).putExtra("intentId", "1").putExtra("orderId", "7001").putExtra("productId", "804"));
        // Once "Loading" is gone, the provider request has ended and the empty list is final.
        waitFor("empty list", () -> !onScreen(pick).contains("Loading"));
        assertEquals(0, rowTexts(pick.findViewById(R.id.facilitator_list)).size());
        press(pick, R.id.facilitator_publish_btn);
        // With no row to pick, pressing publish neither closes the picker nor stores a provider,
        // and facilitatorname stays empty.
        assertFalse(pick.isFinishing());
        assertEquals("", Store.s(server.store.byId("orders", "7001"), "facilitatorname"));
    }

    /** The pictures of a message, as OrderMessageActivity opens them; a tap shows them full size. */
    @Test
    public void showsMessagePictures() {
        SearchMessagePicActivity pics = launch(SearchMessagePicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchMessagePicActivity.class).putExtra("ImgIds", "9001,9002"));
        GridView grid = pics.findViewById(R.id.message_pic_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 1 with no view; the started Intent must carry both ids and that
        // position.
        grid.performItemClick(null, 1, 0);
        Intent full = nextStarted();
        assertEquals(SlidePagerDeleteActivity.class.getName(), full.getComponent().getClassName());
        // "pictures" holds the ids in their order from the "ImgIds" extra, and currentPosition is
        // the clicked index, 1.
        assertEquals(Arrays.asList("9001", "9002"), full.getSerializableExtra("pictures"));
        assertEquals(1, full.getIntExtra("currentPosition", -1));
    }
}
