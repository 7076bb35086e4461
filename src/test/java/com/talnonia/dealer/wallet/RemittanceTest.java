/*
 * Drives recharge by bank remittance along the path wallet, recharge screen, bank transfer,
 * remittance form, and checks the row that submitting leaves in the store. open() grants camera
 * and storage permissions first, so attaching receipt photos needs no prompt. On its way it
 * presses the records link and expects the record screen before pressing submit on the
 * bank-transfer screen. Each submitted remittance must be stored with channel "2", state "0" and
 * the amount with two decimals. Wallet 201 keeps 1250.00, since nothing is paid yet.
 */
package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.wallet.CardRechargeActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.ui.personal.wallet.RechargeActivity;
import com.talnonia.dealer.ui.personal.wallet.RemittanceInfoActivity;
import com.talnonia.dealer.ui.personal.wallet.RemittanceRecordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/** Recharge by bank remittance: CardRechargeActivity, its record link, and RemittanceInfoActivity's form. */
public class RemittanceTest extends WalletScreens {

    @Test
    public void submitsAmountAccountAndTwoReceiptPhotosAsAnUnpaidRemittance() throws IOException {
        RemittanceInfoActivity form = open();
        addPhoto(form, form.findViewById(R.id.remittance_gv), 0, true);
        awaitShown(form, "上传成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        addPhoto(form, form.findViewById(R.id.remittance_gv), 1, false);
        awaitShown(form, "上传成功");

        typeInto(form, R.id.recharge_money_et, "500");
        // The account's spaces are kept: the stored bankcard matches the typed text exactly.
        typeInto(form, R.id.recharge_accunt_tv, "6222 0000 1111 2222");
        press(form, R.id.submit_tv);
        awaitShown(form, "提交成功");
        JsonObject made = server.store.all("recharges").get(0);
        assertEquals("500.00", field(made, "amount"));
        assertEquals("2", field(made, "chanle"));
        assertEquals("6222 0000 1111 2222", field(made, "bankcard"));
        assertEquals("0", field(made, "state"));
        // The img field joins both uploaded file names with commas, and each name must resolve to
        // a file the server holds.
        String[] photos = field(made, "img").split(",");
        assertEquals(2, photos.length);
        assertNotNull(server.file(photos[0]));
        assertNotNull(server.file(photos[1]));
        assertEquals("1250.00", field(wallet("201"), "amountStr"));
        // Two half-second waits give the form time to close after the success message.
        later();
        later();
        assertTrue(form.isFinishing());
    }

    @Test
    public void submitAsksForAWholeAmountThenTheAccount() {
        RemittanceInfoActivity form = open();
        typeInto(form, R.id.recharge_accunt_tv, "6222 0000 1111 2222");
        // The account is already filled, so the amount message here comes from "12.5" not being
        // whole.
        typeInto(form, R.id.recharge_money_et, "12.5");
        pressShows(form, R.id.submit_tv, "请输入汇款金额");
        typeInto(form, R.id.recharge_money_et, "300");
        // A lone space counts as no account.
        typeInto(form, R.id.recharge_accunt_tv, " ");
        pressShows(form, R.id.submit_tv, "请输入汇款账号");
        later();
        assertTrue(server.store.all("recharges").isEmpty());
        // Neither refusal closes the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aLargeWholeAmountIsSentAsAHundredTimesItWithoutOverflowing() {
        RemittanceInfoActivity form = open();
        // The sent amount is a hundred times the typed one: 30000000 × 100 = 3000000000, above the
        // int maximum of 2147483647, so a stored "30000000.00" shows the value did not wrap.
        typeInto(form, R.id.recharge_money_et, "30000000");
        typeInto(form, R.id.recharge_accunt_tv, "6222 0000 1111 2222");
        press(form, R.id.submit_tv);
        awaitShown(form, "提交成功");
        JsonObject made = server.store.all("recharges").get(0);
        assertEquals("30000000.00", field(made, "amount"));
        assertEquals("2", field(made, "chanle"));
        assertEquals("0", field(made, "state"));
    }

    /** Wallet → recharge → bank transfer (its records link opens the record screen) → the remittance form. */
    private RemittanceInfoActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MyBalanceActivity wallet = openWallet("dealer01");
        press(wallet, R.id.balance_recharge_btn);
        RechargeActivity recharge = openLater(RechargeActivity.class);
        // Waits for the bank choice so that the press below finds it shown.
        waitFor("bank transfer offered", () -> recharge.findViewById(R.id.recharge_card_layout).isShown());
        press(recharge, R.id.recharge_card_layout);
        CardRechargeActivity card = openLater(CardRechargeActivity.class);
        // The records link opens RemittanceRecordActivity, and the bank-transfer screen stays
        // usable, so its submit is pressed next.
        press(card, R.id.record_tv);
        openLater(RemittanceRecordActivity.class);
        press(card, R.id.submit_tv);
        return openLater(RemittanceInfoActivity.class);
    }
}
