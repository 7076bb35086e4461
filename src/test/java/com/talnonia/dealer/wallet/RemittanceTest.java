package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.ui.personal.wallet.CardRechargeActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.ui.personal.wallet.RechargeActivity;
import com.talnonia.dealer.ui.personal.wallet.RemittanceInfoActivity;
import com.talnonia.dealer.ui.personal.wallet.RemittanceRecordActivity;
import com.talnonia.dealer.utils.PhotoMenuDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Recharge by bank remittance: CardRechargeActivity, its record link, and RemittanceInfoActivity's form. */
public class RemittanceTest extends WalletScreens {

    @Test
    public void submitsAmountAccountAndTwoReceiptPhotosAsAnUnpaidRemittance() throws IOException {
        RemittanceInfoActivity form = open();
        ShadowActivity.IntentForResult shot = addPhoto(form, 0, R.id.tvPhoto);
        assertEquals(10000, shot.requestCode);
        jpeg(new File(BaseApplication.storagePath, BaseApplication.dataPath));
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitShown(form, "上传成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult pick = addPhoto(form, 1, R.id.tvAlbum);
        assertEquals(20000, pick.requestCode);
        File album = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg"));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        waitShown(form, "上传成功");

        type(form, R.id.recharge_money_et, "500");
        type(form, R.id.recharge_accunt_tv, "6222 0000 1111 2222");
        tap(form, R.id.submit_tv);
        waitShown(form, "提交成功");
        JsonObject made = server.store.all("recharges").get(0);
        assertEquals("500.00", field(made, "amount"));
        assertEquals("2", field(made, "chanle"));
        assertEquals("6222 0000 1111 2222", field(made, "bankcard"));
        assertEquals("0", field(made, "state"));
        String[] photos = field(made, "img").split(",");
        assertEquals(2, photos.length);
        assertNotNull(server.file(photos[0]));
        assertNotNull(server.file(photos[1]));
        assertEquals("1250.00", field(wallet("201"), "amountStr"));
        later();
        later();
        assertTrue(form.isFinishing());
    }

    @Test
    public void submitAsksForAWholeAmountThenTheAccount() {
        RemittanceInfoActivity form = open();
        type(form, R.id.recharge_accunt_tv, "6222 0000 1111 2222");
        type(form, R.id.recharge_money_et, "12.5");
        tap(form, R.id.submit_tv);
        assertTrue(screenText(form).contains("请输入汇款金额"));
        type(form, R.id.recharge_money_et, "300");
        type(form, R.id.recharge_accunt_tv, " ");
        tap(form, R.id.submit_tv);
        assertTrue(screenText(form).contains("请输入汇款账号"));
        later();
        assertTrue(server.store.all("recharges").isEmpty());
        assertFalse(form.isFinishing());
    }

    /** Wallet → recharge → bank transfer (its records link opens the record screen) → the remittance form. */
    private RemittanceInfoActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MyBalanceActivity wallet = openWallet("dealer01");
        tap(wallet, R.id.balance_recharge_btn);
        RechargeActivity recharge = follow(RechargeActivity.class);
        waitFor("bank transfer offered", () -> recharge.findViewById(R.id.recharge_card_layout).isShown());
        tap(recharge, R.id.recharge_card_layout);
        CardRechargeActivity card = follow(CardRechargeActivity.class);
        tap(card, R.id.record_tv);
        follow(RemittanceRecordActivity.class);
        tap(card, R.id.submit_tv);
        return follow(RemittanceInfoActivity.class);
    }

    /** Taps the add tile and camera or album in the menu; returns the request the app made. */
    private static ShadowActivity.IntentForResult addPhoto(RemittanceInfoActivity form, int tile, int menuItem) {
        GridView grid = form.findViewById(R.id.remittance_gv);
        later();
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        tap(PhotoMenuDialog.dialog.getWindow().findViewById(menuItem));
        return shadowOf(form).getNextStartedActivityForResult();
    }

    private static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
