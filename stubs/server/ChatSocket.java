/*
 * Backend stand-in (the real services can't be had here): the order chat WebSocket (ws://host:8088/ws).
 * A client sends model.OrderMsg JSON; the message is stored with the order's leave-messages (the
 * history /orderLeaveMessage/getOrderMessageList serves) and {date, senderid, msg, messagepersonimg}
 * goes to every connection that has sent for that order (the sender included).
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ChatSocket extends WebSocketServer {

    private final DealerServer server;
    private final Map<WebSocket, Set<String>> orders = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    ChatSocket(DealerServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        setReuseAddr(true);
    }

    /** Starts and waits until the port listens. */
    void open() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || startError != null) {
            throw new IllegalStateException("chat socket did not start", startError);
        }
    }

    void close() {
        try {
            stop(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/ws")) {
            conn.close(1008, "unknown path");
            return;
        }
        Set<String> mine = new HashSet<>();
        // a client may name its order in the address (/ws?orderid=...); otherwise sending ties it
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]orderid=([^&]+)").matcher(handshake.getResourceDescriptor());
        if (m.find()) {
            mine.add(m.group(1));
        }
        synchronized (orders) {
            orders.put(conn, mine);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (orders) {
            orders.remove(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject in;
        try {
            in = new JsonParser().parse(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String orderId = Store.s(in, "orderid");
        JsonObject out = new JsonObject();
        synchronized (server) {
            JsonObject row = new JsonObject();
            row.addProperty("orderid", orderId);
            row.addProperty("ordernumber", Store.s(in, "ordernumber"));
            row.addProperty("messageword", Store.s(in, "msg"));
            row.addProperty("messagetype", "0");
            row.addProperty("messageimg", "");
            row.addProperty("messagepersonid", Store.s(in, "currentid"));
            row.addProperty("messageperson", Store.s(in, "currentname"));
            row.addProperty("messagepersontname", Store.s(server.store.byId("accounts", Store.s(in, "currentid")), "distributorname"));
            row.addProperty("messagepersonimg", Store.s(in, "messagepersonimg"));
            row.addProperty("createuserid", Store.s(in, "currentid"));
            row.addProperty("createdate", Store.now());
            server.store.insert("messages", row);
            out.addProperty("date", Store.s(row, "createdate"));
            out.addProperty("senderid", Store.s(row, "messagepersonid"));
            out.addProperty("msg", Store.s(row, "messageword"));
            out.addProperty("messagepersonimg", Store.s(row, "messagepersonimg"));
        }
        List<WebSocket> to = new ArrayList<>();
        synchronized (orders) {
            Set<String> mine = orders.get(conn);
            if (mine != null) {
                mine.add(orderId);
            }
            for (Map.Entry<WebSocket, Set<String>> e : orders.entrySet()) {
                if (e.getValue().contains(orderId)) {
                    to.add(e.getKey());
                }
            }
        }
        String text = DealerServer.GSON.toJson(out);
        for (WebSocket ws : to) {
            if (ws.isOpen()) {
                ws.send(text);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }
}
