/*
 * Tests the settlement records reached from the Me tab against service order 8006 and the wallet
 * balance of owner 201 in the test store. openRecords fills the shared records field and waits for
 * the single due row; list, rows and button all read from that field, so each test calls
 * openRecords first. The pay tests go through the due row's pay popup, where payByBalance picks
 * the balance page and submits a password, and the outcome is read from the order's paystate, the
 * wallet's amountStr and the list. The online pay test only checks the PayActivity intents and the
 * toasts that follow.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.order.PayActivity;
import com.talnonia.dealer.ui.personal.SettlementRecordsActivity;
import com.talnonia.dealer.ui.personal.wallet.SettingPasswordActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import server.Store;

/** Settlement records from the Me tab: due and paid fees, an order's details, and paying a fee. */
public class SettlementTest extends MeScreens {

    /**
     * Set by openRecords and null before it runs.
     */
    private SettlementRecordsActivity records;

    private void openRecords() {
        openMe();
        menu("结算记录");
        records = openLater(SettlementRecordsActivity.class);
        waitFor("the due fees", () -> rows().size() == 1);
    }

    private ListView list() {
        return records.findViewById(R.id.settlement_record_list);
    }

    private List<String> rows() {
        return rowTexts(list());
    }

    /** A button of data row i. */
    private View button(int i, int id) {
        // The adapter's positions include header rows, hence the header count; getView with a null
        // convertView builds a new row view, so the button belongs to that view rather than the
        // one on screen.
        return list().getAdapter().getView(i + list().getHeaderViewsCount(), null, list()).findViewById(id);
    }

    private JsonObject order() {
        return server.store.byId("serviceOrders", "8006");
    }

    private String wallet() {
        return Store.s(server.store.find("balances", "ownerid", "201"), "amountStr");
    }

    /** The pay popup of the due row, on its balance page with the password typed. */
    private void payByBalance(String password) {
        press(button(0, R.id.item_account_btn));
        View pop = shownPopup();
        // The popup shows the due fee of 120.00.
        assertEquals("¥ 120.00", text(pop, R.id.pop_settlement_money));
        press(pop.findViewById(R.id.pop_settlement_balance_pay));
        ((EditText) pop.findViewById(R.id.pop_settlement_pwd_et)).setText(password);
        press(pop.findViewById(R.id.pop_settlement_pay_btn));
    }

    @Test
    public void twoTabsListTheDueAndThePaidFees() {
        openRecords();
        // The GridView's texts are the two tab titles, due then paid.
        assertEquals(Arrays.asList("待结算", "已结算"), rowTexts((GridView) records.findViewById(R.id.settlement_record_title_gv)));
        // The row joins every field with " | "; demanddate is read from the store since the test
        // does not fix it.
        assertEquals("Zhou Ming | Water heater/Hotflow/60 L/Electric storage/Installation | Beijing Chaoyang, Sunrise Appliances store"
                + " | Beijing Chaoyang, 16 Park Road | " + Store.s(order(), "demanddate") + " | 费用：120.00元 | Details | Pay", rows().get(0));

        pressRow(records.findViewById(R.id.settlement_record_title_gv), 1);
        // The paid tab lists one order with a fee of 150.00, and its row has Details but no Pay.
        waitFor("the paid fees", () -> rows().size() == 1 && rows().get(0).contains("费用：150.00元"));
        assertTrue(rows().get(0), rows().get(0).endsWith("| 费用：150.00元 | Details"));

        // a fee paid with a coupon shows what the coupon took off
        server.store.byId("coupons", "6601").addProperty("status", "1");
        // Tying used coupon 6601 to order 8007 makes the paid row gain a line showing 10 off.
        server.store.byId("serviceOrders", "8007").addProperty("voucherid", "6601");
        pullToRefresh(list());
        waitFor("the coupon line", () -> rows().get(0).endsWith("| 费用：150.00元 | 优惠券抵扣：10元 | Details"));
    }

