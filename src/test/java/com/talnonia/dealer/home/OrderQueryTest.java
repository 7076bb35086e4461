/*
 * Tests the order-query tab in MainActivity: date range, status grid, phone search, paging with
 * load-more and pull-to-refresh, totals and opening an order. openOrders logs in, opens Main and
 * switches to the tab. The helpers then work the real widgets: pickDate picks a day in the dialog
 * a date field opens, and tapStatus taps a grid item after moving the clock past the click guard.
 * Rows are read through column. The expected rows and totals follow the dated orders seeded in the
 * server's store, and copyRows adds more.
 */
package com.talnonia.dealer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The order-query tab: dates, status grid, phone search, paging, totals and opening an order. */
public class OrderQueryTest extends HomeScreens {

    private void openOrders() {
        loginAs("dealer01");
        openMain();
        openTab(R.id.main_order_tab_layout);
    }

    private ListView list() {
        return main.findViewById(R.id.order_list);
    }

    private List<String> customers() {
        return column(list(), R.id.item_order_user_txt);
    }

    private static String day(int offset) {
        // Today moved by offset days, formatted as the date fields show it; offset -3 gives three
        // days back.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps a date field and picks the day in the picker it opens. */
    private void pickDate(int field, int dayOffset) {
        press(main.findViewById(field));
        // The dialog is the latest one the shadow saw, so it must be read right after the tap.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        // The DatePicker is found by walking the dialog's view tree rather than by an id.
        DatePicker datePicker = findDatePicker(picker.getWindow().getDecorView());
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the picked date, and awaitReplies lets the reload it starts
        // finish.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitReplies();
    }

    private static DatePicker findDatePicker(View v) {
        // Depth-first search that returns the first DatePicker found, or null when the tree holds
        // none.
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker found = findDatePicker(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tapStatus(int position) {
        GridView grid = main.findViewById(R.id.order_title_grid);
        passTime(600);   // a moment after the last tap, so ClickGuard lets it through
        // Goes through the grid's item click listener, passing position as both the index and the
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        awaitReplies();
    }

    @Test
    public void showsTodaysOrdersWithTotalsAndOpensOne() {
        openOrders();

        // Both ends of the range start at today.
        assertEquals(day(0), text(R.id.order_start_time));
        assertEquals(day(0), text(R.id.order_end_time));
        assertEquals(Arrays.asList("Liu Yang", "Chen Jie"), customers());
        // Two rows but a sales number of 3, so this total does not count rows.
        assertEquals("3", text(R.id.order_sales_number));
        assertEquals("8200.00", text(R.id.order_deal_money));

        pressRow(list(), 0);
        Intent detail = nextOpened(OrderDetailActivity.class);
        // The first row is order 7002, opened with isSkip set to true.
        assertEquals("7002", detail.getStringExtra("orderId"));
        assertTrue(detail.getBooleanExtra("isSkip", false));
    }

    @Test
    public void datesSetTheRangeAndAStartAfterTheEndIsRefused() {
        openOrders();

        // Going back three days adds two older orders: five sold, 12900.00 in all.
        pickDate(R.id.order_start_time, -3);
        assertEquals(day(-3), text(R.id.order_start_time));
        assertEquals(Arrays.asList("Liu Yang", "Chen Jie", "Sun Mei", "Chen Jie"), customers());
        assertEquals("5", text(R.id.order_sales_number));
        assertEquals("12900.00", text(R.id.order_deal_money));

        // A start after today's end is refused with time_error, and the field keeps the earlier
        // start.
        pickDate(R.id.order_start_time, 1);
        assertEquals(main.getString(R.string.time_error), lastToast());
        assertEquals(day(-3), text(R.id.order_start_time));

        // Clears the toasts so the next lastToast can only come from the second refusal.
        ShadowToast.reset();
        // An end four days back falls before the start three days back, so it is refused as well.
        pickDate(R.id.order_end_time, -4);
        assertEquals(main.getString(R.string.time_error), lastToast());
        assertEquals(day(0), text(R.id.order_end_time));

        // Ending yesterday leaves the range from -3 to -1: two rows, 4700.00.
        pickDate(R.id.order_end_time, -1);
        assertEquals(Arrays.asList("Sun Mei", "Chen Jie"), customers());
        assertEquals("4700.00", text(R.id.order_deal_money));
    }

    @Test
    public void statusGridShowsTheCancelledOrdersOrAll() {
        // One copy of order 7003 dated today under a new customer name, so today's list gains a
        // third row.
        copyRows("orders", "7003", 1, "createtime", day(0) + " 08:00:00", "username", "Gu Hua");
        openOrders();
        assertEquals(3, customers().size());

        // Grid position 1 keeps only the copy, and the money total follows the filtered row:
        // 2600.00.
        tapStatus(1);
        assertEquals(Arrays.asList("Gu Hua"), customers());
        assertEquals(Arrays.asList("已取消"), column(list(), R.id.item_order_state));
        assertEquals("2600.00", text(R.id.order_deal_money));

        // Position 0 shows every status again, with the copy last.
        tapStatus(0);
        assertEquals(Arrays.asList("Liu Yang", "Chen Jie", "Gu Hua"), customers());
    }

    @Test
    public void phoneSearchFindsTheCustomersOrdersAndRefusesAnInvalidNumber() {
        openOrders();
        EditText phone = main.findViewById(R.id.order_search_et);

        phone.setText("13900000011");
        // The keyboard's search action searches just as the button does.
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitReplies();
        assertEquals(Arrays.asList("Chen Jie"), customers());
        assertEquals("2", text(R.id.order_sales_number));

        // A seven-digit number fails the phone check: the toast appears and the previous results
        // stay.
        phone.setText("1390000");
        press(main, R.id.order_search_img_btn);
        awaitReplies();
        assertEquals("请输入正确的手机号进行搜索", lastToast());
        assertEquals(Arrays.asList("Chen Jie"), customers());
    }

    @Test
    public void loadMoreAddsTheNextPageAndPullToRefreshReloads() {
        // Sixteen copies of 7001 dated today make 18 rows for today, of which the first page holds
        // 15.
        copyRows("orders", "7001", 16, "createtime", day(0) + " 08:00:00", "username", "Old Customer");
        openOrders();
        assertEquals(15, customers().size());
        // The sales total covers every matching order, not just the loaded page.
        assertEquals("35", text(R.id.order_sales_number));

        loadMore(list());
        // Page 2 brings the remaining 18 − 15 = 3 rows, with the copies last.
        assertEquals(18, customers().size());
        assertEquals("Old Customer", customers().get(17));
        // A further tap finds nothing, and the footer switches to list_no_more.
        assertEquals(main.getString(R.string.list_no_more), loadMore(list()).getText().toString());
        assertEquals(18, customers().size());

        // A newer order at 23:00 today should top the list once refreshed.
        copyRows("orders", "7002", 1, "createtime", day(0) + " 23:00:00", "username", "New Customer");
        pullToRefresh(list());
        // Refresh restarts at page 1: 15 rows again, newest first, and the total rises to 36.
        assertEquals(15, customers().size());
        assertEquals("New Customer", customers().get(0));
        assertEquals("36", text(R.id.order_sales_number));
    }

    @Test
    public void anExpiredSessionLogsOutAndRestartsMain() {
        openOrders();
        // Ends the session on the server while the app still holds the token, so the next request
        // is rejected.
        server.endSession(SpHelper.getInstance().getString("TAG_TOKEN"));

        press(main, R.id.order_search_img_btn);
        awaitReplies();
        assertEquals("Your session has expired. Please log in again.", lastToast());
        // Moving 600 ms on lets the steps after the toast run before the logout and restart are
        // checked.
        passTime(600);

        assertFalse(UserUtil.isLoggedIn());
        assertTrue(main.isFinishing());
        nextOpened(MainActivity.class);
    }
}
