/*
 * Lets the user file a complaint against an order, showing the order details passed in by the
 * launching intent and then collecting a complaint object, a complaint type, photos and a message.
 * The object and type are picked in separate screens (request codes 1000 and 1001), and their
 * results come back through onActivityResult. Photos from the camera or album are compressed and
 * inserted before the trailing "default" placeholder in pictures, then uploaded one at a time,
 * with each returned image id added to imageIds. Submitting checks the object, type and message,
 * sends everything through ComplaintService, and on code "1" posts message 100 so that
 * handleMessage later finishes the screen.
 */
package com.talnonia.dealer.ui.complaint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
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
import com.talnonia.dealer.api.coupon.ComplaintService;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.order.OrderDetailActivity;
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

/**
 * 发起投诉
 */
public class SponsorComplaintActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener {

    private static final String TAG = "SponsorComplaintActivity";

    /** 用户-姓名 */
    private TextView userText;
    /** 用户-电话 */
    private TextView mobileText;
    /** 订单信息-信息 */
    private TextView infoText;
    /** 订单信息-编号 */
    private TextView numberText;
    /** 订单信息-要求 */
    private TextView claimText;
    /** 订单查看 */
    private TextView orderInfoText;
    /** 投诉对象*/
    private RelativeLayout objectLayout;
    /** 投诉对象-文本 */
    private TextView objectText;
    /** 投诉类型*/
    private RelativeLayout typeLayout;
    /** 投诉类型-文本 */
    private TextView typeText;
    /** 上传图片 */
    private GridView imageGrid;
    /** 投诉留言 */
    private EditText messageEdit;
    /** 提交按钮 */
    private TextView commitButton;
    /** 消息处理器 */
    private Handler handler;

    private String orderId;            // 订单ID
    private String orderNumber;        // 订单编号
    private String createTime;         // 创建时间
    private String userName;           // 用户姓名
    private String userPhone;          // 用户手机号
    private String serviceInfo;        // 订单信息
    private String serverName;         // 服务名称
    private String orderNum;           // 商品数量（订单商品数量）
    private String serviceCharge;      // 服务费用
    private String demandDate;         // 上门时间要求
    private String machineModel;       // 机型

    /**
     * All three come from the request-1000 result. objectId must be set before a type can be
     * picked or a complaint sent, and objectCode is passed as the first argument to
     * submitComplaint.
     */
    private String objectId, objectName, objectCode; // 投诉对象ID

    /**
     * Both come from the request-1001 result, and problemId must be non-empty before a complaint
     * can be sent.
     */
    private String problemId, problemName;           // 投诉类型ID

    /** 原图片文件 */
    private File imageFile;
    /** 待添加图片位置 */
    private int pendingImagePosition;
    /** 已保存的图片路径 */
    private String imagePath = "";
    /** 上传图片 */
    public List<String> pictures;
    /** 图片适配器 */
    private PicsAdapter imageAdapter;
    /** 压缩文件 */
    private File compressedImageFile;
    /** 图片ID集合 */
    private String imageIds = "";

