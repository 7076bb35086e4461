/*
 * Shows and sends the message thread of one order. On creation it reads the order, order number,
 * user, dealer and provider ids from the intent. It loads the first page of up to 50 past messages
 * over HTTP and opens a WebSocket whose address comes from the dealer.apiHost system property.
 * Typed text is wrapped in an OrderMsg with those ids plus the current user's id and name, then
 * sent as JSON over the socket. Incoming frames are parsed into MessageInfo items and appended on
 * the UI thread. The socket client is shared by the send handler, its own listener and onDestroy,
 * which closes it and drops the reference.
 */
package com.talnonia.dealer.ui.order;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ChatAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.MessageContain;
import com.talnonia.dealer.model.MessageInfo;
import com.talnonia.dealer.model.OrderMsg;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.WebSocketClient;
import com.talnonia.dealer.utils.StringUtils;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单留言
 */

public class OrderChatActivity extends BaseActivity{

    @BindView(R.id.chat_rv)
    RecyclerView mChatRv;
    @BindView(R.id.chat_et)
    EditText mChatEt;
    @BindView(R.id.chat_send_tv)
    TextView mChatSendTv;

    private String orderId;
    private String orderNumber;
    private String userId;
    private String dealerId;
    private String providerId;
    private ChatAdapter chatAdapter;
    /**
     * Created and connected in initViews and released in onDestroy.
     */
    private WebSocketClient chatClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_chat);
        initViews();
        readIntentExtras();
        ButterKnife.bind(this);
        // Runs after readIntentExtras, because it needs orderId.
        loadMessages(orderId, 1, 50);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭客户端连接
        try {
            if (chatClient != null) {
                chatClient.close();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // Cleared even when close throws, so the closed client is not kept.
            chatClient = null;
        }

    }

    @Override
    public void OnClick(View v) {

    }

    @OnClick(R.id.chat_send_tv)
    public void onViewClicked() {
        // Ignores rapid repeat taps and text that is blank after trimming.
        if (ClickGuard.isFastClick()) return;
        String chatContain = mChatEt.getText().toString().trim();
        if (StringUtils.isEmpty(chatContain)) return;

        OrderMsg orderMsg = new OrderMsg();
        orderMsg.setOrderid(orderId);
        orderMsg.setOrdernumber(orderNumber);
        orderMsg.setUserid(userId);
        orderMsg.setDealerid(dealerId);
        orderMsg.setSproviderid(providerId);
        // The current user's id fills both jid and currentid.
        orderMsg.setJid(getUser().getId());
        orderMsg.setCurrentid(getUser().getId());
        orderMsg.setCurrentname(getUser().getName());
        orderMsg.setMessagepersonimg("");
        orderMsg.setType("GCS");
        orderMsg.setCustomer("");
        orderMsg.setMsg(chatContain);

        //发送消息
        if (!chatClient.isOpen()) {
            showFailure("消息更新失败");
            return;
        }
        chatClient.send(new Gson().toJson(orderMsg));

        mChatEt.setText("");
    }

    private void initViews() {
        ButterKnife.bind(this);
        initTitleBarSimple("订单留言", null, true, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Anchors content to the bottom, so the newest messages are in view.
        linearLayoutManager.setStackFromEnd(true);
        mChatRv.setLayoutManager(linearLayoutManager);
        // Starts with no data and is given the current user's id.
        chatAdapter = new ChatAdapter(this, null, getUser().getId());
        mChatRv.setItemAnimator(new DefaultItemAnimator());
        mChatRv.setAdapter(chatAdapter);
        chatClient = new WebSocketClient(URI.create(System.getProperty("dealer.apiHost", "http://203.0.113.13").replace("http://", "ws://") + ":8088/ws")) {
            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                Log.e("message", "onMessage:---- " + message);
                //解析消息
                try {
                    // Any missing date, senderid, msg or messagepersonimg key throws
                    // JSONException, so that frame is printed and dropped.
                    JSONObject jsonObject = new JSONObject(message);
                    String date = jsonObject.getString("date");
                    String senderid = jsonObject.getString("senderid");
                    String msg = jsonObject.getString("msg");
                    String messagepersonimg = jsonObject.getString("messagepersonimg");
                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.setMessagepersonid(senderid);
                    messageInfo.setCreatedate(date);
                    // Every live message gets type "0".
                    messageInfo.setMessagetype("0");
                    messageInfo.setMessageword(msg);
                    messageInfo.setMessagepersonimg(messagepersonimg);
                    // The adapter and RecyclerView are changed only on the UI thread, then
                    // scrolled to the new last item.
                    runOnUiThread(() -> {
                        chatAdapter.addMessage(messageInfo);
                        mChatRv.scrollToPosition(chatAdapter.getItemCount() - 1);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                // Socket errors show the same failure text as a send attempt on a closed socket.
                showFailure("消息更新失败");
            }
        };
        // connect() opens the socket on the library's own thread, so the screen does not wait for it.
        chatClient.connect();
    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        orderNumber = getIntent().getStringExtra("orderNumber");
        userId = getIntent().getStringExtra("userId");
        dealerId = getIntent().getStringExtra("dealerId");
        providerId = getIntent().getStringExtra("sproviderId");
    }

    /**
     * Page number and size are sent as strings. On code "1" the page is reversed before being
     * added, so [m3, m2, m1] is shown as [m1, m2, m3]; other codes show the server message.
     */
    private void loadMessages(String orderid, int pageNo, int pageSize) {
        showLoading("");
        OrderApi.getInstance().getMessageList(this, orderid, "" + pageNo, "" + pageSize, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<MessageContain> response = new Gson().fromJson(result, new TypeToken<CurrencyResponse<MessageContain>>() {
                }.getType());
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    MessageContain messageContain = response.getData();
                    List<MessageInfo> messageInfos = messageContain.getDataList();
                    Collections.reverse(messageInfos);
                    chatAdapter.addMessages(messageInfos);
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

}
