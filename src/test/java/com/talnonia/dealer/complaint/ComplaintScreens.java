package com.talnonia.dealer.complaint;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the complaint screens show: list rows as text, the HUD message, and taps past ClickGuard. */
abstract class ComplaintScreens extends AppTest {

    /** Every text a view (and its children) shows, joined by " | ". */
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

    /** The data rows of a list (header and footer rows left out), each as its texts. */
    static List<String> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** Taps the data row at index (0 = first row under any header) as a finger would. */
    static void tapRow(ListView list, int index) {
        settle();
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view a second after the last tap (ClickGuard drops taps closer than 500 ms). */
    static void tap(View v) {
        settle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** All texts on the screen, the HUD's message included. */
    static String screenText(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The next screen of this class the app asked to open (other screens opened meanwhile are passed over). */
    static Intent opened(Class<? extends Activity> screen) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        fail("the app opened no " + screen.getSimpleName());
        return null;
    }

    /** Types into the input popup on screen (UniversalInputPop) and taps its OK. */
    static void answerPopup(String text) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop == null || !pop.isShowing()) {
            fail("no input popup is showing");
        }
        ((EditText) pop.getContentView().findViewById(R.id.universal_input_et)).setText(text);
        pop.getContentView().findViewById(R.id.tvCall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
