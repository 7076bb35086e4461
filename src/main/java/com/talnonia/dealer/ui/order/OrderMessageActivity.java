/*
 * Shows the messages left on one order as a paged pull-to-refresh list, and lets the user post a
 * text message, open the picture-message screen, view a message's pictures or delete a message.
 * The order id and number come from the launching intent. Every list load goes through
 * loadMessages, which replaces the adapter data for page 1, appends later pages, and keeps the
 * page field in step with what was actually loaded. A successful send or delete posts message 100
 * to the handler half a second later, and handling it reloads from page 1. onResume also reloads,
 * and the static current field refers to this screen only while it is resumed.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.MessageAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.MessageContain;
import com.talnonia.dealer.model.MessageInfo;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.view.CustomListView;

/**
 * 订单留言列表页面
 */
public class OrderMessageActivity extends BaseActivity implements Handler.Callback, MessageAdapter.MessageClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {

    private EditText messageInput;
    private Button sendTextBtn;
    private Button sendPicBtn;
    private TextView countTitle;
    private CustomListView messageList;

    private MessageAdapter messageAdapter;

    private String orderId;
    private String orderNumber;

    /**
     * Pages are 1-based. onRefresh resets this to 1, onLoadMore advances it before requesting, and
     * an empty page or a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Number of messages asked for per request; it is sent to the API as a string together with
     * the page number.
     */
    private int pageSize = 15;

    private Handler handler;

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this screen is in the
     * foreground; code holding it can call onOrderChanged.
     */
    public static OrderMessageActivity current;

