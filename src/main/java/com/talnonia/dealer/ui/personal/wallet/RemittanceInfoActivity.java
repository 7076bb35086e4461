/*
 * Collects a bank remittance: an amount, a payer account and up to five uploaded proof images,
 * then submits them through AccountService.rechargeAdd. Fields are injected by ButterKnife, whose
 * generated binding also routes the submit button to onViewClicked and grid taps to onItemClick.
 * The pictures list is shared by the grid adapter, the upload callback, removePicture and the
 * submit step. It holds uploaded image ids followed by a "default" placeholder tile while there is
 * room for more. After a successful submit, message 100 finishes the activity through
 * handleMessage.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicsAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.ImgResponse;
import com.talnonia.dealer.model.RechargeInfo;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.DecimalInputFilter;
import com.talnonia.dealer.utils.PermissionUtils;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.MyGridView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Handler.Callback so the message posted after a successful submit closes this
 * activity.
 */
public class RemittanceInfoActivity extends BaseActivity implements Handler.Callback {
    /**
     * Assigned in onCreate and cleared in onDestroy only when it still refers to the instance
     * being destroyed.
     */
    public static RemittanceInfoActivity instance = null;

    @BindView(R.id.submit_tv)
    TextView mSubmitTv;
    @BindView(R.id.recharge_money_et)
    EditText mRechargeMoneyEt;
    @BindView(R.id.recharge_accunt_tv)
    EditText mRechargeAccountTv;
    @BindView(R.id.remittance_gv)
    MyGridView mRemittanceGv;

