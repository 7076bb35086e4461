package com.talnonia.dealer.wallet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;

import java.time.Duration;

import server.Store;

/** The wallet as Me → 我的钱包 opens it, and what its screens show (HUD messages included). */
abstract class WalletScreens extends AppTest {

    /** Logs in, opens Main's Me tab and its 我的钱包 entry; returns the balance screen once loaded. */
    MyBalanceActivity openWallet(String login) {
        loginAs(login);
        MainActivity main = launchMain();
        later();
        while (nextStarted() != null) {
            // skipped: what Main opened by itself
        }
        press(main, R.id.main_me_tab_layout);
        GridView grid = main.findViewById(R.id.personal_menu_gv);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View item = a.getView(i, null, grid);
            if ("我的钱包".equals(((TextView) item.findViewById(R.id.item_menu_tv)).getText().toString())) {
                press(item, R.id.item_menu_container);
                MyBalanceActivity wallet = openLater(MyBalanceActivity.class);
                awaitShown(wallet, "牛币: ");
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

    /** Lets timers run and replies arrive for half a second, and ClickGuard (500 ms) accept the next tap. */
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
}
