package com.talnonia.dealer.service;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.*;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProbeTest extends ServiceScreens {
    @Test
    public void probe() throws Exception {
        loginAs("dealer01");
        for (String id : new String[]{"8001", "8002", "8003", "8006", "8007", "8008"}) {
            try {
                OrderInfoActivity a = openOrder(id);
                System.out.println("PROBE " + id + ": " + screen(a));
            } catch (Throwable t) {
                System.out.println("PROBE " + id + " FAILED: " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
