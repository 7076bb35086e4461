/*
 * Runs the app's main screen, a bottom bar of four tabs that swap HomeFragment,
 * OrderQueryFragment, ServiceOrderFragment and PersonalCenterFragment into flContent, with
 * updateTabColors keeping the bar's highlight in step. The order and service-order tabs open
 * LoginActivity instead when getUser() is null. Intent extras, read in onCreate and again in
 * onNewIntent, can jump to a tab, an order or a complaint. About 200 ms after onCreate, and in
 * onStart after the app has been in the background, three server checks run: popup notices, the
 * app version and the user's status. An accepted update either opens a download page or downloads
 * an APK, checks its package name and signature against the installed app, and then starts the
 * installer.
 */
package com.talnonia.dealer.ui.main;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.greendao.entity.Notice;
import com.talnonia.dealer.greendao.gen.NoticeDao;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.PopupNotice;
import com.talnonia.dealer.model.PopupNotices;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.model.VersionInfo;
import com.talnonia.dealer.network.DownloadListener;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;
import com.talnonia.dealer.c.account.AccountApi;
import com.talnonia.dealer.api.coupon.NoticeService;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.ui.personal.NoticeDetailActivity;
import com.talnonia.dealer.utils.AppManager;
import com.talnonia.dealer.utils.DaoManager;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.popupwindow.MaintainNoticePop;
import com.talnonia.dealer.view.popupwindow.RemindNoticePop;
import com.talnonia.dealer.view.popupwindow.UpdateVersionPop;
import com.talnonia.dealer.view.popupwindow.VersionInfoPop;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements Handler.Callback {

    private static final String logTag = MainActivity.class.getSimpleName();

    /**
     * 首页四个默认导航
     */
    private LinearLayout homeTabLayout;
    /**
     * Besides showing the home tab icon, this view is the anchor that every popup in this class
     * passes to showAtLocation.
     */
    private ImageView homeTabImg;
    private TextView homeTabText;

    private LinearLayout orderTabLayout;
    private ImageView orderTabImg;
    private TextView orderTabText;

    private LinearLayout serviceOrderTabLayout;
    private ImageView serviceOrderTabImg;
    private TextView serviceOrderTabText;

    private LinearLayout meTabLayout;
    private ImageView meTabImg;
    private TextView meTabText;

    /**
     * 首页四个默认导航对应的碎片
     */
    private HomeFragment homeFragment;
    /**
     * Tab clicks create each fragment on first use and reuse it after that, but handleIntentExtras
     * with id "1" always builds a new ServiceOrderFragment, and showDefaultFragment always builds
     * a new HomeFragment.
     */
    private OrderQueryFragment orderFragment;
    private ServiceOrderFragment serviceOrderFragment;
    private PersonalCenterFragment meFragment;

    /**
     * onStop 时应用是否仍在前台
     * 为 false 时，说明应用曾被移至后台，onStart 时重新检测公告与新版本
     */
    private boolean appForegroundOnStop = true;

    /**
     * 维护公告弹窗是否已展示过一次
     */
    private boolean maintainNoticeShown = false;

    /**
     * 消息提醒公告弹窗是否已展示过一次
     */
    private boolean remindNoticeShown = false;

    /**
     * 新版本弹窗是否已展示过一次
     */
    private boolean versionPopShown = false;

    /**
     * Popups are kept in fields so that downloadApk can dismiss whichever version popup is
     * showing, and checkPopupNotices can dismiss the maintenance popup once the server stops
     * listing it.
     */
    private MaintainNoticePop maintainNoticePop;
    private RemindNoticePop remindNoticePop;
    private UpdateVersionPop updateVersionPop;
    private VersionInfoPop versionInfoPop;

    /**
     * 记录上一次按返回键的时间
     */
    private long lastBackPressTime = 0;

    /**
     * Created in initViews with this activity as its callback, so message 100 from onCreate comes
     * back to handleMessage on the thread that ran onCreate.
     */
    private Handler handler;
    /**
     * Parsed once in onCreate and not refreshed, so the accountkind test uses the stored member
     * from creation time, while the login tests call getUser() each time.
     */
    private User user;
    /**
     * Holds one row for each reminder notice a user has opened, looked up by NoticeId and UserId
     * so that a read reminder is not shown again.
     */
    private NoticeDao noticeDao;
    /**
     * Set to the most recently created instance in onCreate and not cleared anywhere in this
     * class.
     */
    public static MainActivity instance5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance5 = this;
        // Must run before handleIntentExtras, which calls updateTabColors on these views, and
        // before the sendEmptyMessageDelayed call below, which needs the handler created here.
        initViews();
        // Home is committed first, so an intent with id "0" or "1" then replaces it in the same
        // container.
        showDefaultFragment();
        handleIntentExtras();
        // When Gson yields null, user stays null, and the notice check in both handleMessage and
        // onStart is skipped.
        user = new Gson().fromJson(SpHelper.getInstance().getString("TAG_MEMBER"), User.class);
        // Message 100 makes handleMessage run the notice, version and status checks once, 200 ms
        // after creation.
        handler.sendEmptyMessageDelayed(100, 200);
    }

    /**
     * Besides binding the four tabs, this creates the handler and opens the notice DAO, which the
     * later checks rely on.
     */
    private void initViews() {
        homeTabLayout = findViewById(R.id.main_home_tab_layout);
        homeTabImg = findViewById(R.id.main_home_tab_img);
        homeTabText = findViewById(R.id.main_home_tab_text);

        orderTabLayout = findViewById(R.id.main_order_tab_layout);
        orderTabImg = findViewById(R.id.main_order_tab_img);
        orderTabText = findViewById(R.id.main_order_tab_text);

        serviceOrderTabLayout = findViewById(R.id.main_service_order_tab_layout);
        serviceOrderTabImg = findViewById(R.id.main_service_order_tab_img);
        serviceOrderTabText = findViewById(R.id.main_service_order_tab_text);

        meTabLayout = findViewById(R.id.main_me_tab_layout);
        meTabImg = findViewById(R.id.main_me_tab_img);
        meTabText = findViewById(R.id.main_me_tab_text);

        // All four tab layouts share this activity as listener; OnClick tells them apart by view
        // id.
        homeTabLayout.setOnClickListener(this);
        orderTabLayout.setOnClickListener(this);
        serviceOrderTabLayout.setOnClickListener(this);
        meTabLayout.setOnClickListener(this);
        handler = new Handler(this);
        noticeDao = DaoManager.getInstance().getDaoSession().getNoticeDao();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntentExtras reads getIntent(), so without setIntent it would see the extras from
        // the first launch instead of the new ones.
        setIntent(intent);
        handleIntentExtras();
    }

    /**
     * The "id" extra picks the route. "-1" opens OrderInfoActivity when orderId is non-empty,
     * otherwise ComplaintParticularsActivity when complaintId is non-empty. "0" shows home, and
     * "1" shows a fresh service-order fragment and opens the order if orderId is given. Any other
     * value, or no extra at all, does nothing.
     */
    private void handleIntentExtras() {
        if (getIntent() != null) {
            String scheme = getIntent().getStringExtra("id");
            if (scheme != null && "-1".equals(scheme)) {
                String orderId = getIntent().getStringExtra("orderId");
                if (!StringUtils.isEmpty(orderId)) {
                    Intent i = new Intent(this, OrderInfoActivity.class);
                    i.putExtra("id", orderId);
                    startActivity(i);
                } else {
                    String complaintId = getIntent().getStringExtra("complaintId");
                    if (!StringUtils.isEmpty(complaintId)) {
                        Intent intent = new Intent(this, ComplaintParticularsActivity.class);
                        intent.putExtra("id", getIntent().getStringExtra("complaintId"));
                        startActivity(intent);
                    }
                }
            } else if (scheme != null && scheme.equals("0")) {
                /**
                 * 返回首页
                 */
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                transaction.replace(R.id.flContent, homeFragment);
                // This path can run from onNewIntent after the state has been saved, where commit
                // would throw IllegalStateException; commitAllowingStateLoss does not throw.
                transaction.commitAllowingStateLoss();
                updateTabColors(0);
            } else if (scheme != null && scheme.equals("1")) {
                /**
                 * 切换到服务单页并跳向订单详情
                 */
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                serviceOrderFragment = new ServiceOrderFragment();
                transaction.replace(R.id.flContent, serviceOrderFragment);
                transaction.commitAllowingStateLoss();
                // Index 3 is the service-order tab; index 2 is the personal tab.
                updateTabColors(3);
                String orderId = getIntent().getStringExtra("orderId");
                String orderNumber = getIntent().getStringExtra("orderNumber");
                if (!StringUtils.isEmpty(orderId)) {
                    Intent i = new Intent(this, OrderInfoActivity.class);
                    i.putExtra("id", orderId);
                    startActivity(i);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses plain commit because it runs only from onCreate, before any state is saved.
     */
    private void showDefaultFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        homeFragment = new HomeFragment();
        transaction.replace(R.id.flContent, homeFragment);
        transaction.commit();
    }

    /**
     * Builds one transaction per click. When a login is required and getUser() is null, the
     * transaction is committed with nothing added and the tab colours stay as they were. The home
     * and personal tabs need no login.
     */
    @Override
    public void OnClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.main_home_tab_layout:
                updateTabColors(0);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                transaction.replace(R.id.flContent, homeFragment);
                break;

            case R.id.main_order_tab_layout:
                if (getUser() != null) {
                    if (orderFragment == null) {
                        orderFragment = new OrderQueryFragment();
                    }
                    transaction.replace(R.id.flContent, orderFragment);
                    updateTabColors(1);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.main_service_order_tab_layout:
                if (getUser() != null) {
                    if (serviceOrderFragment == null) {
                        serviceOrderFragment = new ServiceOrderFragment();
                    }
                    transaction.replace(R.id.flContent, serviceOrderFragment);
                    updateTabColors(3);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.main_me_tab_layout:
                if (meFragment == null) {
                    meFragment = new PersonalCenterFragment();
                }
                transaction.replace(R.id.flContent, meFragment);
                updateTabColors(2);
                break;

        }
        transaction.commit();
    }

    /**
     * 跳转fragment
     *
     * @param index 1 : 订单
     *              2 : 我的
     */
    public void switchTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 1:
                if (getUser() != null) {
                    if (orderFragment == null) {
                        orderFragment = new OrderQueryFragment();
                    }
                    transaction.replace(R.id.flContent, orderFragment);
                    updateTabColors(1);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case 2:
                if (meFragment == null) {
                    meFragment = new PersonalCenterFragment();
                }
                transaction.replace(R.id.flContent, meFragment);
                updateTabColors(2);
                break;
        }
        transaction.commit();
    }

    /**
     * Index 0 is home, 1 is orders, 2 is personal and 3 is service orders. Each case sets all four
     * icons and texts, so the earlier highlight is cleared; any other index leaves the bar
     * unchanged.
     */
    private void updateTabColors(int index) {
        switch (index) {
            case 0:
                homeTabImg.setImageResource(R.mipmap.icon_home_blue);
                orderTabImg.setImageResource(R.mipmap.icon_order_grey);
                serviceOrderTabImg.setImageResource(R.mipmap.icon_sell_grey);
                meTabImg.setImageResource(R.mipmap.icon_me_grey);

                homeTabText.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
                orderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                serviceOrderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                meTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                break;

            case 1:
                homeTabImg.setImageResource(R.mipmap.icon_home_grey);
                orderTabImg.setImageResource(R.mipmap.icon_order_blue);
                serviceOrderTabImg.setImageResource(R.mipmap.icon_sell_grey);
                meTabImg.setImageResource(R.mipmap.icon_me_grey);

                homeTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                orderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
                serviceOrderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                meTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                break;

            case 2:
                homeTabImg.setImageResource(R.mipmap.icon_home_grey);
                orderTabImg.setImageResource(R.mipmap.icon_order_grey);
                serviceOrderTabImg.setImageResource(R.mipmap.icon_sell_grey);
                meTabImg.setImageResource(R.mipmap.icon_me_blue);

                homeTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                orderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                serviceOrderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                meTabText.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
                break;

            case 3:
                homeTabImg.setImageResource(R.mipmap.icon_home_grey);
                orderTabImg.setImageResource(R.mipmap.icon_order_grey);
                serviceOrderTabImg.setImageResource(R.mipmap.icon_sell_blue);
                meTabImg.setImageResource(R.mipmap.icon_me_grey);

                homeTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                orderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                serviceOrderTabText.setTextColor(ContextCompat.getColor(this, R.color.common_top_bar));
                meTabText.setTextColor(ContextCompat.getColor(this, R.color.common_dark_grey));
                break;
        }
    }

    /**
     * 拦截物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so the default back handling does not start
        // here and exitByDoubleClick decides alone.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByDoubleClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 两秒内再次按返回键时退出程序
     */
    public void exitByDoubleClick() {
        // Window of 2000 ms. Because lastBackPressTime starts at 0, the first press always shows
        // the toast. A press at t then a second at t+1500 gives 1500, which is not over 2000, so
        // the app exits; a second press at t+2500 shows the toast again and resets the time.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // After finishing this screen, AppManager closes the rest and System.exit(0) ends the
            // process.
            AppManager.getInstance().exitApp();
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        // The same three checks as handleMessage, but only when the last onStop found the app out
        // of the foreground. The flag starts true, so the first onStart after onCreate leaves the
        // first round to the delayed message.
        super.onStart();

        if (!appForegroundOnStop) {
            /**
             * 检测是否有公告，accountkind 为 2 的账号不展示公告
             */
            if (user != null && !"2".equals(user.getAccountkind())) {
                checkPopupNotices();
            }

            /**
             * 检测新版本
             */
            if (!versionPopShown) {
                checkAppVersion();
            }

            /**
             * 上报当前登录者状态
             */
            if (getUser() != null) {
                reportUserStatus();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recorded when stopping: if another screen of this app took over, the app is still in the
        // foreground and returning here runs no checks; if the user left the app, the next onStart
        // checks again.
        appForegroundOnStop = isAppInForeground();
    }

    /**
     * 检测应用是否在前台
     *
     * @return true在前台，false在后台
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        //获取当前运行中的进程列表
        List<ActivityManager.RunningAppProcessInfo> runList = am.getRunningAppProcesses();
        //遍历进程列表寻找本应用的前台进程
        for (ActivityManager.RunningAppProcessInfo run : runList) {
            // Matches on this app's process name, so foreground means any part of this process is
            // in the foreground, not only this activity.
            if (run.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && run.processName.equals(getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 向服务器查询新版本App信息
     */
    private void checkAppVersion() {
        // Parses the reply as CurrencyResponse<VersionInfo> and acts only when its code is "1" and
        // the version number is non-empty. The number is saved under TAG_VERSION before it is
        // compared.
        AccountApi.getInstance().searchVersion(this, "2", "0", new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse<VersionInfo> versionInfo = new Gson().fromJson(response, new TypeToken<CurrencyResponse<VersionInfo>>() {
                }.getType());
                if ("1".equals(versionInfo.getCode())) {
                    if (StringUtils.isEmpty(versionInfo.getData().getVersionnumber())) {
                        return;
                    }
                    SpHelper.getInstance().putString2("TAG_VERSION", versionInfo.getData().getVersionnumber());
                    /**
                     * 版本号格式为 x.y.z：前两位落后时强制更新，仅第三位落后时提示可选更新
                     */
                    String infoVersion = versionInfo.getData().getVersionnumber();
                    String builtVersion = getVersionName();
                    // split takes a regex, so the dot is escaped; "3.1.4" becomes [3, 1, 4]. The
                    // major and minor parts are read from both arrays below, so both versions need
                    // at least two dotted parts.
                    String[] infoVersionArray = infoVersion.split("\\.");
                    String[] builtVersionArray = builtVersion.split("\\.");
                    Integer serverMajor = Integer.valueOf(infoVersionArray[0]);
                    Integer localMajor = Integer.valueOf(builtVersionArray[0]);
                    Integer serverMinor = Integer.valueOf(infoVersionArray[1]);
                    Integer localMinor = Integer.valueOf(builtVersionArray[1]);

                    // Major or minor behind means a forced update. For example, local 2.2.9
                    // against server 2.3.0, or local 1.9 against server 2.0, gives the forced
                    // popup.
                    if (localMajor < serverMajor || (localMajor.equals(serverMajor) && localMinor < serverMinor)) {
                        /**
                         * 强制更新
                         */
                        updateVersionPop = new UpdateVersionPop(MainActivity.this, new UpdateVersionPop.SureOnClickListener() {
                            @Override
                            public void sureClick() {
                                handleUpdate(versionInfo.getData());
                            }
                        });
                        updateVersionPop.showAtLocation(homeTabImg, Gravity.NO_GRAVITY, 0, 0);
                        // Set only when a popup is actually shown; it stops later checks in
                        // onStart and handleMessage for this activity's lifetime.
                        versionPopShown = true;
                    } else {
                        // The third part is parsed only here; a version with two parts counts
                        // as patch 0. For example, local 2.2.3 against server 2.2.5 gives the
                        // optional popup, and local 2.3.0 against server 2.2.9 gives none.
                        Integer serverPatch = infoVersionArray.length > 2 ? Integer.valueOf(infoVersionArray[2]) : 0;
                        Integer localPatch = builtVersionArray.length > 2 ? Integer.valueOf(builtVersionArray[2]) : 0;
                        if (localMajor.equals(serverMajor) && localMinor.equals(serverMinor) && localPatch < serverPatch) {
                            /**
                             * 不用强制更新
                             */
                            versionInfoPop = new VersionInfoPop(
                                    MainActivity.this,
                                    versionInfo.getData().getVersionnumber(),
                                    new VersionInfoPop.AgreeOnClickListener() {
                                        @Override
                                        public void agree(boolean agree) {
                                            // Declining closes nothing here and leaves
                                            // versionPopShown true, so this activity offers the
                                            // update only once.
                                            if (agree) {
                                                handleUpdate(versionInfo.getData());
                                            }
                                        }
                                    }
                            );
                            versionInfoPop.showAtLocation(homeTabImg, Gravity.NO_GRAVITY, 0, 0);
                            versionPopShown = true;
                        } else {
                            /**
                             * 暂无新版本
                             */
                            Log.e(logTag, "onSuccess: 无需更新");
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                Log.e(logTag, "onFailed: 网络请求失败");
            }
        });
    }

    /**
     * 上报当前登陆者状态
     */
    private void reportUserStatus() {
        // Reads getUser().getId() straight away, so callers run this only when getUser() is
        // non-null; failures are ignored.
        AccountApi.getInstance().checkHonor(this, getUser().getId(), new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                CurrencyResponse cr = new Gson().fromJson(response, CurrencyResponse.class);
                if (!"2".equals(cr.getCode())) {
                    return;
                } else {
                    return;
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 根据版本类型下载版本或跳转URL
     *
     * @param versionInfo 服务器返回的版本信息
     */
    private void handleUpdate(final VersionInfo versionInfo) {
        // apktype "0" opens a download page in a browser; "1" downloads the APK after the storage
        // write permission is granted, with request code 100; any other value does nothing.
        if ("0".equals(versionInfo.getApktype())) {
            // Appends "&id=", so appDownloadPageUrl must already end in a query string.
            String url = ApiConfig.appDownloadPageUrl + "&id=" + versionInfo.getId();
            openUrl(url);
        } else if ("1".equals(versionInfo.getApktype())) {
            PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "请开启存储卡写入权限...",
                    100,
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // The file URL is downloadUrl followed by apkid, and the version
                            // number names the saved file.
                            downloadApk(ApiConfig.downloadUrl + versionInfo.getApkid(), versionInfo.getVersionnumber());
                        }
                    });
        }
    }

    /**
     * 用浏览器打开URL
     *
     * @param url URL
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // createChooser lets the user pick which app opens the page; the null title leaves the
        // chooser's own default.
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * 下载APK
     *
     * @param apkUrl      APK的地址
     * @param versionName APK的版本名，用于组装文件名
     */
    private void downloadApk(String apkUrl, String versionName) {
        // Starts at offset 0 into a file that getApkFile has just cleared, so each download begins
        // from scratch.
        HttpClient.downloadFile(apkUrl, 0, getApkFile(versionName), new DownloadListener() {
            @Override
            public void onStart(long position) {
                // Once data starts, whichever version popup is still showing is dismissed and a
                // loading dialog takes its place.
                if (versionPopShown) {
                    if (updateVersionPop != null && updateVersionPop.isShowing()) {
                        updateVersionPop.dismiss();
                    } else if (versionInfoPop != null && versionInfoPop.isShowing()) {
                        versionInfoPop.dismiss();
                    }
                }
                showLoading("下载中,请稍后...");
            }

            @Override
            public void onSuccess(String path) {
                // A file whose package name or signatures differ from the installed app is deleted
                // and never passed to the installer.
                if (!hasSameSignature(path)) {
                    new File(path).delete();
                    showFailure("安装失败");
                    return;
                }
                showSuccess("下载完成");
                installApk(path);
            }

            @Override
            public void onFailure(int errorNo, String error) {
                showFailure("请求失败");
            }

            @Override
            public void onError(String error) {
                Log.e(logTag, "loadFail: ====" + error);
                showFailure("下载失败");
            }

            @Override
            public void onProgress(long position) {

            }
        });
    }

    /**
     * 通过版本名组装APK文件名用于下载
     *
     * @param versionName APK的版本名，用于组装文件名
     * @return APK文件
     */
    private static File getApkFile(String versionName) {
        // The APK goes to tts/apk/dealer under the external storage root; the folder is created on
        // first use, and version "2.3.0" gives TTS_Dealer_2.3.0.apk there.
        String url = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/tts/apk/dealer";
        File apkDir = new File(url);
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }

        File apkFile = new File(url,"TTS_Dealer_"+versionName + ".apk");
        // Removing an earlier file of the same name keeps a partial or old copy from mixing with
        // the new download.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        return apkFile;
    }

    /**
     * 校验下载的APK与当前应用包名及签名一致
     *
     * @param apkPath APK文件的存储路径
     * @return true一致，false不一致
     */
    private boolean hasSameSignature(String apkPath) {
        // Both checks must pass: the archive's package name equals ours, and its signature array
        // equals the installed one element by element, in order. An unreadable archive, or one
        // without signatures, gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null) {
                return false;
            }
            return getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装APK
     *
     * @param apkPath APK文件的存储路径
     */
    private void installApk(String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apkFile = new File(apkPath);

            if (Build.VERSION.SDK_INT >= 24) {
                /**
                 * Android 7.0 及以上通过 FileProvider 提供 Uri，并授予临时读取权限
                 */
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                        "com.talnonia.dealer.fileProvider", apkFile), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivityForResult(intent, 0);
        }catch (Exception e){
            Log.e(logTag, "installApk: -----"+e.getMessage() );
            showFailure("安装失败");
        }
    }


    /**
     * Returns this package's versionName; checkAppVersion splits it on dots, so it must look like
     * x.y or x.y.z.
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                /**
                 * accountkind 为 2 的账号不展示公告
                 */
                if (user != null && !"2".equals(user.getAccountkind())) {
                    checkPopupNotices();
                }
                /**
                 * 检测新版本
                 */
                if (!versionPopShown) {
                    checkAppVersion();
                }
                /**
                 * 上报当前登录者状态
                 */
                if (getUser() != null) {
                    reportUserStatus();
                }
                break;
        }
        return false;
    }

    /**
     * 进入首页加载维护公告
     */
    private void checkPopupNotices() {
        NoticeService.getInstance().getLoginNotice(this, "2", new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                CurrencyResponse<PopupNotices> cr = new Gson().fromJson(response, new TypeToken<CurrencyResponse<PopupNotices>>() {
                }.getType());
                if ("1".equals(cr.getCode())) {
                    List<PopupNotice> wList = cr.getData().getwList();
                    if (wList != null && wList.size() > 0) {
                        /**
                         * 维护公告
                         */
                        if (!maintainNoticeShown) {
                            /**
                             * 显示维护公告
                             */
                            maintainNoticePop = new MaintainNoticePop(
                                    MainActivity.this,
                                    wList.get(0).getTitle(),
                                    wList.get(0).getCreatetime(),
                                    wList.get(0).getContent());
                            maintainNoticePop.showAtLocation(homeTabImg, Gravity.NO_GRAVITY, 0, 0);
                            maintainNoticeShown = true;
                        }
                    } else {
                        if (maintainNoticeShown) {
                            // maintainNoticeShown is set only after maintainNoticePop is assigned,
                            // so the field is non-null here. The flag stays true afterwards, so
                            // this activity does not show another maintenance popup.
                            maintainNoticePop.dismiss();
                        }
                        /**
                         * 登录员工才弹出公告提醒
                         */
                        if (!remindNoticeShown && getUser() != null) {
                            final List<PopupNotice> tList = cr.getData().gettList();
                            if (tList != null && tList.size() > 0) {
                                // Any row for this notice id and user id means the reminder was
                                // already opened, so no popup is shown and remindNoticeShown stays
                                // false.
                                List<Notice> list = noticeDao.queryBuilder().where(
                                        NoticeDao.Properties.NoticeId.eq(tList.get(0).getId()),
                                        NoticeDao.Properties.UserId.eq(getUser().getId())
                                ).build().list();
                                if (list.size() > 0) {
                                    //已读，不再弹窗
                                    return;
                                }

                                /**
                                 * 显示提醒公告
                                 */
                                remindNoticePop = new RemindNoticePop(MainActivity.this,
                                        tList.get(0).getTitle(),
                                        tList.get(0).getCreatetime(),
                                        tList.get(0).getContent(),
                                        new RemindNoticePop.BtnOnClickListener() {

                                            @Override
                                            public void btnClick() {
                                                // Saving the read mark before opening the detail
                                                // screen means later checks, even in a new activity,
                                                // find the row and skip this reminder.
                                                saveNoticeRead(tList.get(0));
                                                Intent i = new Intent(MainActivity.this, NoticeDetailActivity.class);
                                                i.putExtra("id", tList.get(0).getId());
                                                startActivity(i);
                                            }
                                        });
                                remindNoticePop.showAtLocation(homeTabImg, Gravity.NO_GRAVITY, 0, 0);
                                // Kept for the activity's lifetime, so a reminder that was not
                                // opened still appears only once per MainActivity instance.
                                remindNoticeShown = true;
                            }
                        }
                    }
				}
				
			}

			@Override
			public void onFailed() {
			}
		});
	}

	/**
	 * Inserts a row with flag 1 for the notice id and the current user, which is what the query in
	 * checkPopupNotices looks for. It calls getUser().getId(), so a user must be logged in.
	 */
	private void saveNoticeRead(PopupNotice popupNotice) {
		Notice notice = new Notice();
		notice.setNoticeId(popupNotice.getId());
		notice.setUserId(getUser().getId());
		notice.setFlag(1);
		noticeDao.insert(notice);
	}
}
