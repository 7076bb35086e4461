/*
 * Checks two screens that only show their layout. The first logs in, launches Main, drains what
 * Main started by itself, then presses the right icon in the Home fragment held in flContent and
 * reads the message centre's texts. The second launches SelectOrderActivity directly and checks it
 * stays open with one LinearLayout as its content.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.main.MessageActivity;
import com.talnonia.dealer.ui.personal.SelectOrderActivity;

import org.junit.Test;

/** Screens with no job of their own: the message centre (Home's message icon) and SelectOrder (started by nothing). */
public class PlainScreensTest extends MeScreens {

    @Test
    public void homesMessageIconOpensTheMessageCentreWithItsTitleOnly() {
        loginAs("dealer01");
        main = launchMain();
        later();
        // Emptying the queue until nextStarted returns null leaves the icon's start as the next
        // one openLater sees.
        while (nextStarted() != null) {
            // skipped: what Main opened by itself
        }
        View home = main.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
        press(home.findViewById(R.id.ivRight));
        MessageActivity messages = openLater(MessageActivity.class);

        // All text in the content is just the title.
        assertEquals("消息中心", textsOf(messages.findViewById(android.R.id.content)));
    }

    @Test
    public void selectOrderOpensItsLayout() {
        SelectOrderActivity select = launch(SelectOrderActivity.class);
        assertFalse(select.isFinishing());
        ViewGroup content = select.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }
}
