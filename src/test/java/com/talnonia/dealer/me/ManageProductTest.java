/*
 * Exercises the main products screen and the screens it opens. openProducts stores the opened
 * ManageProductActivity in a field that list, row and the add test read, so every test must go
 * through it first, directly or via openBrands or openAdd. A check mark is read from the drawable
 * resource on info_checked_iv. RecyclerView items are bound through their adapter one position at
 * a time, so no layout pass is needed. Each save is checked against the mainProducts rows in
 * server.store and against the screen's message and finish.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.manageProduct.AddProductActivity;
import com.talnonia.dealer.ui.personal.manageProduct.ManageProductActivity;
import com.talnonia.dealer.ui.personal.manageProduct.SetBrandActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/**
 * Main products from the Me tab: the list, setting one product's brands, adding products, deleting.
 * ManageProductActivity's title, its add entry (tvRight) and the delete popup's buttons have emptied
 * labels (ManageProductActivity:47, 132-134): the add entry shows no text and the delete can't be confirmed.
 */
public class ManageProductTest extends MeScreens {

    /**
     * Null until openProducts sets it.
     */
    private ManageProductActivity products;

    private void openProducts() {
        openMe();
        menu("主营产品");
        products = openLater(ManageProductActivity.class);
        // The dealer starts with exactly one main product, so one row means the list has loaded.
        waitFor("the main products", () -> rowTexts(list()).size() == 1);
    }

    private ListView list() {
        return products.findViewById(R.id.manage_product_list);
    }

    private View row(int i, int id) {
        // The adapter inflates a fresh row for position i each call, and presses go to that copy's
        // listeners.
        return list().getAdapter().getView(i, null, list()).findViewById(id);
    }

    private JsonObject product() {
        // Product 6701 is the dealer's one main product. This returns null once it is deleted.
        return server.store.byId("mainProducts", "6701");
    }

    private static boolean checked(View row) {
        ImageView icon = row.findViewById(R.id.info_checked_iv);
        // The icon may be set as an image or as a background, so both are tried.
        Drawable d = icon.getDrawable() != null ? icon.getDrawable() : icon.getBackground();
        // A row counts as checked only when its drawable was made from the blue checked mipmap.
        return shadowOf(d).getCreatedFromResId() == R.mipmap.ic_blue_checked;
    }

    /** Each item of a RecyclerView as the adapter binds it: its name and whether it shows checked. */
    private static List<String> items(RecyclerView rv, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View item = holder(rv, i).itemView;
            String name = text(item, nameId);
            // Items without a check icon, such as categories, give the bare name. Items with one
            // get " ✓" appended when checked.
            out.add(item.findViewById(R.id.info_checked_iv) != null && checked(item) ? name + " ✓" : name);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // Creates a holder for the item's view type and binds position i, as RecyclerView would do
        // on layout.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h;
    }

    private SetBrandActivity openBrands() {
        openProducts();
        // The single row shows the product, its brand and the two actions.
        assertEquals(Arrays.asList("Air conditioner | Coolbreeze | Set brands | Delete"), rowTexts(list()));
        press(row(0, R.id.manage_set_brand_tv));
        Intent asked = openedLater(SetBrandActivity.class);
        // The product's skill id 801 is passed to the brand screen.
        assertEquals("801", asked.getStringExtra("skillId"));
        SetBrandActivity brands = launch(SetBrandActivity.class, asked);
        waitFor("the brands", () -> rowTexts(grid(brands)).size() == 2);
        return brands;
    }

    private static GridView grid(SetBrandActivity brands) {
        return brands.findViewById(R.id.set_brand_gv);
    }

