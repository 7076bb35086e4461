/*
 * Drives the order form's attachments from openForm: product photos through UploadPicActivity and
 * a voice remark recorded by holding a button. Photos are added to the grid and uploaded, and the
 * comma-joined ids the upload screen returns as "imgIds" are handed back to the form; the order
 * saved afterwards carries them in imageIds. The voice tests swap MediaRecorder for Microphone,
 * which writes a short file at the output path so the clip can be uploaded and its id stored in
 * speechremarks. Each test that saves an order first picks a model and fills the customer, then
 * reads the stored order.
 */
package com.talnonia.dealer.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.order.PlacingOrderActivity;
import com.talnonia.dealer.ui.order.UploadPicActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;

import server.Store;

/** The order's product photos (UploadPicActivity) and voice remark (hold to talk), sent with the order. */
public class OrderAttachmentsTest extends PlacingForm {

    /** Photos: picked from the album in UploadPicActivity, uploaded, and sent with the order. */
    @Test
    public void uploadsPhotosWithTheOrder() throws Exception {
        PlacingOrderActivity form = openForm();
        press(form, R.id.placing_upload_pic_layout);
        UploadPicActivity pics = openNext(UploadPicActivity.class);
        // Saving with no photo only shows a prompt.
        pressShows(pics, R.id.upload_pic_btn, "请上传图片后进行保存!");

        addPhoto(pics, pics.findViewById(R.id.upload_pic_grid), 0, false);
        // Two paths means the photo plus the "default" add tile, which is gone once five photos
        // are in; the wait also lasts until "上传中" leaves the screen.
        waitFor("upload", () -> pics.imagePaths.size() == 2 && !onScreen(pics).contains("上传中"));
        press(pics, R.id.upload_pic_btn);
        // The result holds the ids as one string, here a single id the server must know as a file.
        String imgIds = shadowOf(pics).getResultIntent().getStringExtra("imgIds");
        assertNotNull("the server keeps the photo", server.file(imgIds));
        // Hands the upload screen's result back to the form.
        answer(form, pics);

        pickModel(form, "KFR-26GW", "1");
        fillCustomer(form, "13911112222");
        save(form);
        waitFor("order stored", () -> orders().size() == 1);
        assertEquals(imgIds, Store.s(orders().get(0), "imageIds"));
    }

    /** Photos: five at most; after the fifth the add tile is gone and the fifth opens the viewer. */
    @Test
    public void addTileGoesAwayAfterFivePhotos() {
        PlacingOrderActivity form = openForm();
        press(form, R.id.placing_upload_pic_layout);
        UploadPicActivity pics = openNext(UploadPicActivity.class);
        GridView grid = pics.findViewById(R.id.upload_pic_grid);
        for (int i = 1; i <= 5; i++) {
            addPhoto(pics, grid, i - 1, false);
            waitFor("upload " + i, () -> !onScreen(pics).contains("上传中"));
        }
        // Five photos fill the grid, so no "default" tile remains and index 4 is the fifth photo.
        assertFalse(pics.imagePaths.contains("default"));
        pressRow(grid, 4);
        Intent viewer = openedLater(SlidePagerDeleteActivity.class);
        // The viewer opens at the pressed photo's position, 4.
        assertEquals(4, viewer.getIntExtra("currentPosition", -1));
        press(pics, R.id.upload_pic_btn);
        // Five photos give five comma-separated ids.
        assertEquals(5, shadowOf(pics).getResultIntent().getStringExtra("imgIds").split(",").length);
    }

    /** Hold to talk: the clip is uploaded (addVoice) and its id sent with the order. */
    @Test
    @Config(shadows = Microphone.class)
    public void uploadsVoiceRemarkWithTheOrder() throws Exception {
        PlacingOrderActivity form = openForm();
        View talk = form.findViewById(R.id.placing_message_voice);
        // Pressing down at (5, 5) starts recording and shows the record layout.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, form.findViewById(R.id.placing_record_layout).getVisibility());
        // A real sleep, not looper time, so the hold lasts 1.1 s of wall time before release.
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("voice uploaded", () -> onScreen(form).contains("上传成功!"));
        assertEquals(View.GONE, form.findViewById(R.id.placing_record_layout).getVisibility());
        // playing back: only the recorded clip plays (2 s)
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(Microphone.clip))
                ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        press(form, R.id.placing_play_voice);
        assertEquals("暂停", text(form, R.id.placing_play_voice));
        // Idling the main looper for 3 s runs past the 2 s clip, so the button returns to 播放.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("播放", text(form, R.id.placing_play_voice));

        pickModel(form, "KFR-26GW", "1");
        fillCustomer(form, "13911112222");
        save(form);
        waitFor("order stored", () -> orders().size() == 1);
        String voice = Store.s(orders().get(0), "speechremarks");
        assertNotNull("the server keeps the clip", server.file(voice));
    }

    /** A finger's slight shake keeps recording; sliding off ends it once, with no later "too short". */
    @Test
    @Config(shadows = Microphone.class)
    public void slidingOffTheVoiceButtonEndsTheClipOnce() throws Exception {
        PlacingOrderActivity form = openForm();
        View talk = form.findViewById(R.id.placing_message_voice);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A move of 6 px (y from 5 to 11) counts as a shake, and the record layout stays visible.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 5, 11, 0));
        assertEquals(View.VISIBLE, form.findViewById(R.id.placing_record_layout).getVisibility());
        Thread.sleep(1100);
        // y 200 is off the button, which ends the clip and uploads it.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_MOVE, 5, 200, 0));
        waitFor("voice uploaded", () -> onScreen(form).contains("上传成功!"));
        // Clearing the toasts makes the count below cover only the events that follow.
        ShadowToast.reset();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1150, MotionEvent.ACTION_MOVE, 5, 220, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 5, 220, 0));
        // Moves and the release after the clip has ended show no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Robolectric's MediaRecorder records nothing: this one writes a short clip where it was told to. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Set at each start so the test's media-info provider can match the file that was written.
         */
        static String clip;

        @Implementation
        @Override
        protected void start() {
            super.start();
            clip = getOutputPath();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // A fixed seven-byte content keeps the clip file non-empty.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC});
            } catch (java.io.IOException e) {
                // An IOException becomes an AssertionError, failing the test.
                throw new AssertionError(e);
            }
        }
    }
}
