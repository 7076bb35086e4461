/*
 * Drives withdrawal to Alipay from the wallet: the apply screen, the record list it opens after a
 * successful application, and one record's detail. The store begins with wallet 201 at 1250.00, of
 * which the apply screen shows 1000.0 as usable. It also holds one older refused withdrawal of
 * 100.00 that lies outside the list's default date range. openApply() opens the wallet on first
 * use and keeps it, so a test can return for a second application. submit() applies, asserts the
 * apply screen closed and hands back the records once they have rows.
 */
package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.wallet.ApplyRecordActivity;
import com.talnonia.dealer.ui.personal.wallet.ExtractApplyActivity;
import com.talnonia.dealer.ui.personal.wallet.ExtractDetailActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.Store;

/** Withdrawing to Alipay (ExtractApplyActivity), the records (ApplyRecordActivity) and one record (ExtractDetailActivity). */
public class WithdrawTest extends WalletScreens {

    /**
     * JUnit makes a new instance for each test, so the wallet is opened once per test and reused
     * by every openApply() within it.
     */
    private MyBalanceActivity wallet;

    @Test
    public void appliesWithinTheRuleAndTheBalanceDrops() {
        ExtractApplyActivity apply = openApply();
        // The rule shown here (the period and the multiple of 100) is what the form checks on
        // submit.
        assertEquals("提现规则:\n提现周期：限制7天/次;\n提现金额：限制100的整数倍;", text(apply, R.id.extract_notice_tv));
        assertEquals("1000.0", text(apply, R.id.extract_money_used));
        assertEquals("dealer01@alipay.example", text(apply, R.id.extract_alipay_account_et));
        // The "all" button copies the usable amount, not the full balance, into the amount field.
        press(apply, R.id.extract_money_all);
        assertEquals("1000.0", text(apply, R.id.extract_money_sum_et));

        ApplyRecordActivity records = submit(apply, "300", "For June");
        // Sorting newest first by creation date skips the older row already in the table.
        JsonObject made = Store.newestFirst(server.store.all("withdrawals"), "createdate").get(0);
        assertEquals("300.00", field(made, "amountStr"));
        assertEquals("dealer01@alipay.example", field(made, "alipaycode"));
        assertEquals("Wang Lei", field(made, "alipayname"));
        assertEquals("For June", field(made, "remark"));
        assertEquals("5", field(made, "type"));
        // 1250.00 − 300 = 950.00: the amount leaves the balance when the application is made, not
        // when it is approved.
        assertEquals("950.00", field(wallet("201"), "amountStr"));
        // Only the new row is listed, because the older record falls before the default start
        // date.
        assertEquals(Arrays.asList("Wang Lei | 300.00 | " + field(made, "createdate") + " | Under review | Cancel"), list(records));
    }

    @Test
    public void submitChecksAmountBalanceMultipleAndThePeriod() {
        ExtractApplyActivity apply = openApply();
        // The checks run in order: empty amount, then more than the usable 1000.0 (1100), then not
        // a multiple of 100 (250).
        pressShows(apply, R.id.extract_btn, "请输入提现金额");
        typeInto(apply, R.id.extract_money_sum_et, "1100");
        pressShows(apply, R.id.extract_btn, "输入金额有误");
        typeInto(apply, R.id.extract_money_sum_et, "250");
        pressShows(apply, R.id.extract_btn, "提现金额限制100的整数倍");
        later();
        // The one row is the older record, so none of the refused submits stored anything.
        assertEquals(1, server.store.all("withdrawals").size());
        submit(apply, "100", "");

        // the 100 under review is held back; a second application within 7 days is refused
        ExtractApplyActivity again = openApply();
        // 1000.0 − 100 = 900.0 usable while the 100 is under review.
        assertEquals("900.0", text(again, R.id.extract_money_used));
        typeInto(again, R.id.extract_money_sum_et, "200");
        press(again, R.id.extract_btn);
        awaitShown(again, "限制7天提现一次");
        // Two rows: the older record and the 100. The refused 200 added none.
        assertEquals(2, server.store.all("withdrawals").size());
        // 1250.00 − 100 = 1150.00.
        assertEquals("1150.00", field(wallet("201"), "amountStr"));
    }

    @Test
    public void recordsCancelAnApplicationUnderReviewAndTheMoneyComesBack() {
        ApplyRecordActivity records = submit(openApply(), "300", "");
        ListView list = records.findViewById(R.id.apply_record_list);
        press(list.getAdapter().getView(1, null, list).findViewById(R.id.item_apply_cancel_btn));
        awaitShown(records, "取消成功");
        later();
        // The list reloads, and its first row shows the cancelled state.
        waitFor("the list refreshed", () -> list(records).get(0).contains("Cancelled"));
        // Cancelling returns the 300, bringing the balance back to 1250.00.
        assertEquals("1250.00", field(wallet("201"), "amountStr"));
    }

