package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.CommentActivity;
import com.talnonia.dealer.ui.order.DeliverInfoActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;
import com.talnonia.dealer.ui.order.OrderMessageActivity;
import com.talnonia.dealer.ui.order.ProduceImgActivity;
import com.talnonia.dealer.ui.order.ServicePicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** OrderDetailActivity: the detail of an order query row, cancelling it, and the screens it links to. */
public class OrderDetailTest extends SalesTestBase {

    private MainActivity orderTab() {
        loginAs("dealer01");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_order_tab_layout);
        return main;
    }

    /** The detail as the order query row opens it (orderId, isSkip). */
    private OrderDetailActivity detail(String orderId) {
        loginAs("dealer01");
        OrderDetailActivity d = launch(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("orderId", orderId).putExtra("isSkip", true));
        waitFor("detail", () -> text(d, R.id.order_detail_order_num).equals("SO" + orderId));
        return d;
    }

    @Test
    public void showsDetailOfOrderQueryRow() {
        MainActivity main = orderTab();
        ListView list = main.findViewById(R.id.order_list);
        waitFor("today's orders", () -> rows(list).toString().contains("Liu Yang"));
        tapRow(list, "Liu Yang");
        OrderDetailActivity d = open(OrderDetailActivity.class);
        waitFor("detail", () -> text(d, R.id.order_detail_order_num).equals("SO7002"));
        assertEquals("Liu Yang", text(d, R.id.order_detail_user_n));
        assertEquals("13900000012", text(d, R.id.order_detail_mobile_u));
        assertEquals("Water heater", text(d, R.id.order_detail_trade_n));
        assertEquals("Hotflow", text(d, R.id.order_detail_brand_n));
        assertEquals("EW-60", text(d, R.id.order_detail_machine_model));
        assertEquals("货到付款", text(d, R.id.order_detail_pay_way));
        assertEquals("1800.00", text(d, R.id.order_detail_machine_money));
        assertEquals("未收", text(d, R.id.order_detail_machine_money_state));
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_cancel_btn).getVisibility());
        assertTrue(rows(d.findViewById(R.id.order_detail_service_list)).toString().contains("Order placed"));
    }

    /** Cancel through ExitReasonPop with the reasons loaded; the order then shows as cancelled. */
    @Test
    public void cancelsWithReason() {
        OrderDetailActivity d = detail("7001");
        click(d, R.id.order_detail_cancel_btn);
        ListView reasons = popup().getContentView().findViewById(R.id.reason_lv);
        waitFor("reasons", () -> rows(reasons).size() == 3);
        tapInRow(reasons, "Customer cancelled", R.id.reason_container);
        tap(popup().getContentView(), R.id.exit_submit_btn);
        waitFor("cancelled", () -> screen(d).contains("取消成功"));
        assertEquals("3", Store.s(server.store.byId("orders", "7001"), "goodstatus"));
        later();
        assertTrue(d.isFinishing());

        MainActivity main = orderTab();
        later();
        tapRow(main.findViewById(R.id.order_title_grid), "已取消");
        ListView list = main.findViewById(R.id.order_list);
        waitFor("cancelled orders", () -> rows(list).toString().contains("Chen Jie"));
        OrderDetailActivity again = detail("7001");
        assertEquals("Customer cancelled", text(again, R.id.order_reason_txt));
        assertEquals(View.GONE, again.findViewById(R.id.order_detail_cancel_btn).getVisibility());
    }

    /** The pop checks its input: a reason must be chosen, and "Other" needs text. */
    @Test
    public void cancelNeedsReasonAndTextForOther() {
        OrderDetailActivity d = detail("7001");
        click(d, R.id.order_detail_cancel_btn);
        View pop = popup().getContentView();
        ListView reasons = pop.findViewById(R.id.reason_lv);
        waitFor("reasons", () -> rows(reasons).size() == 3);
        tap(pop, R.id.exit_submit_btn);
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        tapInRow(reasons, "Other", R.id.reason_container);
        assertEquals(View.VISIBLE, pop.findViewById(R.id.reason_et).getVisibility());
        tap(pop, R.id.exit_submit_btn);
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Store.s(server.store.byId("orders", "7001"), "goodstatus"));

        ((EditText) pop.findViewById(R.id.reason_et)).setText("Bought elsewhere");
        tap(pop, R.id.exit_submit_btn);
        waitFor("cancelled", () -> screen(d).contains("取消成功"));
        assertEquals("Other: Bought elsewhere", Store.s(server.store.byId("orders", "7001"), "cancelreson"));
    }

    /** Rating, photos, service photos, complaint and messages open from the detail with its data. */
    @Test
    public void opensLinkedScreens() {
        server.store.byId("orders", "7004").addProperty("imageIds", "9001,9002");
        server.store.byId("orders", "7004").addProperty("begimg", "9001");
        server.store.byId("orders", "7004").addProperty("endimg", "9002");
        OrderDetailActivity d = detail("7004");
        assertEquals("Eastern Service Co.", text(d, R.id.order_detail_dealer_name));
        assertEquals("13700000001", text(d, R.id.order_detail_mobile_e));

        click(d, R.id.order_detail_comment);
        CommentActivity rating = open(CommentActivity.class);
        waitFor("rating", () -> text(rating, R.id.tvComment).equals("Quick and tidy installation."));

        click(d, R.id.order_deal_img);
        ProduceImgActivity photos = open(ProduceImgActivity.class);
        assertEquals(2, ((GridView) photos.findViewById(R.id.produce_img_grid)).getAdapter().getCount());

        click(d, R.id.order_service_pic);
        ServicePicActivity service = open(ServicePicActivity.class);
        assertEquals(1, ((GridView) service.findViewById(R.id.service_pic_before_grid)).getAdapter().getCount());
        assertEquals(1, ((GridView) service.findViewById(R.id.service_pic_after_grid)).getAdapter().getCount());

        click(d, R.id.tvRight);
        Intent complaint = nextStarted();
        assertEquals(ComplaintParticularsActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("7004", complaint.getStringExtra("orderId"));
        assertEquals("Water heater/Hotflow/80 L/Electric storage",
                complaint.getBundleExtra("orderInfo").getString("serviceInfo"));

        click(d, R.id.order_info_waste_info);
        Intent messages = nextStarted();
        assertEquals(OrderMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("SO7004", messages.getStringExtra("orderNumber"));
        assertEquals("Chen Jie（13900000011）", messages.getStringExtra("userInfo"));
    }

    /** The delivery entry of an order with delivery info, and none without. */
    @Test
    public void showsDeliveryInfo() {
        OrderDetailActivity d = detail("7002");
        click(d, R.id.order_deliver_info);
        DeliverInfoActivity info = open(DeliverInfoActivity.class);
        assertEquals("DL7002", text(info, R.id.deliver_number));
        assertEquals("发给合作服务商", text(info, R.id.deliver_type));
        assertEquals("确认发货", text(info, R.id.deliver_status));
        assertTrue(text(info, R.id.deliver_name).contains("Gao Fei"));
        assertFalse(d.isFinishing());
        assertEquals(View.GONE, detail("7001").findViewById(R.id.order_deliver_info).getVisibility());
    }
}
