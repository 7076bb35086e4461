package com.talnonia.dealer.complaint;

import android.content.Intent;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ExploreTest extends ComplaintScreens {
    @Test
    public void explore() throws Exception {
        loginAs("dealer01");
        for (String id : new String[]{"7106", "7004"}) {
            OrderDetailActivity d = launch(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", id));
            settle(); settle();
            waitFor("x", () -> !screenText(d).contains("Loading"));
            System.out.println("DETAIL " + id + ": " + screenText(d));
        }
        OrderInfoActivity i = launch(OrderInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("orderId", "7001"));
        settle(); settle();
        System.out.println("INFO 7001: " + screenText(i));
    }
}
