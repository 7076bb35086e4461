/*
 * Checks how the form's service address is picked through the map screen. openMap presses the
 * location entry and checks the form started the map for a result with TYPE 1. It then launches
 * the map from that intent and waits for nearby places. A nearby pick finishes the map with a
 * result that the test hands back to the form. A searched pick reaches the running form as a new
 * intent. assertAnalysed then reopens the map to check that province, city and district went with
 * the next request.
 */
package com.talnonia.dealer.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LocationSearchActivity;
import com.talnonia.dealer.ui.order.AMapActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.view.popupwindow.AreaInfoPop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The service address from the map stand-in: nearby places, the region switch and the search. */
public class ServiceAddressMapTest extends MakeOrderBase {

    private AMapActivity openMap(MakeServiceOrderActivity a) {
        press(a, R.id.chooseLocationTv);
        ShadowActivity.IntentForResult map = startedForResult(a, AMapActivity.class);
        // The search screen below gets the same TYPE value of 1.
        assertEquals(1, map.intent.getIntExtra("TYPE", -1));
        AMapActivity screen = launch(AMapActivity.class, map.intent);
        ListView places = screen.findViewById(R.id.address_list);
        // Returns only once the address list holds at least one row.
        waitFor("nearby places", () -> places.getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    public void nearbyPlaceBecomesTheAnalysedServiceAddress() {
        MakeServiceOrderActivity a = openForm();
        AMapActivity map = openMap(a);
        assertEquals("当前定位城市：江苏/无锡/梁溪区", text(map, R.id.location_tv));
        ListView places = map.findViewById(R.id.address_list);
        pressRowWith(places, "三阳广场");
        assertTrue(map.isFinishing());
        // Robolectric does not pass results back by itself. receiveResult hands the map's result
        // intent to the form as onActivityResult would.
        shadowOf(a).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
        waitHud(a);
        // the district's key is an emptied literal (MakeServiceOrderActivity:408), so it reads "null"
        assertEquals("无锡市 null 中山路与人民中路交叉口 三阳广场", text(a, R.id.serviceAddressEt));

        assertAnalysed(a);
    }

    /** The stand-in's analysis of the picked address travels with the next map opening. */
    private static void assertAnalysed(MakeServiceOrderActivity a) {
        press(a, R.id.chooseLocationTv);
        // A second press starts a new result request, and the analysed region rides on its extras.
        Intent again = startedForResult(a, AMapActivity.class).intent;
        // The three extras joined with "/" must read province, city and district in full form,
        // e.g. "江苏省/无锡市/梁溪区".
        assertEquals("江苏省/无锡市/梁溪区", again.getStringExtra("province") + "/" + again.getStringExtra("city")
                + "/" + again.getStringExtra("area"));
    }

    @Test
    public void regionSwitchMovesTheMapToTheChosenDistrict() {
        MakeServiceOrderActivity a = openForm();
        AMapActivity map = openMap(a);
        // change_tv opens the area popup, and pickArea then walks province, city and district in
        // turn.
        press(map, R.id.change_tv);
        pickArea("江苏省");
        pickArea("无锡市");
        pickArea("滨湖区");
        assertEquals("当前定位城市：江苏/无锡/滨湖区", text(map, R.id.location_tv));
        MapView view = map.findViewById(R.id.map_view);
        // The camera moves later, so the test polls until the target latitude falls under 31.52.
        waitFor("the map at 滨湖区", () -> view.getMap().getCameraPosition().target.latitude < 31.52);
        ListView places = map.findViewById(R.id.address_list);
        // The nearby list is reloaded for the chosen district and no longer holds the place seen
        // at the first location.
        assertFalse(String.join("", rowTexts(places)).contains("三阳广场"));
    }

    @Test
    public void searchedPlaceGoesBackToTheOpenForm() {
        MakeServiceOrderActivity a = openForm();
        AMapActivity map = openMap(a);
        press(map, R.id.search_address_et);
        // Pressing the search field opens LocationSearchActivity instead of taking typed text on
        // the map.
        Intent search = openedLater(LocationSearchActivity.class);
        assertEquals(1, search.getIntExtra("TYPE", -1));
        LocationSearchActivity screen = launch(LocationSearchActivity.class, search);
        typeInto(screen, R.id.location_search_et, "惠山");
        ListView results = screen.findViewById(R.id.location_search_lv);
        waitFor("the results", () -> String.join("", rowTexts(results)).contains("惠山古镇"));
        pressRowWith(results, "惠山古镇");
        // Both the map and the search screen finish, leaving the form on top.
        assertTrue(map.isFinishing() && screen.isFinishing());
        // singleTask: the running form takes the pick in onNewIntent
        form.newIntent(openedLater(MakeServiceOrderActivity.class));
        waitHud(a);
        // The district reads "null" here just as it does for a nearby pick.
        assertEquals("无锡市 null 惠山直街 惠山古镇", text(a, R.id.serviceAddressEt));
        assertAnalysed(a);
    }

    /**
     * Waits until the popup's grid holds the name, presses it, then waits until another popup
     * shows or this one closes. Without that last wait, the next call could read the stale grid.
     */
    private static void pickArea(String name) {
        AreaInfoPop pop = popup(AreaInfoPop.class);
        GridView grid = pop.getContentView().findViewById(R.id.area_info_gv);
        waitFor(name, () -> String.join("", rowTexts(grid)).contains(name));
        pressRowWith(grid, name);
        waitFor("the next list", () -> popup() != pop || !pop.isShowing());
    }
}
