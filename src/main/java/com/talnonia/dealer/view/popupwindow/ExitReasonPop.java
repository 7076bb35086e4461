/*
 * Popup for picking a cancel reason. The constructor builds the views, schedules the soft keyboard
 * to open after a short delay through a Handler, and requests the reason list from OrderApi.
 * Loaded reasons fill a list; picking one whose inputstate is 1 shows the free-text box, any other
 * pick hides and clears it. Submit requires a selection when the list has entries and requires
 * text when the selected reason asks for it, then sends the text, reason number and name to
 * BtnOnClickListener. With no reasons loaded the getters fall back to input state 1, id -1 and an
 * empty name.
 */
package com.talnonia.dealer.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CancelReasonAdapter;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.CancelReason;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;

/**
 * 退出原因对话框
 */
public class ExitReasonPop extends PopupWindow implements Handler.Callback,View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    private View view;

    private EditText mReasonEt;
    private TextView mCancelBtn, mCommitBtn;
    private ListView mReasonLv;

    private CancelReasonAdapter mReasonAdapter;

    /**
     * Delay in milliseconds before the keyboard is requested.
     */
    private static final int TIME = 300;

    /**
     * Message code for that delayed keyboard request.
     */
    private static final int WHAT = 100;

    private Handler mHandler;

    private BtnOnClickListener listener;


    public ExitReasonPop(Context context, BtnOnClickListener listener) {
        this.listener = listener;
        this.context = context;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_exit_reason, null);
        setContentView(view);
        setProperty();
        initView();
        // Runs after initView because its callback writes into the adapter and views built there.
        getCancelReason();
    }

    private void setProperty() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView() {
        mReasonEt = view.findViewById(R.id.reason_et);
        mCancelBtn = view.findViewById(R.id.exit_cancel_btn);
        mCommitBtn = view.findViewById(R.id.exit_submit_btn);
        mReasonLv = view.findViewById(R.id.reason_lv);
        mCancelBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        // The free-text reason is capped at 200 characters.
        mReasonEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        // Messages go to handleMessage on the looper of the thread that builds the popup.
        mHandler = new Handler(this);
        // The delay gives the window time to appear before the keyboard is asked for mReasonEt.
        mHandler.sendEmptyMessageDelayed(WHAT, TIME);
        // Starts with no data; getCancelReason fills it.
        mReasonAdapter = new CancelReasonAdapter(context, null, R.layout.item_cancel_reason);
        mReasonAdapter.setListener(position -> {
            mReasonAdapter.select(position);
            // Reasons with inputstate 1 need free text, so the box is shown for them.
            if (((CancelReason)mReasonAdapter.getItem(position)).getInputstate() == 1) {
                mReasonEt.setVisibility(View.VISIBLE);
            }else {
                mReasonEt.setText("");
                mReasonEt.setVisibility(View.GONE);
            }
        });
        mReasonLv.setAdapter(mReasonAdapter);
    }

    /**
     * 获取取消原因
     */
    private void getCancelReason() {
        OrderApi.getInstance().getCancelReason(context, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                CurrencyDataArray<CancelReason> array = new Gson()
                        .fromJson(t, new TypeToken<CurrencyDataArray<CancelReason>>(){}.getType());
                // Code "1" means success; a missing or empty list hides the list and shows the
                // box, and with an empty adapter getInputState returns 1, so free text becomes
                // required.
                if ("1".equals(array.getCode())) {
                    if (array.getData() != null && array.getData().size() > 0) {
                        mReasonAdapter.updateData(array.getData());
                    }else {
                        mReasonLv.setVisibility(View.GONE);
                        mReasonEt.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Otherwise the server's message is shown and the list stays empty.
                    ToastUtils.show(context, array.getMessage());
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.show(context, "获取取消原因失败");
            }
        });
    }

    public int getInputState() {
        // Reads the selected reason; the onClick check keeps a selection in place whenever the
        // list has entries.
        return mReasonAdapter.getCount() > 0 ?
                ((CancelReason)mReasonAdapter.getItem(mReasonAdapter.getSelectedPosition())).getInputstate() : 1;
    }

    public int getReasonId() {
        return mReasonAdapter.getCount() > 0 ?
                ((CancelReason)mReasonAdapter.getItem(mReasonAdapter.getSelectedPosition())).getReasonnumber() : -1;
    }

    public String getReasonName() {
        return mReasonAdapter.getCount() > 0 ?
                    ((CancelReason)mReasonAdapter.getItem(mReasonAdapter.getSelectedPosition())).getReasonname() : "";
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the keyboard before acting.
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.exit_cancel_btn: //取消
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                dismiss();
                break;
            case R.id.exit_submit_btn: //提交
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (listener != null) {
                    // A selection is only required when reasons were loaded, e.g. 4 reasons with
                    // position -1 stops here with a toast.
                    if (mReasonAdapter.getCount() > 0 && mReasonAdapter.getSelectedPosition() == -1) {
                        ToastUtils.show(context, "请选择取消原因");
                        return;
                    }
                    // Blank input becomes "", otherwise the trimmed text is used.
                    String content = StringUtils.isEmpty(StringUtils.getTrimmedText(mReasonEt)) ? "" :
                            StringUtils.getTrimmedText(mReasonEt);
                    // A reason with inputstate 0 may be submitted with empty text, sending "" as
                    // the reason.
                    if (StringUtils.isEmpty(content) && getInputState() == 1) {
                        ToastUtils.show(context, "请输入取消原因");
                        return;
                    }
                    // Without a listener, submit neither reports nor dismisses.
                    listener.btnClick(content, getReasonId(), getReasonName());
                    dismiss();
                }
                break;
        }
    }

    /**
     * 打开输入框
     */
    @Override
    public boolean handleMessage(Message message) {
        InputMethodManager imm = (InputMethodManager) mReasonEt.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mReasonEt, 0);
        // Returning false marks the message as not fully handled.
        return false;
    }

    public interface BtnOnClickListener{
        /**
         * 按钮的点击事件
         *
         * @param reason 退出原因
         * @param reasonId 退出原因id
         */
        void btnClick(String reason, int reasonId, String reasonName);
    }
}