    /**
     * restoreImagePath runs before the layout is set and may call finish(), but onCreate still
     * carries on through initView and initViews, so the launching intent must carry the
     * "orderInfo" bundle even then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreImagePath(savedInstanceState);
        setContentView(R.layout.activity_sponsor_complaint);

        initView();
        initViews();

        PhotoUtils.init();
    }

    /**
     * Acts only when the activity is being recreated. It reads "ImageFilePath" (stored by
     * onSaveInstanceState, default ""), and if a file exists at that path it returns the path as
     * the "image_path" extra with RESULT_OK and finishes. Without saved state, imagePath keeps its
     * initial "".
     */
    private void restoreImagePath(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("ImageFilePath", "");
            File file = new File(imagePath);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Needs initView to have bound the text views first. orderId comes from a plain intent extra,
     * and every other order field comes from the "orderInfo" bundle, which must be present.
     */
    private void initViews() {
        orderId = this.getIntent().getStringExtra("orderId");

        Bundle bundle = this.getIntent().getBundleExtra("orderInfo");
        userName = bundle.getString("userName");
        userPhone = bundle.getString("userPhone");
        serviceInfo = bundle.getString("serviceInfo");
        orderNumber = bundle.getString("orderNumber");
        demandDate = bundle.getString("demandDate");
        machineModel = bundle.getString("machineModel");
        createTime = bundle.getString("createTime");
        orderNum = bundle.getString("orderNum");
        serverName = bundle.getString("serverName");
        serviceCharge = bundle.getString("serviceCharge");

        userText.setText(userName);
        mobileText.setText(userPhone); // 用户手机号
        // Joins three values, e.g. "Repair", "Install" and "2" give "Repair Install x2"; a missing
        // value appears as "null" through string concatenation.
        infoText.setText(serviceInfo + " " + serverName + " x" + orderNum); // 订单信息
        numberText.setText(orderNumber); // 订单编号

        claimText.setText(demandDate);

        // The single "default" entry is the marker that onItemClick treats as the add-photo slot.
        // It stays last because each new photo is inserted at its index, which pushes it one place
        // right.
        pictures = new ArrayList<>();
        pictures.add("default");
        imageAdapter = new PicsAdapter(this, pictures); // gridview适配器
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Binds the views, makes this activity the click listener for the order link, object row, type
     * row and commit button, and makes it the grid's item listener. The Handler is built with this
     * activity as its callback, so delayed messages reach handleMessage on the main thread.
     */
    private void initView() {
        // 标题栏
        initTitleBarSimple("订单投诉", null, true, false);
        // 用户姓名
        userText = (TextView) findViewById(R.id.sponsor_complaint_user_txt);
        // 用户电话
        mobileText = (TextView) findViewById(R.id.sponsor_complaint_mobile_txt);
        // 订单信息
        infoText = (TextView) findViewById(R.id.sponsor_complaint_info_txt);
        // 订单编号
        numberText = (TextView) findViewById(R.id.sponsor_complaint_number_txt);
        // 上门时间和要求
        claimText = (TextView) findViewById(R.id.sponsor_complaint_claim_txt);
        // 订单查看
        orderInfoText = (TextView) findViewById(R.id.sponsor_complaint_order_info);
        // 投诉对象
        objectLayout = (RelativeLayout) findViewById(R.id.sponsor_complaint_object_rl);
        // 投诉对象文本
        objectText = (TextView) findViewById(R.id.sponsor_complaint_object_txt);
        // 投诉类型
        typeLayout = (RelativeLayout) findViewById(R.id.sponsor_complaint_type_rl);
        // 投诉类型文本
        typeText = (TextView) findViewById(R.id.sponsor_complaint_type_txt);
        // 图片
        imageGrid = (GridView) findViewById(R.id.sponsor_complaint_img_gv);
        // 投诉留言
        messageEdit = (EditText) findViewById(R.id.sponsor_complaint_message_et);
        // 提交
        commitButton = (TextView) findViewById(R.id.sponsor_complaint_commit_btn);

        orderInfoText.setOnClickListener(this);
        objectLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);

        // 创建一个消息处理器对象
        handler = new Handler(this);
    }

    @Override
    public void OnClick(View v) {
        // Dispatches on the id of the clicked view, using the four ids registered in initView.
        switch (v.getId()) {
            case R.id.sponsor_complaint_order_info: // 订单详情
                // When "isSkip" is true, a detail screen opens for orderId. In every other case
                // the else branch (the exact negation) simply closes this screen.
                if (getIntent().getBooleanExtra("isSkip", false)) {
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else if (!getIntent().getBooleanExtra("isSkip", false)) {
                    finish();
                }
                break;
            case R.id.sponsor_complaint_object_rl: // 投诉对象
                // The chosen object comes back with request code 1000.
                Intent intent = new Intent(this, ComplaintChooseObjectActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.sponsor_complaint_type_rl: // 投诉类型
                // The problem list depends on the chosen object, so objectId is required here and
                // passed to the picker. The result comes back with request code 1001.
                if (StringUtils.isEmpty(objectId)) {
                    showError("请选择投诉对象");
                    return;
                }
                Intent intent2 = new Intent(this, ComplaintChooseProblemActivity.class);
                intent2.putExtra("objectId", objectId);
                startActivityForResult(intent2, 1001);
                break;
            case R.id.sponsor_complaint_commit_btn: // 提交投诉
                if (StringUtils.isEmpty(objectId)) {
                    showError("请选择投诉对象");
                    return;
                }
                if (StringUtils.isEmpty(problemId)) {
                    showError("请选择投诉类型");
                    return;
                }
                // appendImageId leaves a trailing comma, so it is cut off here: "12,34," becomes
                // "12,34", and an empty string stays empty when no upload succeeded.
                String submitIds = imageIds;
                if (submitIds.endsWith(",")) {
                    submitIds = submitIds.substring(0, submitIds.length() - 1);
                }
                // The message is trimmed first, so input that is only spaces counts as empty. The
                // submit call mixes order fields from the intent, current-user fields from
                // getUser(), and the fixed literal "ZXY" as the last argument.
                String message = StringUtils.getTrimmedText(messageEdit);
                if (StringUtils.isEmpty(message)) {
                    showError("请输入投诉留言");
                    return;
                } else {
                    // 提交投诉
                    submitComplaint(objectCode, message, getUser().getDistributorid(), getUser().getDistributorname(),
                            demandDate, machineModel, objectId, createTime, orderId, orderNum, orderNumber,
                            submitIds, problemId, serviceInfo, serverName, serviceCharge, getUser().getName(),
                            getUser().getMobile(), getUser().getId(), userName, userPhone,
                            "ZXY");
                }
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves the earlier selection and
     * text unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    objectId = data.getStringExtra("objectId");
                    objectName = data.getStringExtra("objectName");
                    objectCode = data.getStringExtra("objectCode");
                    objectText.setText(objectName);
                    return;
                case 1001:
                    problemId = data.getStringExtra("problemId");
                    problemName = data.getStringExtra("problemName");
                    typeText.setText(problemName);
                    return;
                // The camera result: whatever the data intent is, the photo is read from
                // the fixed file under BaseApplication.storagePath and compressed.
                case PhotoUtils.REQUEST_CAMERA:
                    imageFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
                    // A compressed copy is made from the fixed camera file, and that copy's path
                    // is what goes into pictures and gets uploaded.
                    compressedImageFile = Compressor.getDefault(this).compressToFile(imageFile);
                    if ((imageFile != null) && (imageFile.exists())) {
                        // The size includes the placeholder. With 5 photos plus "default" the size
                        // is 6, which passes and becomes 7; the next attempt sees 7 and is
                        // rejected, so at most six photos are added. On rejection, break also
                        // skips the upload.
                        if (pictures.size() <= 6) {
                            // pendingImagePosition is the placeholder's index, recorded in
                            // onItemClick, so the photo takes that slot and "default" moves one
                            // place right.
                            pictures.add(pendingImagePosition, compressedImageFile.getAbsolutePath());
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            showError("照片已达到最大限度");
                            break;
                        }
                    }
                    if (compressedImageFile != null) {
                        // The upload callbacks remove the entry at pendingImagePosition on any
                        // failure, undoing the insert made just above.
                        uploadImage(compressedImageFile);
                    }
                    break;
                case PhotoUtils.REQUEST_ALBUM:
                    // The album result always needs a data intent to find the
                    // chosen file.
                    if (data == null) return;
                    // PhotoUtils resolves the picked image's file path from the returned intent.
                    // An empty path leaves pictures untouched and starts no upload.
                    String filePath = PhotoUtils.getImagePath(this, data);
                    if (!StringUtils.isEmpty(filePath)) {
                        imageFile = new File(filePath);
                        compressedImageFile = Compressor.getDefault(this).compressToFile(imageFile);
                    } else {
                        return;
                    }
                    // Same insert, limit and upload steps as the camera branch, applied to the
                    // compressed album file.
                    if (imageFile != null && imageFile.exists()) {
                        if (pictures.size() <= 6) {
                            pictures.add(pendingImagePosition, compressedImageFile.getAbsolutePath());
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            showError("照片已达到最大限度");
                            break;
                        }
                    }
                    if (compressedImageFile != null) {
                        uploadImage(compressedImageFile);
                    }
                    break;
            }
        }
    }

    /**
     * Stores imagePath under the key that restoreImagePath reads back. Appending "" turns a null
     * path into the text "null".
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("ImageFilePath", imagePath + "");
    }

    /**
     * 提交投诉
     */
    private void submitComplaint(String objectCode, String message, String distributorId, String distributorName,
            String demandDate, String machineModel, String objectId, String createTime, String orderId,
            String orderNum, String orderNumber, String imageIds, String problemId, String serviceInfo,
            String serverName, String serviceCharge, String name, String mobile, String userId, String userName,
            String userPhone, String source) {
        // On code "1", a success notice is shown and message 100 is sent after 1000 ms, which
        // finishes the screen only after the notice has shown. Other codes show the server
        // message, and a network failure shows a generic error. The reply is parsed with the raw
        // CurrencyResponse class, and only getCode and getMessage are read.
        showLoading("");
        ComplaintService.getInstance().addComplaint(this, objectCode, message, distributorId, distributorName,
                demandDate, machineModel, objectId, createTime,
                orderId, orderNum, orderNumber, imageIds,
                problemId, serviceInfo, serverName, serviceCharge, name, mobile,
                userId, userName, userPhone, source,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyResponse<String> response = new Gson().fromJson(result, CurrencyResponse.class);
                        if ("1".equals(response.getCode())) {
                            showSuccess("投诉成功");
                            handler.sendEmptyMessageDelayed(100, 1000);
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


    /**
     * 上传图片
     */
    private void uploadImage(File file) {
        // The reply is parsed with a TypeToken so that getData returns an ImgResponse. A non-empty
        // image id is appended to imageIds. An empty id, a code other than "1", or a network
        // failure removes the entry at pendingImagePosition, where this photo was inserted.
        showLoading("上传中...");
        ComplaintService.getInstance().saveComplaintImage(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Type t = new TypeToken<CurrencyResponse<ImgResponse>>() {
                }.getType();
                CurrencyResponse<ImgResponse> response = new Gson().fromJson(result, t);

                if (response.getCode().equals("1")) {
                    dismissProgress();
                    if (StringUtils.isEmpty(response.getData().getImgId())) { // Id为空
                        pictures.remove(pendingImagePosition);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        appendImageId(response.getData().getImgId());
                    }
                } else {
                    pictures.remove(pendingImagePosition);
                    imageAdapter.notifyDataSetChanged();
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                pictures.remove(pendingImagePosition);
                imageAdapter.notifyDataSetChanged();
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * Ids build up with a trailing comma, e.g. "" then "12," then "12,34,"; the commit handler
     * strips the final comma before sending.
     */
    private void appendImageId(String imgId) {
        imageIds += imgId + ",";
    }

    /**
     * 选择图片
     */
    private void showPhotoChooser() {
        // Menu result 1 means camera and 2 means album. For the camera, the CAMERA permission
        // (code 101) is requested first, and only inside its grant is READ_EXTERNAL_STORAGE (code
        // 100) requested, so takePhoto runs only once both are granted. The album needs only the
        // storage permission. onActivityResult handles the returned images under
        // PhotoUtils.REQUEST_CAMERA and REQUEST_ALBUM.
        new PhotoMenuDialog(context, new PhotoMenuDialog.PhotoSelectCallback() {
            @Override
            public void onPhotoSelected(Object result) {
                Integer type = (Integer) result;
                if (type == 1) { // 调用系统摄像头
                    PermissionUtils.requestPermission(SponsorComplaintActivity.this,
                            Manifest.permission.CAMERA, "请开启相机权限..",
                            101,
                            new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PermissionUtils.requestPermission(SponsorComplaintActivity.this,
                                            Manifest.permission.READ_EXTERNAL_STORAGE, "请开启存储卡读取权限...",
                                            100,
                                            new PermissionUtils.PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    PhotoUtils.takePhoto(imageFile, SponsorComplaintActivity.this);
                                                }
                                            });
                                }
                            });
                } else if (type == 2) { // 从系统相册获取
                    PermissionUtils.requestPermission(SponsorComplaintActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE, "请开启存储卡读取权限...",
                            100,
                            new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PhotoUtils.openAlbum(SponsorComplaintActivity.this);
                                }
                            });
                }
            }
        }).showMenu();
    }

    /**
     * Only what 100, sent after a successful submit, is acted on, and it closes the screen.
     * Returning false lets the Handler apply its own handling as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finish();
        }
        return false;
    }

    /**
     * A tap on the last item opens the photo chooser only when that item is the "default"
     * placeholder, and its index is saved for the insert and for any later removal. An index past
     * the end does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == pictures.size() - 1) {
            String path = pictures.get(position);
            if ("default".equals(path)) {
                pendingImagePosition = position;
                showPhotoChooser();
            }
        } else if (position > pictures.size() - 1) {
        } else {
            // 点击查看大图
            Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
            // Tapping an existing photo opens a preview of a copy of pictures with the trailing
            // placeholder removed. For ["a", "b", "default"], a tap at 1 sends ["a", "b"] with
            // currentPosition 1.
            List<String> path = new ArrayList<>();
            path.addAll(pictures);
            if (path.get(path.size() - 1).equals("default")) {
                path.remove(path.size() - 1);
            }
            intent.putExtra("pictures", (Serializable) path);
            intent.putExtra("currentPosition", position);
            startActivity(intent);
        }
    }
}
