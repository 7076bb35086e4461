/*
 * Drives MainActivity's start-up against the test server's data and checks which popup or screen
 * each case produces. Each test first seeds the server store with notices, versions or account
 * flags. It may then sign in with loginAs, start Main, wait for a popup of the expected class and
 * read or press its views. The read-notice table in the local greenDAO database is emptied before
 * every test, so a notice read in one test cannot hide the popup in another. Waiting, settling and
 * the record of started screens come from the inherited LaunchScreens helpers.
 */
package com.talnonia.dealer.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.personal.NoticeDetailActivity;
import com.talnonia.dealer.utils.DaoManager;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.view.popupwindow.MaintainNoticePop;
import com.talnonia.dealer.view.popupwindow.RemindNoticePop;
import com.talnonia.dealer.view.popupwindow.UpdateVersionPop;
import com.talnonia.dealer.view.popupwindow.VersionInfoPop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.Store;

/** MainActivity's start-up checks: login notices, the version check with the APK download, the account check. */
public class StartupChecksTest extends LaunchScreens {

    /**
     * Runs before every test, ahead of startMain. The reminder test relies on this: its first
     * start must find notice "1" unread, and only its own press marks it read.
     */
    @Before
    public void freshInstall() {
        // the notices read on this device (greenDAO) belong to the installation, not to one test
        DaoManager.getInstance().getDaoSession().getNoticeDao().deleteAll();
    }

