/*
 * Lets the user attach photos to an order message and then post them. A grid shows the uploaded
 * photos followed by a "default" placeholder cell: tapping the placeholder opens a camera or album
 * menu behind runtime permission requests, and tapping a photo opens a full-screen pager. Each
 * captured or chosen image is compressed and uploaded. On success, its local path is inserted
 * before the placeholder and the returned image id is appended to a comma-separated string. The
 * save button sends that id string with the order id, order number and current user details, and a
 * successful send schedules a delayed handler message that closes the screen.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicsAdapter;
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessagePicActivity extends BaseActivity implements Handler.Callback {
    private static final String TAG = "MessagePicActivity";
    private GridView gridView;
    /**
     * Only assigned from the saved state in restoreImagePath, and written back under the same key
     * in onSaveInstanceState.
     */
    private String imagePath = "";
    /**
     * Backing list shared with picAdapter. It holds local paths of uploaded photos, followed by
     * the "default" placeholder until five photos exist.
     */
    public List<String> pictures;
    private PicsAdapter picAdapter;
    private TextView saveButton;
    /**
     * Handed to PhotoUtils.takePhoto. For camera results, onActivityResult rebuilds it from
     * BaseApplication.storagePath and dataPath.
     */
    private File imageFile;
    /**
     * Most recent compressed image. The upload success callback adds this field's path to the
     * grid.
     */
    private File compressedFile;
    private String orderId;
    private String orderNumber;
    /**
     * Server image ids, each followed by a comma; after two uploads it reads "a,b,". OnClick trims
     * the final comma before sending.
     */
    private String imgIds = "";
    /**
     * Delivers message 100 to handleMessage, which finishes the activity.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so a recreated screen whose saved file exists can return
        // it and finish without building views.
        restoreImagePath(savedInstanceState);
        setContentView(R.layout.activity_message_pic);
        initViews();
        readIntentExtras();
        PhotoUtils.clearCache();
    }

    /**
     * On recreation, reads "ImageFilePath". If that file exists, it is returned as RESULT_OK under
     * "image_path" and the activity finishes instead of showing the grid again.
     */
    private void restoreImagePath(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            imagePath = savedInstanceState.getString("ImageFilePath", "");
            File outputFile = new File(imagePath);
            if (outputFile.exists()){
                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    private void initViews() {
        initTitleBarSimple("上传图片", null,true, true);
        gridView = (GridView) findViewById(R.id.message_pic_grid);
        saveButton = (TextView) findViewById(R.id.message_pic_save_btn);
        saveButton.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is only ever the last entry, so a tap on the last cell whose
                // value is "default" opens the picker.
                if (position == pictures.size() - 1 && "default".equals(pictures.get(position))) {
                    openImagePicker();
                } else if (position > (pictures.size() - 1)) {
                    return;
                } else {
                    Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                    // Works on a copy, so dropping the placeholder for the pager leaves the grid's
                    // list untouched. Because the placeholder is last, the tapped position still
                    // points at the same photo in the copy.
                    List<String> pics = new ArrayList<>();
                    pics.addAll(pictures);
                    String lastPath = pics.get(pics.size() - 1);
                    if(lastPath.equals("default")) {
                        pics.remove(pics.size() - 1);
                    }
                    intent.putExtra("pictures", (Serializable) pics);
                    intent.putExtra("currentPosition", position);
                    startActivity(intent);
                }
            }
        });
        // The grid starts with the placeholder as its only cell.
        pictures = new ArrayList<>();
        pictures.add("default");
        picAdapter = new PicsAdapter(this, pictures);
        gridView.setAdapter(picAdapter);
    }

    @Override
    public void OnClick(View v) {
        if (v.getId() == R.id.message_pic_save_btn) {
            // Trims the trailing comma, so "a,b," becomes "a,b". An empty result means no upload
            // has succeeded yet, so an error is shown instead of sending.
            String ids = imgIds;
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            if (!StringUtils.isEmpty(ids)) {
                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                // Arguments follow publishPic's order: ids, nickname, user id, empty store name,
                // provider id, phone, order tip "1", empty video, order id and order number.
                publishPic(ids, getUser().getName(), getUser().getId(), "", "ZXY", getUser().getMobile(), "1", "", orderId, orderNumber);
            } else {
                showError("请上传图片后进行保存!");
            }
        }
    }

    private void openImagePicker() {
        new PhotoMenuDialog(context, new PhotoMenuDialog.PhotoSelectCallback() {
            @Override
            public void onPhotoSelected(Object type) {
                // Menu index 1 leads to the camera and 2 to the album; any other value does
                // nothing.
                Integer index = (Integer) type;
                if (index == 1) {
                    // The camera path asks for camera permission first and storage read permission
                    // second. Request codes 101 and 100 are the ones onRequestPermissionsResult
                    // matches.
                    PermissionUtils.requestPermission(MessagePicActivity.this, "android.permission.CAMERA", "请开启相机权限..", 101, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PermissionUtils.requestPermission(MessagePicActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "请开启存储卡读取权限...", 100, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PhotoUtils.takePhoto(imageFile, MessagePicActivity.this);
                                }
                            });
                        }
                    });
                } else if (index == 2) {
                    PermissionUtils.requestPermission(MessagePicActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "请开启存储卡读取权限...",
                            100, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PhotoUtils.openAlbum(MessagePicActivity.this);
                                }
                            });
                }
            }
        }).showMenu();
    }

    /**
     * Handles answers to the permission dialogs. Code 101 continues to the camera and code 100 to
     * the album, but only when the first result is granted; a denial is just logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.takePhoto(imageFile, this);
                } else {
                    Log.e(TAG, "onRequestPermissionsResult: -----------未获取相机权限");
                }
                break;
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openAlbum(this);
                } else {
                    Log.e(TAG, "onRequestPermissionsResult: -----------未获取存储卡读写权限");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageFilePath", "" + imagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            case PhotoUtils.REQUEST_CAMERA:
                // The camera photo is read from the location built from BaseApplication fields,
                // not from the file passed to takePhoto.
                imageFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                // A null compression result skips the upload.
                compressedFile = Compressor.getDefault(this).compressToFile(imageFile);
                if (compressedFile != null) {
                    Log.e(TAG, "onActivityResult: -------------" + compressedFile);
                    uploadImage(compressedFile);
                }
                break;
            case PhotoUtils.REQUEST_ALBUM:
                // An album result without data is ignored.
                if (data == null) return;
                String imgPath = PhotoUtils.getImagePath(this, data);
                // Reset first, so an unresolved album path skips the upload instead of resending
                // the previous file.
                compressedFile = null;
                if (!StringUtils.isEmpty(imgPath)) {
                    imageFile = new File(imgPath);
                    compressedFile = Compressor.getDefault(this).compressToFile(imageFile);
                }
                if (compressedFile != null) {
                    Log.e(TAG, "onActivityResult: -------------" + compressedFile);
                    uploadImage(compressedFile);
                }
                break;
        }
    }

    /**
     * Uploads one compressed file through ComplaintService. It updates the grid only when the
     * response code is "1" and an image id comes back, and other codes show the server message.
     * The insert index is captured before the request, when it is the placeholder's index.
     */
    private void uploadImage(final File path) {
        showLoading("上传中...");
        final int position = pictures.size() - 1;
        ComplaintService.getInstance().saveComplaintImage(this, path, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<ImgResponse> response = new Gson().fromJson(result, new TypeToken<CurrencyResponse<ImgResponse>>() {
                }.getType());
                if (response.getCode().equals("1")) {
                    dismissProgress();
                    if (!StringUtils.isEmpty(response.getData().getImgId())) {
                        // Inserting at the placeholder's index pushes the placeholder back; for
                        // example, [a, b, default] at index 2 becomes [a, b, c, default].
                        pictures.add(position, compressedFile.getAbsolutePath());
                        // The fifth photo makes the size 6, so the placeholder is removed, leaving
                        // five photos and no add cell.
                        if (pictures.size() > 5) {
                            pictures.remove("default");
                        }
                        picAdapter.notifyDataSetChanged();
                        appendImgId(response.getData().getImgId());
                    }
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    private void appendImgId(String imgId) {
        imgIds += imgId + ",";
    }

    /**
     * Sends the image ids and order details through OrderApi.sendMessage. On code "1" it shows
     * success and posts message 100 after 800 ms, so the success message is visible before the
     * screen closes.
     */
    private void publishPic(String imgids, String nickname, String userid, String storename, String providerid, String telnumber, String ordertip, String video,  String orderid, String ordernum) {
        showLoading("");
        OrderApi.getInstance().sendMessage(this, imgids, nickname, userid, storename, providerid, telnumber, ordertip, video, orderid, ordernum, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse response = new Gson().fromJson(result, CurrencyResponse.class);
                if ("1".equals(response.getCode())) {
                    showSuccess("发表成功!");
                    handler.sendEmptyMessageDelayed(100, 800);
                } else {
                    showError(response.getMessage());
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
        // Only message 100 closes the screen. Returning false lets the Handler's own handleMessage
        // run as well.
        if (msg.what == 100) {
            finish();
        }
        return false;
    }
}
