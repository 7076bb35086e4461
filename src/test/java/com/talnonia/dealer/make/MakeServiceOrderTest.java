/*
 * Exercises the service-order form opened from Home's install button: a full order, a machine
 * price that is dropped, field checks in turn, the open-order warning and a typed-in "other"
 * service. Each test fills the form with MakeOrderBase helpers, commits, and reads the orders
 * stored for the customer's phone with Store.s. Several fields are joined with "|" so that one
 * assertion compares them all. Success is checked both in the stored order and in the main
 * screen's service-order tab.
 */
package com.talnonia.dealer.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;
import com.talnonia.dealer.view.popupwindow.InputProductPop;
import com.talnonia.dealer.view.popupwindow.OrderRemarkPop;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import server.Store;

/** Home → install: the service-order form with the basic product/service pick, and submitting it. */
public class MakeServiceOrderTest extends MakeOrderBase {

    /**
     * Orders are looked up by this number through ordersOf.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void basicOrderIsPlacedAndShowsInTheServiceOrderTab() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        // The fixed-price box shows when the form opens; choosing a service hides it, and with the
        // price-type labels emptied every type is taken as this fixed price.
        typeInto(a, R.id.costPriceEt, "200");
        press(a, R.id.product_tv);
        choose("Air conditioner", "Coolbreeze", "1.5 HP", "Wall-mounted", "送装");
        assertEquals("送装", text(a, R.id.service_tv));
        // The unit cost shown comes from the chosen product and service; the 200 typed above is
        // stored separately as servicecharge.
        assertEquals("180.00", text(a, R.id.costUnitPriceTv));
        // This service shows the machine-price box, and the stored order reads its value as
        // collect.
        assertEquals(View.VISIBLE, a.findViewById(R.id.machinePriceContainer).getVisibility());
        typeInto(a, R.id.machinePriceEt, "3200");
        typeInto(a, R.id.product_number_et, "2");

        press(a, R.id.chooseRemarkTv);
        ListView remarks = popup(OrderRemarkPop.class).getContentView().findViewById(R.id.pop_remark_list);
        // The remark popup lists a single entry. Pressing the row matched by its opening words
        // copies the full remark into the form.
        assertEquals(Arrays.asList("Call the customer 30 minutes ahead."), rowTexts(remarks));
        pressRowWith(remarks, "Call the customer");
        assertEquals("Call the customer 30 minutes ahead.", text(a, R.id.orderRemarkEt));

        press(a, R.id.orderCommitTv);
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        awaitReplies();
        JsonObject o = ordersOf(PHONE).get(0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The picker was set to tomorrow's date at hour 10, which is stored as "yyyy-MM-dd 10:00"
        // with zero minutes.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 10:00", Store.s(o, "demanddate"));
        // provinceid and dealerid are not typed on the form; they arrive with the analysed address
        // and the logged-in dealer.
        assertEquals("Zhang Wei|Beijing Chaoyang, 5 Park Road|110000|201", Store.s(o, "username") + "|"
                + Store.s(o, "endaddress") + "|" + Store.s(o, "provinceid") + "|" + Store.s(o, "dealerid"));
        // number is the quantity 2, collect is the machine price 3200, and servicecharge is the
        // fixed price 200.
        assertEquals("Air conditioner|Coolbreeze|送装|2|3200|200", Store.s(o, "productname") + "|" + Store.s(o, "brandname")
                + "|" + Store.s(o, "servername") + "|" + Store.s(o, "number") + "|" + Store.s(o, "collect")
                + "|" + Store.s(o, "servicecharge"));
        assertEquals("Call the customer 30 minutes ahead.", Store.s(o, "ordernote"));
        press(a, R.id.userNameEt);
        assertTrue("the form closes a second after the success", a.isFinishing());

        press(main, R.id.main_service_order_tab_layout);
        ListView orders = main.findViewById(R.id.lvEngineer);
        // The row text follows the pattern time | service | status | address | product xquantity.
        waitFor("the new order's row", () -> String.join("\n", rowTexts(orders)).contains("10:00 | 送装 | 待抢单 | Beijing Chaoyang, 5 Park Road | Air conditioner x2"));
    }

    /** A machine price typed for 送装 is not collected once another service hides its box. */
    @Test
    public void hiddenMachinePriceIsNotCollected() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        typeInto(a, R.id.costPriceEt, "200");
        press(a, R.id.product_tv);
        choose("Air conditioner", "Coolbreeze", "1.5 HP", "Wall-mounted", "送装");
        typeInto(a, R.id.machinePriceEt, "3200");
        press(a, R.id.service_tv);
        choose("Repair");
        assertEquals(View.GONE, a.findViewById(R.id.machinePriceContainer).getVisibility());
        press(a, R.id.orderCommitTv);
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        JsonObject o = ordersOf(PHONE).get(0);
        // collect is empty: the 3200 typed for the earlier service is dropped once Repair hides
        // its box.
        assertEquals("Repair|", Store.s(o, "servername") + "|" + Store.s(o, "collect"));
    }

    @Test
    public void formChecksAddressCustomerPhoneTimeAndPrice() {
        MakeServiceOrderActivity a = openForm();
        // An address that cannot be analysed shows a map hint. The product chosen afterwards is
        // refused with a toast, and the popup closes.
        typeAddress(a, "Moon Base 1");
        assertTrue(onScreen(a).contains("This address could not be found. Please pick it on the map."));
        press(a, R.id.product_tv);
        choose("Water heater", "Hotflow", "60 L", "Electric storage");
        assertEquals("请正确填写服务地址", lastToast());
        assertFalse(popup().isShowing());
        typeAddress(a, "Beijing Chaoyang, 5 Park Road");
        press(a, R.id.service_tv);
        choose("Installation");
        View commit = a.findViewById(R.id.orderCommitTv);

        // Each commit below reports one failing check. The test fixes each one so the next message
        // can appear: name, phone format, time, pick-up address, fixed price.
        press(commit);
        assertTrue(onScreen(a).contains("请输入用户姓名"));
        typeInto(a, R.id.userNameEt, "Zhang Wei");
        // Six digits do not pass the phone format check.
        typeInto(a, R.id.userPhoneEt, "139123");
        press(commit);
        assertTrue(onScreen(a).contains("用户电话格式不正确"));
        typeInto(a, R.id.userPhoneEt, PHONE);

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 1);
        // A time only one hour ahead is refused with the two-hour message, and the date field
        // stays empty, so the next commit asks for a time.
        pickDate(a, soon, soon.get(Calendar.HOUR_OF_DAY));
        assertTrue(onScreen(a).contains("请选择两小时之后的时间"));
        assertEquals("", text(a, R.id.DemandDateTv));
        press(commit);
        assertTrue(onScreen(a).contains("请选择服务时间"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(a, tomorrow, 9);
        // Ticking pick-up without an address blocks the commit. Unticking it again removes that
        // check.
        press(a, R.id.pickGoodsCb);
        press(commit);
        assertTrue(onScreen(a).contains("请填写提货地址"));
        press(a, R.id.pickGoodsCb);
        // Blocked step: the price-type labels are emptied, so every type reads as the fixed price,
        // whose box the chosen service has hidden.
        assertEquals(View.GONE, a.findViewById(R.id.costPriceEt).getVisibility());
        press(commit);
        assertTrue(onScreen(a).contains("请填写一口价"));
        // None of the failed commits stored an order.
        assertTrue(ordersOf(PHONE).isEmpty());
    }

    @Test
    public void openOrderOfTheCustomerForTheServiceIsReported() {
        MakeServiceOrderActivity a = openForm();
        // the seed customer has an open installation order for this model
        fillCustomer(a, "Chen Jie", "13900000011", "Beijing Chaoyang, 11 Park Road");
        typeInto(a, R.id.costPriceEt, "150");
        press(a, R.id.product_tv);
        choose("Air conditioner", "Coolbreeze", "1.5 HP", "Wall-mounted", "Installation");
        // The count is taken before committing, so the final assertion shows the warning placed
        // nothing.
        int before = ordersOf("13900000011").size();
        press(a, R.id.orderCommitTv);
        // For this customer, committing shows a warning popup instead of storing the order.
        CustomPopUpWindow ask = popup(CustomPopUpWindow.class);
        assertTrue(textsOf(ask.getContentView()).contains("This customer already has an open order for this service."));
        // Blocked step: both button texts are emptied literals (MakeServiceOrderActivity:1127), so the
        // popup has no button to place the order anyway.
        assertEquals(View.GONE, ask.getContentView().findViewById(R.id.tvCall).getVisibility());
        assertEquals(before, ordersOf("13900000011").size());
    }

    @Test
    public void otherServiceIsOrderedUnderTheTypedName() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Haidian, 8 College Street");
        typeInto(a, R.id.costPriceEt, "90");
        press(a, R.id.product_tv);
        // Choosing "其它" as the service opens InputProductPop for a typed name instead of further
        // rows.
        choose("Range hood", "Clearair", "其它");
        InputProductPop input = popup(InputProductPop.class);
        EditText name = input.getContentView().findViewById(R.id.input_product_info_et);
        press(input.getContentView().findViewById(R.id.product_commit_tv));
        // Committing an empty name leaves the popup open.
        assertTrue("an empty name is not taken", input.isShowing());
        name.setText("Filter change");
        press(input.getContentView().findViewById(R.id.product_commit_tv));
        assertFalse(input.isShowing());
        assertEquals("Filter change", text(a, R.id.service_tv));
        // A typed service hides the standard and model section, so only product, brand and service
        // name are checked.
        assertEquals(View.GONE, a.findViewById(R.id.standard_model_container).getVisibility());

        press(a, R.id.orderCommitTv);
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        assertEquals("Range hood|Clearair|Filter change", Store.s(ordersOf(PHONE).get(0), "productname") + "|"
                + Store.s(ordersOf(PHONE).get(0), "brandname") + "|" + Store.s(ordersOf(PHONE).get(0), "servername"));
    }
}