    private TextView userInfoView;
    private TextView addressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 默认不弹出键盘
        initViews();
        // readIntent must come after initViews because it writes into userInfoView and
        // addressView, which initViews looks up.
        readIntent();

    }

    private void readIntent() {
        orderId = getIntent().getStringExtra("orderId");
        orderNumber = getIntent().getStringExtra("orderNumber");
        userInfoView.setText(getIntent().getStringExtra("userInfo"));
        addressView.setText(getIntent().getStringExtra("address"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
        // The first load happens here rather than in onCreate, so the list also reloads every time
        // the screen comes back, for example on returning from the picture-message screen it
        // starts.
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        current = null;
    }

    private void initViews() {
        initTitleBarSimple("留言", null, true, false);

        messageInput = (EditText) findViewById(R.id.order_message_et);
        sendTextBtn = (Button) findViewById(R.id.message_txt_send_btn);
        sendPicBtn = (Button) findViewById(R.id.message_pic_send_btn);
        countTitle = (TextView) findViewById(R.id.message_number_title);
        messageList = (CustomListView) findViewById(R.id.message_list);
        userInfoView = (TextView)findViewById(R.id.order_message_user_info);
        addressView = (TextView)findViewById(R.id.order_message_address);

        // The adapter starts with no messages and is given the current user's id; loadMessages
        // fills it later.
        messageAdapter = new MessageAdapter(this, null, getUser().getId());
        messageAdapter.setClickListener(this);
        messageList.setAdapter(messageAdapter);

        sendTextBtn.setOnClickListener(this);
        sendPicBtn.setOnClickListener(this);
        messageList.setOnLoadListener(this);
        messageList.setOnRefreshListener(this);

        // The activity is the handler's callback, so delayed messages arrive in handleMessage on
        // the thread that ran onCreate.
        handler = new Handler(this);

        // Typed text is capped at 200 characters, while OnClick separately rejects trimmed text
        // shorter than 5.
        messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.message_txt_send_btn:
                // Text is trimmed before the checks, so "  hi  " counts as 2 characters and is
                // rejected as too short.
                String txtContent = StringUtils.getTrimmedText(messageInput);
                if (StringUtils.isEmpty(txtContent)) {
                    showError("请输入文字留言");
                } else if (txtContent.length() < 5) {
                    showError("文字留言太短");
                } else {
                    // The reply id and image are empty, the user type is "ZXY" and the message
                    // type is "0"; only the text and the order come from this screen.
                    sendMessage("", getUser().getName(), getUser().getId(), "", "ZXY", getUser().getMobile(), "0", txtContent, orderId, orderNumber);
                    // The input is cleared as soon as the request is sent, before the server
                    // answers.
                    messageInput.setText("");
                    hideKeyboard();
                }
                break;
            case R.id.message_pic_send_btn:
                // Picture messages are composed on a separate screen that gets the same order id
                // and number; this list shows them after the onResume reload.
                Intent intent = new Intent(OrderMessageActivity.this, MessagePicActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderNumber", orderNumber);
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求订单留言列表
     */
    private void loadMessages(String orderId, final int pageNum, int pageSize) {
        showLoading("");
        // pageNum is final so the callbacks can tell a refresh (1) from a load-more; both numbers
        // are sent as strings.
        OrderApi.getInstance().getMessageList(this, orderId, pageNum + "", pageSize + "", new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<MessageContain> result = new Gson().fromJson(data, new TypeToken<CurrencyResponse<MessageContain>>() {
                }.getType());
                if ("1".equals(result.getCode())) {
                    dismissProgress();
                    // The count in the title is the server's countnum, not the number of rows
                    // loaded so far.
                    countTitle.setText("留言(" + result.getData().getCountnum() + ")");
                    // Page 1 replaces the adapter contents and ends pull-to-refresh, while later
                    // pages are appended and end load-more.
                    if (pageNum == 1) {
                        messageAdapter.setMessages(result.getData().getDataList());
                        messageList.onRefreshComplete();
                    } else {
                        messageAdapter.appendMessages(result.getData().getDataList());
                        messageList.onLoadMoreComplete();
                    }
                    // An empty page means nothing lies beyond the previous one, so page steps
                    // back. For example, with pages 1 and 2 shown, load-more asks for 3 and gets 0
                    // rows, and page returns to 2 so the next load-more asks for 3 again.
                    if (result.getData().getDataList().size() <= 0) {
                        messageList.onLoadMoreComplete();
                        page--;
                    }
                } else {
                    showError(result.getMessage());
                    // A server error splits the same way: a refresh only stops its indicator,
                    // while a load-more is undone by stepping page back.
                    if (pageNum == 1) {
                        messageList.onRefreshComplete();
                    } else {
                        messageList.onLoadMoreComplete();
                        page--;
                    }
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
                // A network failure is unwound exactly like a server error.
                if (pageNum == 1) {
                    messageList.onRefreshComplete();
                } else {
                    messageList.onLoadMoreComplete();
                    page--;
                }
            }
        });
    }

    /**
     * 发送留言
     */
    private void sendMessage(String replyId, String userName, String userId, String messageImg, String userType, String userMobile, String messageType, String messageText, String orderId, String orderNumber) {
        showLoading("");
        OrderApi.getInstance().sendMessage(this, replyId, userName, userId, messageImg, userType, userMobile, messageType, messageText, orderId, orderNumber, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Only the code and message are read, so the response is parsed as a raw
                // CurrencyResponse with no data type.
                CurrencyResponse result = new Gson().fromJson(data, CurrencyResponse.class);
                if ("1".equals(result.getCode())) {
                    showSuccess("发表成功!");
                    // Message 100 reaches handleMessage after 500 ms and reloads page 1, so the
                    // new message appears after the success notice.
                    handler.sendEmptyMessageDelayed(100, 500);
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 删除留言
     *
     * @param messageId   留言Id
     * @param messageType 留言类型
     * @param orderId     订单Id
     */
    private void deleteMessage(String messageId, String messageType, String orderId) {
        showLoading("");
        // The current user's id is sent along with the message's own id, type and order id.
        OrderApi.getInstance().deleteMessage(this, messageId, messageType, orderId, getUser().getId(), new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse result = new Gson().fromJson(data, CurrencyResponse.class);
                if ("1".equals(result.getCode())) {
                    showSuccess("删除成功");
                    // This is the same delayed page-1 reload as after sending.
                    handler.sendEmptyMessageDelayed(100, 500);
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request and undone when that page comes back empty or fails.
        page++;
        loadMessages(orderId, page, pageSize);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadMessages(orderId, page, pageSize);
    }

    /**
     * 留言图片点击
     */
    @Override
    public void onMessageClick(int position) {
        Intent intent = new Intent(OrderMessageActivity.this, SearchMessagePicActivity.class);
        // The message's whole image field is passed on, and SearchMessagePicActivity splits it on
        // commas.
        intent.putExtra("ImgIds", messageAdapter.getMessage(position).getMessageimg());
        startActivity(intent);
    }

    /**
     * 删除留言
     */
    @Override
    public void onMessageDelete(int position) {
        MessageInfo mesInfo = messageAdapter.getMessage(position);
        // Deletion uses the order id stored on the message itself, not this screen's orderId.
        deleteMessage(mesInfo.getId(), mesInfo.getMessagetype(), mesInfo.getOrderid());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 100 is the only code used; both send and delete post it.
        switch (msg.what) {
            case 100:
                onRefresh();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    public void onOrderChanged(String orderId) {
        // Reloads only when the changed order is the one shown here.
        if (this.orderId.equals(orderId)) {
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending message 100 so that no reload runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