    @Test
    public void aWiderDateRangeShowsOlderRecordsWhoseDetailCannotBeCancelled() {
        ApplyRecordActivity records = submit(openApply(), "300", "");
        Calendar old = Calendar.getInstance();
        // Forty-five days back reaches the older record, which the default range leaves out.
        old.add(Calendar.DAY_OF_MONTH, -45);
        press(records, R.id.apply_start_time);
        pick(old);
        waitFor("the older record", () -> list(records).size() == 2);
        // Rows are newest first, so the older 100.00 record comes second.
        assertTrue(list(records).get(1), list(records).get(1).startsWith("Wang Lei | 100.00 | "));

        // a start after the end is refused and the list stays
        Calendar late = Calendar.getInstance();
        // Two months ahead puts the start after the end date.
        late.add(Calendar.MONTH, 2);
        press(records, R.id.apply_start_time);
        pick(late);
        assertTrue(onScreen(records).contains("The start date must not be after the end date."));
        assertEquals(2, list(records).size());

        // Row 1 is the older, refused record.
        pressRow(records.findViewById(R.id.apply_record_list), 1);
        ExtractDetailActivity detail = openLater(ExtractDetailActivity.class);
        awaitShown(detail, "Refused");
        assertEquals("100.00", text(detail, R.id.extract_money));
        assertEquals("dealer01@alipay.example", text(detail, R.id.extract_account));
        // The detail shows the reason stored with the refusal.
        assertEquals("The Alipay name did not match.", text(detail, R.id.extract_explain));
        press(detail, R.id.extract_cancel_btn);
        awaitShown(detail, "Only an application under review can be cancelled.");
        // Record 8801's state stays "1", the refused state, because the cancel was turned down.
        assertEquals("1", field(server.store.byId("withdrawals", "8801"), "examinestate"));
    }

    @Test
    public void theDetailOfAnApplicationUnderReviewCancelsIt() {
        ApplyRecordActivity records = submit(openApply(), "200", "Urgent");
        pressRow(records.findViewById(R.id.apply_record_list), 0);
        ExtractDetailActivity detail = openLater(ExtractDetailActivity.class);
        awaitShown(detail, "Under review");
        assertEquals("200.00", text(detail, R.id.extract_money));
        assertEquals("Urgent", text(detail, R.id.extract_remark));
        // An application under review has no explanation, so that field stays hidden.
        assertFalse(detail.findViewById(R.id.extract_explain).isShown());
        press(detail, R.id.extract_cancel_btn);
        awaitShown(detail, "取消成功");
        later();
        assertTrue(detail.isFinishing());
        JsonObject made = Store.newestFirst(server.store.all("withdrawals"), "createdate").get(0);
        // "3" is the state a cancel leaves, against "1" for a refused record.
        assertEquals("3", field(made, "examinestate"));
        assertEquals("1250.00", field(wallet("201"), "amountStr"));
    }

    /** Wallet (opened once) → withdraw, with the rule loaded. */
    private ExtractApplyActivity openApply() {
        // The wallet is opened only on the first call; later calls press the same wallet screen
        // again.
        if (wallet == null) {
            wallet = openWallet("dealer01");
        }
        press(wallet, R.id.balance_extract_btn);
        ExtractApplyActivity apply = openLater(ExtractApplyActivity.class);
        // Waits until the rule text arrives, so the screen's loaded values are in place before the
        // test reads or submits.
        waitFor("the rule", () -> text(apply, R.id.extract_notice_tv).length() > 0);
        return apply;
    }

    /** Enters amount and message, submits; returns the record list the app opens after "申请成功". */
    private ApplyRecordActivity submit(ExtractApplyActivity apply, String amount, String message) {
        typeInto(apply, R.id.extract_money_sum_et, amount);
        typeInto(apply, R.id.extract_message_et, message);
        press(apply, R.id.extract_btn);
        awaitShown(apply, "申请成功");
        // Half a second lets the apply screen close itself and start the record list.
        later();
        assertTrue(apply.isFinishing());
        ApplyRecordActivity records = openLater(ApplyRecordActivity.class);
        // Waits until the list has rows, so callers can index them at once.
        waitFor("records", () -> !list(records).isEmpty());
        return records;
    }

    private static List<String> list(ApplyRecordActivity records) {
        return rowTexts(records.findViewById(R.id.apply_record_list));
    }

    /** Sets the date picker dialog on screen to the day and confirms it. */
    private static void pick(Calendar day) {
        // The newest dialog is the date picker that the preceding press opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView());
        // Calendar months start at 0, as DatePicker's do, so the fields pass straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Searches depth first and returns the first DatePicker found, or null when the tree has none.
     */
    private static DatePicker find(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = find(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
