/*
 * A Robolectric test that starts DealerServer, launches SplashActivity with the launcher intent,
 * then follows the app step by step. Each step advances the main looper, answers any new popup,
 * pages through WelcomeActivity, and builds whatever activity the current one started. Robolectric
 * only records started intents, so each next screen is created here with buildActivity from that
 * intent. show prints a screen's visible texts and saves a numbered PNG when the decor view has a
 * size. The server is stopped in finally.
 */
package com.talnonia.dealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.ui.guide.SplashActivity;
import com.talnonia.dealer.ui.guide.WelcomeActivity;
import com.talnonia.dealer.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.DealerServer;

/**
 * The start (README): the backend stand-in on 127.0.0.1, then the app from its launcher activity,
 * run by its own flow under Robolectric. Where the flow waits for a person (the first-launch privacy
 * statement, the welcome pages) it answers as one would: agree, page on, finish. Each screen reached
 * is printed and, where Robolectric can draw, saved as target/screens/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts saved screenshots and numbers their files.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // Code that checks external storage sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = new File("target").getAbsolutePath();
        DealerServer server = DealerServer.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            show(screen);
            PopupWindow shownPopup = null;
            // Runs up to 40 steps, or stops at step 31 if MainActivity is the current screen by
            // then.
            for (int step = 0; step < 40 && !(screen instanceof MainActivity && step > 30); step++) {
                run(500);
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // getLatestPopupWindow keeps returning the last popup, so comparing it with
                // shownPopup handles each popup once.
                if (popup != null && popup.isShowing() && popup != shownPopup) {
                    shownPopup = popup;
                    print("  popup " + popup.getClass().getSimpleName(), popup.getContentView());
                    // Only a popup holding privacy_agreement_tv is clicked; other popups are just
                    // printed.
                    View agree = popup.getContentView().findViewById(R.id.privacy_agreement_tv);
                    if (agree != null) {
                        System.out.println("  (agreeing to the privacy statement)");
                        agree.performClick();
                        run(100);
                    }
                }
                if (screen instanceof WelcomeActivity) {
                    ViewPager pages = screen.findViewById(R.id.vp);
                    // Advances one page per step until the last page, then clicks the finish view.
                    if (pages.getCurrentItem() < pages.getAdapter().getCount() - 1) {
                        pages.setCurrentItem(pages.getCurrentItem() + 1);
                        System.out.println("  (welcome page " + (pages.getCurrentItem() + 1) + ")");
                    } else {
                        System.out.println("  (finish)");
                        screen.findViewById(R.id.tvFinish).performClick();
                    }
                    run(100);
                }
                // Robolectric records the started intent instead of launching it; the test builds
                // the activity from it and gives it 1.5 s of looper time before showing it.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // setup() takes the activity through create, start and resume and makes it
                    // visible.
                    screen = Robolectric.buildActivity(type, next).setup().get();
                    run(1500);
                    show(screen);
                }
            }
        } finally {
            // The server is stopped even when a step throws.
            server.stop();
        }
    }

    /** Lets the app's timers run for the given time, and its network threads answer. */
    private static void run(long millis) throws InterruptedException {
        // For each 100 ms of main-looper time the thread sleeps 20 ms, so run(500) gives 500 ms of
        // looper time and about 100 ms of real time for background threads.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void show(Activity screen) {
        // tvTitle is optional: a null view fails the instanceof check, and no title is printed.
        View title = screen.findViewById(R.id.tvTitle);
        System.out.println("screen " + screen.getClass().getSimpleName()
                + (title instanceof TextView ? " \"" + ((TextView) title).getText() + "\"" : ""));
        View root = screen.getWindow().getDecorView();
        print("", root);
        try {
            // A zero-size bitmap cannot be created, so no file is written for an unmeasured view.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File dir = new File("target/screens");
                dir.mkdirs();
                // ++shots numbers the files from 01, e.g. "03-MainActivity.png".
                File file = new File(dir, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  screenshot " + file);
            }
        } catch (Throwable e) {
            // Drawing or writing can fail under Robolectric; the run reports the failure and goes
            // on.
            System.out.println("  (no screenshot: " + e + ")");
        }
    }

    private static void print(String head, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // An empty head prints only the texts line.
        if (!head.isEmpty()) {
            System.out.println(head);
        }
        System.out.println("  texts " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth-first, so texts come out in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
