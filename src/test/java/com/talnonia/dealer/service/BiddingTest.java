/*
 * Opens order 8002's bid list from its detail screen as dealer01 and waits for its three bids. The
 * tests then pick a bidder through the confirmation popup and check the order row the server
 * stores. One test picks after the stored status has already changed and expects a refusal. Others
 * open the engineer and service-provider profiles by tapping rows. JUnit makes a new instance for
 * each test, so the bidding and list fields are set again in openBids every time.
 */
package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.BiddingActivity;
import com.talnonia.dealer.ui.order.EngineerInfoActivity;
import com.talnonia.dealer.ui.order.FacilitatorInfoActivity;
import com.talnonia.dealer.ui.order.OrderInfoActivity;

import org.junit.Before;
import org.junit.Test;

/** Bids on an order open for bidding: the bidders' profiles and picking one. */
public class BiddingTest extends ServiceScreens {

    private BiddingActivity bidding;
    private ListView list;

    @Before
    public void openBids() {
        loginAs("dealer01");
        OrderInfoActivity info = openOrder("8002");
        press(info, R.id.order_product_bidding_layout);
        bidding = openNext(BiddingActivity.class);
        list = bidding.findViewById(R.id.bidding_list);
        // Later steps use positions 1 and 2, so every test waits for all three bids first.
        waitFor("the bids", () -> list.getAdapter().getCount() == 3);
    }

    private void pick(int position) {
        // The row is inflated straight from the adapter rather than read from the ListView's
        // children, and the confirm button inside it is pressed.
        press(list.getAdapter().getView(position, null, list).findViewById(R.id.bidding_sure_btn));
        // The popup must name Wu Jun, so every call here picks his bid. tvCall confirms the
        // choice.
        assertTrue(text(lastPopup(), R.id.tvTipInfo).contains("Wu Jun"));
        press(lastPopup(), R.id.tvCall);
    }

    @Test
    public void pickingABidderGivesThemTheOrder() {
        // Wu Jun's bid is the second row, position 1.
        assertTrue(rowTexts(list).get(1).contains("Wu Jun"));
        pick(1);
        waitFor("chosen", () -> onScreen(bidding).contains("成功"));
        // A successful pick writes status "3", the chosen engineer and the bid's charge of 100.00
        // into order 8002's stored row.
        assertEquals("3", s(row("serviceOrders", "id", "8002"), "orderstatus"));
        assertEquals("Wu Jun", s(row("serviceOrders", "id", "8002"), "engineername"));
        assertEquals("100.00", s(row("serviceOrders", "id", "8002"), "servicecharge"));
        await("closing", bidding::isFinishing);
    }

    @Test
    public void aBidOnAnOrderNoLongerOpenIsRefused() {
        // Status "3" is the value a successful pick writes at the check above, so the server now
        // treats 8002 as no longer open.
        server.store.byId("serviceOrders", "8002").addProperty("orderstatus", "3");   // another device chose meanwhile
        pick(1);
        waitFor("refused", () -> onScreen(bidding).contains("This order is not open for bidding."));
        // The engineer name stays empty, so the refused pick changed nothing, and the screen stays
        // open.
        assertEquals("", s(row("serviceOrders", "id", "8002"), "engineername"));
        assertTrue(!bidding.isFinishing());
    }

    @Test
    public void engineerProfileShowsRatingAndDistance() {
        // Tapping the row itself opens the bidder's profile, whereas pick presses the confirm
        // button inside the row.
        tapRow(list, 1);
        EngineerInfoActivity engineer = openNext(EngineerInfoActivity.class);
        waitFor("the profile", () -> text(engineer, R.id.engineer_info_name).equals("Wu Jun"));
        assertEquals("E1902", text(engineer, R.id.engineer_num_txt));
        assertEquals("4.5分", text(engineer, R.id.engineer_evaluate));
        assertEquals("Air conditioner", text(engineer, R.id.engineer_skills_txt));
        // The distance shows up later than the other fields, so this waits until it ends with the
        // kilometre unit before checking that the map is visible.
        await("the route", () -> text(engineer, R.id.engineer_distance).endsWith("公里"));
        assertEquals(View.VISIBLE, engineer.findViewById(R.id.engineer_map).getVisibility());
    }

    @Test
    public void facilitatorBidOpensTheProvidersProfile() {
        // Row 2 is a service provider's bid, so it opens FacilitatorInfoActivity instead of the
        // engineer profile.
        tapRow(list, 2);
        FacilitatorInfoActivity provider = openNext(FacilitatorInfoActivity.class);
        waitFor("the profile", () -> text(provider, R.id.facilitator_info_name).equals("Eastern Service Co."));
        assertEquals("Zhao Gang", text(provider, R.id.facilitator_linkman_txt));
        assertEquals("Shanghai Xuhui, 88 River Road", text(provider, R.id.facilitator_address_txt));
    }
}
