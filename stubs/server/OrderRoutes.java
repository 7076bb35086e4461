/*
 * Backend stand-in (the real services can't be had here): the order lists of the main tabs (sales
 * orders with totals, service orders) and the region lists the order forms pick from.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.DealerServer.D;
import static server.DealerServer.P;
import static server.DealerServer.ok;
import static server.Store.s;

public class OrderRoutes implements DealerServer.Routes {

    @Override
    public void register(DealerServer s) {
        // sales orders of the distributor (a salesperson sees his own) created between startDate and
        // endDate (days, inclusive), by goodstatus and customer mobile; totals over all matches
        s.on(D, "/order/getOrderList", r -> {
            JsonObject seller = s.store.find("accounts", "id", r.str("selleruserid"));
            boolean all = seller == null || "1".equals(s(seller, "roleFlag"));
            String from = r.str("startDate"), to = r.str("endDate");
            List<JsonObject> rows = Store.newestFirst(s.store.where("orders", o ->
                    Store.matches(o, "distributorid", r.str("distributorid"))
                            && (all || Store.matches(o, "selleruserid", r.str("selleruserid")))
                            && Store.matches(o, "goodstatus", r.str("goodstatus"))
                            && (r.str("usertel").isEmpty() || r.str("usertel").equals(s(o, "usermobile")))
                            && (from.isEmpty() || s(o, "createtime").compareTo(from) >= 0)
                            && (to.isEmpty() || s(o, "createtime").substring(0, Math.min(10, s(o, "createtime").length())).compareTo(to) <= 0)),
                    "createtime");
            int count = 0;
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonObject o : rows) {
                count += Integer.parseInt(s(o, "number").isEmpty() ? "0" : s(o, "number"));
                amount = amount.add(Store.money(s(o, "amoutNum")));
            }
            JsonObject total = new JsonObject();
            total.addProperty("totalNum", String.valueOf(count));
            total.addProperty("totalAmount", Store.money(amount));
            JsonObject data = new JsonObject();
            data.add("totalObj", total);
            JsonArray list = new JsonArray();
            for (JsonObject o : Store.page(rows, r.integer("page", 1), r.integer("rows", 15))) {
                list.add(Store.pick(SalesOrderRoutes.detailInfo(o), "orderid", "username", "productname", "modelsname",
                        "number", "createtime", "amoutNum", "goodstatus"));
            }
            data.add("dataList", list);
            return ok(data);
        });

        // service orders of the distributor (a salesperson, rolsecode other than "1", sees his own),
        // by orderstatus and a customer name / mobile / order number search
        s.on(D, "/userOrderItem/query", r -> {
            String search = r.str("usernameormobile").trim();
            boolean all = "1".equals(r.str("rolsecode"));
            List<JsonObject> rows = Store.newestFirst(s.store.where("serviceOrders", o ->
                    Store.matches(o, "dealerid", r.str("distributorid"))
                            && (all || Store.matches(o, "salesmenid", r.str("salesmenid")))
                            && Store.matches(o, "orderstatus", r.str("orderstatus"))
                            && (search.isEmpty() || s(o, "username").contains(search) || s(o, "usertel").contains(search)
                            || s(o, "ordernumber").contains(search))), "createtime");
            JsonArray out = new JsonArray();
            for (JsonObject o : Store.page(rows, r.integer("page", 1), r.integer("rows", 15))) {
                out.add(Store.pick(o, "id", "orderid", "orderstatus", "productname", "servername", "demanddate",
                        "beginaddress", "endaddress", "number", "pricetype"));
            }
            return ok(out);
        });

        // regions (model.AreaInfo): provinces, the cities of a province, the areas of a city
        s.open(P, "/locationInfo/getProviceList", r -> ok(distinct(s.store.table("regions"), "proviceId",
                "provice", "proviceId")));
        s.open(P, "/locationInfo/getCityListByProviceId", r -> ok(distinct(s.store.where("regions",
                g -> s(g, "proviceId").equals(r.str("proviceId"))), "cityId", "provice", "proviceId", "city", "cityId")));
        s.open(P, "/locationInfo/getAreaListByIds", r -> ok(distinct(s.store.where("regions",
                g -> s(g, "proviceId").equals(r.str("proviceId")) && s(g, "cityId").equals(r.str("cityId"))), "areaId",
                "provice", "proviceId", "city", "cityId", "area", "areaId", "levelname")));
        // provinces as model.Area {regionname}
        s.on(D, "/zxy/getProviceList", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement p : distinct(s.store.table("regions"), "proviceId", "provice")) {
                a.add(Store.obj("regionname", s(p.getAsJsonObject(), "provice")));
            }
            return ok(a);
        });
    }

    /** One row per distinct key value, with the given keys. */
    private static JsonArray distinct(List<JsonObject> rows, String key, String... keys) {
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonObject g : rows) {
            seen.putIfAbsent(s(g, key), Store.pick(g, keys));
        }
        JsonArray a = new JsonArray();
        seen.values().forEach(a::add);
        return a;
    }
}
