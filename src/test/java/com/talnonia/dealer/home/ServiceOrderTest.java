/*
 * Tests the service-order tab: which orders each account sees and in what order, filtering by the
 * status grid, the keyword search popup, pull-to-refresh keeping the active filter, and load-more
 * paging. Rows are identified by the house number in their end address, which rows() extracts.
 * Each expected list therefore reads as the order of the rows on screen.
 */
package com.talnonia.dealer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.view.popupwindow.OrderSearchPop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The service-order tab: the list by role, status grid, keyword search, paging, opening an order. */
public class ServiceOrderTest extends HomeScreens {

    private void openServiceOrders(String account) {
        loginAs(account);
        openMain();
        openTab(R.id.main_service_order_tab_layout);
    }

    private ListView list() {
        return main.findViewById(R.id.lvEngineer);
    }

    /** The rows by their end address, "<n> Park Road" → n. */
    private List<String> rows() {
        // Takes the end-address text of every row in list order.
        List<String> out = column(list(), R.id.tvEnd);
        // For example, "Beijing Chaoyang, 12 Park Road" becomes "12"; an address without those
        // parts stays whole, so an unexpected row appears in full in the failure message.
        out.replaceAll(a -> a.replace("Beijing Chaoyang, ", "").replace(" Park Road", ""));
        return out;
    }

    @Test
    public void listsTheDealersServiceOrdersAndOpensOne() {
        openServiceOrders("dealer01");

        // This is the on-screen order, which is not sorted by number.
        assertEquals(Arrays.asList("12", "11", "13", "14", "15", "18", "16", "17"), rows());
        assertEquals("竞价中", column(list(), R.id.tvStatus).get(0));

        // Row 1 is order "11"; its intent must carry id 8001 and isSkip true.
        pressRow(list(), 1);
        Intent info = nextOpened(OrderInfoActivity.class);
        assertEquals("8001", info.getStringExtra("id"));
        assertTrue(info.getBooleanExtra("isSkip", false));
    }

    @Test
    public void aSalespersonSeesOnlyHisOwnOrders() {
        openServiceOrders("sales01");

        // The salesperson gets four of the dealer's eight orders, in the same relative order.
        assertEquals(Arrays.asList("11", "13", "15", "18"), rows());
    }

    @Test
    public void statusGridFiltersTheList() {
        openServiceOrders("dealer01");
        GridView grid = main.findViewById(R.id.gvTitle);

        passTime(600);
        // The rebuilt view of position 3 is passed with 3 as both position and id, so the grid's
        // item listener runs as it would for a real tap.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);   // 待服务
        awaitReplies();
        // Only order 13 has the 待服务 status.
        assertEquals(Arrays.asList("13"), rows());
        assertEquals(Arrays.asList("待服务"), column(list(), R.id.tvStatus));

        // a refresh keeps the chosen status
        pullToRefresh(list());
        assertEquals(Arrays.asList("13"), rows());
    }

    @Test
    public void keywordSearchThroughThePopupAndAnEmptyKeywordIsRefused() {
        openServiceOrders("dealer01");

        press(main, R.id.ivRight);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof OrderSearchPop && pop.isShowing());

        // With the field still empty, submitting shows the prompt toast and leaves the popup open.
        press(pop.getContentView().findViewById(R.id.pop_search_submit_btn));
        assertEquals("请输入用户名或用户电话!", lastToast());
        assertTrue(pop.isShowing());

        ((EditText) pop.getContentView().findViewById(R.id.pop_order_search_et)).setText("Chen");
        press(pop.getContentView().findViewById(R.id.pop_search_submit_btn));
        awaitReplies();
        assertFalse(pop.isShowing());
        // The keyword "Chen" matches orders 11 and 15 only.
        assertEquals(Arrays.asList("11", "15"), rows());

        // the keyword stays for refreshes
        pullToRefresh(list());
        assertEquals(Arrays.asList("11", "15"), rows());
    }

    @Test
    public void loadMoreAddsTheNextPage() {
        // Eight orders plus ten copies of 8007 make 18, so the first page holds 15 and one
        // load-more brings the last 3; the assertions expect the copies, with address 99, at the
        // end.
        copyRows("serviceOrders", "8007", 10, "createtime", "2000-01-01 00:00:00", "endaddress", "Beijing Chaoyang, 99 Park Road");
        openServiceOrders("dealer01");
        assertEquals(15, rows().size());

        loadMore(list());
        assertEquals(18, rows().size());
        assertEquals("99", rows().get(17));
        // A second load-more adds nothing, and its footer must read list_no_more.
        assertEquals(main.getString(R.string.list_no_more), loadMore(list()).getText().toString());
        assertEquals(18, rows().size());
    }
}
