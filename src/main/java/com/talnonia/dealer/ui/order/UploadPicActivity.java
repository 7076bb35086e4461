/*
 * Builds a set of product pictures, uploads each one to the server and returns the comma-separated
 * image ids to the caller. imagePaths backs the grid and ends with a "default" add tile while
 * there is room. The tile opens a camera or album choice behind permission requests; the picked
 * picture is compressed, inserted at insertIndex just before the tile, and uploaded. A successful
 * upload appends its id to imgIds, which keeps a trailing comma, while an empty id or any failure
 * removes the inserted entry again. The save button strips the trailing comma and finishes with
 * the ids, or shows an error when there are none.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicsAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadPicActivity extends BaseActivity {

    private static final String TAG = "UploadPicActivity";
    private GridView gridView;
    private TextView uploadButton;
    private PicsAdapter adapter;
    /**
     * Grid entries in order. The initial entries are the values from the imgIds extra, added
     * entries are compressed file paths, and a final "default" entry serves as the add tile while
     * there is room.
     */
    public List<String> imagePaths;
    /**
     * Source file of the latest camera or album picture, set in onActivityResult.
     */
    private File cameraFile;
    /**
     * Compressed copy of that picture; its path is listed in the grid and the file is uploaded.
     */
    private File compressedFile;
    /**
     * Position of the newest picture in imagePaths. It is set to the last index at the start of
     * every onActivityResult, and uploadImage uses it to remove that picture again when the upload
     * yields no id.
     */
    private int insertIndex;
    /**
     * Uploaded ids, kept with a trailing comma. Example: the extra "7,9" gives "7,9,", an upload
     * returning 12 gives "7,9,12,", and saving sends "7,9,12".
     */
    private String imgIds;

    /**
     * Path read back from saved state; restoreState returns it to the caller when the file exists.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set. Even when it calls finish(), the rest of onCreate still
        // runs.
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_upload_pic);
        initViews();
        initData();

        PhotoUtils.init();
    }

    /**
     * 读取传入的图片ID并初始化图片列表
     */
    private void initData(){
        imgIds = getIntent().getStringExtra("imgIds");

        imagePaths = new ArrayList<>();
        // Values from the extra fill the grid, and the trailing comma lets appendImgId simply add
        // "id,".
        if (!StringUtils.isEmpty(imgIds)){
            String[]  array = imgIds.split(",");
            for (int i = 0; i < array.length; i++) {
                imagePaths.add(array[i]);
            }
            imgIds = imgIds + ",";
        }else {
            imgIds = "";
        }
        // The add tile appears only with fewer than five entries. Five or more ids give no tile,
        // so no picker can be opened.
        if (imagePaths.size() < 5){
            // 添加默认的imagePath
            imagePaths.add("default");
        }
        adapter = new PicsAdapter(this,imagePaths);

        gridView.setAdapter(adapter);
    }


    // 从保存的状态中恢复图片地址
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.imagePath = savedInstanceState.getString("ImageFilePath");
            // A saved path that names an existing file is returned to the caller under
            // "image_path", and the activity finishes.
            if (imagePath != null && new File(imagePath).exists()) {
                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void initViews() {
        initTitleBarSimple("产品图片", null, true, false);

        gridView = (GridView) findViewById(R.id.upload_pic_grid);
        uploadButton = (TextView) findViewById(R.id.upload_pic_btn);
        uploadButton.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell opens the picker only when it is the "default" tile. A real
                // picture in the last cell opens the viewer like the others.
                if (position == imagePaths.size() - 1 && "default".equals(imagePaths.get(position))) {
                    // 此处打开照相/相册
                    showPicSourceDialog();
                } else {
                    // Ignores a position beyond the list.
                    if (position > imagePaths.size() - 1) {
                        return;
                    }
                    Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                    // The viewer gets a copy without the trailing "default" tile. Because the tile
                    // is last, currentPosition still indexes the same picture.
                    List<String> itemPictures = new ArrayList<>();

                    itemPictures.addAll(imagePaths);
                    if (itemPictures.get(itemPictures.size()-1).equals("default")) {
                        itemPictures.remove(itemPictures.size()-1);
                    }

                    intent.putExtra("pictures", (Serializable) itemPictures);
                    intent.putExtra("currentPosition", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.upload_pic_btn:
                // Drops the trailing comma, so "7,9," becomes "7,9". An empty string stays empty
                // and leads to the error.
                if(imgIds.endsWith(",")){
                    imgIds = imgIds.substring(0,imgIds.length()-1 );
                }
                if (!StringUtils.isEmpty(imgIds)){
                    finishWithImgIds(imgIds);
                }else{
                    showError("请上传图片后进行保存!");
                }
                break;
        }
    }

    /**
     * 选取拍照图片方式弹窗
     */
    private void showPicSourceDialog() {
        PhotoMenuDialog dialog = new PhotoMenuDialog(context, new PhotoMenuDialog.PhotoSelectCallback() {
            @Override
            public void onPhotoSelected(Object data) {
                Integer photoType = (Integer) data;
                // Type 1 is the camera, which needs camera and then storage permission; type 2 is
                // the album, which needs storage permission only. Any other value does nothing.
                if (photoType.intValue() == 1) {
                    PermissionUtils.requestPermission(UploadPicActivity.this, "android.permission.CAMERA", "请开启相机权限..", 101, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PermissionUtils.requestPermission(UploadPicActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "请开启存储卡读取权限...", 100, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // Reached only after both permissions are granted, in that
                                    // order.
                                    PhotoUtils.takePhoto(cameraFile, UploadPicActivity.this);
                                }
                            });
                        }
                    });
                } else if (photoType.intValue() == 2) {
                    PermissionUtils.requestPermission(UploadPicActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "请开启存储卡读取权限...", 100, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PhotoUtils.openAlbum(UploadPicActivity.this);
                        }
                    });
                }
            }
        });
        dialog.showMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Concatenating with "" stores the text "null" when imagePath is null.
        outState.putString("ImageFilePath", imagePath + "");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set before the result check, so it names the current last entry, normally the add tile.
        // Example: [7, default] gives 1, and the new picture inserted there yields [7, new,
        // default].
        insertIndex = imagePaths.size() - 1;

        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // The camera result: the photo is written to the fixed path under
            // BaseApplication.storagePath, whatever the result intent is.
            case PhotoUtils.REQUEST_CAMERA:
                cameraFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                // Compression runs before the existence check below. The compressed file is the
                // one that gets listed and uploaded.
                compressedFile = Compressor.getDefault(this).compressToFile(cameraFile);
                if (null != cameraFile && cameraFile.exists()) {
                    // A new picture is inserted only while the list has at most five entries.
                    if (imagePaths.size()<=5){
                        // With the tile present, five entries mean four pictures, so a fifth goes
                        // in at index 4 and the list briefly holds six entries until uploadImage
                        // drops the tile.
                        imagePaths.add(insertIndex, compressedFile.getAbsolutePath());
                        adapter.notifyDataSetChanged();
                    }else {
                        showError("照片已达到最大限度");
                        return;
                    }
                }
                if (compressedFile != null){
                    Log.e(TAG, "onActivityResult: -------------"+compressedFile );
                    uploadImage(compressedFile);
                    Log.e(TAG, "onActivityResult: size===="+compressedFile.length() );
                }
                break;
            case PhotoUtils.REQUEST_ALBUM:
                // Without a result intent there is no picture to read.
                if (data == null) {
                    return;
                }
                // An empty path stops here, before anything is inserted or uploaded.
                String filePath = PhotoUtils.getImagePath(this, data);
                if (!StringUtils.isEmpty(filePath)) {
                    cameraFile = new File(filePath);
                    compressedFile = Compressor.getDefault(this).compressToFile(cameraFile);
                } else {
                    return;
                }
                if (null != cameraFile && cameraFile.exists()) {
                    // Same at-most-five-entries rule as the camera case.
                    if (imagePaths.size()<=5){
                        imagePaths.add(insertIndex, compressedFile.getAbsolutePath());
                        adapter.notifyDataSetChanged();
                    }else {
                        showError("照片已达到最大限度");
                        return;
                    }
                }
                if (compressedFile != null){
                    Log.e(TAG, "onActivityResult: -------------"+compressedFile );
                    uploadImage(compressedFile);
                    Log.e(TAG, "onActivityResult: size===="+compressedFile.length() );
                }
                break;
        }
    }


    /**
     * 上传图片到服务器
     */
    private void uploadImage(File file) {
        showLoading("上传中...");

        OrderApi.getInstance().uploadImg(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<ImgResponse> response = new Gson().fromJson(data, new TypeToken<CurrencyResponse<ImgResponse>>(){}.getType());
                if (response.getCode().equals("1")) {
                    dismissProgress();
                    // Success without an id removes the picture at insertIndex, which must still
                    // point at it. The next onActivityResult reassigns that index.
                    if (StringUtils.isEmpty(response.getData().getImgId())){
                        imagePaths.remove(insertIndex);
                        adapter.notifyDataSetChanged();
                    }else{
                        appendImgId(response.getData().getImgId());
                        // Six entries mean the fifth picture is in, so the trailing add tile is
                        // removed. Example: [p1..p5, default] becomes [p1..p5].
                        if (imagePaths.size() > 5 && "default".equals(imagePaths.get(imagePaths.size() - 1))) {
                            imagePaths.remove(imagePaths.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A server error also removes the inserted picture and shows the server's
                    // message.
                    imagePaths.remove(insertIndex);
                    adapter.notifyDataSetChanged();
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // A network failure removes the inserted picture as well.
                imagePaths.remove(insertIndex);
                adapter.notifyDataSetChanged();
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * 追加服务器返回的imgId
     */
    private void appendImgId(String imgId){
        // Keeps the trailing-comma form, so ids join without a special case for the first one.
        imgIds = imgIds + imgId + ",";
    }

    /**
     * finish activity  with imgIds
     */
    private void finishWithImgIds(String val){
        // The ids go back with RESULT_OK under "imgIds", without the trailing comma.
        Intent intent = new Intent();
        intent.putExtra("imgIds",val);
        setResult(RESULT_OK,intent);
        finish();
    }
}