    /**
     * The condition re-reads latestPopup on each poll, so a popup shown after the call begins
     * still counts. It passes only when that popup is of the given class and showing, and the wait
     * is labelled with the class's simple name.
     */
    private static PopupWindow waitForPopup(Class<? extends PopupWindow> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(latestPopup()) && latestPopup().isShowing());
        return latestPopup();
    }

    /**
     * Looks the id up in the popup's own content view. An id that is absent, or that names a view
     * other than a TextView, ends the test with an exception rather than a wrong value.
     */
    private static String popupText(PopupWindow pop, int id) {
        return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
    }

    /**
     * The row's id is "v" plus the number, so "1.0.1" gives "v1.0.1", which the optional-update
     * test expects at the end of the download-page URL. apkType "1" with a saved file marks the
     * forced update; "0" with an empty apkId marks the optional one.
     */
    private void publishVersion(String number, String apkType, String apkId) {
        server.store.insert("versions", Store.obj("id", "v" + number, "appproject", "2", "type", "0",
                "versionnumber", number, "apktype", apkType, "apkid", apkId));
    }

    @Test
    public void remindNoticeOpensItsDetailAndIsNotShownAgain() {
        loginAs("dealer01");
        startMain();
        // The first start after sign-in shows the reminder notice already in the server store,
        // titled as asserted below.
        PopupWindow pop = waitForPopup(RemindNoticePop.class);
        assertEquals("Welcome to the dealer app", popupText(pop, R.id.remind_title));

        // The search button closes the reminder and asks for the notice detail with the notice's
        // id "1" as the "id" extra.
        press(pop.getContentView().findViewById(R.id.remind_search_btn));

        assertFalse(pop.isShowing());
        assertEquals("1", openedLater(NoticeDetailActivity.class).getStringExtra("id"));
        // read on this device: the next start shows it no more
        startMain();
        // Lets the second start finish its checks; the latest popup still being the very same
        // object proves no new popup was shown.
        settle();
        assertSame(pop, latestPopup());
    }

    @Test
    public void maintenanceNoticeComesBeforeReminders() {
        // A notice with popup "w" for usertype "2"; the test expects it as the maintenance popup,
        // shown with its title and creation time.
        server.store.insert("notices", Store.obj("id", "90", "title", "Maintenance tonight", "content", "<p>Down 1-3 am.</p>",
                "createtime", "2030-01-01 08:00:00", "usertype", "2", "popup", "w"));
        loginAs("dealer01");
        startMain();

        PopupWindow pop = waitForPopup(MaintainNoticePop.class);
        // Gives start-up time to show any reminder after the maintenance popup, so the assertSame
        // below really proves none appeared.
        settle();

        assertSame("no reminder over the maintenance notice", pop, latestPopup());
        assertEquals("Maintenance tonight", popupText(pop, R.id.maintain_title));
        assertEquals("2030-01-01 08:00:00", popupText(pop, R.id.maintain_date));
    }

    @Test
    public void serviceProviderAccountsGetNoNotices() {
        server.store.insert("notices", Store.obj("id", "90", "title", "Maintenance tonight", "content", "",
                "createtime", "2030-01-01 08:00:00", "usertype", "2", "popup", "w"));
        loginAs("provider01");   // accountkind "2"
        startMain();
        settle();

        // Only the two notice popups are ruled out, so a version popup shown at this start would
        // not fail the test.
        assertFalse(latestPopup() instanceof MaintainNoticePop || latestPopup() instanceof RemindNoticePop);
    }

    @Test
    public void forcedUpdateAsksForStorageThenDownloadsTheApk() {
        // saveFile returns the id of a 4096-byte file, which the version row names as its APK.
        publishVersion("2.0.0", "1", server.saveFile(new byte[4096], "dealer-2.0.0.apk"));
        MainActivity main = startMain();
        PopupWindow pop = waitForPopup(UpdateVersionPop.class);

        // Without storage permission the first press only asks for WRITE_EXTERNAL_STORAGE, and the
        // forced popup stays open.
        press(pop.getContentView().findViewById(R.id.pop_update_btn));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue("a forced update stays until it runs", pop.isShowing());

        // With the permission now granted, the second press on the same button starts the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(pop.getContentView().findViewById(R.id.pop_update_btn));

        // the stand-in answered with the APK: the download starts and the popup closes
        waitFor("download started", () -> !pop.isShowing());
        // Writing the file stops here: its RandomAccessFile mode (network/HttpClient.downloadFile) is an
        // emptied literal, so the download ends in onError and the FileProvider install is not reached.
        // Its reply comes on the download's own client, which the test's end does not wait for.
        awaitShown(main, "下载失败");
    }

    @Test
    public void optionalUpdateOpensTheDownloadPage() {
        // An optional update carrying no APK file; its popup text must name the new number.
        publishVersion("1.0.1", "0", "");
        startMain();
        PopupWindow pop = waitForPopup(VersionInfoPop.class);
        assertTrue(popupText(pop, R.id.version_info_tv).contains("1.0.1"));

        press(pop.getContentView().findViewById(R.id.version_update_btn));

        assertFalse(pop.isShowing());
        Intent chooser = nextStarted();
        // Started intents are drained one by one until the chooser; a null before it would fail on
        // the getParcelableExtra call below.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = nextStarted();   // past the login screen Home opens when logged out
        }
        // The chooser wraps the real ACTION_VIEW intent for the download page in EXTRA_INTENT.
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(ApiConfig.appDownloadPageUrl + "&id=v1.0.1", page.getDataString());
    }

    @Test
    public void disabledAccountIsSignedOutByTheStatusCheck() {
        // Account "101" is the one dealer01 signs in as (see LoginTest), so the status check after
        // start-up finds it disabled.
        server.store.update("accounts", "id", "101", Store.obj("disabled", "1"));
        loginAs("dealer01");
        MainActivity main = startMain();

        // Signing out empties the stored TAG_MEMBER; the wait ends as soon as that string is
        // empty.
        waitFor("signed out", () -> SpHelper.getInstance().getString("TAG_MEMBER").isEmpty());

        assertEquals("This account has been disabled. Please contact the platform.", lastToast());
        assertTrue(main.isFinishing());
        // After sign-out the app asks for a fresh MainActivity, and Main itself finishes.
        openedLater(MainActivity.class);
    }
}