    @Test
    public void detailsOpenTheServiceOrder() {
        openRecords();
        press(button(0, R.id.item_account_info_btn));
        Intent info = openedLater(OrderInfoActivity.class);
        assertEquals("8006", info.getStringExtra("id"));
        // The intent carries the order id and settlementRecordFlag set to true.
        assertTrue(info.getBooleanExtra("settlementRecordFlag", false));
    }

    @Test
    public void payingFromTheWalletSettlesTheFee() {
        openRecords();
        payByBalance("123456");

        awaitShown(records, "支付成功");
        assertEquals("1", Store.s(order(), "paystate"));
        // 1250.00 − 120.00 = 1130.00.
        assertEquals("1130.00", wallet());
        later();
        // After paying, the due list reloads; with nothing due, the empty message shows.
        waitFor("the due list refreshed", () -> rows().isEmpty());
        assertEquals(View.VISIBLE, records.findViewById(R.id.settlement_no_order_message).getVisibility());
    }

    @Test
    public void aWrongPayPasswordLeavesTheFeeDue() {
        openRecords();
        payByBalance("654321");

        awaitShown(records, "The pay password is wrong.");
        assertEquals("0", Store.s(order(), "paystate"));
        // The balance stays at 1250.00.
        assertEquals("1250.00", wallet());
        assertEquals(1, rows().size());
    }

    @Test
    public void withoutAPayPasswordTheWalletAsksToSetOne() {
        // A blank pay password makes the wallet ask for one to be set instead of paying.
        server.store.find("balances", "ownerid", "201").addProperty("payPassword", "");
        openRecords();
        payByBalance("123456");

        waitFor("the prompt", () -> textsOf(shownPopup()).contains("请设置钱包账户支付密码"));
        press(shownPopup().findViewById(R.id.tvCall));
        // The prompt's button opens SettingPasswordActivity for user 201.
        assertEquals("201", openedLater(SettingPasswordActivity.class).getStringExtra("userId"));
        assertEquals("0", Store.s(order(), "paystate"));
    }

    @Test
    public void alipayAndWeChatGoThroughThePayScreenAndStayUnpaid() {
        openRecords();
        press(button(0, R.id.item_account_btn));
        press(shownPopup().findViewById(R.id.pop_settlement_alipay));
        Intent ali = openedLater(PayActivity.class);
        // The intent carries 7106 as the order id, type "ali", flag "1" and the 120.00 fee.
        assertEquals("7106", ali.getStringExtra("id"));
        assertEquals("ali", ali.getStringExtra("type"));
        assertEquals("1", ali.getStringExtra("flag"));
        assertEquals("120.00", ali.getStringExtra("totalPrice"));
        assertEquals("订单编号为FW7106 销售商 Sunrise Appliances 用户为Liu Yang13900000012的订单服务费,支付给【服务方：Zhou Ming】",
                ali.getStringExtra("body"));
        PayActivity pay = launch(PayActivity.class, ali);
        press(pay, R.id.tvPay);
        waitFor("Alipay's answer", () -> lastToast() != null);
        // Here the pay attempt ends only in a toast, so just its opening words are checked.
        assertTrue(lastToast(), lastToast().startsWith("Order information is incomplete"));

        press(button(0, R.id.item_account_btn));
        press(shownPopup().findViewById(R.id.pop_settlement_wx));
        Intent wx = openedLater(PayActivity.class);
        assertEquals("wx", wx.getStringExtra("type"));
        PayActivity wxPay = launch(PayActivity.class, wx);
        press(wxPay, R.id.tvPay);
        waitFor("WeChat's answer", () -> "WeChat pay could not be started".equals(lastToast()));

        // Neither online route changes paystate or the balance.
        assertEquals("0", Store.s(order(), "paystate"));
        assertEquals("1250.00", wallet());
    }
}
