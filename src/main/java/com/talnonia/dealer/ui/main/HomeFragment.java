/*
 * Drives the home screen: a banner carousel, a rotating notice ticker, the current city and
 * shortcut tiles that open order, complaint, message and notice screens. Creation starts location
 * updates and seeds the banner with one local image. View creation binds the views and fires two
 * network requests whose callbacks fill the banner list and the notice titles. The ticker runs on
 * a Handler that re-posts message 101 every two seconds; it starts when titles arrive or on
 * resume, and stops in onStop. Tile clicks require a logged-in user and otherwise open the login
 * screen.
 */
package com.talnonia.dealer.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amap.api.location.AMapLocation;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.NoticeService;
import com.talnonia.dealer.image.ImageRequest;
import com.talnonia.dealer.base.BaseFragment;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.HomeImg;
import com.talnonia.dealer.model.HomeImgs;
import com.talnonia.dealer.model.NoticeList;
import com.talnonia.dealer.ui.complaint.OrderComplaintActivity;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.ui.order.PlacingOrderActivity;
import com.talnonia.dealer.ui.personal.NoticeActivity;
import com.talnonia.dealer.utils.LocationHelper;
import com.talnonia.dealer.utils.LocationHolder;
import com.talnonia.dealer.utils.UserUtil;
import com.talnonia.dealer.view.NetworkImageHolderView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Handler callback for the notice ticker and as the location listener that updates
 * the city label.
 */
public class HomeFragment extends BaseFragment implements Handler.Callback, LocationHelper.LocationCallback {

    private ConvenientBanner bannerView;
    private RelativeLayout mainPager;
    private LinearLayout indicatorLayout;
    private TextSwitcher orderRecordSwitcher;
    private ImageView rightIcon;
    private TextView locationText;
    private LinearLayout engineerLayout;
    private LinearLayout nearbyLayout;
    private LinearLayout classifyLayout;
    private RelativeLayout installLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout personalLayout;
    private RelativeLayout complaintLayout;
    private LinearLayout ticketLayout;
    private LinearLayout locationLayout;

    /**
     * Image sources handed to the banner; holds either the local resource id as a string or the
     * image values from the server.
     */
    private List<String> bannerImages = new ArrayList<>();

    /**
     * Created in initViews and used for the single recurring ticker message 101.
     */
    private Handler noticeHandler;
    /**
     * Stays null until the notice request succeeds; onResume checks for null before starting the
     * ticker.
     */
    private String[] noticeTitles;
    /**
     * Counter used with modulo in handleMessage to pick the next title.
     */
    private int noticeIndex;
    private LocationHelper locationHelper;


