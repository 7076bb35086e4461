package com.talnonia.dealer.utils;

import android.util.Log;

import java.net.URI;

public class WebSocketClient extends org.b.a.a_2 {


    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void a(org.b.g.h handshakedata) {
        Log.e("JWebSocketClient", "onOpen() ");
    }

    @Override
    public void a(String message) {
        Log.e("JWebSocketClient", "onMessage() ");
    }

    @Override
    public void a(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose() ");
    }

    @Override
    public void a(Exception ex) {
        Log.e("JWebSocketClient", "onError() " + ex.getMessage());
    }

}
