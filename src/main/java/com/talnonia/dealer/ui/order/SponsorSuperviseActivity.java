/*
 * Lets the user file a supervision request against an order: pick one problem type, add an
 * optional remark and up to five uploaded pictures, then submit. Pictures come in through a photo
 * menu that leads to the camera or the album. onActivityResult compresses the chosen file and
 * uploadImage sends it, inserting the returned image id into imageList ahead of a trailing
 * "default" placeholder that the grid shows as its add cell. Submitting joins the ids with commas
 * and calls commitSupervise. On success it schedules a delayed message that handleMessage turns
 * into finish(). removeImage is public, takes an entry out by position and restores the
 * placeholder when the list was full.
 */
package com.talnonia.dealer.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Optional;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicsAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.MyGridView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SponsorSuperviseActivity extends BaseActivity implements Handler.Callback {

    @BindView(R.id.order_pro_rb)
    RadioButton mOrderProRb;
    @BindView(R.id.material_pro_rb)
    RadioButton mMaterialProRb;
    @BindView(R.id.fee_pro_rb)
    RadioButton mFeeProRb;
    @BindView(R.id.other_pro_rb)
    RadioButton mOtherProRb;
    @BindView(R.id.problem_rg)
    RadioGroup mProblemRg;
    @BindView(R.id.remark_et)
    EditText mRemarkEt;
    @BindView(R.id.problem_gv)
    MyGridView mProblemGv;
    @BindView(R.id.supervise_commit_tv)
    TextView mSuperviseCommitTv;

    private String orderId;
    private File photoFile;//拍照或相册选取的图片
    private File compressedFile;//压缩后的图片
    /**
     * "-1" means no type has been picked yet; onRadioCheck replaces it with a value from "0" to
     * "3", and the submit handler refuses to send while it is still "-1".
     */
    private String problemType = "-1";

    //存放上传图片的列表
    public List<String> imageList;
    private PicsAdapter adapter;
    /**
     * Created in initView with this activity as its callback; in the shown code it is used only to
     * delay finish() after a successful submit.
     */
    private Handler handler;

    /**
     * Assigned in onCreate, so it holds the most recently created instance, and cleared in
     * onDestroy.
     */
    public static SponsorSuperviseActivity instance10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_supervise);
        ButterKnife.bind(this);

        instance10 = this;
        initView();
    }

    @Override
    public void OnClick(View v) {
    }

    @Override
    protected void onDestroy() {
        if (instance10 == this) {
            instance10 = null;
        }
        super.onDestroy();
    }

    private void initView() {
        initTitleBarSimple("发起督办", null, true, false);
        imageList = new ArrayList<>();
        // The list starts as just the "default" placeholder, which PicsAdapter shows as the add
        // cell; real image ids are inserted before it, so it stays last until five ids fill the
        // list.
        imageList.add("default");
        adapter = new PicsAdapter(this, imageList);
        mProblemGv.setAdapter(adapter);

        handler = new Handler(this);
        // The order id is sent unchanged with the submission; a missing extra leaves it null.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or album screen returns here without touching photoFile or
        // the list.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Camera result. Whatever data Intent comes back, the photo is looked for at the fixed
            // path built from BaseApplication. Nothing is uploaded if that file does not exist.
            case PhotoUtils.REQUEST_CAMERA:
                photoFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                if (photoFile != null && photoFile.exists()) {
                    // Compression runs synchronously here, and the compressed copy, not the
                    // original photo, is what gets uploaded.
                    compressedFile = Compressor.getDefault(this).compressToFile(photoFile);
                    uploadImage(compressedFile);
                }
                break;
            case PhotoUtils.REQUEST_ALBUM:
                if (data == null)
                    return;
                String imagePath = PhotoUtils.getImagePath(this, data);
                // An album result whose path cannot be resolved leaves photoFile null, so nothing
                // is compressed or uploaded.
                photoFile = StringUtils.isEmpty(imagePath) ? null : new File(imagePath);
                if (photoFile != null && photoFile.exists()) {
                    compressedFile = Compressor.getDefault(this).compressToFile(photoFile);
                    uploadImage(compressedFile);
                }
                break;
        }
    }

    @OnClick(R.id.supervise_commit_tv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.supervise_commit_tv) {
            // Blocks submission until one of the radio buttons has set problemType.
            if ("-1".equals(problemType)) {
                showError("请选择问题类型");
                return;
            }
            String remark = "";
            // The remark is trimmed, and a blank field is sent as an empty string.
            if (!StringUtils.isEmpty(StringUtils.getTrimmedText(mRemarkEt)))
                remark = StringUtils.getTrimmedText(mRemarkEt);
            String imgId = "";
            // Works on a copy so that dropping the placeholder does not change the grid's backing
            // list.
            List<String> list = new ArrayList<>(imageList);
            if (list.contains("default")) {
                list.remove("default");
            }
            // Each id is followed by a comma, so ids "a" and "b" give "a,b,", and no pictures give
            // "".
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                imgId += str + ",";
            }
            commitSupervise(orderId, remark, problemType, imgId);
        }
    }

    @OnCheckedChanged(value = {R.id.fee_pro_rb, R.id.material_pro_rb, R.id.order_pro_rb, R.id.other_pro_rb})
    @Optional
    public void onRadioCheck(CompoundButton radioButton, boolean checked) {
        // Only a checked event changes problemType: fee gives "0", material "1", other "2" and
        // order "3". The unchecked event from the button losing the selection falls through with
        // no effect, so the order of the two callbacks does not matter.
        switch (radioButton.getId()) {
            case R.id.fee_pro_rb:
                if (checked)
                    problemType = "0";
                break;
            case R.id.material_pro_rb:
                if (checked)
                    problemType = "1";
                break;
            case R.id.order_pro_rb:
                if (checked)
                    problemType = "3";
                break;
            case R.id.other_pro_rb:
                if (checked)
                    problemType = "2";
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.problem_gv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at positions past the end of imageList return early instead of indexing out of
        // range.
        if (position > imageList.size() - 1)
            return;
        // Tapping the placeholder cell opens the photo menu; tapping an uploaded picture opens the
        // pager over the uploaded ids in edit mode.
        if ("default".equals(imageList.get(position))) {
            showPhotoDialog();
        } else {
            Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
            List mImageUrls = new ArrayList<>();
            mImageUrls.addAll(imageList);
            // The placeholder is dropped only when it is the last entry; because uploads insert
            // before it, the real ids keep their grid positions and currentPosition still lines
            // up.
            if (((String) mImageUrls.get(mImageUrls.size() - 1)).equals("default"))
                mImageUrls.remove(mImageUrls.size() - 1);
            intent.putExtra("pictures", (Serializable) mImageUrls);
            intent.putExtra("type", 4);
            intent.putExtra("isEdit", true);
            intent.putExtra("currentPosition", position);
            startActivity(intent);
        }
    }

    /**
     * 拍照，从相册获取图片
     */
    private void showPhotoDialog() {
        // Menu choice 1 asks for camera permission (request code 101) and, from that callback,
        // storage read permission (100) before taking a photo. Choice 2 asks only for storage read
        // permission before opening the album. Any other value does nothing.
        new PhotoMenuDialog(context, type -> {
            int mType = (int) type;
            if (mType == 1) {
                PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, "请开启相机权限..", 101, () -> {
                    PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                            "请开启存储卡读取权限...", 100,
                            () -> PhotoUtils.takePhoto(photoFile, SponsorSuperviseActivity.this));
                });
            } else if (mType == 2) {
                PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        "请开启存储卡读取权限...", 100, () -> PhotoUtils.openAlbum(SponsorSuperviseActivity.this));
            }
        }).showMenu();
    }

    /**
     * When the list holds five ids and no placeholder, one is appended first so that the add cell
     * comes back after the removal. Example: [a,b,c,d,e] with position 2 becomes
     * [a,b,c,d,e,default] and then [a,b,d,e,default]. The position must name an existing entry.
     */
    public void removeImage(int position) {
        if (imageList.size() == 5 && !imageList.get(4).equals("default")) {
            imageList.add("default");
        }
        imageList.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void uploadImage(File mFile) {
        showLoading("上传中...");
        OrderApi.getInstance().uploadImg(this, mFile, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                CurrencyResponse<ImgResponse> responseData = gson.fromJson(response, new TypeToken<CurrencyResponse<ImgResponse>>() {
                }.getType());

                if ("1".equals(responseData.getCode())) {
                    // Inserts at size - 1, just before the placeholder. Example: [a,b,c,d,default]
                    // plus id e becomes [a,b,c,d,e,default]; size 6 is over 5, so the placeholder
                    // is removed, leaving five ids and no add cell.
                    imageList.add(imageList.size() - 1, responseData.getData().getImgId());
                    if (imageList.size() > 5) {
                        imageList.remove("default");
                    }
                    adapter.notifyDataSetChanged();
                    showSuccess("上传成功");
                } else {
                    showError("上传失败!");
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    private void commitSupervise(String orderId, String remark, String reason, String imgId) {
        showLoading("提交中");
        // The user's id and name come from getUser(); the fixed "2", the problem type and the
        // comma-joined image ids are passed as separate arguments.
        OrderApi.getInstance().sponsorSupervise(this,
                orderId, remark, getUser().getId(), getUser().getName(), "2", reason, imgId,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        CurrencyResponse info = gson.fromJson(response, CurrencyResponse.class);

                        if ("1".equals(info.getSuccess())) {
                            showSuccess("提交成功!");
                            // finish() runs 1500 ms later, after the success message has been
                            // shown, through message 100 in handleMessage.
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
        // Only message 100 is acted on; returning false lets the Handler's own handleMessage run
        // as well, which does nothing for a plain Handler.
        if (msg.what == 100) {
            finish();
        }
        return false;
    }
}