    @Test
    public void setsTheBrandsOfOneProduct() {
        SetBrandActivity brands = openBrands();
        // Brand 0 starts checked because 1101 is already stored. Pressing brand 1 checks it as
        // well.
        assertTrue(checked(grid(brands).getAdapter().getView(0, null, grid(brands))));
        assertFalse(checked(grid(brands).getAdapter().getView(1, null, grid(brands))));
        pressRow(grid(brands), 1);
        assertTrue(checked(grid(brands).getAdapter().getView(1, null, grid(brands))));
        press(brands, R.id.set_brand_add_tv);

        // Both ids and names are saved comma-joined, in grid order.
        waitFor("the brands stored", () -> Store.s(product(), "brands").equals("1101,1102"));
        assertEquals("Coolbreeze,Frostline", Store.s(product(), "brandnames"));
        awaitShown(brands, "Done");
        // later gives the screen time to finish after the message.
        later();
        assertTrue(brands.isFinishing());
    }

    @Test
    public void savingWithNoBrandChosenIsRefused() {
        SetBrandActivity brands = openBrands();
        // Unchecking the only chosen brand leaves none. The save then shows "Unknown error", the
        // screen stays open and 1101 is kept.
        pressRow(grid(brands), 0);
        press(brands, R.id.set_brand_add_tv);

        awaitShown(brands, "Unknown error");
        assertEquals("1101", Store.s(product(), "brands"));
        assertFalse(brands.isFinishing());
    }

    private AddProductActivity openAdd() {
        openProducts();
        // The add entry shows no text but still takes the press.
        assertEquals("", text(products, R.id.tvRight));
        press(products, R.id.tvRight);
        AddProductActivity add = openLater(AddProductActivity.class);
        // This local shadows the field of the same name.
        RecyclerView products = add.findViewById(R.id.add_product_rv);
        // The first category is selected on open and holds one product.
        waitFor("the first category's products", () -> products.getAdapter().getItemCount() == 1);
        return add;
    }

    @Test
    public void addsTheProductsChosenInACategory() {
        AddProductActivity add = openAdd();
        RecyclerView categories = add.findViewById(R.id.add_product_category_rv);
        RecyclerView products = add.findViewById(R.id.add_product_rv);
        assertEquals(Arrays.asList("Air conditioning", "Kitchen and bath"), items(categories, R.id.category_title));
        assertEquals(Arrays.asList("Air conditioner"), items(products, R.id.info_Name_tv));

        // Pressing category 1's container switches the product list, which reloads later.
        press(holder(categories, 1).itemView.findViewById(R.id.category_container));
        waitFor("the second category's products", () -> products.getAdapter().getItemCount() == 2);
        // Pressing the check container toggles the item, as the next assertion shows.
        press(holder(products, 0).itemView.findViewById(R.id.info_checked_container));
        assertEquals(Arrays.asList("Water heater ✓", "Range hood"), items(products, R.id.info_Name_tv));
        press(add, R.id.add_product_save_tv);

        waitFor("the product stored", () -> server.store.where("mainProducts",
                m -> Store.s(m, "distributorid").equals("201") && Store.s(m, "skillid").equals("802")).size() == 1);
        awaitShown(add, "Done");
        later();
        assertTrue(add.isFinishing());
    }

    @Test
    public void savingWithNoProductChosenShowsTheStandInsRefusal() {
        AddProductActivity add = openAdd();
        press(add, R.id.add_product_save_tv);

        awaitShown(add, "Please choose at least one product.");
        // Only the original row remains, so nothing was stored.
        assertEquals(1, server.store.all("mainProducts").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void deleteAsksAboutTheProductButOffersNoButton() {
        openProducts();
        press(row(0, R.id.manage_delete_tv));
        View pop = shownPopup();
        assertTrue(textsOf(pop).contains("Air conditioner"));
        // Both popup buttons are hidden.
        assertEquals(View.GONE, pop.findViewById(R.id.tvCall).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.tvCancel).getVisibility());

        // its confirm, were it labelled, deletes the product and reloads the list
        press(pop.findViewById(R.id.tvCall));
        // press reaches the confirm button's click listener even though the button is GONE.
        awaitShown(products, "Done");
        assertEquals(null, product());
        later();
        waitFor("the list reloaded", () -> rowTexts(list()).isEmpty());
    }
}
