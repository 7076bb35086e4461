/*
 * Lets the user add a record to one supervise, with a remark and up to five uploaded photos, and
 * lists that supervise's existing records. imgIds holds the ids of uploaded photos, followed by a
 * "default" placeholder while there is room; the grid shows the placeholder as the add slot.
 * uploadImage inserts before the placeholder and drops it once there are five photos, and
 * removeImage puts it back. Tapping the placeholder opens a camera or album menu, and the chosen
 * image comes back through onActivityResult, where it is compressed and uploaded. Submitting sends
 * the remark with the comma-joined ids, then resets the form and reloads the records.
 */
package com.talnonia.dealer.ui.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicsAdapter;
import com.talnonia.dealer.adapter.SuperviseRecordAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.model.SuperviseRecord;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SuperviseRecordActivity extends BaseActivity implements SuperviseRecordAdapter.OnRecordImageClickListener {

    /**
     * Holds the live instance from onCreate until onDestroy, so other code can reach this screen
     * statically.
     */
    public static SuperviseRecordActivity instance11;
    @BindView(R.id.remark_et)
    EditText mRemarkEt;
    @BindView(R.id.img_gv)
    GridView mImgGv;
    @BindView(R.id.commit_tv)
    TextView mCommitTv;
    @BindView(R.id.record_lv)
    ListView mRecordLv;

    private String orderId;
    private String superviseId;

    private File photoFile;
    private File compressedFile;

    private PicsAdapter imgAdapter;

    private SuperviseRecordAdapter recordAdapter;

    /**
     * Public and changed in place; every change here is followed by
     * imgAdapter.notifyDataSetChanged().
     */
    public List<String> imgIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_record);
        ButterKnife.bind(this);
        instance11 = this;
        initAdapters();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still refers to this instance, so a newer screen's reference survives
        // when an older instance is destroyed.
        if (instance11 == this) {
            instance11 = null;
        }
        super.onDestroy();
    }

    private void initAdapters() {
        initTitleBarSimple("督办记录", null, true, false);
        recordAdapter = new SuperviseRecordAdapter(this, null, R.layout.item_supervise_record);
        recordAdapter.setListener(this);
        mRecordLv.setAdapter(recordAdapter);

        imgIds = new ArrayList<>();
        // The lone placeholder makes the grid start with just the add slot.
        imgIds.add("default");
        imgAdapter = new PicsAdapter(this, imgIds);
        mImgGv.setAdapter(imgAdapter);
    }

    private void initData() {
        if (null != getIntent()) {
            orderId = getIntent().getStringExtra("orderId");
            superviseId = getIntent().getStringExtra("superviseId");
        }
        // Uses superviseId, which is read just above; without that extra the query is sent with
        // null.
        loadRecords();
    }

    @Override
    public void OnClick(View v) {

    }

    /**
     * 图片选择器结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK != resultCode) {
            return;
        }
        // Both cases compress the picked file and pass the compressed copy to uploadImage; a
        // missing file or path ends handling without an upload.
        switch (requestCode) {
            case PhotoUtils.REQUEST_CAMERA:
                // The photo is read from BaseApplication.storagePath/dataPath, whether or not a
                // result intent is returned.
                photoFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                if (photoFile == null || !photoFile.exists()) {
                    return;
                }
                compressedFile = Compressor.getDefault(this).compressToFile(photoFile);
                uploadImage(compressedFile);
                break;
            //选择本地相册照片
            case PhotoUtils.REQUEST_ALBUM:
                if (data == null) {
                    return;
                }

                String filePath = PhotoUtils.getImagePath(this, data);
                // An empty path is ignored, so an earlier file is never used here.
                if (StringUtils.isEmpty(filePath)) {
                    return;
                }
                photoFile = new File(filePath);
                if (photoFile == null || !photoFile.exists()) {
                    return;
                } else {
                    compressedFile = Compressor.getDefault(this).compressToFile(photoFile);
                    uploadImage(compressedFile);
                    break;
                }
            default:
                break;
        }
    }

    @OnClick(R.id.commit_tv)
    public void onViewClicked() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        hideKeyboard();

        // The trimmed remark is required, and photos are optional.
        String content = StringUtils.getTrimmedText(mRemarkEt);
        if (StringUtils.isEmpty(content)) {
            showError("请输入督办记录");
        } else {
            // This is a copy of imgIds, so removing the placeholder here leaves imgIds intact.
            // A successful submit resets imgIds to a lone placeholder.
            List<String> uploadImages = new ArrayList<>(imgIds);
            String imgs = "";
            if (uploadImages.contains("default")) {
                uploadImages.remove("default");
            }
            for (int i = 0; i < uploadImages.size(); i++) {
                // Each id is followed by a comma, the last one included: [a, b, default] yields
                // "a,b,", and no photos yields an empty string.
                imgs += uploadImages.get(i) + ",";
            }

            submitRecord(StringUtils.getTrimmedText(mRemarkEt), imgs);
        }
    }

    @OnItemClick(R.id.img_gv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions past the end of imgIds.
        if (position > imgIds.size() - 1) {
            return;
        }
        // The placeholder opens the picker; any photo opens the slide viewer in edit mode.
        if ("default".equals(imgIds.get(position))) {
            showPhotoPicker();
        } else {
            Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
            List<String> imgs = new ArrayList<>();
            imgs.addAll(imgIds);
            // Only a trailing placeholder is removed, so indexes in the copy match imgIds and
            // currentPosition points at the tapped photo: tapping index 1 of [a, b, default] shows
            // b of [a, b].
            if (imgs.get(imgs.size() - 1).equals("default")) {
                imgs.remove(imgs.size() - 1);
            }
            intent.putExtra("pictures", (Serializable) imgs);
            intent.putExtra("type", 5);
            intent.putExtra("isEdit", true);
            intent.putExtra("currentPosition", position);
            startActivity(intent);
        }
    }

    @Override
    public void onImageClick(int position) {
        // Position comes from the record adapter's listener; that record's own image ids are
        // passed on in the imgIds extra.
        SuperviseRecord record = (SuperviseRecord) recordAdapter.getItem(position);

        Intent intent = new Intent(this, ProduceImgActivity.class);
        intent.putExtra("tittle", "督办记录图片");
        intent.putExtra("imgIds", record.getSuperviseimgs());
        startActivity(intent);
    }

    private void showPhotoPicker() {
        PhotoMenuDialog menuDialog = new PhotoMenuDialog(context, o -> {
            int choice = (int) o;
            if (choice == 1) {
                // The storage request runs inside the camera request's callback, and takePhoto
                // runs inside the storage one; the result is handled in onActivityResult under
                // REQUEST_CAMERA.
                PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, "请开启相机权限..", 101, () -> {
                    PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, "请开启存储卡读取权限...", 100, () -> PhotoUtils.takePhoto(photoFile, this));
                });
            } else if (choice == 2) {
                PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, "请开启存储卡读取权限...", 100, () -> PhotoUtils.openAlbum(this));
            }
        });
        menuDialog.showMenu();
    }

    public void removeImage(int position) {
        // A full grid has five photos and no placeholder, so the placeholder is appended first and
        // removing a photo leaves four photos plus the add slot: removing index 2 of [a, b, c, d,
        // e] gives [a, b, d, e, default].
        if ((imgIds.size() == 5) && (!imgIds.get(4).equals("default"))) {
            imgIds.add("default");
        }

        // When there is already room, only the photo is removed and the placeholder stays last.
        imgIds.remove(position);
        imgAdapter.notifyDataSetChanged();
    }

    private void loadRecords() {
        showLoading("");
        OrderApi.getInstance().queryRecordList(this, superviseId, new HttpCallback() {
            @Override
            public void onSuccess(String data) {

                Gson gson = new Gson();
                Type type = new TypeToken<CurrencyDataArray<SuperviseRecord>>() {}.getType();
                CurrencyDataArray<SuperviseRecord> record = gson.fromJson(data, type);
                // On code "1" the record list is replaced as a whole; otherwise the server message
                // is shown.
                if ("1".equals(record.getCode())) {
                    dismissProgress();
                    recordAdapter.updateData(record.getData());
                }else {
                    showError(record.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void uploadImage(File file) {
        showLoading("上传中...");
        OrderApi.getInstance().uploadImg(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                Type type = new TypeToken<CurrencyResponse<ImgResponse>>() {}.getType();
                CurrencyResponse<ImgResponse> response = gson.fromJson(data, type);
                if ("1".equals(response.getCode())) {
                    // Inserts at size - 1, just before the placeholder, which has to be last: [a,
                    // default] becomes [a, new, default].
                    imgIds.add(imgIds.size() - 1, response.getData().getImgId());
                    // A sixth entry means five photos plus the placeholder, so the placeholder is
                    // dropped and no add slot remains: [a, b, c, d, default] becomes [a, b, c, d,
                    // e].
                    if (imgIds.size() > 5) {
                        imgIds.remove("default");
                    }
                    imgAdapter.notifyDataSetChanged();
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

    private void submitRecord(String remark, String imgs) {
        showLoading("");
        OrderApi.getInstance().insertRecord(this, superviseId, orderId, remark, imgs, getUser().getId(), getUser().getName(), new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                CurrencyResponse result = gson.fromJson(data, CurrencyResponse.class);
                // Success here is read from getSuccess(), not from the code field that the other
                // responses check.
                if ("1".equals(result.getSuccess())) {
                    showSuccess("添加成功!");
                    // Resetting imgIds to the lone placeholder, clearing the remark and reloading
                    // the records readies the form for the next entry and shows the new record.
                    imgIds.clear();
                    imgIds.add("default");
                    imgAdapter.notifyDataSetChanged();
                    mRemarkEt.setText("");
                    loadRecords();
                }else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }
}