    /**
     * Starts true and is cleared on the first prompt, so a missing user triggers the automatic
     * login screen only once per fragment instance.
     */
    private boolean loginPrompted = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears first so a recreated fragment does not keep entries from before.
        bannerImages.clear();
        // A resource id stored as text serves as the placeholder banner until, or unless, the
        // server returns images.
        bannerImages.add(String.valueOf(R.mipmap.icon_adv_one));
        locationHelper = new LocationHelper(context, this);
        // Location starts here, before any view exists; onLocationSuccess writes to locationText,
        // so a result is only shown once initViews has run.
        locationHelper.startLocation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View contentView) {
        locationLayout = (LinearLayout) contentView.findViewById(R.id.llLocation);
        locationText = (TextView) contentView.findViewById(R.id.tvLocation);
        rightIcon = (ImageView) contentView.findViewById(R.id.ivRight);
        mainPager = (RelativeLayout) contentView.findViewById(R.id.rlMainPager);
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.llIndicator);
        bannerView = (ConvenientBanner) contentView.findViewById(R.id.cccBanner);

        // This switcher shows the notice titles; its view factory is attached later, in
        // setupNoticeSwitcher.
        orderRecordSwitcher = (TextSwitcher) contentView.findViewById(R.id.home_order_record_ts);

        // The listener is the fragment itself; BaseFragment forwards clicks to OnClick.
        rightIcon.setOnClickListener(this);

        engineerLayout = (LinearLayout) contentView.findViewById(R.id.home_engineer);
        nearbyLayout = (LinearLayout) contentView.findViewById(R.id.home_nearby);
        classifyLayout = (LinearLayout) contentView.findViewById(R.id.home_classify);
        ticketLayout = (LinearLayout) contentView.findViewById(R.id.home_ticket);

        installLayout = (RelativeLayout) contentView.findViewById(R.id.home_install);
        recordLayout = (RelativeLayout) contentView.findViewById(R.id.home_record);
        personalLayout = (RelativeLayout) contentView.findViewById(R.id.home_personal);
        complaintLayout = (RelativeLayout) contentView.findViewById(R.id.home_complaint);

        installLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);

        orderRecordSwitcher.setOnClickListener(this);

        // Handler messages come back to handleMessage on this fragment.
        noticeHandler = new Handler(this);
        noticeIndex = 0;

        // Both requests are asynchronous; the banner and the ticker are configured only inside
        // their callbacks.
        loadNotices();
        loadBannerImages();
        // Shows the last known city until a fresh location fix replaces it.
        locationText.setText(LocationHolder.city);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll restarts every five seconds on each resume; onPause stops it.
        bannerView.startTurning(5000L);
        // Opens login only when no user exists and this instance has not prompted before.
        if (getUser() == null && loginPrompted) {
            loginPrompted = false;
            startActivity(new Intent(context, LoginActivity.class));
        }
        // Restarts the ticker after onStop removed its message, but only once titles are loaded;
        // hasMessages prevents two interleaved message chains.
        if (noticeTitles != null) {
            if(!noticeHandler.hasMessages(101)) {
                noticeHandler.sendEmptyMessageDelayed(101, 2000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        bannerView.stopTurning();
    }

    /**
     * Runs only from the banner request's success callback, after bannerImages holds its final
     * contents; the two indicator images mark unselected and current pages.
     */
    private void initBanner(){
        bannerView.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerImages)
                .setPageIndicator(new int[]{R.mipmap.indicators_default, R.mipmap.indicators_right_now}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnPageChangeListener(null);
    }

    /**
     * Each tile needs a logged-in user; without one, any click opens the login screen instead.
     */
    @Override
    public void OnClick(View view) {
        if (UserUtil.isLoggedIn()) {
            switch (view.getId()) {
                case R.id.llLocation:
                    break;
                case R.id.ivRight:
                    startActivity(new Intent(context, MessageActivity.class));
                    break;
                case R.id.home_install:
                    startActivity(new Intent(context, MakeServiceOrderActivity.class));
                    break;
                case R.id.home_record:
                    startActivity(new Intent(context, PlacingOrderActivity.class));
                    break;
                case R.id.home_personal:
                    // Switches tab through the static MainActivity.instance5 rather than starting
                    // an activity.
                    MainActivity.instance5.switchTab(2);
                    break;
                case R.id.home_complaint:
                    startActivity(new Intent(context, OrderComplaintActivity.class));
                    break;
                // Clicking the ticker opens the notice list with the type extra "2", the same
                // notice type that loadNotices requests.
                case R.id.home_order_record_ts:
                    Intent intent = new Intent(context, NoticeActivity.class);
                    intent.putExtra("noticeType", "2");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            startActivity(new Intent(context, LoginActivity.class));
        }

    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        String city = location.getCity();
        locationText.setText(city);
    }

    @Override
    public void onLocationFailed(AMapLocation location) {

    }

    /**
     * 加载快报消息
     */
    private void loadNotices(){
        // Parses the reply as an array of notices and turns their titles into the ticker texts.
        NoticeService.getInstance().getNoticeList(context, "1", "10", "2", "2", "1", new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Type mType = new TypeToken<CurrencyDataArray<NoticeList>>() {}.getType();
                Gson gson = new Gson();
                CurrencyDataArray<NoticeList> response = gson.fromJson(content, mType);
                // Only code "1" is handled; any other code leaves noticeTitles as it was and no
                // ticker starts.
                if("1".equals(response.getCode())){
                    int length = response.getData().size();
                    // An empty list yields a one-item array holding a placeholder text, so
                    // noticeTitles is never empty once set and the modulo in handleMessage never
                    // divides by zero.
                    if (length > 0) {
                        noticeTitles = new String[length];
                        for (int i = 0; i < length; i++) {
                            String name = response.getData().get(i).getTitle();
                            noticeTitles[i] = name;
                        }
                    } else {
                        noticeTitles = new String[1];
                        noticeTitles[0] = "暂无最新活动公告";
                    }
                    // Sets up the switcher from the callback, after noticeTitles is assigned.
                    setupNoticeSwitcher();
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 加载轮播图片
     */
    private void loadBannerImages(){
        // Fetches banner images; the server list replaces the local placeholder only when it is
        // non-empty.
        ImageRequest.getInstance().getImages(context, "2", new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Type mType = new TypeToken<CurrencyResponse<HomeImgs>>() {}.getType();
                Gson gson = new Gson();
                CurrencyResponse<HomeImgs> response = gson.fromJson(content, mType);
                if("1".equals(response.getCode())){
                    // With an empty list the placeholder image from onCreate stays.
                    if(response.getData().getDataList().size() > 0) {
                        bannerImages.clear();
                        for (HomeImg img : response.getData().getDataList()) {
                            bannerImages.add(img.getImgList());
                        }
                    }
                }
                // Called for every parsed response, so even a non-"1" code shows the placeholder
                // banner; network failure skips banner setup.
                initBanner();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void setupNoticeSwitcher() {
        // The factory builds the TextViews that the switcher alternates between, each single-line
        // and ellipsized at the end so long titles fit.
        orderRecordSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setSingleLine();
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#12b7f5"));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params);
                return textView;
            }
        });
        // Always true here, because loadNotices fills at least one title; the hasMessages check
        // keeps a pending tick from onResume from being doubled.
        if (noticeTitles.length > 0) {
            if (!noticeHandler.hasMessages(101)) {
                noticeHandler.sendEmptyMessageDelayed(101, 2000);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing message 101 ends the self re-posting chain until onResume or a new notice load
        // starts it again.
        if (noticeHandler.hasMessages(101)) {
            noticeHandler.removeMessages(101);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what == 101) {
                // Index taken modulo the length; with three titles the counter runs 0,1,2,3
                // showing titles 0,1,2,0.
                orderRecordSwitcher.setText(noticeTitles[noticeIndex % noticeTitles.length]);
                // When the counter reaches the length it resets, then the increment below sets it
                // to 1, so titles 1,2,0 follow in order and the counter stays small.
                if (noticeIndex == noticeTitles.length) {
                    noticeIndex = 0;
                }
                noticeIndex++;
                noticeHandler.sendEmptyMessageDelayed(101, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false reports the message as not fully handled by this callback.
        return false;
    }
}
