/*
 * Checks the transaction list and one transaction's detail for dealer01's wallet. The two
 * recharges in the store, 1000.00 (T9101) and 250.00 (T9102), are listed newest first, each row
 * dated from the store. A 300.00 withdrawal made through ExtractApplyActivity then appears on top
 * as an expense. openBills opens the list from the wallet's title button and waits until it has
 * rows.
 */
package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.wallet.BillDetailActivity;
import com.talnonia.dealer.ui.personal.wallet.DealDetailActivity;
import com.talnonia.dealer.ui.personal.wallet.ExtractApplyActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;

import org.junit.Test;

import java.util.List;

import server.Store;

/** The wallet's transactions (BillDetailActivity) and one transaction (DealDetailActivity). */
public class BillTest extends WalletScreens {

    @Test
    public void listsTheTransactionsNewestFirstAndOpensOne() {
        BillDetailActivity bills = openBills(openWallet("dealer01"));
        String older = Store.s(server.store.find("transactions", "transno", "T9101"), "createdate");
        String newer = Store.s(server.store.find("transactions", "transno", "T9102"), "createdate");
        // Each row reads type, signed amount and creation date; T9102 is newer, so it comes first.
        assertEquals(java.util.Arrays.asList("Recharge | +250.00 | " + newer, "Recharge | +1000.00 | " + older),
                rowTexts(bills.findViewById(R.id.bill_detail_list)));

        // Row 1 is the older 1000.00 recharge, T9101.
        pressRow(bills.findViewById(R.id.bill_detail_list), 1);
        DealDetailActivity deal = openLater(DealDetailActivity.class);
        awaitShown(deal, "T9101");
        assertEquals("1000.00", text(deal, R.id.deal_deal_money));
        assertEquals("收入", text(deal, R.id.deal_type));
        assertEquals(older, text(deal, R.id.deal_time));
        assertEquals("Recharge 1000.00", text(deal, R.id.deal_remark));
    }

    @Test
    public void aWithdrawalShowsAsAnExpense() {
        MyBalanceActivity wallet = openWallet("dealer01");
        press(wallet, R.id.balance_extract_btn);
        ExtractApplyActivity apply = openLater(ExtractApplyActivity.class);
        // The notice is filled once the screen has loaded, so the amount is typed only after that.
        waitFor("the rule", () -> text(apply, R.id.extract_notice_tv).length() > 0);
        typeInto(apply, R.id.extract_money_sum_et, "300");
        press(apply, R.id.extract_btn);
        awaitShown(apply, "申请成功");

        BillDetailActivity bills = openBills(wallet);
        List<String> rows = rowTexts(bills.findViewById(R.id.bill_detail_list));
        // Two recharges plus the new withdrawal, with the withdrawal first as the newest.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Withdrawal | -300.00 | "));
        pressRow(bills.findViewById(R.id.bill_detail_list), 0);
        DealDetailActivity deal = openLater(DealDetailActivity.class);
        awaitShown(deal, "支出");
        assertEquals("300.00", text(deal, R.id.deal_deal_money));
        assertEquals("Withdrawal to Alipay dealer01@alipay.example", text(deal, R.id.deal_remark));
    }

    private BillDetailActivity openBills(MyBalanceActivity wallet) {
        press(wallet, R.id.tvRight);
        BillDetailActivity bills = openLater(BillDetailActivity.class);
        ListView list = bills.findViewById(R.id.bill_detail_list);
        waitFor("transactions", () -> !rowTexts(list).isEmpty());
        return bills;
    }
}
