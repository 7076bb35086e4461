/*
 * Shows one supervision record, passed in through the Intent extra "data" as a Supervise object:
 * its sponsor, state, times, remark, result and any pictures. loadData fills the views once at
 * creation. It also splits the comma-separated image string into imageList, which both the grid
 * adapter and the full-screen pager read. One button deletes the record through OrderApi and
 * closes the screen 1.5 seconds after a reported success. The other opens SuperviseRecordActivity
 * for the same order and record ids.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicUploadAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.Supervise;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuperviseDetailActivity extends BaseActivity implements Handler.Callback {

    @BindView(R.id.supervise_container_sv)
    ScrollView mContainerSv;
    @BindView(R.id.sponsor_tv)
    TextView mSponsorTv;
    @BindView(R.id.supervise_state_tv)
    TextView mStateTv;
    @BindView(R.id.supervise_time)
    TextView mSuperviseTime;
    @BindView(R.id.supervise_complete_time)
    TextView mCompleteTime;
    @BindView(R.id.supervise_remark_tv)
    TextView mRemarkTv;
    @BindView(R.id.supervise_img_gv)
    MyGridView mImgGv;
    @BindView(R.id.supervise_img_layout)
    LinearLayout mImgLayout;
    @BindView(R.id.supervise_result_tv)
    TextView mResultTv;
    @BindView(R.id.supervise_del_tv)
    TextView mDelTv;
    @BindView(R.id.supervise_record_tv)
    TextView mRecordTv;

    /**
     * Null when the extra is missing; both click branches check it before use.
     */
    private Supervise supervise;
    private PicUploadAdapter imageAdapter;
    /**
     * Created only in loadData, and stays null when the record has no image string.
     */
    private List<String> imageList;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_detail);
        ButterKnife.bind(this);

        initView();
        loadData();
    }

    @Override
    public void OnClick(View v) {
    }

    private void initView() {
        initTitleBarSimple("督办详情", null, true, false);
        // Starts with no data; loadData supplies the list, so initView must run before it.
        imageAdapter = new PicUploadAdapter(this, null, R.layout.item_image);
        mImgGv.setAdapter(imageAdapter);
        handler = new Handler(this);
    }

    private void loadData() {
        if (getIntent() != null) {
            supervise = (Supervise) getIntent().getSerializableExtra("data");
        }
        // The scroll container is set visible only when a record arrived; without one, none of the
        // views are filled.
        if (supervise != null) {
            mContainerSv.setVisibility(View.VISIBLE);
            mSponsorTv.setText(supervise.getSponsor());
            mStateTv.setText(supervise.getStatestr());
            mSuperviseTime.setText(supervise.getCreatetimeStr());
            mCompleteTime.setText(supervise.getEndtimeStr());
            mRemarkTv.setText(supervise.getRemark());
            mResultTv.setText(supervise.getResult());

            // The picture section is shown only for a non-empty image string. Example: "p1,p2"
            // gives two cells, and since split drops trailing empty pieces, "p1,p2," gives the
            // same two.
            if (!StringUtils.isEmpty(supervise.getImgmessage())) {
                mImgLayout.setVisibility(View.VISIBLE);
                imageList = new ArrayList<>();
                if (!StringUtils.isEmpty(supervise.getImgmessage())) {
                    String[] arr = supervise.getImgmessage().split(",");
                    for (int i = 0; i < arr.length; i++) {
                        imageList.add(arr[i]);
                    }
                    imageAdapter.addData(imageList);
                }
            }
        }
    }

    @OnItemClick(R.id.supervise_img_gv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
        // position indexes imageList directly, because the adapter was filled from that same list.
        intent.putExtra("pictures", (Serializable) imageList);
        intent.putExtra("currentPosition", position);
        startActivity(intent);
    }

    @OnClick({R.id.supervise_del_tv, R.id.supervise_record_tv})
    public void onViewClicked(View view) {
        // When isFastClick reports true, the tap is ignored before either branch runs.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.supervise_del_tv:
                if (supervise == null)
                    return;
                deleteSupervise();
                break;
            case R.id.supervise_record_tv:
                if (supervise == null)
                    return;
                Intent intent = new Intent(this, SuperviseRecordActivity.class);
                // The record screen gets both ids from the Supervise shown here.
                intent.putExtra("orderId", supervise.getOrderid());
                intent.putExtra("superviseId", supervise.getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the record id, its order id and the current user's name. A response whose getSuccess()
     * is "1" shows success and queues message 100 for 1500 ms; anything else shows the server's
     * message. Needs supervise to be non-null, which onViewClicked checks before calling.
     */
    public void deleteSupervise() {
        showLoading("");
        OrderApi.getInstance().deleteSupervise(this,
                supervise.getId(), supervise.getOrderid(), getUser().getName(), new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        CurrencyResponse info = gson.fromJson(response, CurrencyResponse.class);
                        if ("1".equals(info.getSuccess())) {
                            showSuccess("删除成功");
                            handler.sendEmptyMessageDelayed(100, 1500);
                        } else {
                            showError(info.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("网络请求失败");
                    }
                });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 100 closes the screen; returning false lets the Handler's default handling run
        // too, which does nothing for a plain Handler.
        if (msg.what == 100) {
            finish();
        }
        return false;
    }
}
