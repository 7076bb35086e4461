package com.talnonia.dealer.me;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;

import java.time.Duration;

/** The Me tab opened from Main and its menu entries; a little more than AppTest for CustomListView. */
abstract class MeScreens extends AppTest {

    MainActivity main;

    /** Starts Main as dealer01, lets its first replies arrive and shows the Me tab. */
    MainActivity openMe() {
        loginAs("dealer01");
        main = launchMain();
        later();
        while (nextStarted() != null) {
            // skipped: what Main opened by itself
        }
        press(main, R.id.main_me_tab_layout);
        later();
        return main;
    }

    /** Taps the Me tab's menu entry with this title. */
    void menu(String title) {
        GridView grid = main.findViewById(R.id.personal_menu_gv);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View item = a.getView(i, null, grid);
            if (title.equals(text(item, R.id.item_menu_tv))) {
                press(item.findViewById(R.id.item_menu_container));
                return;
            }
        }
        fail("no Me entry " + title);
    }

    /** Lets a second pass, letting the stand-in's replies arrive meanwhile. */
    static void later() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
    }

    /** The list's load-more footer (CustomListView). */
    static TextView footer(ListView list) {
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static void loadMore(ListView list) {
        press(footer(list));
    }

    /** Pulls the list down and lets go (CustomListView's refresh): the first moves bring its top into view. */
    static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y : new int[]{300, 400, 900}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        idle();
    }
}
