package com.talnonia.dealer.make;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.ui.order.ChooseMachineCodeActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.utils.AudioRecorder;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.view.popupwindow.InputProductPop;
import com.talnonia.dealer.view.popupwindow.OrderRemarkPop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.Store;

/** Home → install: the service-order form with the basic product/service pick, and submitting it. */
public class MakeServiceOrderTest extends MakeOrderBase {

    private static final String PHONE = "13912345678";

    @Test
    public void basicOrderIsPlacedAndShowsInTheServiceOrderTab() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        // The fixed-price box shows when the form opens; choosing a service hides it (see MakeOrder report).
        ((EditText) a.findViewById(R.id.costPriceEt)).setText("200");
        tap(a.findViewById(R.id.product_tv));
        choose("Air conditioner", "Coolbreeze", "1.5 HP", "Wall-mounted", "送装");
        assertEquals("送装", text(a, R.id.service_tv));
        assertEquals("180.00", text(a, R.id.costUnitPriceTv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.machinePriceContainer).getVisibility());
        ((EditText) a.findViewById(R.id.machinePriceEt)).setText("3200");
        ((EditText) a.findViewById(R.id.product_number_et)).setText("2");

        tap(a.findViewById(R.id.chooseRemarkTv));
        ListView remarks = popup(OrderRemarkPop.class).getContentView().findViewById(R.id.pop_remark_list);
        assertEquals("Call the customer 30 minutes ahead. | ", String.join("", rows(remarks)));
        tapRow(remarks, "Call the customer");
        assertEquals("Call the customer 30 minutes ahead.", text(a, R.id.orderRemarkEt));

        tap(a.findViewById(R.id.orderCommitTv));
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        JsonObject o = ordersOf(PHONE).get(0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 10:00", Store.s(o, "demanddate"));
        assertEquals("Zhang Wei|Beijing Chaoyang, 5 Park Road|110000|201", Store.s(o, "username") + "|"
                + Store.s(o, "endaddress") + "|" + Store.s(o, "provinceid") + "|" + Store.s(o, "dealerid"));
        assertEquals("Air conditioner|Coolbreeze|送装|2|3200|200", Store.s(o, "productname") + "|" + Store.s(o, "brandname")
                + "|" + Store.s(o, "servername") + "|" + Store.s(o, "number") + "|" + Store.s(o, "collect")
                + "|" + Store.s(o, "servicecharge"));
        assertEquals("Call the customer 30 minutes ahead.", Store.s(o, "ordernote"));
        tap(a.findViewById(R.id.userNameEt));
        assertTrue("the form closes a second after the success", a.isFinishing());

        tap(main.findViewById(R.id.main_service_order_tab_layout));
        ListView orders = main.findViewById(R.id.lvEngineer);
        waitFor("the new order's row", () -> String.join("\n", rows(orders)).contains("10:00 | 送装 | 待抢单 | Beijing Chaoyang, 5 Park Road | Air conditioner x2"));
    }

