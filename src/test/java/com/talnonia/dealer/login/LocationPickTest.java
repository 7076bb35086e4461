package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LocationAddressActivity;
import com.talnonia.dealer.ui.login.LocationSearchActivity;
import com.talnonia.dealer.ui.login.MerchantRegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The address pickers: the map's nearby places, and the keyword search whose pick returns to the form. */
public class LocationPickTest extends LoginScreens {

    /** The map lists the places around the device's fix; reopened with the picked point, it centres there. */
    @Test
    public void mapListsNearbyPlacesAndReturnsThePick() {
        MerchantRegisterActivity form = launch(MerchantRegisterActivity.class);
        ShadowActivity.IntentForResult asked = askForMap(form);
        LocationAddressActivity map = launch(LocationAddressActivity.class, asked.intent);
        ListView pois = map.findViewById(R.id.lvPoi);
        waitFor("nearby places", () -> pois.getAdapter().getCount() > 0);
        // the device is in central Wuxi (the location stand-in's default fix): nearest first
        assertEquals("三阳广场", ((PoiItem) pois.getAdapter().getItem(0)).getTitle());
        String second = ((PoiItem) pois.getAdapter().getItem(1)).getTitle();
        pois.performItemClick(null, 1, 0);
        shadowOf(form).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(text(form, R.id.merchant_register_address_txt).endsWith(" " + second));

        // the form now sends the picked point: the map centres there, so that place comes first
        LocationAddressActivity again = launch(LocationAddressActivity.class, askForMap(form).intent);
        ListView near = again.findViewById(R.id.lvPoi);
        waitFor("places around the pick", () -> near.getAdapter().getCount() > 0);
        assertEquals(second, ((PoiItem) near.getAdapter().getItem(0)).getTitle());
    }

    /** Search by keyword, load the next page, pick: the form (singleTask) takes the address in onNewIntent. */
    @Test
    public void searchLoadMoreAndPickBackToForm() throws Exception {
        ActivityController<MerchantRegisterActivity> formCtl = Robolectric.buildActivity(MerchantRegisterActivity.class).setup();
        MerchantRegisterActivity form = formCtl.get();
        typeInto(form, R.id.merchant_user_name_et, "shop88");
        LocationAddressActivity map = launch(LocationAddressActivity.class, askForMap(form).intent);
        press(map, R.id.etsearch);
        LocationSearchActivity search = launch(LocationSearchActivity.class, opened(LocationSearchActivity.class));
        typeInto(search, R.id.location_search_et, "路");
        ListView results = search.findViewById(R.id.location_search_lv);
        ListAdapter rows = results.getAdapter(); // with the list's header and footer rows
        waitFor("first page", () -> rows.getCount() == 10 + 2);
        rows.getView(rows.getCount() - 1, null, results).performClick(); // "Load more"
        waitFor("second page", () -> rows.getCount() == 11 + 2);

        results.performItemClick(null, 11, 0);
        assertTrue(search.isFinishing());
        assertTrue(map.isFinishing());
        Intent back = opened(MerchantRegisterActivity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MerchantRegisterActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        formCtl.newIntent(back);
        assertEquals("无锡市 新吴区 长江路 长江路汽车维修服务站", text(form, R.id.merchant_register_address_txt));
        assertEquals("shop88", text(form, R.id.merchant_user_name_et));
    }

    /** A keyword that finds nothing, typed after one that found places, leaves no place to pick. */
    @Test
    public void keywordWithoutResultsEmptiesThePreviousResults() {
        MerchantRegisterActivity form = launch(MerchantRegisterActivity.class);
        LocationAddressActivity map = launch(LocationAddressActivity.class, askForMap(form).intent);
        press(map, R.id.etsearch);
        LocationSearchActivity search = launch(LocationSearchActivity.class, opened(LocationSearchActivity.class));
        ListView results = search.findViewById(R.id.location_search_lv);
        typeInto(search, R.id.location_search_et, "路");
        waitFor("first page", () -> rowTexts(results).size() == 10);

        typeInto(search, R.id.location_search_et, "XYZ");
        waitFor("the search's answer", () -> !shows(search, "Loading…"));
        assertEquals(Collections.emptyList(), rowTexts(results));
    }

    private static ShadowActivity.IntentForResult askForMap(MerchantRegisterActivity form) {
        press(form, R.id.merchant_address_layout);
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        return asked;
    }
}