    /**
     * Uploaded image ids, with "default" as the last entry while fewer than five ids are held. For
     * example, ["a", "b", "default"].
     */
    private List<String> pictures;
    private PicsAdapter adapter;
    /**
     * Reassigned in onActivityResult to the camera or album file before that file is compressed
     * and uploaded.
     */
    private File imageFile;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remittance_info);
        // Binding must happen before initViews, which uses the injected EditText and grid.
        ButterKnife.bind(this);
        instance = this;
        initViews();
    }

    private void initViews(){
        initTitleBarSimple("提交银行汇款信息", null, true, false);
        InputFilter[] filters = {new DecimalInputFilter()};
        mRechargeMoneyEt.setFilters(filters);

        pictures = new ArrayList<>();
        // Starts with the placeholder only, so the grid first shows a single add tile.
        pictures.add("default");
        adapter = new PicsAdapter(this, pictures);
        mRemittanceGv.setAdapter(adapter);

        handler = new Handler(this);
    }

    /**
     * Left empty because clicks on this screen are delivered through the ButterKnife binding.
     */
    @Override
    public void OnClick(View v){

    }

    /**
     * Validates amount then account, joins the uploaded ids and submits. Each failed check shows
     * an error and returns.
     */
    @OnClick(R.id.submit_tv)
    public void onViewClicked() {
        String str_money = StringUtils.getTrimmedText(mRechargeMoneyEt);
        String account = StringUtils.getTrimmedText(mRechargeAccountTv);
        // An empty or non-whole amount becomes 0 and is rejected.
        BigInteger money = StringUtils.isEmpty(str_money) || str_money.contains(".") ? BigInteger.ZERO : new BigInteger(str_money);
        // Any whole amount that parses to zero, such as "0" or "000", is treated as missing.
        if (money.signum() == 0){
            showError("请输入汇款金额");
            return;
        }
        if (StringUtils.isEmpty(account)){
            showError("请输入汇款账号");
            return;
        }
        String imgId = "";
        //处理图片
        if (pictures.size() > 1){
            for (int i=0; i<pictures.size(); i++){
                if ("default".equals(pictures.get(i)))
                    continue;
                    if (i == pictures.size()-1){
                        imgId += pictures.get(i);
                    } else {
                        imgId += pictures.get(i) + ",";
                    }
                }

            // The placeholder is skipped after the last ",", so "12,34," is sent as "12,34".
            if (imgId.endsWith(",")) imgId = imgId.substring(0, imgId.length() - 1);
        }
        // Sends the amount times 100 as a string. For example, "25" becomes "2500". BigInteger
        // keeps long digit strings from overflowing.
        submitRemittance(money.multiply(BigInteger.valueOf(100)).toString(), account, imgId);
    }

    /**
     * Tapping the placeholder opens the photo chooser. Tapping an uploaded image opens the slide
     * viewer in edit mode.
     */
    @OnItemClick(R.id.remittance_gv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions beyond the list.
        if (position > pictures.size()-1)
            return;
        if ("default".equals(pictures.get(position))){
            showPictureChooser();
        } else {
            Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
            List<String> loadpics = new ArrayList<>();
            loadpics.addAll(pictures);
            // Drops the trailing placeholder so the viewer gets only ids. The tapped position
            // still matches, because the placeholder is always last.
            if (loadpics.get(loadpics.size()-1).equals("default"))
                loadpics.remove(loadpics.size()-1);
            intent.putExtra("pictures", (Serializable) loadpics);
            intent.putExtra("type", 3);
            intent.putExtra("isEdit", true);
            intent.putExtra("currentPosition", position);
            startActivity(intent);
        }
    }

    /**
     * Choice 1 asks for camera and then storage permission before taking a photo. Choice 2 asks
     * only for storage before opening the album. Other values do nothing.
     */
    private void showPictureChooser(){
        new PhotoMenuDialog(context, choice -> {
            Integer type = (Integer) choice;
            if (type == 1) {
                PermissionUtils.requestPermission(RemittanceInfoActivity.this,
                        Manifest.permission.CAMERA,
                        "请开启相机权限..",
                        101,
                        () -> PermissionUtils.requestPermission(RemittanceInfoActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                "请开启存储卡读取权限...",
                                100,
                                () -> PhotoUtils.takePhoto(imageFile, this)));
            } else if(type == 2){
                PermissionUtils.requestPermission(RemittanceInfoActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        "请开启存储卡读取权限...",
                        100,
                        () -> PhotoUtils.openAlbum(this));
            }
        }).showMenu();
    }

    /**
     * When the list is full at five ids with no placeholder, it adds one back before removing the
     * entry. For example, [a,b,c,d,e] with position 1 becomes [a,c,d,e,default].
     */
    public void removePicture(int position){
        if (pictures.size() == 5 && !pictures.get(4).equals("default"))
            pictures.add("default");
        pictures.remove(position);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the list unchanged.
        if (Activity.RESULT_OK != resultCode)
            return;
        // The camera's photo is always read from BaseApplication.storagePath/dataPath.
        if (requestCode == PhotoUtils.REQUEST_CAMERA) {//拍照
            imageFile = new File(BaseApplication.storagePath, BaseApplication.dataPath);
            if (imageFile != null && imageFile.exists()) {
                // The picked file is compressed with Compressor and the compressed copy is what
                // gets uploaded.
                uploadImage(Compressor.getDefault(this).compressToFile(imageFile));
            }
        } else if (requestCode == PhotoUtils.REQUEST_ALBUM) {
            // Album results with no data or no resolvable path are dropped without any message.
            if (data == null)
                return;
            String path = PhotoUtils.getImagePath(this, data);
            if (StringUtils.isEmpty(path))
                return;
            imageFile = new File(path);
            if (imageFile != null && imageFile.exists()) {
                uploadImage(Compressor.getDefault(this).compressToFile(imageFile));
            }
        }
    }

    /**
     * Expects money already multiplied by 100 and imgId as a comma-joined list, possibly empty.
     */
    private void submitRemittance(String money, String account, String imgId){
        showLoading("");
        // Same rechargeAdd call as RechargeActivity's Alipay path, but with the account, "2" and
        // the image ids filled in.
        AccountService.getInstance().rechargeAdd(this, money,
                getUser().getDistributorid(), getUser().getName(),
                account, "2", imgId, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyResponse<RechargeInfo> response = new Gson()
                                .fromJson(result, new TypeToken<CurrencyResponse<RechargeInfo>>() {}.getType());
                        if ("1".equals(response.getCode())) {
                            showSuccess("提交成功");
                            // Shows the success message, then finishes after 1.5 seconds through
                            // handleMessage.
                            handler.sendEmptyMessageDelayed(100, 1500);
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
     * On success, inserts the returned image id just before the placeholder and refreshes the
     * grid.
     */
    private void uploadImage(File file) {
        showLoading("上传中...");
        OrderApi.getInstance().uploadImg(this, file, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                CurrencyResponse<ImgResponse> response = new Gson()
                        .fromJson(s, new TypeToken<CurrencyResponse<ImgResponse>>() {}.getType());
                if ("1".equals(response.getCode())) {
                    // Inserting at size-1 keeps "default" last. For example, ["a","default"]
                    // becomes ["a","b","default"].
                    pictures.add(pictures.size()-1, response.getData().getImgId());
                    // When a fifth id is added, the list reaches six entries and the placeholder
                    // is removed, leaving five ids and no add tile.
                    if(pictures.size() > 5)
                        pictures.remove("default");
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

    @Override
    public boolean handleMessage(Message msg) {
        // Only the submit success path posts message 100.
        if (msg.what == 100) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Keeps a newer instance's reference if an older one is destroyed later.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
