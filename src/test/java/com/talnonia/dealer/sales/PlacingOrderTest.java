/*
 * Places sales orders through PlacingForm's helpers and checks both the form's own checks and the
 * order that reaches the server. The successful paths save, wait until the store holds the order
 * and compare its fields with what the form showed. The refusal paths check the on-screen message,
 * an empty orders() and a form that stays open. The address test drives the map search and hands
 * the pick back to the open form through formScreen.
 */
package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LocationAddressActivity;
import com.talnonia.dealer.ui.login.LocationSearchActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.ChooseMarketActivity;
import com.talnonia.dealer.ui.order.PlacingOrderActivity;

import org.junit.Test;

import server.Store;

/** Placing a sales order (Home → record) and the checks of the form. */
public class PlacingOrderTest extends PlacingForm {

    /** Model and quantity, service type, customer, time, area, address, payment settings; submit → addOrder. */
    @Test
    public void placesOrderThatShowsInOrderQuery() {
        PlacingOrderActivity form = openForm();
        pickModel(form, "KFR-35GW", "2");
        assertEquals("KFR-35GW", text(form, R.id.placing_order_model));
        // The quantity shows as "x" plus the number chosen in the picker.
        assertEquals("x2", text(form, R.id.placing_number));
        assertEquals("Coolbreeze/Air conditioner/1.5 HP/Wall-mounted", text(form, R.id.placing_trade_info));
        // With the own market's rule, the actual price starts at 3200.00 per unit.
        assertEquals("3200.00", text(form, R.id.placing_machine_money_et));
        pressRowWith(form.findViewById(R.id.placing_service_type_gv), "送装");
        fillCustomer(form, "13911112222");
        // order settings: an advance of 1000 on 6400 leaves 5400 to collect; the customer pays the service
        ((RadioButton) form.findViewById(R.id.placing_advance_rb)).setChecked(true);
        typeInto(form, R.id.placing_advance_et, "1000");
        // The amount to collect is quantity × price minus the advance: 2 × 3200 − 1000 = 5400.00.
        assertEquals("5400.00", text(form, R.id.placing_machine_money_txt));
        ((RadioButton) form.findViewById(R.id.placing_user_rb)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.placing_sale_no_rb)).setChecked(true);
        save(form);
        waitFor("success shown", () -> onScreen(form).contains("成功!"));
        // The first order stored for "Zhang Wei"; this test saves only one.
        JsonObject o = orders().get(0);
        assertEquals("13911112222", Store.s(o, "usermobile"));
        assertEquals("1701", Store.s(o, "machineid"));
        assertEquals("2", Store.s(o, "number"));
        assertEquals("3200.00", Store.s(o, "amount"));
        assertEquals("301", Store.s(o, "distributorchannelid"));
        assertEquals("送装", Store.s(o, "servicename"));
        assertEquals("1", Store.s(o, "ordertype"));
        assertEquals("180.00", Store.s(o, "fee"));
        assertEquals("1", Store.s(o, "paymentmodel"));
        // The deposit is stored as typed, "1000", while collect keeps the two decimals shown on
        // the form.
        assertEquals("1000", Store.s(o, "deposit"));
        assertEquals("5400.00", Store.s(o, "collect"));
        assertEquals("0", Store.s(o, "settlement"));
        assertEquals("1", Store.s(o, "isaftersale"));
        assertEquals("102", Store.s(o, "selleruserid"));
        assertTrue(Store.s(o, "endaddress"), Store.s(o, "endaddress").endsWith(", flat 5"));
        passClickGuard();
        // A successful save closes the form.
        assertTrue("the form closes", form.isFinishing());

