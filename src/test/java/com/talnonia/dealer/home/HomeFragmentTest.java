/*
 * Checks the Home tab shown by MainActivity: banner pages and their pictures, the notice ticker,
 * the city, the shortcuts and the logged-out behaviour. Most tests log in and call openMain, which
 * forgets the screens opened so far. They then move the clock with passTime to drive the timed
 * parts. The helpers reach inside the views: the banner's pager is ConvenientBanner's first child,
 * and the ticker is read from the TextSwitcher's second child. Clearing a store table before Main
 * opens brings out the fallbacks.
 */
package com.talnonia.dealer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.ui.complaint.OrderComplaintActivity;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.main.MessageActivity;
import com.talnonia.dealer.ui.main.PersonalCenterFragment;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.ui.order.PlacingOrderActivity;
import com.talnonia.dealer.ui.personal.NoticeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** The Home tab: banner, news ticker, city, shortcuts, and the login prompt when logged out. */
public class HomeFragmentTest extends HomeScreens {

    private ViewPager bannerPages() {
        return (ViewPager) ((ConvenientBanner) main.findViewById(R.id.cccBanner)).getChildAt(0);
    }

    /** The address the banner page shows its picture from (Fresco's request names it). */
    private String bannerImage(int page) {
        // The controller's string form carries its image request, so the picture address can be
        // matched without loading anything.
        return String.valueOf(((SimpleDraweeView) bannerPages().getChildAt(page)).getController());
    }

    /**
     * The ticker's newest title. Robolectric's ViewAnimator shadow keeps its own child index, so under
     * it TextSwitcher.setText always writes into the second child.
     */
    private String tickerText() {
        return ((TextView) ((TextSwitcher) main.findViewById(R.id.home_order_record_ts)).getChildAt(1)).getText().toString();
    }

    @Test
    public void bannerShowsTheStandInsPicturesAndTurnsEveryFiveSeconds() {
        loginAs("dealer01");
        openMain();

        assertEquals(2, bannerPages().getAdapter().getCount());
        // A banner picture is fetched from downloadUrl followed by the picture id held in the
        // banner row.
        assertTrue(bannerImage(0), bannerImage(0).contains(ApiConfig.downloadUrl + "9001"));
        assertEquals(0, bannerPages().getCurrentItem());
        // 5000 ms is one turn of the banner, moving it from page 0 to page 1.
        passTime(5000);
        assertEquals(1, bannerPages().getCurrentItem());
    }

    @Test
    public void bannerWithoutPicturesShowsTheBundledPlaceholder() {
        server.store.all("banners").clear();
        loginAs("dealer01");
        openMain();

        // With no banner rows the pager still shows a single page.
        assertEquals(1, bannerPages().getAdapter().getCount());
        // the placeholder is the app's own picture, not a download of its number
        assertTrue(bannerImage(0), bannerImage(0).contains("res://app.example/" + R.mipmap.icon_adv_one));
    }

    @Test
    public void tickerRotatesTheHomePageNoticesAndOpensTheNoticeList() {
        loginAs("dealer01");
        openMain();

        // Each 2000 ms step flips the ticker once; with two notices the third step returns to the
        // first title.
        passTime(2000);
        String first = tickerText();
        passTime(2000);
        String second = tickerText();
        passTime(2000);
        assertEquals(first, tickerText());
        // Compared as sets because which notice comes first is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Service prices updated", "Holiday service hours")),
                new HashSet<>(Arrays.asList(first, second)));

        press(main, R.id.home_order_record_ts);
        // The ticker opens the notice list with noticeType "2".
        assertEquals("2", nextOpened(NoticeActivity.class).getStringExtra("noticeType"));
    }

    @Test
    public void tickerWithoutNoticesSaysSo() {
        server.store.all("notices").clear();
        loginAs("dealer01");
        openMain();

        passTime(2000);
        // With no notices the ticker shows a fixed text once its first step has passed.
        assertEquals("暂无最新活动公告", tickerText());
    }

    @Test
    public void cityComesFromTheLocation() {
        // The city is given through this property and cleared in finally, so later tests in the
        // same JVM do not inherit it.
        System.setProperty("amap.city", "苏州市");
        try {
            loginAs("dealer01");
            openMain();
            assertEquals("苏州市", text(R.id.tvLocation));
        } finally {
            System.clearProperty("amap.city");
        }
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        loginAs("dealer01");
        openMain();

        press(main, R.id.home_install);
        nextOpened(MakeServiceOrderActivity.class);
        press(main, R.id.home_record);
        nextOpened(PlacingOrderActivity.class);
        press(main, R.id.home_complaint);
        nextOpened(OrderComplaintActivity.class);
        press(main, R.id.ivRight);
        nextOpened(MessageActivity.class);

        // home_personal swaps Main's content to the personal fragment and recolours the me tab,
        // rather than starting a screen.
        press(main, R.id.home_personal);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof PersonalCenterFragment);
        assertEquals(main.getResources().getColor(R.color.common_top_bar),
                ((TextView) main.findViewById(R.id.main_me_tab_text)).getCurrentTextColor());
    }

    @Test
    public void loggedOutHomeAsksForALoginOnceAndEveryShortcutLeadsThere() {
        // No loginAs here, so Main starts logged out.
        main = launch(MainActivity.class);
        awaitReplies();
        nextOpened(LoginActivity.class);
        // Only one login screen is started on launch.
        assertNull(nextStarted());

        // back on Home, still logged out: no second prompt by itself
        openTab(R.id.main_me_tab_layout);
        openTab(R.id.main_home_tab_layout);
        assertNull(nextStarted());

        // Each of the six targets, the ticker included, starts the login screen instead of its own
        // screen.
        for (int id : new int[]{R.id.home_install, R.id.home_record, R.id.home_personal, R.id.home_complaint,
                R.id.ivRight, R.id.home_order_record_ts}) {
            press(main.findViewById(id));
            nextOpened(LoginActivity.class);
        }
    }
}
