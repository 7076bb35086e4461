/*
 * Drives the app from the launcher through the splash screen, the privacy popup shown on a first
 * launch, the welcome pages, the dealer greeting countdown, Main's four tabs and the double-back
 * exit. Time mostly moves through passTime, except where Main reads the wall clock and the test
 * really sleeps. Each action is followed by nextOpened or nextStarted to check what it started,
 * and exitStatusOf turns System.exit into a returned status. The first-launch flag is kept through
 * SpHelper, which is why a second launch in the same test takes the other path.
 */
package com.talnonia.dealer.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.ui.guide.DealerInfoActivity;
import com.talnonia.dealer.ui.guide.SplashActivity;
import com.talnonia.dealer.ui.guide.WelcomeActivity;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.main.HomeFragment;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.main.OrderQueryFragment;
import com.talnonia.dealer.ui.main.PersonalCenterFragment;
import com.talnonia.dealer.ui.main.ServiceOrderFragment;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.view.popupwindow.PrivacyStatementPop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The launch: splash, privacy statement, welcome pages, the dealer greeting, Main's tabs and exit. */
public class LaunchTest extends LaunchScreens {

    /**
     * Sends the same MAIN/LAUNCHER intent the home screen sends, so SplashActivity is started as a
     * launcher start.
     */
    private static SplashActivity launchFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return launch(SplashActivity.class, launcher);
    }

    private static void launchedBefore() {
        // Writes false to TAG_IS_FIRST, so the splash takes the returning-user path and shows no
        // privacy popup.
        SpHelper.getInstance().putBoolean2("TAG_IS_FIRST", false);
    }

    private static PopupWindow privacyStatement(SplashActivity splash) {
        // The statement shows after about one second of the splash, so 1100 ms leaves a margin of
        // 100 ms.
        passTime(1100);
        PopupWindow pop = latestPopup();
        assertTrue(pop instanceof PrivacyStatementPop && pop.isShowing());
        assertTrue(((TextView) pop.getContentView().findViewById(R.id.privacy_content_tv)).getText().toString().contains("《隐私政策》"));
        return pop;
    }

    @Test
    public void firstLaunchAgreeInitialisesAndOpensWelcome() {
        // Clears the client so that one left by an earlier test cannot make the null check below
        // pass or fail wrongly.
        BaseApplication.httpClient = null;   // a fresh process: nothing initialised yet
        SplashActivity splash = launchFromLauncher();
        PopupWindow pop = privacyStatement(splash);
        assertNull("libraries start only after consent", BaseApplication.getHttpClient());

        // Agreeing must dismiss the popup, create the HTTP client, open WelcomeActivity and finish
        // the splash, which the next lines check one by one.
        press(pop.getContentView().findViewById(R.id.privacy_agreement_tv));

        assertFalse(pop.isShowing());
        assertNotNull(BaseApplication.getHttpClient());
        nextOpened(WelcomeActivity.class);
        assertTrue(splash.isFinishing());
        // agreement is kept: the next launch goes on without asking
        launchFromLauncher();
        passTime(1100);
        nextOpened(MainActivity.class);
    }

    @Test
    public void firstLaunchExitClosesTheApp() {
        SplashActivity splash = launchFromLauncher();
        PopupWindow pop = privacyStatement(splash);

        // The click runs inside exitStatusOf, so the app's System.exit(0) comes back as a status
        // instead of ending the test run.
        Integer status = exitStatusOf(() -> pop.getContentView().findViewById(R.id.privacy_exit_tv).performClick());

        assertEquals(Integer.valueOf(0), status);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
        // not agreed: the statement comes again on the next launch
        privacyStatement(launchFromLauncher());
    }

    @Test
    public void tapOnSplashSkipsItsTimer() {
        launchedBefore();
        // frames at the clock's pace, so the one-second fade is still running when the tap comes
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = launchFromLauncher();
        // With frames paused, 200 ms is too short for the splash to finish, so nothing has started
        // yet.
        passTime(200);
        assertNull(nextStarted());

        press(splash, R.id.llSplash);

        // The tap goes straight to Main without waiting for the rest of the timer.
        nextOpened(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void welcomePagesWithDotsThenFinishOpensMain() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager pages = welcome.findViewById(R.id.vp);
        LinearLayout dots = welcome.findViewById(R.id.welcome_indicator_ll);
        // There are two pages and one dot per page.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(R.mipmap.indicators_right_now, dotImage(dots, 0));
        assertEquals(R.mipmap.indicators_default, dotImage(dots, 1));
        // The finish button stays hidden until the last page is shown.
        assertFalse(welcome.findViewById(R.id.tvFinish).isShown());

        pages.setCurrentItem(1);
        // Lets the page-change callback run before the dots and the button are read again.
        passTime(100);

        assertEquals(R.mipmap.indicators_default, dotImage(dots, 0));
        assertEquals(R.mipmap.indicators_right_now, dotImage(dots, 1));
        assertTrue(welcome.findViewById(R.id.tvFinish).isShown());
        press(welcome, R.id.tvFinish);
        nextOpened(MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    private static int dotImage(LinearLayout dots, int i) {
        // Compares the resource id that Robolectric's shadow records as the drawable's source,
        // rather than comparing bitmaps.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void laterLaunchWithoutMemberOpensMainAfterOneSecond() {
        launchedBefore();
        // uptimeMillis follows Robolectric's controlled clock, so the difference below measures
        // simulated time.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = launchFromLauncher();   // runs the splash's fade to its end
        nextOpened(MainActivity.class);
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchWithMemberGreetsTheDealerAndCountsDown() {
        launchedBefore();
        loginAs("dealer01");
        launchFromLauncher();
        passTime(1100);
        // Launches DealerInfoActivity with the very intent the splash started, so its extras reach
        // the screen.
        DealerInfoActivity info = launch(DealerInfoActivity.class, nextOpened(DealerInfoActivity.class));

        assertEquals("【Wang Lei】", text(info, R.id.dealerNameTv));
        assertEquals("Sunrise Appliances", text(info, R.id.dealerCompanyTv));
        // Counts 3, 2 and 1 at the 1000, 2000 and 3000 ms marks with nothing started, then Main
        // opens at 4000 ms.
        for (int n = 3; n >= 1; n--) {
            passTime(1000);
            assertEquals(n + "跳过", text(info, R.id.dealerJumpTv));
            assertNull(nextStarted());
        }
        passTime(1000);
        nextOpened(MainActivity.class);
        assertTrue(info.isFinishing());
    }

    @Test
    public void tapOnTheCountdownSkipsToMainOnce() {
        loginAs("dealer01");
        DealerInfoActivity info = launch(DealerInfoActivity.class);
        passTime(1000);

        press(info, R.id.dealerJumpTv);

        nextOpened(MainActivity.class);
        assertTrue(info.isFinishing());
        // Runs well past the countdown's end, so a timer still running after the tap would start
        // Main again here.
        passTime(4000);
        assertNull("the countdown must not open Main a second time", nextStarted());
    }

    @Test
    public void mainSwitchesBetweenItsFourTabs() {
        loginAs("dealer01");
        MainActivity main = launchMain();
        assertTrue(shown(main) instanceof HomeFragment);

        // Home is pressed last, so switching back to the first tab is checked too.
        assertTab(main, R.id.main_order_tab_layout, OrderQueryFragment.class, R.id.main_order_tab_text);
        assertTab(main, R.id.main_service_order_tab_layout, ServiceOrderFragment.class, R.id.main_service_order_tab_text);
        assertTab(main, R.id.main_me_tab_layout, PersonalCenterFragment.class, R.id.main_me_tab_text);
        assertTab(main, R.id.main_home_tab_layout, HomeFragment.class, R.id.main_home_tab_text);
    }

    /** Taps a tab: its fragment shows and its label is the selected one. */
    private static void assertTab(MainActivity main, int tab, Class<?> fragment, int label) {
        press(main, tab);
        assertTrue(fragment.getSimpleName(), fragment.isInstance(shown(main)));
        assertSelected(main, label);
    }

    @Test
    public void orderTabsNeedALogin() {
        MainActivity main = launch(MainActivity.class);
        // The loop ends at the first null and leaves the queue empty, so later nextOpened calls
        // see only what the tab presses start.
        while (nextStarted() != null) {
            // Home, logged out, opens the login screen once by itself
        }

        press(main, R.id.main_order_tab_layout);
        nextOpened(LoginActivity.class);
        press(main, R.id.main_service_order_tab_layout);
        nextOpened(LoginActivity.class);

        // After both presses Home is still shown and still selected, so neither order tab was
        // switched to.
        assertTrue(shown(main) instanceof HomeFragment);
        assertSelected(main, R.id.main_home_tab_text);
    }

    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private static void assertSelected(MainActivity main, int tabText) {
        // The selected label is drawn in the common_top_bar colour.
        int blue = main.getResources().getColor(R.color.common_top_bar);
        for (int id : new int[]{R.id.main_home_tab_text, R.id.main_order_tab_text, R.id.main_service_order_tab_text, R.id.main_me_tab_text}) {
            // Exactly one label may have that colour: for each id, having the blue colour must
            // agree with whether it is the expected tab.
            assertEquals(id == tabText, ((TextView) main.findViewById(id)).getCurrentTextColor() == blue);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = launch(MainActivity.class);

        // The first back press does not exit; it shows the toast and Main stays.
        assertNull(exitStatusOf(() -> back(main)));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());

        // A second press within two seconds calls System.exit(0) and finishes Main.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> back(main)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartStay() throws InterruptedException {
        MainActivity main = launch(MainActivity.class);
        assertNull(exitStatusOf(() -> back(main)));
        // 2100 ms is just past the two-second window.
        Thread.sleep(2100);   // MainActivity reads the wall clock
        // Clears the first toast, so lastToast below can only come from the second press.
        ShadowToast.reset();

        assertNull(exitStatusOf(() -> back(main)));

        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Only ACTION_DOWN is sent, so Main must act on the key-down event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
