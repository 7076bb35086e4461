package com.talnonia.dealer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.ClickGuard;

import org.junit.Before;

import okhttp3.Dispatcher;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the main-tab tests: Main opened on a tab, spaced taps, list rows, opened screens. */
abstract class HomeScreens extends AppTest {

    MainActivity main;

    @Before
    public void forgetLastTap() throws Exception {
        // ClickGuard keeps its last tap time in a static: a tap of an earlier test would drop this one's.
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Starts Main (Home is shown), lets the first replies arrive and forgets the screens opened so far. */
    MainActivity openMain() {
        main = launch(MainActivity.class);
        settle();
        while (nextStarted() != null) {
            // skipped: what Main and Home opened by themselves
        }
        return main;
    }

    /** Taps one of Main's tabs and lets its list load. */
    void openTab(int tabLayout) {
        tap(main.findViewById(tabLayout));
        settle();
    }

    /** Lets the app's timers run for the given time, letting replies arrive meanwhile. */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            sleep(5);
        }
    }

    /** Lets the app's requests to the stand-in finish and their replies reach the screens. */
    static void settle() {
        for (int i = 0; i < 2; i++) {
            waitFor("the stand-in's replies", () -> {
                shadowOf(Looper.getMainLooper()).idle();
                Dispatcher calls = BaseApplication.getHttpClient().dispatcher();
                return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
            });
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap a person makes: a moment after the last one, so ClickGuard lets it through. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app asked to open, which must be of the given class. */
    static Intent opened(Class<?> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The text of one view of every data row of the list (as the rows show when scrolled to). */
    static List<String> column(ListView list, int textId) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = a.getHeadersCount(); i < a.getCount() - a.getFootersCount(); i++) {
            out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Taps the list's "Load more" footer. */
    static TextView loadMore(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        TextView footer = (TextView) a.getView(a.getCount() - 1, null, list);
        tap(footer);
        settle();
        return footer;
    }

    /** Pulls the list down from its top and lets go. */
    static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
        settle();
    }

    /** Taps the data row at adapter index i. */
    static void tapRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds n copies of a seed row to a stand-in table, each with new ids and the given key values. */
    void copyRows(String table, String fromId, int n, String... keyValues) {
        JsonObject seed = server.store.find(table, "id", fromId);
        for (int i = 0; i < n; i++) {
            JsonObject row = seed.deepCopy();
            row.addProperty("id", "9" + i + fromId);
            row.addProperty("orderid", "9" + i + fromId);
            for (int k = 0; k < keyValues.length; k += 2) {
                row.addProperty(keyValues[k], keyValues[k + 1]);
            }
            server.store.insert(table, row);
        }
    }
}
