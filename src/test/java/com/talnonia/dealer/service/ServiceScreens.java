package com.talnonia.dealer.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderInfoActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Store;

/** What the service-order screens show, how they are opened and tapped, and the stand-in's rows. */
abstract class ServiceScreens extends AppTest {

    /** As waitFor, and lets the app's delayed steps (reloads, closing after a message) come due meanwhile. */
    static void await(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A service order's detail as a service-order tab row opens it (its id, isSkip). */
    OrderInfoActivity openOrder(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        i.putExtra("id", id);
        i.putExtra("isSkip", true);
        OrderInfoActivity info = launch(OrderInfoActivity.class, i);
        waitFor("the order", () -> info.findViewById(R.id.order_info_container).getVisibility() == View.VISIBLE);
        return info;
    }

    /** Taps the row at the adapter position (header rows counted) as a finger would. */
    static void tapRow(AdapterView<?> list, int position) {
        passClickGuard();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** A row of the stand-in's store. */
    JsonObject row(String table, String key, String value) {
        return server.store.find(table, key, value);
    }

    static String s(JsonObject o, String key) {
        return Store.s(o, key);
    }
}
