/*
 * Launch screen that holds its layout for one second with an alpha animation from 1 to 1. The
 * animation changes nothing on screen and acts only as a timer; tapping the layout cancels it,
 * which also runs the end callback. On a first launch the end shows the privacy statement pop-up:
 * agreeing clears the flag, opens WelcomeActivity and initialises libraries, while refusing exits
 * the process. Otherwise libraries are initialised, and a saved member record in shared
 * preferences chooses DealerInfoActivity over MainActivity. A launcher start that lands on a
 * splash which is not the root of its task finishes at once.
 */
package com.talnonia.dealer.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.AppManager;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.view.popupwindow.PrivacyStatementPop;

public class SplashActivity extends Activity {
    private View splashView;
    private LinearLayout splashLayout;
    private AlphaAnimation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a start with the MAIN action and the LAUNCHER category is dropped; other
            // intents reaching a non-root splash still show it.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish(); //直接退出
                return;
            }
        }

        splashView = View.inflate(this, R.layout.activity_splash, null);
        setContentView(splashView);
        startSplashAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startSplashAnimation() {
        fadeAnimation = new AlphaAnimation(1.0f, 1.0f);
        fadeAnimation.setDuration(1000);
        splashView.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isFirstLaunch()) {
                    showPrivacyStatement();
                } else {
                    BaseApplication.getInstance().initLibraries();
                    // The member JSON under TAG_MEMBER is written by the login screen on success.
                    // Gson returns null for null input, and a null result sends the user to
                    // MainActivity instead.
                    User data = new Gson().fromJson(SpHelper.getInstance().getString("TAG_MEMBER"), User.class);
                    if (data != null) {
                        startActivity(new Intent(SplashActivity.this, DealerInfoActivity.class));
                    } else {
                        try {
                            // Tracked activities other than this one are closed before
                            // MainActivity opens, and then this one is finished through
                            // AppManager. If any of that throws, MainActivity is still started.
                            AppManager.getInstance().finishActivitiesExcept(new String[]{SplashActivity.this.getClass().getName()});
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            AppManager.getInstance().finishActivity(SplashActivity.this);
                        } catch (Exception e) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    }
                    // finish covers both branches of the returning-user path. On a first launch
                    // the activity stays under the pop-up until the user chooses.
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        splashLayout = (LinearLayout) findViewById(R.id.llSplash);
        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeAnimation.cancel();
            }
        });
    }

    /**
     * A true TAG_IS_FIRST means the privacy statement has not been accepted yet.
     * markFirstLaunchDone writes false after agreement, so later launches skip the pop-up.
     */
    public boolean isFirstLaunch() {
        return SpHelper.getInstance().getBoolean("TAG_IS_FIRST");
    }

    public void markFirstLaunchDone() {
        SpHelper.getInstance().putBoolean2("TAG_IS_FIRST", false);
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        finish();
        AppManager.getInstance().exitApp();
        // The process is ended after AppManager has closed the tracked activities.
        System.exit(0);
    }

    /**
     * 显示隐私声明
     */
    private void showPrivacyStatement() {
        new PrivacyStatementPop(this, new PrivacyStatementPop.BtnOnClickListener() {
            @Override
            public void btnClick(boolean isAgree) {
                if (isAgree) {
                    markFirstLaunchDone();
                    try {
                        AppManager.getInstance().finishActivitiesExcept(new String[]{SplashActivity.this.getClass().getName()});
                        startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                        AppManager.getInstance().finishActivity(SplashActivity.this);
                    } catch (Exception e) {
                        startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                    }
                    // On a first launch, libraries are initialised only after agreement. Returning
                    // users get this in the animation end callback before routing.
                    BaseApplication.getInstance().initLibraries();
                    finish();
                } else {
                    exitApp();
                }
            }
        }).showAtLocation(splashLayout, Gravity.NO_GRAVITY, 0, 0);
    }
}
