/*
 * Adds two licence photos on the registration form, opens the preview pager from the form's
 * licence image, and checks the page counter, the tap-to-hide top bar and deleting a photo. The
 * viewer is launched with the intent the form started. Deleting closes the viewer and leaves the
 * form with only the first licence.
 */
package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.login.MerchantRegisterActivity;

import org.junit.Test;

import java.util.List;

/** SlidePagerDeleteActivity opened from the registration's licence preview: page through, delete one. */
public class SlidePagerDeleteTest extends LoginScreens {

    @Test
    public void swipeAndDeleteLicence() {
        MerchantRegisterActivity form = launch(MerchantRegisterActivity.class);
        addLicence(form, false);
        // Each upload is awaited before the next one starts, so before.get(0) is surely the first
        // photo.
        waitFor("first upload", () -> licences(form).size() == 1);
        addLicence(form, true);
        waitFor("second upload", () -> licences(form).size() == 2);
        List<String> before = licences(form);

        press(form, R.id.merchant_business_img);
        SlidePagerDeleteActivity viewer = launch(SlidePagerDeleteActivity.class, opened(SlidePagerDeleteActivity.class));
        // The counter reads current page over total, counting from one: index 0 shows "1/2" and
        // setCurrentItem(1) shows "2/2".
        assertEquals("1/2", text(viewer, R.id.tvPicNum));
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(1); // a swipe to the second photo
        idle();
        assertEquals("2/2", text(viewer, R.id.tvPicNum));

        // a tap on the photo hides the top bar
        viewer.findViewById(R.id.pic).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.llTopDelete).getVisibility());

        viewer.findViewById(R.id.ivDelete).performClick();
        assertTrue(viewer.isFinishing());
        // The second photo was the current page when it was deleted, so only the first entry of
        // the earlier list remains.
        assertEquals(before.subList(0, 1), licences(form));
    }
}
