/*
 * Shows a list of picture addresses passed in the Intent as a swipeable pager with a page counter,
 * and lets the user delete the picture on screen. readIntent must run before initViews, since
 * initViews hands the picture list to the adapter and sizes the counter from it. Deleting forwards
 * the current index to whichever caller screen the "type" extra selects, then closes. The static
 * instance field lets each page fragment reach toggleTopBar, which slides the top bar out or back
 * in.
 */
package com.talnonia.dealer.ui.album;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.ui.login.MerchantRegisterActivity;
import com.talnonia.dealer.ui.order.MakeServiceOrderActivity;
import com.talnonia.dealer.ui.order.SponsorSuperviseActivity;
import com.talnonia.dealer.ui.order.SuperviseRecordActivity;
import com.talnonia.dealer.ui.personal.wallet.RemittanceInfoActivity;
import com.talnonia.dealer.utils.LogUtil;

import java.util.List;

/**
 * ViewPager页面切换
 */
public class SlidePagerDeleteActivity extends BaseActivity {

    private ImageView backButton2, deleteButton;
    private LinearLayout topLayout;
    private TextView pageNumText;
    private ViewPager pager;

    private SlidePagerDeleteAdapter adapter;
    private List<String> pictures;
    /**
     * Start page from the Intent, defaulting to 0; used only to place the pager at launch.
     */
    private int currentPosition;
    /**
     * Page currently on screen, kept up to date by the page-change listener and read by the delete
     * button.
     */
    private int currentIndex;
    private boolean isUpload;
    private String isNeedDeleted;
    private boolean isEdit;

    /**
     * Set in onCreate and read by SlidePageFragment to toggle the top bar.
     */
    public static SlidePagerDeleteActivity instance = null;
    private Handler handler = new Handler();

    @Override
    public void OnClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_slide_delete_page);
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points to this activity, so a newer instance that has
        // already replaced it is not wiped when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 获取Intent信息
     */
    private void readIntent() {
        if (getIntent() == null) {
            return;
        }
        // Expected as a serializable List of String under "pictures"; initViews reads its size for
        // the page counter.
        pictures = (List<String>) getIntent().getSerializableExtra("pictures");
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        LogUtil.log("Slidepager_position===" + currentPosition);
        isUpload = getIntent().getBooleanExtra("isUpload", false);
        // Kept as a string; only the exact value "0" hides the delete button.
        isNeedDeleted = getIntent().getStringExtra("isNeedDeleted");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
    }

    /**
     * 初始化View视图组件
     */
    private void initViews() {
        deleteButton = (ImageView) findViewById(R.id.ivDelete);
        pageNumText = (TextView) findViewById(R.id.tvPicNum);
        backButton2 = (ImageView) findViewById(R.id.ivBack);
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.pager);
        topLayout = (LinearLayout) findViewById(R.id.llTopDelete);
        topLayout.setVisibility(View.VISIBLE);

        adapter = new SlidePagerDeleteAdapter(getSupportFragmentManager());
        adapter.setUrls(pictures);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // The counter is one-based: index 2 of 5 pictures shows "3/5".
                pageNumText.setText((i + 1) + "/" + pictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // For a nonzero start position the listener fills in the counter and currentIndex. For 0
        // the pager is already on that item, so no selection is reported; the counter is set by
        // hand below and currentIndex keeps its default 0.
        pager.setCurrentItem(currentPosition);
        if (currentPosition == 0) {
            pageNumText.setText("1/" + pictures.size());
        }

        // 删除按钮点击事件
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = currentIndex;
                // type picks which caller screen removes the picture at the same index. A missing
                // extra (-1), an unknown type or a caller screen that is gone removes nothing there.
                int type = SlidePagerDeleteActivity.this.getIntent().getIntExtra("type", -1);
                switch (type) {
                    case 1: // 制作服务单
                        if (MakeServiceOrderActivity.instance7 != null) {
                            MakeServiceOrderActivity.instance7.removePic(currentItem);
                        }
                        break;
                    case 2: // 商户注册
                        if (MerchantRegisterActivity.instance4 != null) {
                            MerchantRegisterActivity.instance4.removeImage(currentItem);
                        }
                        break;
                    case 3: // 收款设置
                        if (RemittanceInfoActivity.instance != null) {
                            RemittanceInfoActivity.instance.removePicture(currentItem);
                        }
                        break;
                    case 4: // 发起监督
                        if (SponsorSuperviseActivity.instance10 != null) {
                            SponsorSuperviseActivity.instance10.removeImage(currentItem);
                        }
                        break;
                    case 5: // 监督记录
                        if (SuperviseRecordActivity.instance11 != null) {
                            SuperviseRecordActivity.instance11.removeImage(currentItem);
                        }
                        break;
                }
                // With one picture left the local list is left alone and the screen just closes;
                // otherwise the picture is also dropped here, so [a, b, c] at index 1 becomes [a,
                // c]. Both paths finish the activity.
                if (pictures.size() == 1) {
                    SlidePagerDeleteActivity.this.finish();
                    return;
                } else {
                    pictures.remove(currentItem);
                }
                SlidePagerDeleteActivity.this.finish();
            }
        });
        // The button stays shown only when isEdit is true and isNeedDeleted is anything but "0";
        // either check alone can hide it.
        if (isNeedDeleted != null && isNeedDeleted.equals("0")) {
            deleteButton.setVisibility(View.GONE);
        }
        if (!isEdit) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 切换顶部栏的显示与隐藏（带平移动画）
     */
    public void toggleTopBar() {
        // A visible bar slides from one bar height below its place (Y delta 1 of its own height)
        // back to 0 over 500 ms and is then set GONE; a hidden bar slides from one height above
        // (-1) to 0 and is set VISIBLE. setFillAfter keeps the animation's end state.
        if (topLayout.getVisibility() == View.VISIBLE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            topLayout.offsetTopAndBottom(-topLayout.getHeight());
            topLayout.startAnimation(animationSet);
            topLayout.setVisibility(View.GONE);

        } else {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            topLayout.offsetTopAndBottom(-topLayout.getHeight());
            topLayout.startAnimation(animationSet);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

}