    @Test
    public void formChecksAddressCustomerPhoneTimeAndPrice() {
        MakeServiceOrderActivity a = openForm();
        typeAddress(a, "Moon Base 1");
        assertTrue(screen(a).contains("This address could not be found. Please pick it on the map."));
        tap(a.findViewById(R.id.product_tv));
        choose("Water heater", "Hotflow", "60 L", "Electric storage");
        assertEquals("请正确填写服务地址", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());
        typeAddress(a, "Beijing Chaoyang, 5 Park Road");
        tap(a.findViewById(R.id.service_tv));
        choose("Installation");
        View commit = a.findViewById(R.id.orderCommitTv);

        tap(commit);
        assertTrue(screen(a).contains("请输入用户姓名"));
        ((EditText) a.findViewById(R.id.userNameEt)).setText("Zhang Wei");
        ((EditText) a.findViewById(R.id.userPhoneEt)).setText("139123");
        tap(commit);
        assertTrue(screen(a).contains("用户电话格式不正确"));
        ((EditText) a.findViewById(R.id.userPhoneEt)).setText(PHONE);

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 1);
        pickDate(a, soon, soon.get(Calendar.HOUR_OF_DAY));
        assertTrue(screen(a).contains("请选择两小时之后的时间"));
        assertEquals("", text(a, R.id.DemandDateTv));
        tap(commit);
        assertTrue(screen(a).contains("请选择服务时间"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(a, tomorrow, 9);
        // Blocked step: the price-type labels are emptied, so every type reads as the fixed price,
        // whose box the chosen service has hidden.
        assertEquals(View.GONE, a.findViewById(R.id.costPriceEt).getVisibility());
        tap(commit);
        assertTrue(screen(a).contains("请填写一口价"));
        assertTrue(ordersOf(PHONE).isEmpty());
    }

    @Test
    public void otherServiceIsOrderedUnderTheTypedName() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Haidian, 8 College Street");
        ((EditText) a.findViewById(R.id.costPriceEt)).setText("90");
        tap(a.findViewById(R.id.product_tv));
        choose("Range hood", "Clearair", "其它");
        InputProductPop input = popup(InputProductPop.class);
        EditText name = input.getContentView().findViewById(R.id.input_product_info_et);
        tap(input.getContentView().findViewById(R.id.product_commit_tv));
        assertTrue("an empty name is not taken", input.isShowing());
        name.setText("Filter change");
        tap(input.getContentView().findViewById(R.id.product_commit_tv));
        assertFalse(input.isShowing());
        assertEquals("Filter change", text(a, R.id.service_tv));
        assertEquals(View.GONE, a.findViewById(R.id.standard_model_container).getVisibility());

        tap(a.findViewById(R.id.orderCommitTv));
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        assertEquals("Range hood|Clearair|Filter change", Store.s(ordersOf(PHONE).get(0), "productname") + "|"
                + Store.s(ordersOf(PHONE).get(0), "brandname") + "|" + Store.s(ordersOf(PHONE).get(0), "servername"));
    }

    @Test
    public void machineCodeIsChosenFromTheDistributorsMachines() {
        MakeServiceOrderActivity a = openForm();
        tap(a.findViewById(R.id.machine_code_choose_tv));
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = shadowOf(a);
        assertNull(startedForResult(a, ChooseMachineCodeActivity.class));

        tap(a.findViewById(R.id.product_tv));
        choose("Air conditioner");
        popup().dismiss();
        tap(a.findViewById(R.id.machine_code_choose_tv));
        ShadowActivity.IntentForResult started = startedForResult(a, ChooseMachineCodeActivity.class);
        ChooseMachineCodeActivity codes = launch(ChooseMachineCodeActivity.class, started.intent);
        ListView list = codes.findViewById(R.id.machine_code_list);
        waitFor("the codes", () -> list.getAdapter().getCount() == 3);
        ((EditText) codes.findViewById(R.id.machine_code_search_et)).setText("FL");
        tap(codes.findViewById(R.id.machine_code_search_img_btn));
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        tapRow(list, "FL-72LW");
        assertTrue(codes.isFinishing());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(codes).getResultIntent());
        idle();
        assertEquals("FL-72LW", text(a, R.id.machine_code_et));
    }

    @Test
    public void photoAndVoiceGoWithTheOrder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        ((EditText) a.findViewById(R.id.costPriceEt)).setText("120");
        tap(a.findViewById(R.id.product_tv));
        choose("Water heater", "Hotflow", "80 L", "Electric storage", "Repair");

        // a photo from the album
        android.widget.GridView pics = a.findViewById(R.id.ProductPicGv);
        pics.performItemClick(null, 0, 0);
        PhotoMenuDialog.dialog.findViewById(R.id.tvAlbum).performClick();
        ShadowActivity.IntentForResult album = startedForResult(a, null);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitHud(a);

        // a voice note: hold the button for a second (the test writes what the microphone would)
        View voice = a.findViewById(R.id.voiceTv);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Field recorder = MakeServiceOrderActivity.class.getDeclaredField("audioRecorder");
        recorder.setAccessible(true);
        File recording = new File(((AudioRecorder) recorder.get(a)).getFilePath());
        Files.write(recording.toPath(), new byte[]{1, 2, 3, 4});
        Thread.sleep(1100);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitHud(a);

        tap(a.findViewById(R.id.orderCommitTv));
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        JsonObject o = ordersOf(PHONE).get(0);
        assertTrue("the photo is served back", served(ApiConfig.downloadUrl + Store.s(o, "userimg")).length > 0);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, served(ApiConfig.voiceUrl + Store.s(o, "speechremarks")));
    }

    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
