/*
 * Tests the settings screen and the about-us entry reached from the Me tab. openSettings presses
 * the settings icon and returns the started SettingActivity; the version tests edit the "versions"
 * record before opening it, so the version saved under TAG_VERSION and the update button follow
 * the store. page() checks that a WebView loaded a file under the asset URL prefix and that the
 * asset exists and holds markup, and both the privacy and about-us tests use it. Logout is
 * followed through to a freshly launched Main whose Me tab is logged out.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.personal.AboutUsActivity;
import com.talnonia.dealer.ui.personal.PrivacyContentActivity;
import com.talnonia.dealer.ui.personal.SettingActivity;
import com.talnonia.dealer.ui.personal.VersionInfoActivity;
import com.talnonia.dealer.utils.SpHelper;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The Me tab's settings (version, privacy policy, logout) and its "about us" entry. */
public class SettingsTest extends MeScreens {

    private SettingActivity openSettings() {
        openMe();
        press(main, R.id.person_setting_iv);
        return openLater(SettingActivity.class);
    }

    /** The asset page the WebView loaded, which must exist in the app's assets. */
    private static String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // Stripping the prefix gives the asset path; open throws when the asset is missing,
        // failing the test.
        try (InputStream in = web.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The "\A" delimiter makes the whole stream one token, and a "<" in it shows the page
            // is markup.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<"));
        }
        return url;
    }

    @Test
    public void logoutSignsOutAndMainIsBackToLoggedOut() {
        SettingActivity settings = openSettings();
        // Kept from before logout to compare with the server's next token.
        String token = SpHelper.getInstance().getString("TAG_TOKEN");
        press(settings, R.id.tvLoginOut);
        awaitShown(settings, "退出成功");
        later();

        assertTrue(settings.isFinishing());
        // Logging out leaves the screen with no user.
        assertNull(settings.getUser());
        // the stand-in ended the session: the account's next token is a new one
        assertNotEquals(token, server.tokenFor("dealer01"));
        Intent back = openedLater(MainActivity.class);
        // Main is restarted with extra id "0".
        assertEquals("0", back.getStringExtra("id"));
        MainActivity loggedOut = launch(MainActivity.class, back);
        later();
        // In the new Main the Me tab offers the login prompt instead of a name.
        press(loggedOut, R.id.main_me_tab_layout);
        assertEquals("立即登录", text(loggedOut, R.id.user_name_tv));
    }

    @Test
    public void versionInfoOffersANewerPatchFromTheStore() {
        // 1.0.7 is a patch above 1.0.0, the version the last version test treats as current.
        server.store.find("versions", "id", "1").addProperty("versionnumber", "1.0.7");
        SettingActivity settings = openSettings();
        press(settings, R.id.llUs);
        VersionInfoActivity version = openLater(VersionInfoActivity.class);

        assertEquals(View.VISIBLE, version.findViewById(R.id.update_version_btn).getVisibility());
        press(version, R.id.update_version_btn);
        // The update button starts a chooser that wraps a VIEW intent for the store page.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.talnonia.dealer", view.getDataString());
    }

    @Test
    public void versionInfoOffersANewerMinorReleaseFromTheStore() {
        server.store.find("versions", "id", "1").addProperty("versionnumber", "1.1.0");
        SettingActivity settings = openSettings();
        // Opening settings saves the server's version number under TAG_VERSION; 1.1.0 is a minor
        // release above 1.0.0.
        assertEquals("1.1.0", SpHelper.getInstance().getString("TAG_VERSION"));
        press(settings, R.id.llUs);
        VersionInfoActivity version = openLater(VersionInfoActivity.class);
        assertEquals(View.VISIBLE, version.findViewById(R.id.update_version_btn).getVisibility());
    }

    @Test
    public void versionInfoOffersNoUpdateWhenTheAppIsCurrent() {
        SettingActivity settings = openSettings();
        assertEquals("1.0.0", SpHelper.getInstance().getString("TAG_VERSION"));
        press(settings, R.id.llUs);
        VersionInfoActivity version = openLater(VersionInfoActivity.class);
        // With the stored version equal to 1.0.0 the button is gone.
        assertEquals(View.GONE, version.findViewById(R.id.update_version_btn).getVisibility());
    }

    @Test
    public void privacyPolicyShowsItsAssetPageAndKeepsLinksInside() throws Exception {
        SettingActivity settings = openSettings();
        press(settings, R.id.llPrivacy);
        PrivacyContentActivity privacy = openLater(PrivacyContentActivity.class);
        WebView web = privacy.findViewById(R.id.privacy_content_wv);
        assertEquals("file:///android_asset/PrivacyStatement.html", page(web));
        assertEquals("隐私政策", text(privacy, R.id.tvTitle));

        // The client returns true and loads the link in the same WebView itself, as the last
        // loaded URL shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/About.html"));
        assertEquals("file:///android_asset/About.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutUsShowsItsAssetPage() throws Exception {
        openMe();
        // About us is a menu entry of the Me tab, not of settings.
        menu("关于我们");
        AboutUsActivity about = openLater(AboutUsActivity.class);
        assertEquals("file:///android_asset/About.html", page(about.findViewById(R.id.about_us_wv)));
        assertEquals("关于我们", text(about, R.id.tvTitle));
    }
}
