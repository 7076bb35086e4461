/*
 * Covers the form's two other order types, chosen by radio buttons: concrete models from the
 * distributor's machine list, and custom-fee items. Both lists are RecyclerViews that are filled
 * and searched asynchronously, so every step waits on the adapter's item count. Rows are picked
 * with tapRecyclerRow, which lays the list out first, because a RecyclerView that has not been
 * laid out has no child rows. Each submitted order is read back by PHONE, with several fields
 * joined by "|" per assertion.
 */
package com.talnonia.dealer.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.view.popupwindow.ChangeAccountPop;
import com.talnonia.dealer.view.popupwindow.ProductInfoPop;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import server.Store;

/** The form's other order types: the distributor's concrete models and the custom-fee items. */
public class OrderTypesTest extends MakeOrderBase {

    /**
     * Orders are looked up by this number through ordersOf.
     */
    private static final String PHONE = "13912345670";

    @Test
    public void concreteModelIsSearchedPickedAndOrderedWithItsService() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        press(a, R.id.specificTypeRb);
        RecyclerView grid = a.findViewById(R.id.concrete_rv);
        // Five machines load before any search, and the search "EW" leaves the two models whose
        // rows read "EW-60" and "EW-80".
        waitFor("the distributor's machines", () -> grid.getAdapter().getItemCount() == 5);
        typeInto(a, R.id.concrete_search_et, "EW");
        press(a, R.id.concrete_search_tv);
        waitFor("the search", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("EW-60", "EW-80"), recyclerRows(grid));

        tapRecyclerRow(grid, R.id.concrete_product_rb, "EW-80");
        // Picking a model fills product, brand, standard and model in one line. The order later
        // stores each of them in its own field.
        assertEquals("Water heater Hotflow 80 L Electric storage", text(a, R.id.concrete_goods_tv));
        typeInto(a, R.id.costPriceEt, "150");
        press(a, R.id.concrete_service_tv);
        choose("Installation");
        assertEquals("Installation", text(a, R.id.concrete_service_tv));
        // The unit price comes from the model and the service; the 150 typed above is a separate
        // field.
        assertEquals("120.00", text(a, R.id.costUnitPriceTv));

        press(a, R.id.orderCommitTv);
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        JsonObject o = ordersOf(PHONE).get(0);
        assertEquals("Water heater|Hotflow|80 L|Electric storage|EW-80|Installation", Store.s(o, "productname") + "|"
                + Store.s(o, "brandname") + "|" + Store.s(o, "standardname") + "|" + Store.s(o, "modelsname") + "|"
                + Store.s(o, "machinemodel") + "|" + Store.s(o, "servername"));
    }

    @Test
    public void concreteSearchMatchingNothingEmptiesTheListAndItsChoice() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        press(a, R.id.specificTypeRb);
        RecyclerView grid = a.findViewById(R.id.concrete_rv);
        waitFor("the distributor's machines", () -> grid.getAdapter().getItemCount() == 5);
        tapRecyclerRow(grid, R.id.concrete_product_rb, "EW-80");

        // A search that matches nothing shows the empty label and clears the list. The earlier
        // pick is cleared too, so tapping the service no longer opens the product popup.
        typeInto(a, R.id.concrete_search_et, "ZZ-999");
        press(a, R.id.concrete_search_tv);
        waitFor("the empty label", () -> a.findViewById(R.id.concrete_empty_tv).getVisibility() == View.VISIBLE);
        // Waiting out the pending replies ensures that no late answer refills the list before it
        // is checked.
        awaitReplies();
        assertEquals(Collections.emptyList(), recyclerRows(grid));
        press(a, R.id.concrete_service_tv);
        assertFalse(popup() instanceof ProductInfoPop);
    }

    @Test
    public void customFeeItemIsSearchedAndOrderedAtItsFee() {
        MakeServiceOrderActivity a = openForm();
        fillCustomer(a, "Zhang Wei", PHONE, "Beijing Chaoyang, 5 Park Road");
        press(a, R.id.customTypeRb);
        RecyclerView list = a.findViewById(R.id.custom_rv);
        waitFor("the custom-fee items", () -> list.getAdapter().getItemCount() == 2);
        typeInto(a, R.id.custom_search_et, "cleaning");
        press(a, R.id.custom_search_tv);
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Air conditioner Coolbreeze Wall-mounted Deep cleaning"), recyclerRows(list));

        typeInto(a, R.id.costPriceEt, "95");
        typeInto(a, R.id.custom_number_et, "3");
        tapRecyclerRow(list, R.id.custom_product_rb, "Deep cleaning");
        // The unit price 90.00 comes from the chosen item, apart from the 95 typed as the fixed
        // price.
        assertEquals("90.00", text(a, R.id.costUnitPriceTv));

        // a pick-up address, analysed when the field is left
        press(a, R.id.pickGoodsCb);
        EditText pickUp = a.findViewById(R.id.pickGoodsAddressEt);
        // Ticking the box makes the pick-up field's parent container visible.
        assertEquals(View.VISIBLE, ((View) pickUp.getParent()).getVisibility());
        pickUp.requestFocus();
        pickUp.setText("Beijing Haidian, 8 College Street");
        // Moving focus away has the pick-up address analysed, just as typeAddress does for the
        // service address.
        a.findViewById(R.id.workOrderNumEt).requestFocus();
        waitHud(a);
        // who pays: the customer pays the basic fee, nobody the materials (their labels are emptied literals)
        press(a, R.id.baseChangeTv);
        payer(R.id.UserPayRb);
        press(a, R.id.materialChangeTv);
        payer(R.id.nonePayRb);

        press(a, R.id.orderCommitTv);
        waitFor("the order", () -> !ordersOf(PHONE).isEmpty());
        JsonObject o = ordersOf(PHONE).get(0);
        assertEquals("Air conditioner|Coolbreeze|Deep cleaning|3", Store.s(o, "productname") + "|"
                + Store.s(o, "brandname") + "|" + Store.s(o, "servername") + "|" + Store.s(o, "number"));
        // beginlat comes from analysing the pick-up address, not from anything typed.
        assertEquals("Beijing Haidian, 8 College Street|39.9593", Store.s(o, "beginaddress") + "|" + Store.s(o, "beginlat"));
        // settlement and materialsett hold the values stored for the two payer choices.
        // specialsett was not changed in this test.
        assertEquals("0|5|0", Store.s(o, "settlement") + "|" + Store.s(o, "materialsett") + "|" + Store.s(o, "specialsett"));
    }

    private static void payer(int choice) {
        ChangeAccountPop pop = popup(ChangeAccountPop.class);
        ((RadioButton) pop.getContentView().findViewById(choice)).setChecked(true);
        press(pop.getContentView().findViewById(R.id.account_sure_btn));
    }
}