        // A fresh main screen must list the new order on its Orders tab.
        MainActivity main = launchMain();
        press(main, R.id.main_order_tab_layout);
        ListView list = main.findViewById(R.id.order_list);
        waitFor("order rows", () -> rowTexts(list).toString().contains("Zhang Wei"));
    }

    /** A price changed after choosing advance payment counts in the amount left to collect. */
    @Test
    public void priceChangedAfterChoosingAdvanceSetsTheAmountToCollect() {
        PlacingOrderActivity form = openForm();
        pickModel(form, "KFR-35GW", "2");
        assertEquals("3200.00", text(form, R.id.placing_machine_money_et));
        fillCustomer(form, "13911112222");
        ((RadioButton) form.findViewById(R.id.placing_advance_rb)).setChecked(true);
        // The price is edited after advance payment was chosen, so the amount to collect must
        // follow the new price.
        typeInto(form, R.id.placing_machine_money_et, "3500");
        typeInto(form, R.id.placing_advance_et, "1000");
        save(form);
        waitFor("order stored", () -> orders().size() == 1);
        assertEquals("3500", Store.s(orders().get(0), "amount"));
        assertEquals("1000", Store.s(orders().get(0), "deposit"));
        // The stored amount is the typed "3500", and collect is 2 × 3500 − 1000 = 6000.00.
        assertEquals("6000.00", Store.s(orders().get(0), "collect"));
    }

    /** The market is searched and picked; its price rule (trade price) then fills the actual price. */
    @Test
    public void picksMarketBySearch() {
        PlacingOrderActivity form = openForm();
        press(form, R.id.placing_market_layout);
        ChooseMarketActivity markets = openNext(ChooseMarketActivity.class);
        ListView list = markets.findViewById(R.id.choose_market_list);
        waitFor("markets", () -> rowTexts(list).toString().contains("Wholesale"));
        typeInto(markets, R.id.market_search_edit, "Online");
        press(markets, R.id.market_search_btn);
        // The search narrows the market list to the single matching row.
        waitFor("search", () -> rowTexts(list).size() == 1);
        pressRowWith(list, "Online shop");
        answer(form, markets);
        assertEquals("Online shop", text(form, R.id.placing_market_txt));
        pickModel(form, "KFR-35GW", "1");
        // The Online shop's trade price gives 2900.00 per unit, lower than the 3200.00 of the own
        // market.
        assertEquals("¥ 2900.00", text(form, R.id.placing_price));
        assertEquals("2900.00", text(form, R.id.placing_machine_money_et));
    }

    /** A wrong mobile number and a price below the market's floor are refused; nothing is sent. */
    @Test
    public void refusesWrongMobileAndTooLowPrice() {
        PlacingOrderActivity form = openForm();
        pickModel(form, "KFR-35GW", "1");
        // "13911" is too short for a mobile number, so the save is refused with the phone message.
        fillCustomer(form, "13911");
        save(form);
        assertTrue(onScreen(form), onScreen(form).contains("请输入正确的电话号码"));
        typeInto(form, R.id.placing_mobile_et, "13911112222");
        // 3199 is below the 3200.00 retail price, which the form refuses.
        typeInto(form, R.id.placing_machine_money_et, "3199");
        save(form);
        assertTrue(onScreen(form), onScreen(form).contains("实际售价不得低于零售价"));
        // Neither refused save reached the server, and the form stays open.
        assertTrue(orders().isEmpty());
        assertFalse(form.isFinishing());
    }

    /** The distributor's order setting "no after-sales" hides the choice and sends "1". */
    @Test
    public void orderSettingForcesNoAfterSales() {
        // Set on distributor 201 before the form opens, so the form reads this setting while
        // loading.
        server.store.byId("distributors", "201").addProperty("isaftersale", "1");
        PlacingOrderActivity form = openForm();
        // The after-sales choice is hidden once the setting has loaded; the saved order still
        // carries isaftersale "1".
        waitFor("setting", () -> form.findViewById(R.id.placing_order_after_sale_rl).getVisibility() == View.GONE);
        pickModel(form, "KFR-26GW", "1");
        fillCustomer(form, "13911112222");
        save(form);
        waitFor("order stored", () -> orders().size() == 1);
        assertEquals("1", Store.s(orders().get(0), "isaftersale"));
    }

    /** The map's search box: the picked place comes back to the open form (onNewIntent). */
    @Test
    public void setsAddressBySearch() {
        PlacingOrderActivity form = openForm();
        press(form, R.id.placing_address_layout);
        LocationAddressActivity map = openNext(LocationAddressActivity.class);
        press(map, R.id.etsearch);
        LocationSearchActivity search = openNext(LocationSearchActivity.class);
        typeInto(search, R.id.location_search_et, "三阳");
        ListView found = search.findViewById(R.id.location_search_lv);
        waitFor("places found", () -> rowTexts(found).toString().contains("三阳广场"));
        pressRowWith(found, "三阳广场");
        // Picking a search result starts PlacingOrderActivity again with the place and finishes
        // the map.
        Intent back = nextStarted();
        assertEquals(PlacingOrderActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(map.isFinishing());
        // The Intent is delivered to the existing form as a new intent, as a singleTask activity
        // receives it.
        formScreen.newIntent(back);
        assertTrue(text(form, R.id.placing_address_et), text(form, R.id.placing_address_et).endsWith("三阳广场"));
        // Once an address is set, the field for its details becomes visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.place_user_address_detail_et).getVisibility());
    }
}
