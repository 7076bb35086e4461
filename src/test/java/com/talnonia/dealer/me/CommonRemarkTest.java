package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.CommonRemarkActivity;
import com.talnonia.dealer.ui.personal.CommonRemarkFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/**
 * Common remarks from the Me tab: three tabs, and adding a remark. The fragment reads its list under
 * an emptied key and tells the tabs apart by emptied labels (CommonRemarkFragment:75, 88-111, 150, 175),
 * so its lists stay empty, an added remark goes out without its type, and the reply is not taken as a
 * success: these tests hold what the app's code still does.
 */
public class CommonRemarkTest extends MeScreens {

    private CommonRemarkActivity openRemarks() {
        openMe();
        menu("常用备注");
        CommonRemarkActivity remarks = openLater(CommonRemarkActivity.class);
        waitFor("the tabs", () -> ((TabLayout) remarks.findViewById(R.id.tittle_tl)).getTabCount() == 3);
        later();
        return remarks;
    }

    /** The page of the tab on show. */
    private static View shownPage(CommonRemarkActivity remarks) {
        for (Fragment f : remarks.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonRemarkFragment && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no remark tab on show");
    }

    private List<JsonObject> stored() {
        return server.store.where("remarks", m -> Store.s(m, "distributorid").equals("201"));
    }

    private static void addRemark(View page, String text) {
        press(page.findViewById(R.id.remark_add_tv));
        idle();
        View pop = shownPopup();
        ((EditText) pop.findViewById(R.id.universal_input_et)).setText(text);
        press(pop.findViewById(R.id.tvCall));
    }

    @Test
    public void threeTabsAndAnAddedRemarkReachesTheStandIn() {
        CommonRemarkActivity remarks = openRemarks();
        TabLayout tabs = remarks.findViewById(R.id.tittle_tl);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("安装服务常用备注", "维修服务常用备注", "其它服务常用备注"), titles);
        View page = shownPage(remarks);
        // the stand-in holds one remark per type; the tab reads its list under the emptied key
        assertEquals(0, ((ListView) page.findViewById(R.id.remark_list)).getAdapter().getCount());

        addRemark(page, "Bring shoe covers.");
        waitFor("the remark stored", () -> stored().size() == 4);
        awaitReplies();
        JsonObject added = stored().get(3);
        assertEquals("Bring shoe covers.", Store.s(added, "remarktext"));
        assertEquals("", Store.s(added, "pstype"));
        assertEquals(0, ((ListView) page.findViewById(R.id.remark_list)).getAdapter().getCount());
    }

    @Test
    public void anEmptyRemarkIsRefusedBeforeSending() {
        CommonRemarkActivity remarks = openRemarks();
        addRemark(shownPage(remarks), "");

        awaitShown(remarks, "Unknown error");
        assertEquals(3, stored().size());
    }
}
