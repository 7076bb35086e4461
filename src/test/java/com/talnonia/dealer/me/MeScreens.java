package com.talnonia.dealer.me;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Me tab opened from Main, its entries, the screens they open, and what those screens show. */
abstract class MeScreens extends AppTest {

    MainActivity main;

    /** Starts Main as dealer01, lets its first replies arrive and shows the Me tab. */
    MainActivity openMe() {
        loginAs("dealer01");
        main = launch(MainActivity.class);
        later();
        while (nextStarted() != null) {
            // skipped: what Main opened by itself
        }
        tap(main, R.id.main_me_tab_layout);
        later();
        return main;
    }

    /** Taps the Me tab's menu entry with this title. */
    void menu(String title) {
        GridView grid = main.findViewById(R.id.personal_menu_gv);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View item = a.getView(i, null, grid);
            if (title.equals(((TextView) item.findViewById(R.id.item_menu_tv)).getText().toString())) {
                tap(item.findViewById(R.id.item_menu_container));
                return;
            }
        }
        fail("no Me entry " + title);
    }

    /** Lets ClickGuard (500 ms) accept the next tap, timers run and replies arrive. */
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

    private static int headers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    private static int footers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
    }

    /** Taps data row i of a list or grid (0 = the first row under any header). */
    static void tapRow(AdapterView<?> list, int i) {
        later();
        int position = i + headers(list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's load-more footer (CustomListView). */
    static TextView footer(ListView list) {
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Pulls the list down from its top and lets go (CustomListView's refresh). */
    static void pullToRefresh(ListView list) {
        // from the top of the list, as a person scrolls back up first
        list.setSelection(0);
        later();
        long t = SystemClock.uptimeMillis();
        System.out.println("DBG down first=" + list.getFirstVisiblePosition());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        System.out.println("DBG before-up first=" + list.getFirstVisiblePosition() + " hdr=" + ((TextView) list.getAdapter().getView(0, null, list)).getText());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
        System.out.println("DBG after-up hdr=" + ((TextView) list.getAdapter().getView(0, null, list)).getText());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's load-more footer. */
    static void loadMore(ListView list) {
        tap(footer(list));
    }

    /** The next screen the app asked for, which must be of this class (others opened meanwhile are passed over). */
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
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> shows(screen.getWindow().getDecorView(), text));
    }

    static boolean shows(View v, String text) {
        return texts(v).contains(text);
    }

    /** Every visible text of a view and its children. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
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

    /** The data rows of a list or grid (no header or footer), each as its visible texts joined by " | ". */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = headers(list); i < list.getAdapter().getCount() - footers(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) {
                out.add(String.join(" | ", texts(row)));
            }
        }
        return out;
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
