/*
 * Drives the service order form through MakeOrderBase's helpers, following the screens it opens.
 * Each test fills the form, presses an entry, and takes the intent the form started from
 * openedLater. It then builds that screen with launch and waits on waitHud until the load finishes
 * before reading what it shows. The first test covers the price explain popup and the price
 * reference list. The second covers the materials screen, its picture grid and the slide viewer.
 * The third only checks that the place service order screen opens for a logged-in dealer.
 */
package com.talnonia.dealer.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.ui.order.MaterialActivity;
import com.talnonia.dealer.ui.order.MaterialImgActivity;
import com.talnonia.dealer.ui.order.PlaceServiceOrderActivity;
import com.talnonia.dealer.ui.order.PriceReferenceActivity;
import com.talnonia.dealer.view.popupwindow.PriceExplainPop;

import org.junit.Test;

import java.util.Arrays;

/** The price reference and the materials screens reached from the order form; the unused second form. */
public class PriceReferenceTest extends MakeOrderBase {

    @Test
    public void priceReferenceListsTheFeesOfTheChosenModel() {
        MakeServiceOrderActivity a = openForm();
        typeAddress(a, "Beijing Chaoyang, 5 Park Road");
        press(a, R.id.product_tv);
        // choose walks the cascading popup in this order: product, brand, capacity, type, service.
        // Each value must be in the list shown at that step.
        choose("Air conditioner", "Coolbreeze", "1.5 HP", "Wall-mounted", "Installation");
        press(a, R.id.priceExplainTv);
        PriceExplainPop explain = popup(PriceExplainPop.class);
        // The explain popup has to be closed by its cancel view before the search entry is
        // pressed. The assertion below proves it is gone.
        press(explain.getContentView().findViewById(R.id.cancel_view));
        assertFalse(explain.isShowing());
        press(a, R.id.searchPriceCriterion);
        // launch builds PriceReferenceActivity from the form's own intent, so every extra the form
        // put in reaches the screen.
        PriceReferenceActivity prices = launch(PriceReferenceActivity.class, openedLater(PriceReferenceActivity.class));
        waitHud(prices);
        assertTrue(onScreen(prices).contains("Air conditioner【Coolbreeze】【1.5 HP】【Wall-mounted】【Installation】具体服务费标准"));
        // The scope reads the first row's fee, then the second's: 180 and 150 joined by "——".
        assertEquals("180——150", text(prices, R.id.price_reference_scope));
        ListView list = prices.findViewById(R.id.price_reference_list);
        // rowTexts gives one string per row. Joining them with " | " lets one contains check both
        // rows' model and fee, in row order.
        assertTrue(String.join(" | ", rowTexts(list)).contains("Coolbreeze/1.5 HP/Wall-mounted | 180.00元 | Coolbreeze/1.5 HP/Wall-mounted | 150.00元"));
    }

    @Test
    public void materialsSpecialServicesAndMaterialPictures() {
        MakeServiceOrderActivity a = openForm();
        typeAddress(a, "Beijing Chaoyang, 5 Park Road");
        press(a, R.id.product_tv);
        choose("Air conditioner");
        awaitReplies(); // the brand list for the product arrives into the same popup
        // Dismissing the popup here leaves the brand unchosen. With only product and service
        // chosen, the same search entry opens MaterialActivity instead of the price reference.
        popup().dismiss();
        press(a, R.id.service_tv);
        choose("Installation");
        press(a, R.id.searchPriceCriterion);
        MaterialActivity materials = launch(MaterialActivity.class, openedLater(MaterialActivity.class));
        waitHud(materials);
        assertEquals("平台标准服务费：150.00", text(materials, R.id.material_service_fee));
        ExpandableListView list = materials.findViewById(R.id.Material_detail_list);
        // Group 0 lists each material's name, price and quantity. The special services header
        // follows it with no children until it is opened.
        assertTrue(String.join(" | ", rowTexts(list)).contains("Copper pipe (per metre) | 45.00 | 1 | Wall bracket | 60.00 | 1 | 特种服务"));

        // the special services load when their group is opened
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        // Opening the group sends a request, and waitHud holds the test until its reply is on
        // screen.
        waitHud(materials);
        assertTrue(String.join(" | ", rowTexts(list)).contains("特种服务 | Work at height | 50.00 | Wall drilling | 30.00"));

        // a material without pictures says so; one with pictures opens them
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertTrue(onScreen(materials).contains("暂无图片"));
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        Intent pictures = openedLater(MaterialImgActivity.class);
        // The material's picture ids travel as one comma-joined string under "picDate".
        assertEquals("9001,9002", pictures.getStringExtra("picDate"));
        MaterialImgActivity grid = launch(MaterialImgActivity.class, pictures);
        GridView cells = grid.findViewById(R.id.material_img_grid);
        // One grid cell per picture id: 9001 and 9002 give 2.
        assertEquals(2, cells.getAdapter().getCount());
        cells.performItemClick(null, 1, 1);
        Intent viewer = openedLater(SlidePagerDeleteActivity.class);
        assertEquals(Arrays.asList("9001", "9002"), viewer.getSerializableExtra("pictures"));
        assertEquals(1, viewer.getIntExtra("currentPosition", -1));
        // The default passed here is true, so getting false proves the extra was set to false and
        // the viewer opens without editing.
        assertFalse(viewer.getBooleanExtra("isEdit", true));
    }

    @Test
    public void placeServiceOrderScreenOpens() {
        loginAs("dealer01");
        PlaceServiceOrderActivity screen = launch(PlaceServiceOrderActivity.class);
        waitHud(screen);
        // The screen must stay open after its first load. Its labels, joined, show the voice
        // controls and the submit button.
        assertFalse(screen.isFinishing());
        assertTrue(onScreen(screen).contains("Hold to talk | Play | Submit"));
    }
}
