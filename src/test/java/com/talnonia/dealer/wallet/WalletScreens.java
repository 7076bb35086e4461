package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/** The wallet as Me → 我的钱包 opens it, and what its screens show (HUD messages included). */
abstract class WalletScreens extends AppTest {

    /** Logs in, opens Main's Me tab and its 我的钱包 entry; returns the balance screen once loaded. */
    MyBalanceActivity openWallet(String login) {
        loginAs(login);
        MainActivity main = launch(MainActivity.class);
        later();
        while (nextStarted() != null) {
            // skipped: what Main opened by itself
        }
        tap(main, R.id.main_me_tab_layout);
        GridView grid = main.findViewById(R.id.personal_menu_gv);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View item = a.getView(i, null, grid);
            if ("我的钱包".equals(((TextView) item.findViewById(R.id.item_menu_tv)).getText().toString())) {
                tap(item.findViewById(R.id.item_menu_container));
                MyBalanceActivity wallet = follow(MyBalanceActivity.class);
                waitShown(wallet, "牛币: ");
                return wallet;
            }
        }
        fail("no 我的钱包 entry on the Me tab");
        return null;
    }

    /** The stand-in's wallet of an owner id (distributor 201 for dealer01, user 102 for sales01). */
    JsonObject wallet(String ownerId) {
        return server.store.find("balances", "ownerid", ownerId);
    }

    static String field(JsonObject row, String key) {
        return Store.s(row, key);
    }

    /** Lets ClickGuard (500 ms) accept the next tap, timers run and replies arrive. */
    static void later() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
    }

    static void tap(View v) {
        later();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The next screen of this class the app asked to open (others opened meanwhile are passed over). */
    static Intent opened(Class<? extends Activity> screen) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        fail("the app opened no " + screen.getSimpleName());
        return null;
    }

    /** Starts the screen the app asked for, with the app's own Intent. */
    static <T extends Activity> T follow(Class<T> screen) {
        return launch(screen, opened(screen));
    }

    /** Waits until the screen shows this text (the HUD's message included). */
    static void waitShown(Activity screen, String text) {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> screenText(screen).contains(text));
    }

    /** Every visible text of the screen, joined by " | ". */
    static String screenText(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The data rows of a list (header and footer left out), each as its visible texts. */
    static List<String> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** Taps data row index (0 = first row under the header) as a finger would. */
    static void tapRow(ListView list, int index) {
        later();
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup the app showed last, which must be showing. */
    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", w);
        if (!w.isShowing()) {
            fail("the last popup is closed");
        }
        return w.getContentView();
    }
}
