/*
 * Opens TradeModelActivity as the order form does (execType "0") and checks its category grid,
 * paged machine list, code search, More categories and quantity popup. Some tests add machines to
 * the server store first, so there are enough rows for a second page. Two tests make the server
 * unreachable or reply with a truncated body and expect the failure toast. They also expect the
 * loading to end and the screen to stay open. The quantity tests use the popup that a machine row
 * opens and check the toasts it shows.
 */
package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.MoreCategoryActivity;
import com.talnonia.dealer.ui.order.TradeModelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import server.Store;

/** TradeModelActivity (terminal model and quantity), opened as PlacingOrderActivity opens it. */
public class TradeModelTest extends SalesTestBase {

    /**
     * Signs in as the sales user before the screen loads its categories and machines.
     */
    private TradeModelActivity openModels() {
        loginAs("sales01");
        return launch(TradeModelActivity.class, new Intent(RuntimeEnvironment.getApplication(), TradeModelActivity.class)
                .putExtra("execType", "0"));
    }

    /** Category grid, the machines of a category page by page, search by code, and More categories. */
    @Test
    public void listsSearchesPagesAndReordersCategories() {
        JsonObject m = server.store.byId("machines", "1701");
        // Adds 15 copies of machine 1701 with ids 1751 to 1765 ("17" + (50 + i), e.g. i = 1 gives
        // "1751") and codes KFR-X1 to KFR-X15.
        for (int i = 1; i <= 15; i++) {
            JsonObject copy = m.deepCopy();
            copy.addProperty("id", "17" + (50 + i));
            copy.addProperty("machine_code", "KFR-X" + i);
            server.store.insert("machines", copy);
        }
        // The copies keep 1701's productid and distributorid, so this count covers every air
        // conditioner row that full paging should reach.
        int airConditioners = server.store.where("machines", x -> Store.s(x, "productid").equals("801")
                && Store.s(x, "distributorid").equals("201")).size();
        TradeModelActivity models = openModels();
        GridView categories = models.findViewById(R.id.trade_gird);
        ListView list = models.findViewById(R.id.trade_list);
        // The first page shows 15 rows; onLoadMore must then bring the list up to the full count.
        waitFor("first page", () -> rowTexts(list).size() == 15);
        assertTrue(rowTexts(categories).toString(), rowTexts(categories).toString().startsWith("[Air conditioner, Water heater"));
        models.onLoadMore();
        waitFor("second page", () -> rowTexts(list).size() == airConditioners);

        typeInto(models, R.id.trade_search_et, "FL-72");
        press(models, R.id.trade_search_img_btn);
        waitFor("search", () -> rowTexts(list).size() == 1);
        // The search by code finds one row, and its text names the brand.
        assertTrue(rowTexts(list).get(0), rowTexts(list).get(0).contains("Frostline"));

        pressRowWith(categories, "Water heater");
        // Pressing the category switches the list to its two machines.
        waitFor("water heaters", () -> rowTexts(list).size() == 2 && rowTexts(list).toString().contains("EW-80"));

        press(models, R.id.trade_more_img);
        MoreCategoryActivity more = openNext(MoreCategoryActivity.class);
        GridView all = more.findViewById(R.id.more_grid);
        // More lists the same categories in the same order as the grid.
        assertEquals(rowTexts(categories), rowTexts(all));
        pressRowWith(all, "Water heater");
        answer(models, more);
        // After the pick in More, that category moves to the front of the grid and its machines
        // are listed.
        assertTrue(rowTexts(categories).get(0), rowTexts(categories).get(0).contains("Water heater"));
        waitFor("water heaters first", () -> rowTexts(list).size() == 2 && rowTexts(list).toString().contains("EW-60"));
    }

    /** An unreachable server ends the categories' loading with a failure; a search or a load-more then finds no category to load. */
    @Test
    public void unreachableServerEndsTheCategoriesLoading() {
        // With the server stopped, the category request fails and the screen shows the failure
        // toast.
        server.stop();
        TradeModelActivity models = openModels();
        awaitShown(models, "网络请求失败!");
        // The failure ends the loading, so "Loading…" is no longer on screen.
        assertFalse(onScreen(models).contains("Loading…"));
        typeInto(models, R.id.trade_search_et, "FL-72");
        press(models, R.id.trade_search_img_btn);
        assertFalse(models.isFinishing());
        ListView list = models.findViewById(R.id.trade_list);
        // The footer is the adapter's last item. With no category loaded, pressing it keeps the
        // load-more text and loads nothing.
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        press(footer);
        assertEquals(models.getString(R.string.list_load_more), footer.getText().toString());
    }

    /** A reply cut off after its headers ends the loading as a failure too. */
    @Test
    public void replyCutOffAfterItsHeadersEndsTheLoading() throws Exception {
        server.stop();
        // The host the app calls is taken from the dealer.apiHost property, with its scheme
        // removed for the socket.
        String host = System.getProperty("dealer.apiHost", "http://127.0.0.1").replace("http://", "");
        // Listens on port 8089 at that host in place of the stopped server; the socket stays open
        // until the try block ends.
        try (ServerSocket distributor = new ServerSocket(8089, 50, InetAddress.getByName(host))) {
            new Thread(() -> {
                try (Socket call = distributor.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(call.getInputStream(), StandardCharsets.UTF_8));
                    int length = 0;
                    // Reads header lines up to the blank line and keeps the Content-Length value.
                    // substring(15) drops the 15 characters of "content-length:".
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // Skips the request body, so the reply is written only after the whole request
                    // has been read.
                    in.skip(length);
                    // Announces a 100-byte body but sends only the 7 bytes of {"code" before the
                    // socket closes, which cuts off the reply.
                    call.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\"".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                    // the test fails on what the screen shows
                }
            }).start();
            TradeModelActivity models = openModels();
            // Waits for the failure while the listening socket is still open.
            awaitShown(models, "网络请求失败!");
        }
    }

    /** A quantity of 0 is refused: nothing is returned to the form. */
    @Test
    public void refusesQuantityZero() {
        TradeModelActivity models = openModels();
        ListView list = models.findViewById(R.id.trade_list);
        waitFor("machines", () -> rowTexts(list).toString().contains("KFR-26GW"));
        pressRowWith(list, "KFR-26GW");
        ((EditText) popup().getContentView().findViewById(R.id.pop_product_num_et)).setText("0");
        tap(popup().getContentView(), R.id.tvCall);
        // A quantity of 0 is refused with a toast, and the picker stays open.
        assertEquals("数量设置错误!", lastToast());
        assertFalse(models.isFinishing());
    }

    /** Minus, then clearing the field, then plus gives a quantity of 1 without the "at least 1" warning. */
    @Test
    public void plusOnAClearedQuantityAfterMinusGivesOne() {
        TradeModelActivity models = openModels();
        ListView list = models.findViewById(R.id.trade_list);
        waitFor("machines", () -> rowTexts(list).toString().contains("KFR-26GW"));
        pressRowWith(list, "KFR-26GW");
        tap(popup().getContentView(), R.id.pop_product_reduce_btn);
        // Minus at the starting quantity is refused with the minimum toast.
        assertEquals("数量已达到最小", lastToast());
        EditText quantity = popup().getContentView().findViewById(R.id.pop_product_num_et);
        quantity.setText("");
        tap(popup().getContentView(), R.id.pop_product_add_btn);
        assertEquals("1", quantity.getText().toString());
        // Plus on the cleared field gives 1, and the last toast is still the one from minus, so
        // plus added no warning.
        assertEquals("数量已达到最小", lastToast());
    }
}
