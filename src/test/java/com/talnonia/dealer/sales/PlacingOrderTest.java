package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LocationAddressActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.ChooseMarketActivity;
import com.talnonia.dealer.ui.order.PlacingOrderActivity;
import com.talnonia.dealer.ui.order.TradeModelActivity;
import com.talnonia.dealer.ui.order.UploadPicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import server.Store;

public class PlacingOrderTest extends SalesTestBase {

    /** Home → record: the form opens on the user's own market (its price rule loaded). */
    private PlacingOrderActivity openForm() {
        loginAs("sales01");
        MainActivity main = launch(MainActivity.class);
        later();
        main.findViewById(R.id.home_record).performClick();
        PlacingOrderActivity form = open(PlacingOrderActivity.class);
        waitFor("own market", () -> text(form, R.id.placing_market_txt).equals("Flagship store"));
        return form;
    }

    /** Terminal model through TradeModelActivity: a machine row and a quantity. */
    private void pickModel(PlacingOrderActivity form, String code, String quantity) {
        later();
        click(form, R.id.placing_product_model_layout);
        TradeModelActivity models = open(TradeModelActivity.class);
        ListView list = models.findViewById(R.id.trade_list);
        waitFor("machines", () -> rows(list).size() > 0);
        tapRow(list, code);
        ((EditText) popup().getContentView().findViewById(R.id.pop_product_num_et)).setText(quantity);
        tap(popup().getContentView(), R.id.tvCall);
        answer(form, models);
        waitFor("service types", () -> ((GridView) form.findViewById(R.id.placing_service_type_gv)).getCount() > 0);
    }

