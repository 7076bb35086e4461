package com.talnonia.dealer.make;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.view.popupwindow.ProductInfoPop;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Helpers of the service-order tests: the form opened from Home, popups, rows and the HUD text. */
abstract class MakeOrderBase extends AppTest {

    protected ActivityController<MakeServiceOrderActivity> form;
    protected MainActivity main;

    /** Logs in as the seed dealer, opens Home and taps "install", as the user does. */
    protected MakeServiceOrderActivity openForm() {
        loginAs("dealer01");
        main = launchMain();
        press(main, R.id.home_install);
        Intent started = openedLater(MakeServiceOrderActivity.class);
        form = Robolectric.buildActivity(MakeServiceOrderActivity.class, started).setup();
        waitHud(form.get());
        return form.get();
    }

    /** Waits until the loading box has gone (the stand-in has answered). */
    protected static void waitHud(Activity a) {
        waitFor("the stand-in's answer", () -> !onScreen(a).contains("Loading…"));
    }

    /** Types the customer, a demand date tomorrow at 10:00 on the picker, and the service address. */
    protected static void fillCustomer(MakeServiceOrderActivity a, String name, String phone, String address) {
        typeInto(a, R.id.userNameEt, name);
        typeInto(a, R.id.userPhoneEt, phone);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(a, tomorrow, 10);
        typeAddress(a, address);
    }

    /** Turns the demand-date picker's wheels to the day and hour and confirms. */
    protected static void pickDate(MakeServiceOrderActivity a, Calendar day, int hour) {
        press(a, R.id.DemandDateTv);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(day.get(Calendar.MONTH) + 1);
        ((NumberPicker) picker.findViewById(R.id.picker_day)).setValue(day.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) picker.findViewById(R.id.picker_hour)).setValue(hour);
        picker.findViewById(R.id.picker_submit).performClick();
        idle();
    }

    /** Types the address and leaves the field, which has the stand-in analyse it. */
    protected static void typeAddress(MakeServiceOrderActivity a, String address) {
        EditText field = a.findViewById(R.id.serviceAddressEt);
        field.requestFocus();
        field.setText(address);
        a.findViewById(R.id.workOrderNumEt).requestFocus();
        idle();
        waitHud(a);
    }

    /** Taps the rows of the product popup one after another (each answer may come from the stand-in). */
    protected static void choose(String... rows) {
        for (String row : rows) {
            ProductInfoPop pop = popup(ProductInfoPop.class);
            GridView grid = pop.getContentView().findViewById(R.id.product_info_list);
            waitFor(row, () -> String.join("", rowTexts(grid)).contains(row));
            pressRowWith(grid, row);
        }
    }

    /** The stand-in's service orders placed for the customer. */
    protected List<JsonObject> ordersOf(String mobile) {
        return server.store.where("serviceOrders", o -> mobile.equals(o.get("usertel").getAsString()));
    }

    /** The next screen started for a result of the given class (null: an implicit one), skipping others; or null. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> screen) {
        for (ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult(); i != null;
             i = shadowOf(a).getNextStartedActivityForResult()) {
            String cls = i.intent.getComponent() == null ? null : i.intent.getComponent().getClassName();
            if (screen == null ? cls == null : screen.getName().equals(cls)) {
                return i;
            }
        }
        return null;
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for a popup of the given class to show and returns it. */
    protected static <T extends PopupWindow> T popup(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(popup()) && popup().isShowing());
        return type.cast(popup());
    }

    /** Lays the list out on a phone-sized area and taps the view of the row whose text contains the text. */
    protected static void tapRecyclerRow(RecyclerView list, int viewId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            seen.add(textsOf(list.getChildAt(i)));
            if (textsOf(list.getChildAt(i)).contains(text)) {
                press(list.getChildAt(i).findViewById(viewId));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }
}
