package com.talnonia.dealer.sales;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Helpers the sales-order screen tests share: picker results, popups, the texts on screen. */
public abstract class SalesTestBase extends AppTest {

    /** The detail as an order query row opens it (orderId, isSkip), signed in as the dealer. */
    protected OrderDetailActivity detail(String orderId) {
        loginAs("dealer01");
        OrderDetailActivity d = launch(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("orderId", orderId).putExtra("isSkip", true));
        waitFor("detail", () -> text(d, R.id.order_detail_order_num).equals("SO" + orderId));
        return d;
    }

    /** Main on its Orders tab, signed in as the dealer. */
    protected MainActivity orderTab() {
        loginAs("dealer01");
        MainActivity main = launchMain();
        press(main, R.id.main_order_tab_layout);
        return main;
    }

    /** Hands a finished picker's result back to the screen that started it for a result. */
    protected static void answer(Activity caller, Activity picker) {
        ShadowActivity p = shadowOf(picker);
        assertTrue("the picker has not finished", picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
        idle();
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
        idle();
    }

    /** Taps a view inside the row whose texts contain the given text (rows that handle their own taps). */
    protected static void tapInRow(AdapterView<?> list, String text, int id) {
        int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        List<String> rows = rowTexts(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                tap(list.getAdapter().getView(first + i, null, list), id);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }
}
