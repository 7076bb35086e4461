/*
 * Subclass of the Java-WebSocket client that only logs each lifecycle event under the tag
 * "JWebSocketClient". Received text is neither logged nor passed on, and only a failure's error
 * message appears in its log line.
 */
package com.talnonia.dealer.utils;

import android.util.Log;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {


    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen() ");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "onMessage() ");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose() ");
    }

    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient", "onError() " + ex.getMessage());
    }

}
