/*
 * Checks the Me tab of the main screen for a merchant account, a salesperson account and a visitor
 * with no login. Each test opens the tab, then reads the header texts and the menu grid. The menu
 * entries are rebuilt from the grid's adapter, and taps go to those rebuilt views. Navigation is
 * checked one tap at a time, with each tap followed by nextOpened for the screen that tap must
 * start.
 */
package com.talnonia.dealer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.personal.AboutUsActivity;
import com.talnonia.dealer.ui.personal.CommonRemarkActivity;
import com.talnonia.dealer.ui.personal.DiscountCouponActivity;
import com.talnonia.dealer.ui.personal.NoticeActivity;
import com.talnonia.dealer.ui.personal.PersonalInfoActivity;
import com.talnonia.dealer.ui.personal.SettingActivity;
import com.talnonia.dealer.ui.personal.SettlementRecordsActivity;
import com.talnonia.dealer.ui.personal.SuggestionActivity;
import com.talnonia.dealer.ui.personal.manageProduct.ManageProductActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Me tab: name, masked phone, balance, the menu by role and where each entry leads. */
public class PersonalCenterTest extends HomeScreens {

    /**
     * A null account skips loginAs, which gives loggedOutEveryEntryOpensTheLogin its visitor
     * header and menu.
     */
    private void openMe(String account) {
        if (account != null) {
            loginAs(account);
        }
        openMain();
        openTab(R.id.main_me_tab_layout);
    }

    /**
     * Asks the adapter for a view of every position, passing null as convertView so no recycled
     * view is reused, so the list holds one view per entry in adapter order even for cells the
     * grid has not laid out.
     */
    private List<View> menu() {
        GridView grid = main.findViewById(R.id.personal_menu_gv);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add(grid.getAdapter().getView(i, null, grid));
        }
        return items;
    }

    private List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        for (View item : menu()) {
            titles.add(((TextView) item.findViewById(R.id.item_menu_tv)).getText().toString());
        }
        return titles;
    }

    /**
     * Presses only the first entry whose label equals the title exactly and then returns, so an
     * entry with a repeated label is never reached; an unknown title fails with AssertionError
     * rather than doing nothing.
     */
    private void tapMenu(String title) {
        for (View item : menu()) {
            if (title.equals(((TextView) item.findViewById(R.id.item_menu_tv)).getText().toString())) {
                press(item, R.id.item_menu_container);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void aMerchantSeesHisDetailsTheDistributorsBalanceAndTheFullMenu() {
        openMe("dealer01");

        // The merchant header shows the account's own name and phone.
        assertEquals("Wang Lei", text(R.id.user_name_tv));
        // The phone keeps its first three and last four digits with four asterisks between them,
        // inside 【】; for an 11-digit number that hides digits four to seven.
        assertEquals("【138****0001】", text(R.id.user_phone_tv));
        assertEquals("【1250.00牛币】", text(R.id.user_account_tv));
        // List equality compares position by position, so a reordered menu fails just as a missing
        // entry does.
        assertEquals(Arrays.asList("主营产品", "常用备注", "结算记录", "我的钱包", "优惠券", "意见反馈", "联系客服", "关于我们"),
                menuTitles());
    }

    @Test
    public void aSalespersonSeesHisOwnBalanceAndTheBaseMenu() {
        openMe("sales01");

        assertEquals("【138****0002】", text(R.id.user_phone_tv));
        assertEquals("【80.00牛币】", text(R.id.user_account_tv));
        // Five of the merchant's eight entries in the same relative order; 主营产品, 结算记录 and 优惠券 are
        // left out for this role.
        assertEquals(Arrays.asList("常用备注", "我的钱包", "意见反馈", "联系客服", "关于我们"), menuTitles());
    }

    @Test
    public void everyEntryOpensItsScreen() {
        openMe("dealer01");
        // Each pair is a menu label and the screen its tap must start; 联系客服 is absent because it
        // opens a popup, which contactServiceDialsOnlyAfterConfirming covers.
        Object[][] entries = {
                {"主营产品", ManageProductActivity.class}, {"常用备注", CommonRemarkActivity.class},
                {"结算记录", SettlementRecordsActivity.class}, {"我的钱包", MyBalanceActivity.class},
                {"优惠券", DiscountCouponActivity.class}, {"意见反馈", SuggestionActivity.class},
                {"关于我们", AboutUsActivity.class}};
        for (Object[] e : entries) {
            tapMenu((String) e[0]);
            nextOpened((Class<?>) e[1]);
        }
        // Each row pairs a header view with an index into screens; for example
        // {R.id.user_account_tv, 1} means a tap on the balance text must open screens[1],
        // MyBalanceActivity, the same screen as the wallet entry.
        int[][] header = {
                {R.id.user_head_img, 0}, {R.id.user_name_tv, 0}, {R.id.user_phone_tv, 0},
                {R.id.user_account_title, 1}, {R.id.user_account_tv, 1},
                {R.id.person_message_iv, 2}, {R.id.person_setting_iv, 3}};
        Class<?>[] screens = {PersonalInfoActivity.class, MyBalanceActivity.class, NoticeActivity.class, SettingActivity.class};
        for (int[] h : header) {
            press(main.findViewById(h[0]));
            nextOpened(screens[h[1]]);
        }
    }

    @Test
    public void contactServiceDialsOnlyAfterConfirming() {
        openMe("dealer01");

        tapMenu("联系客服");
        // The application's most recent popup is taken to be the one this tap opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The instanceof check also guards the cast to CustomPopUpWindow on the next line.
        assertTrue(pop instanceof CustomPopUpWindow && pop.isShowing());
        press(((CustomPopUpWindow) pop).tvCancel);
        assertFalse(pop.isShowing());
        // Null here shows that cancelling started no dial intent at all.
        assertNull(nextStarted());

        tapMenu("联系客服");
        // The first popup was dismissed, so the second tap's popup is fetched again.
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        press(((CustomPopUpWindow) pop).tvCall);
        Intent dial = nextStarted();
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void loggedOutEveryEntryOpensTheLogin() {
        openMe(null);

        // Logged out, the name line shows the login prompt in place of a name.
        assertEquals("立即登录", text(R.id.user_name_tv));
        // Every label the visitor grid shows, whatever their count, must lead to LoginActivity.
        for (String title : menuTitles()) {
            tapMenu(title);
            nextOpened(LoginActivity.class);
        }
        // The balance text also routes a visitor to the login screen.
        press(main, R.id.user_account_tv);
        nextOpened(LoginActivity.class);
    }

    @Test
    public void anUnreachableBalanceServiceIsReported() {
        loginAs("dealer01");
        openMain();
        // The server stops after Main has opened, so the request it meets is the one made when the
        // Me tab opens.
        server.stop();

        openTab(R.id.main_me_tab_layout);
        // The failure arrives asynchronously, so waitFor polls until the toast shows the error
        // text.
        waitFor("the failure", () -> "获取账户信息失败".equals(lastToast()));
        // The balance field is left empty rather than showing an old or zero value.
        assertEquals("", text(R.id.user_account_tv));
    }
}
