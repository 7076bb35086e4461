/*
 * Drives the service-order form through its machine-code chooser, photo upload and hold-to-record
 * voice note, then reads back the stored order by the customer's phone. ChooseMachineCodeActivity
 * is launched with the intent the form started for a result. Its result intent is handed back to
 * the form with receiveResult, because Robolectric does not deliver it on its own. The voice tests
 * reach the form's private audioRecorder field by reflection and write known bytes to its file in
 * place of the microphone.
 */
package com.talnonia.dealer.make;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.ui.order.ChooseMachineCodeActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.utils.AudioRecorder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import server.Store;

/** The order form's machine code (ChooseMachineCodeActivity), photo and voice note. */
public class FormExtrasTest extends MakeOrderBase {

    /**
     * Orders are looked up by this number through ordersOf.
     */
    private static final String PHONE = "13912345678";

    /** The code is picked from the distributor's machines once a product is chosen; one picked after the service is sent. */
    @Test
    public void machineCodeIsChosenFromTheDistributorsMachines() {
        // With no product chosen, the first tap must only show a toast. startedForResult returning
        // null shows the chooser was never started.
        MakeServiceOrderActivity a = openForm();
        press(a, R.id.machine_code_choose_tv);
        assertEquals("请选择产品", lastToast());
        assertNull(startedForResult(a, ChooseMachineCodeActivity.class));
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        typeInto(a, R.id.costPriceEt, "200");

        press(a, R.id.product_tv);
        choose("Air conditioner");
        awaitReplies(); // the brand list for the product arrives into the same popup
        popup().dismiss();
        // With only the product chosen the chooser lists three codes, and the search "26" narrows
        // them to the single "KFR-26GW".
        pickCode(a, 3, "26", "KFR-26GW");

        press(a, R.id.product_tv);
        choose("Air conditioner", "Frostline", "1.5 HP", "Floor-standing", "送装");
        typeInto(a, R.id.machinePriceEt, "5200");
        // With product and service fully chosen the chooser lists one code, so no search is
        // needed. This pick replaces the earlier one, and the stored order carries "FL-72LW".
        pickCode(a, 1, null, "FL-72LW");
        press(a, R.id.orderCommitTv);
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        assertEquals("FL-72LW", Store.s(ordersOf(PHONE).get(0), "machinemodel"));
    }

    /** Opens the code list from the form (it lists that many), searches when asked, and hands the picked code back. */
    private static void pickCode(MakeServiceOrderActivity a, int listed, String search, String code) {
        press(a, R.id.machine_code_choose_tv);
        ShadowActivity.IntentForResult started = startedForResult(a, ChooseMachineCodeActivity.class);
        ChooseMachineCodeActivity codes = launch(ChooseMachineCodeActivity.class, started.intent);
        ListView list = codes.findViewById(R.id.machine_code_list);
        // Codes load asynchronously, so the helper waits for the exact count. A wrong listed value
        // makes waitFor fail instead of moving on early.
        waitFor("the codes", () -> list.getAdapter().getCount() == listed);
        if (search != null) {
            typeInto(codes, R.id.machine_code_search_et, search);
            press(codes, R.id.machine_code_search_img_btn);
            waitFor("the search", () -> list.getAdapter().getCount() == 1);
        }
        pressRowWith(list, code);
        assertTrue(codes.isFinishing());
        // The form receives the chooser's result together with the original request intent, so it
        // can tell which request the answer belongs to.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(codes).getResultIntent());
        idle();
        // The picked code is shown in the form's field, which the order later sends as
        // machinemodel.
        assertEquals(code, text(a, R.id.machine_code_et));
    }

    @Test
    public void photoAndVoiceGoWithTheOrder() throws Exception {
        // Permissions are granted up front so the album and recorder paths go ahead without
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        typeInto(a, R.id.costPriceEt, "120");
        press(a, R.id.product_tv);
        choose("Water heater", "Hotflow", "80 L", "Electric storage", "Repair");

        // a photo from the album
        addPhoto(a, a.findViewById(R.id.ProductPicGv), 0, false);
        // The photo is uploaded before the voice note starts; waiting for "Loading…" to disappear
        // keeps the two replies apart.
        waitHud(a);

        // a voice note: hold the button for a second (the test writes what the microphone would)
        View voice = a.findViewById(R.id.voiceTv);
        // ACTION_DOWN inside the button starts the recording and creates the recorder whose file
        // path is read next.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Field recorder = MakeServiceOrderActivity.class.getDeclaredField("audioRecorder");
        recorder.setAccessible(true);
        File recording = new File(((AudioRecorder) recorder.get(a)).getFilePath());
        // Four known bytes let the served voice file be compared byte for byte at the end.
        Files.write(recording.toPath(), new byte[]{1, 2, 3, 4});
        // Real time passes between the down and up events, so the hold lasts just over a second.
        Thread.sleep(1100);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitHud(a);

        press(a, R.id.orderCommitTv);
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        JsonObject o = ordersOf(PHONE).get(0);
        // userimg and speechremarks hold paths that are joined to ApiConfig's download and voice
        // URLs, and the files are fetched back over HTTP.
        assertTrue("the photo is served back", served(ApiConfig.downloadUrl + Store.s(o, "userimg")).length > 0);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, served(ApiConfig.voiceUrl + Store.s(o, "speechremarks")));
    }

    /** A finger's slight shake keeps the voice note recording; sliding off ends it once, with no later "too short". */
    @Test
    public void slidingOffTheVoiceButtonEndsTheNoteOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MakeServiceOrderActivity a = openForm();
        View voice = a.findViewById(R.id.voiceTv);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The move goes from y=1 to y=7, only 6 px, which counts as a shake, so the record layout
        // must still be showing.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 1, 7, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.RecordLayout).getVisibility());
        Field recorder = MakeServiceOrderActivity.class.getDeclaredField("audioRecorder");
        recorder.setAccessible(true);
        Files.write(new File(((AudioRecorder) recorder.get(a)).getFilePath()).toPath(), new byte[]{1, 2, 3, 4});
        Thread.sleep(1100);
        // y=200 lies far off the button, which ends the note; waitHud waits for its upload to be
        // answered.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_MOVE, 1, 200, 0));
        waitHud(a);
        assertEquals(View.GONE, a.findViewById(R.id.RecordLayout).getVisibility());
        // The toast count is reset so that only toasts caused by the events below are counted.
        ShadowToast.reset();
        // Moving further and lifting the finger after the note has ended must not end it again or
        // show a toast.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 1150, MotionEvent.ACTION_MOVE, 1, 220, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 1, 220, 0));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks. The loop stops as soon as read
     * returns -1 at end of stream.
     */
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
