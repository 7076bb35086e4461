package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderDetailActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers the sales-order screen tests share: picker results, popups, the texts on screen. */
public abstract class SalesTestBase extends AppTest {

    /** Lets ClickGuard (500 ms) accept the next tap. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
    }

    /** The detail as an order query row opens it (orderId, isSkip), signed in as the dealer. */
    protected OrderDetailActivity detail(String orderId) {
        loginAs("dealer01");
        OrderDetailActivity d = launch(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("orderId", orderId).putExtra("isSkip", true));
        waitFor("detail", () -> text(d, R.id.order_detail_order_num).equals("SO" + orderId));
        return d;
    }

    /** A tap a second after the last one (ClickGuard drops taps within 500 ms). */
    protected static void click(Activity screen, int id) {
        later();
        AppTest.click(screen, id);
    }

    /** The next screen the app opened: asserts its class and starts it with the app's intent. */
    protected static <T extends Activity> T open(Class<T> screen) {
        Intent next = nextStarted();
        assertNotNull("no screen was opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    /** Hands a finished picker's result back to the screen that started it for a result. */
    protected static void answer(Activity caller, Activity picker) {
        ShadowActivity p = shadowOf(picker);
        assertTrue("the picker has not finished", picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last screen started for a result whose class or action is the given name. */
    protected static Intent askedFor(Activity caller, String name) {
        Intent found = null;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            Intent i = next.intent;
            if (name.equals(i.getAction()) || (i.getComponent() != null && name.equals(i.getComponent().getClassName()))) {
                found = i;
            }
        }
        assertNotNull("nothing was started for a result as " + name, found);
        return found;
    }

    /** The popup the app showed last (ExitReasonPop, AreaInfoPop, ProductNumberPop...). */
    protected static PopupWindow popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", w);
        return w;
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list/grid row whose texts contain the given text. */
    protected static void tapRow(AdapterView<?> list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = first(list); i < last(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Taps a view inside the row whose texts contain the given text (rows that handle their own taps). */
    protected static void tapInRow(AdapterView<?> list, String text, int id) {
        for (int i = first(list); i < last(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                tap(row, id);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** The texts of every row of a list or grid, one string per row. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = first(list); i < last(list); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static int first(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    private static int last(AdapterView<?> list) {
        return list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
    }

    /** All texts of the visible TextViews under a view (the screen, a popup, a row). */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    /** Everything the screen shows, the HUD message included. */
    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
