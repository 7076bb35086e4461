package com.talnonia.dealer.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the main-tab tests: Main opened on a tab, spaced taps, list rows, opened screens. */
abstract class HomeScreens extends AppTest {

    MainActivity main;

    /** Starts Main (Home is shown), lets its start-up replies arrive and forgets the screens opened so far. */
    MainActivity openMain() {
        main = launchMain();
        while (nextStarted() != null) {
            // skipped: what Main and Home opened by themselves
        }
        return main;
    }

    /** Taps one of Main's tabs and lets its list load. */
    void openTab(int tabLayout) {
        press(main.findViewById(tabLayout));
        awaitReplies();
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
        press(footer);
        awaitReplies();
        return footer;
    }

    /** Pulls the list down from its top and lets go. */
    static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
        awaitReplies();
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
