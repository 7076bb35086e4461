/*
 * Backend stand-in (the real services can't be had here): an order's leave-messages (text and
 * pictures; the chat socket stores into the same list) and its supervision requests with their
 * records.
 */
package server;

import com.google.gson.JsonObject;

import java.util.List;

import static server.DealerServer.D;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.Store.obj;
import static server.Store.s;

public class MessageRoutes implements DealerServer.Routes {

    private static final String[] MESSAGE = {"id", "messageword", "messageperson", "messagetype", "messagepersonid",
            "messageimg", "messagepersonimg", "messagepersontname", "messagepersontype", "messagephone",
            "ordermessagenumber", "orderid", "createuserid", "ordernumber", "createdate"};

    /** Supervision types as sent by the form: 0 fee, 1 material, 2 other, 3 order. */
    private static final String[] SUPERVISE_TYPES = {"Fee", "Material", "Other", "Order"};

    @Override
    public void register(DealerServer s) {
        // model.MessageContain {countnum, dataList}: newest first, paged
        s.on(D, "/orderLeaveMessage/getOrderMessageList", r -> {
            List<JsonObject> rows = Store.newestFirst(s.store.where("messages", m -> s(m, "orderid").equals(r.str("orderid"))), "createdate");
            JsonObject o = new JsonObject();
            o.addProperty("countnum", String.valueOf(rows.size()));
            o.add("dataList", Store.array(Store.pickAll(Store.page(rows, r.integer("page", 1), r.integer("rows", 15)), MESSAGE)));
            return ok(o);
        });

        // a text (5 to 200 characters) or picture message
        s.on(D, "/orderLeaveMessage/addByMobile", r -> {
            String word = r.str("messageword").trim();
            if (r.str("messageimg").isEmpty() && (word.length() < 5 || word.length() > 200)) {
                return fail("A message needs 5 to 200 characters.");
            }
            if (r.str("orderid").isEmpty()) {
                return fail("No order was given.");
            }
            JsonObject m = Store.pick(r.body, MESSAGE);
            m.remove("id");
            m.addProperty("messageword", word);
            m.addProperty("messagepersontname", r.me("distributorname"));
            m.addProperty("createuserid", r.me("id"));
            m.addProperty("createdate", Store.now());
            s.store.insert("messages", m);
            return ok(null);
        });

        // only the writer may delete a message
        s.on(D, "/orderLeaveMessage/delById", r -> {
            JsonObject m = s.store.byId("messages", r.str("id"));
            if (m == null) {
                return fail("This message no longer exists.");
            }
            if (!s(m, "createuserid").equals(r.me("id"))) {
                return fail("Only your own messages can be deleted.");
            }
            s.store.delete("messages", "id", r.str("id"));
            return ok(null);
        });

        // ---- supervision (model.Supervises {list}, model.Supervise, model.SuperviseRecord) ----

        s.on(D, "/orderSupervise/query", r -> {
            List<JsonObject> rows = Store.newestFirst(s.store.where("supervises", v -> Store.matches(v, "orderid", r.str("superviseorderid"))
                    && Store.matches(v, "sponsid", r.str("sponsid"))), "createtimeStr");
            JsonObject o = new JsonObject();
            o.add("list", Store.array(Store.pickAll(Store.page(rows, r.integer("page", 1), r.integer("rows", 10)), "id", "orderid",
                    "city", "province", "region", "createtimeStr", "endtimeStr", "imgmessage", "remark", "result", "sponsor",
                    "sponsortypeStr", "statestr", "username", "usertel")));
            return ok(o);
        });

        s.on(D, "/orderSupervise/insertorderSupervise", r -> {
            JsonObject order = s.store.find("serviceOrders", "orderid", r.str("orderid"));
            if (order == null) {
                return fail("This order was not found.");
            }
            if (r.str("remark").trim().isEmpty()) {
                return fail("Please describe the problem.");
            }
            int type = r.integer("supervisetype", 2);
            JsonObject v = obj("orderid", r.str("orderid"), "sponsid", r.str("sponsid"), "sponsor", r.str("sponsor"),
                    "type", r.str("type"), "supervisetype", String.valueOf(type),
                    "sponsortypeStr", SUPERVISE_TYPES[Math.max(0, Math.min(type, 3))], "remark", r.str("remark").trim(),
                    "imgmessage", trimCommas(r.str("img")), "createtimeStr", Store.now(), "endtimeStr", "", "result", "",
                    "statestr", "In progress", "province", s(order, "province"), "city", s(order, "city"),
                    "region", s(order, "region"), "username", s(order, "username"), "usertel", s(order, "usertel"));
            s.store.insert("supervises", v);
            return ok(obj("id", s(v, "id")));
        });

        s.on(D, "/orderSupervise/deleteSuperviseInfo", r -> {
            JsonObject v = s.store.byId("supervises", r.str("id"));
            if (v == null) {
                return fail("This supervision request no longer exists.");
            }
            s.store.delete("supervises", "id", r.str("id"));
            s.store.delete("superviseRecords", "superviseid", r.str("id"));
            return ok(null);
        });

        s.on(D, "/orderSupervise/queryInfoList", r -> ok(Store.pickAll(Store.newestFirst(s.store.where("superviseRecords",
                c -> s(c, "superviseid").equals(r.str("superviseid"))), "createtime"), "id", "superviseid", "orderid",
                "superviseimgs", "superviseinfo", "verifierid", "verifier", "createtime", "superviseimgsStr")));

        s.on(D, "/orderSupervise/insertInfo", r -> {
            if (s.store.byId("supervises", r.str("superviseid")) == null) {
                return fail("This supervision request no longer exists.");
            }
            if (r.str("superviseinfo").trim().isEmpty()) {
                return fail("Please enter the record.");
            }
            String imgs = trimCommas(r.str("superviseimgs"));
            s.store.insert("superviseRecords", obj("superviseid", r.str("superviseid"), "orderid", r.str("orderid"),
                    "superviseinfo", r.str("superviseinfo").trim(), "superviseimgs", imgs,
                    "superviseimgsStr", imgs.isEmpty() ? "" : imgs.split(",").length + (imgs.contains(",") ? " pictures" : " picture"),
                    "verifierid", r.str("verifierid"), "verifier", r.str("verifier"), "createtime", Store.now()));
            return ok(null);
        });
    }

    private static String trimCommas(String ids) {
        return ids.replaceAll("^,+|,+$", "").replaceAll(",{2,}", ",");
    }
}
