/*
 * Launches screens that no other screen starts by building their intents directly, then checks
 * what they show and what they return in their result intent. list turns plain names into model
 * objects, start attaches that list as the single extra, and first reads the returned list back
 * from the activity's shadow. The picker tests need no sign-in because their data arrives only
 * through the extra. The last two tests sign in, wait for rows loaded from the server, and then
 * press one.
 */
package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.model.Category;
import com.talnonia.dealer.model.Product;
import com.talnonia.dealer.model.ProductOtherInfo;
import com.talnonia.dealer.ui.order.ChoiceAreaActivity;
import com.talnonia.dealer.ui.order.FinishedOrderRecordActivity;
import com.talnonia.dealer.ui.order.MoreBrandActivity;
import com.talnonia.dealer.ui.order.MoreCategoryInfoActivity;
import com.talnonia.dealer.ui.order.MoreProductActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Screens nothing in the app starts: each started with its extras. */
public class UnstartedScreensTest extends SalesTestBase {

    /**
     * Each element is parsed from a one-field JSON object, so {"name":"Breezy"} sets only that
     * field and leaves every other field as Gson builds it. Names are pasted into the JSON text
     * unescaped, so they must not contain a quote or a backslash.
     */
    private static <T> ArrayList<T> list(Class<T> type, String key, String... names) {
        ArrayList<T> out = new ArrayList<>();
        for (String n : names) {
            out.add(new Gson().fromJson("{\"" + key + "\":\"" + n + "\"}", type));
        }
        return out;
    }

    /**
     * The value is passed as Serializable, which the ArrayList built by list satisfies, so it
     * arrives as one extra under key.
     */
    private static <T extends Activity> T start(Class<T> screen, String key, Serializable value) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value));
    }

    /**
     * Renders the result as "<JSON of the first element> of <size>", so one string assertion
     * checks both which entry comes first and how many entries came back.
     */
    private static String first(Activity screen, String key) {
        List<?> back = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra(key);
        return new Gson().toJson(back.get(0)) + " of " + back.size();
    }

    /** The "more" pickers drop the "..." tile of the short row and return the pick first. */
    @Test
    public void morePickersReturnPickFirst() {
        // Six entries go in and the fifth is the "..." tile, so the grid shows 6 - 1 = 5 tiles.
        MoreBrandActivity brands = start(MoreBrandActivity.class, "brandData",
                list(ProductOtherInfo.class, "name", "Coolbreeze", "Frostline", "Hotflow", "Clearair", "...", "Breezy"));
        GridView grid = brands.findViewById(R.id.more_brand_grid);
        assertEquals(5, rowTexts(grid).size());
        pressRowWith(grid, "Breezy");
        // Breezy was last of the five real entries and now leads them, so the result is the shown
        // set reordered, still 5 long.
        assertEquals("{\"name\":\"Breezy\"} of 5", first(brands, "brandData"));

        // Same shape of data keyed by skillname; here only the returned list is checked, not the
        // grid's size.
        MoreProductActivity products = start(MoreProductActivity.class, "productData",
                list(Product.class, "skillname", "Air conditioner", "Water heater", "Range hood", "Washer", "...", "Dryer"));
        pressRowWith(products.findViewById(R.id.more_product_grid), "Range hood");
        assertEquals("{\"skillname\":\"Range hood\"} of 5", first(products, "productData"));

        // Category entries are keyed by categoryname; the sixth one, Lighting, must come back
        // first of the five.
        MoreCategoryInfoActivity categories = start(MoreCategoryInfoActivity.class, "categoryData",
                list(Category.class, "categoryname", "Air conditioning", "Kitchen and bath", "Laundry", "Heating", "...", "Lighting"));
        GridView all = categories.findViewById(R.id.more_category_grid);
        assertEquals(5, rowTexts(all).size());
        pressRowWith(all, "Lighting");
        assertEquals("{\"categoryname\":\"Lighting\"} of 5", first(categories, "categoryData"));
    }

    /** MoreCategoryInfoActivity drops the fifth entry only when it is the "..." tile. */
    @Test
    public void moreCategoriesKeepsRealFifthEntry() {
        // Five real entries and no "..." tile, so nothing is removed and all 5 stay in the grid.
        MoreCategoryInfoActivity categories = start(MoreCategoryInfoActivity.class, "categoryData",
                list(Category.class, "categoryname", "Air conditioning", "Kitchen and bath", "Laundry", "Heating", "Lighting"));
        assertEquals(5, rowTexts(categories.findViewById(R.id.more_category_grid)).size());
    }

    @Test
    public void listsFinishedOrders() {
        loginAs("dealer01");
        FinishedOrderRecordActivity records = launch(FinishedOrderRecordActivity.class);
        ListView list = records.findViewById(R.id.finished_order_list);
        // Rows load asynchronously; the test waits until exactly two finished orders are listed.
        waitFor("finished orders", () -> rowTexts(list).size() == 2);
        List<String> rows = rowTexts(list);
        // Passing rows.toString() as the message makes a failure print every row's text.
        assertEquals(rows.toString(), true, rows.get(0).contains("Beijing Chaoyang, 16 Park Road"));
        // Asking for the next page must end without adding rows, so the count stays at 2 once the
        // "Loading" text is gone.
        records.onLoadMore();
        waitFor("no more", () -> !onScreen(records).contains("Loading"));
        assertEquals(2, rowTexts(list).size());
    }

    @Test
    public void choosesRegion() {
        loginAs("sales01");
        ChoiceAreaActivity areas = launch(ChoiceAreaActivity.class);
        ListView list = areas.findViewById(R.id.choice_area_list);
        // List.toString joins rows with ", ", so this waits until Beijing and Shanghai are
        // adjacent rows in that order.
        waitFor("provinces", () -> rowTexts(list).toString().contains("Beijing, Shanghai"));
        pressRowWith(list, "Shanghai");
        // The chosen region comes back as a plain string extra under "RegionName".
        assertEquals("Shanghai", shadowOf(areas).getResultIntent().getStringExtra("RegionName"));
    }
}