    /** Customer, time (tomorrow), area, map address: what every order needs besides the model. */
    private void fillCustomer(PlacingOrderActivity form, String mobile) {
        ((EditText) form.findViewById(R.id.placing_user_et)).setText("Zhang Wei");
        ((EditText) form.findViewById(R.id.placing_mobile_et)).setText(mobile);
        later();
        click(form, R.id.placing_time_txt);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(tomorrow.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(tomorrow.get(Calendar.MONTH) + 1);
        ((NumberPicker) picker.findViewById(R.id.picker_day)).setValue(tomorrow.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) picker.findViewById(R.id.picker_hour)).setValue(10);
        picker.findViewById(R.id.picker_submit).performClick();
        later();
        click(form, R.id.placing_area_layout);
        for (String level : new String[]{"Beijing", "Beijing", "Chaoyang"}) {
            waitFor(level, () -> popup().isShowing() && popup().getContentView().findViewById(R.id.area_info_gv) != null
                    && rows(popup().getContentView().findViewById(R.id.area_info_gv)).toString().contains(level));
            tapRow(popup().getContentView().findViewById(R.id.area_info_gv), level);
        }
        assertEquals("BeijingBeijingChaoyang", text(form, R.id.placing_area));
        later();
        click(form, R.id.placing_address_layout);
        LocationAddressActivity map = open(LocationAddressActivity.class);
        // The stand-in's map data has places around Wuxi only: the user pans the map there.
        ((MapView) map.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.5748, 120.3003), 15f));
        ListView pois = map.findViewById(R.id.lvPoi);
        waitFor("places nearby", () -> rows(pois).size() > 0);
        tapRow(pois, rows(pois).get(0).split(" \\| ")[0]);
        answer(form, map);
        ((EditText) form.findViewById(R.id.place_user_address_detail_et)).setText(", flat 5");
    }

    private void save(PlacingOrderActivity form) {
        later();
        click(form, R.id.placing_save_btn);
    }

    private List<JsonObject> orders() {
        return server.store.where("orders", o -> Store.s(o, "username").equals("Zhang Wei"));
    }

    @Test
    public void placesOrderThatShowsInOrderQuery() {
        PlacingOrderActivity form = openForm();
        pickModel(form, "KFR-35GW", "2");
        assertEquals("KFR-35GW", text(form, R.id.placing_order_model));
        assertEquals("x2", text(form, R.id.placing_number));
        assertEquals("Coolbreeze/Air conditioner/1.5 HP/Wall-mounted", text(form, R.id.placing_trade_info));
        assertEquals("3200.00", text(form, R.id.placing_machine_money_et));
        tapRow(form.findViewById(R.id.placing_service_type_gv), "送装");
        fillCustomer(form, "13911112222");
        // order settings: an advance of 1000 on 6400 leaves 5400 to collect; the customer pays the service
        ((RadioButton) form.findViewById(R.id.placing_advance_rb)).setChecked(true);
        ((EditText) form.findViewById(R.id.placing_advance_et)).setText("1000");
        assertEquals("5400.00", text(form, R.id.placing_machine_money_txt));
        ((RadioButton) form.findViewById(R.id.placing_user_rb)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.placing_sale_no_rb)).setChecked(true);
        save(form);
        waitFor("success shown", () -> screen(form).contains("成功!"));
        JsonObject o = orders().get(0);
        assertEquals("13911112222", Store.s(o, "usermobile"));
        assertEquals("1701", Store.s(o, "machineid"));
        assertEquals("2", Store.s(o, "number"));
        assertEquals("3200.00", Store.s(o, "amount"));
        assertEquals("301", Store.s(o, "distributorchannelid"));
        assertEquals("送装", Store.s(o, "servicename"));
        assertEquals("1", Store.s(o, "ordertype"));
        assertEquals("180.00", Store.s(o, "fee"));
        assertEquals("1", Store.s(o, "paymentmodel"));
        assertEquals("1000", Store.s(o, "deposit"));
        assertEquals("5400.00", Store.s(o, "collect"));
        assertEquals("0", Store.s(o, "settlement"));
        assertEquals("1", Store.s(o, "isaftersale"));
        assertEquals("102", Store.s(o, "selleruserid"));
        assertTrue(Store.s(o, "endaddress"), Store.s(o, "endaddress").endsWith(", flat 5"));
        later();
        assertTrue("the form closes", form.isFinishing());

        MainActivity main = launch(MainActivity.class);
        later();
        click(main, R.id.main_order_tab_layout);
        ListView list = main.findViewById(R.id.order_list);
        waitFor("order rows", () -> rows(list).toString().contains("Zhang Wei"));
    }

    /** The market is searched and picked; its price rule (trade price) then fills the actual price. */
    @Test
    public void picksMarketBySearch() {
        PlacingOrderActivity form = openForm();
        later();
        click(form, R.id.placing_market_layout);
        ChooseMarketActivity markets = open(ChooseMarketActivity.class);
        ListView list = markets.findViewById(R.id.choose_market_list);
        waitFor("markets", () -> rows(list).size() == 3);
        ((EditText) markets.findViewById(R.id.market_search_edit)).setText("Online");
        click(markets, R.id.market_search_btn);
        waitFor("search", () -> rows(list).size() == 1);
        tapRow(list, "Online shop");
        answer(form, markets);
        assertEquals("Online shop", text(form, R.id.placing_market_txt));
        pickModel(form, "KFR-35GW", "1");
        assertEquals("¥ 2900.00", text(form, R.id.placing_price));
        assertEquals("2900.00", text(form, R.id.placing_machine_money_et));
    }

    /** A wrong mobile number and a price below the market's floor are refused; nothing is sent. */
    @Test
    public void refusesWrongMobileAndTooLowPrice() {
        PlacingOrderActivity form = openForm();
        pickModel(form, "KFR-35GW", "1");
        fillCustomer(form, "13911");
        save(form);
        assertTrue(screen(form), screen(form).contains("请输入正确的电话号码"));
        ((EditText) form.findViewById(R.id.placing_mobile_et)).setText("13911112222");
        ((EditText) form.findViewById(R.id.placing_machine_money_et)).setText("3199");
        save(form);
        assertTrue(screen(form), screen(form).contains("实际售价不得低于零售价"));
        assertTrue(orders().isEmpty());
        assertTrue(!form.isFinishing());
    }

    /** The distributor's order setting "no after-sales" hides the choice and sends "1". */
    @Test
    public void orderSettingForcesNoAfterSales() {
        server.store.byId("distributors", "201").addProperty("isaftersale", "1");
        PlacingOrderActivity form = openForm();
        waitFor("setting", () -> form.findViewById(R.id.placing_order_after_sale_rl).getVisibility() == View.GONE);
        pickModel(form, "KFR-26GW", "1");
        fillCustomer(form, "13911112222");
        save(form);
        waitFor("order stored", () -> orders().size() == 1);
        assertEquals("1", Store.s(orders().get(0), "isaftersale"));
    }

    /** Photos: picked from the album in UploadPicActivity, uploaded, and sent with the order. */
    @Test
    public void uploadsPhotosWithTheOrder() throws Exception {
        PlacingOrderActivity form = openForm();
        later();
        click(form, R.id.placing_upload_pic_layout);
        UploadPicActivity pics = open(UploadPicActivity.class);
        click(pics, R.id.upload_pic_btn);
        assertTrue(screen(pics), screen(pics).contains("请上传图片后进行保存!"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = pics.findViewById(R.id.upload_pic_grid);
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        Intent album = askedFor(pics, Intent.ACTION_PICK);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pics).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("upload", () -> pics.imagePaths.size() == 2 && !screen(pics).contains("上传中"));
        later();
        click(pics, R.id.upload_pic_btn);
        String imgIds = shadowOf(pics).getResultIntent().getStringExtra("imgIds");
        assertNotNull("the server keeps the photo", server.file(imgIds));
        answer(form, pics);

        pickModel(form, "KFR-26GW", "1");
        fillCustomer(form, "13911112222");
        save(form);
        waitFor("order stored", () -> orders().size() == 1);
        assertEquals(imgIds, Store.s(orders().get(0), "imageIds"));
    }

    /** Hold to talk: the clip is uploaded (addVoice) and its id sent with the order. */
    @Test
    @Config(shadows = Microphone.class)
    public void uploadsVoiceRemarkWithTheOrder() throws Exception {
        PlacingOrderActivity form = openForm();
        View talk = form.findViewById(R.id.placing_message_voice);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, form.findViewById(R.id.placing_record_layout).getVisibility());
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("voice uploaded", () -> screen(form).contains("上传成功!"));
        assertEquals(View.GONE, form.findViewById(R.id.placing_record_layout).getVisibility());

        pickModel(form, "KFR-26GW", "1");
        fillCustomer(form, "13911112222");
        save(form);
        waitFor("order stored", () -> orders().size() == 1);
        String voice = Store.s(orders().get(0), "speechremarks");
        assertNotNull("the server keeps the clip", server.file(voice));
    }

    /** Robolectric's MediaRecorder records nothing: this one writes a short clip where it was told to. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC});
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }
}
