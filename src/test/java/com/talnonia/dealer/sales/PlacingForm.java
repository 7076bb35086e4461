/*
 * Base for the placing-order tests that fills PlacingOrderActivity the way a user does, through
 * its own pickers. openForm signs in as the sales user, opens the form from Home and keeps its
 * controller in formScreen. pickModel and fillCustomer then drive the model picker, the time
 * dialog, the area popup and the map, and each hands its result back with answer. orders() reads
 * back what a save stored for the customer name that fillCustomer types.
 */
package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LocationAddressActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.PlacingOrderActivity;
import com.talnonia.dealer.ui.order.TradeModelActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import server.Store;

/** PlacingOrderActivity (Home → record) filled through its own pickers, as the tests of the form need it. */
public abstract class PlacingForm extends SalesTestBase {

    /** The form's lifecycle (it is singleTask: the address search hands its pick back as a new intent). */
    protected ActivityController<PlacingOrderActivity> formScreen;

    /** Home → record: the form opens on the user's own market (its price rule loaded). */
    protected PlacingOrderActivity openForm() {
        loginAs("sales01");
        MainActivity main = launchMain();
        passClickGuard();
        // The Home entry is clicked directly, and the form is built from the Intent it started.
        main.findViewById(R.id.home_record).performClick();
        Intent next = nextStarted();
        assertEquals(PlacingOrderActivity.class.getName(), next.getComponent().getClassName());
        // Kept in formScreen so that a test can later deliver a new intent to this same form.
        formScreen = Robolectric.buildActivity(PlacingOrderActivity.class, next).setup();
        PlacingOrderActivity form = formScreen.get();
        // The form loads the user's market and its price rule; waiting for "Flagship store" makes
        // later price checks see that rule.
        waitFor("own market", () -> text(form, R.id.placing_market_txt).equals("Flagship store"));
        return form;
    }

    /** Terminal model through TradeModelActivity: a machine row and a quantity. */
    protected void pickModel(PlacingOrderActivity form, String code, String quantity) {
        press(form, R.id.placing_product_model_layout);
        TradeModelActivity models = openNext(TradeModelActivity.class);
        ListView list = models.findViewById(R.id.trade_list);
        waitFor("machines", () -> rowTexts(list).size() > 0);
        // Pressing a machine row shows the quantity popup. The quantity is typed into it and
        // tvCall confirms, which finishes the picker.
        pressRowWith(list, code);
        ((EditText) popup().getContentView().findViewById(R.id.pop_product_num_et)).setText(quantity);
        tap(popup().getContentView(), R.id.tvCall);
        // Delivers the picker's result to the form, which fills the model, quantity and price.
        answer(form, models);
        // Service types load for the picked model; tests press one of them next.
        waitFor("service types", () -> ((GridView) form.findViewById(R.id.placing_service_type_gv)).getCount() > 0);
    }

    /** Customer, time (tomorrow), area, map address: what every order needs besides the model. */
    protected void fillCustomer(PlacingOrderActivity form, String mobile) {
        typeInto(form, R.id.placing_user_et, "Zhang Wei");
        typeInto(form, R.id.placing_mobile_et, mobile);
        press(form, R.id.placing_time_txt);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Tomorrow's date is read from Calendar. MONTH counts from 0, hence the + 1 for the
        // picker: January is 0 in Calendar and 1 on the picker. The hour is set to 10.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(tomorrow.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(tomorrow.get(Calendar.MONTH) + 1);
        ((NumberPicker) picker.findViewById(R.id.picker_day)).setValue(tomorrow.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) picker.findViewById(R.id.picker_hour)).setValue(10);
        picker.findViewById(R.id.picker_submit).performClick();
        press(form, R.id.placing_area_layout);
        // The area popup goes down one level per press: province, city, district. Each loop waits
        // until the popup lists that level before pressing it.
        for (String level : new String[]{"江苏省", "无锡市", "梁溪区"}) {
            waitFor(level, () -> popup().isShowing() && popup().getContentView().findViewById(R.id.area_info_gv) != null
                    && rowTexts(popup().getContentView().findViewById(R.id.area_info_gv)).toString().contains(level));
            pressRowWith(popup().getContentView().findViewById(R.id.area_info_gv), level);
        }
        // The area field joins the three picked names with no separator.
        assertEquals("江苏省无锡市梁溪区", text(form, R.id.placing_area));
        press(form, R.id.placing_address_layout);
        LocationAddressActivity map = openNext(LocationAddressActivity.class);
        ListView pois = map.findViewById(R.id.lvPoi);
        waitFor("places nearby", () -> rowTexts(pois).size() > 0);
        // A place row reads as its name, " | ", then more text; only the name before the separator
        // is used to press the first row.
        pressRowWith(pois, rowTexts(pois).get(0).split(" \\| ")[0]);
        answer(form, map);
        // This text is appended after the map address; the first placing test checks endaddress
        // ends with it.
        typeInto(form, R.id.place_user_address_detail_et, ", flat 5");
    }

    protected void save(PlacingOrderActivity form) {
        press(form, R.id.placing_save_btn);
    }

    protected List<JsonObject> orders() {
        // Matches on the customer name that fillCustomer types, so the list is empty until a save
        // has reached the server.
        return server.store.where("orders", o -> Store.s(o, "username").equals("Zhang Wei"));
    }
}
