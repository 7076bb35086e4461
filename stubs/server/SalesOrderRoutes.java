/*
 * Backend stand-in (the real services can't be had here): sales orders ("录单"): the distributor's
 * markets and order settings, the machine catalogue with its charge services, placing an order,
 * its detail, cancelling it, handing it to a service provider, cancel reasons and comments.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import static server.DealerServer.D;
import static server.DealerServer.P;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.Store.obj;
import static server.Store.s;

public class SalesOrderRoutes implements DealerServer.Routes {

    /** model.OrderDetailInfo's fields. */
    private static final String[] DETAIL = {"servicecharge", "createtime", "demanddate", "engineertelvisible",
            "instructions", "isaftersale", "amount", "brandname", "distributorchannelname", "endaddress", "modelsname",
            "number", "orderid", "ordernumber", "orderstatus", "productname", "salesmenmobile", "salesmenname",
            "standardname", "username", "usertel", "workerid", "workermobile", "workername", "begimg", "endimg",
            "productid", "speechremarks", "ordernote", "servername", "collect", "goodstatus", "collectstatus",
            "amoutNum", "paymentmodel", "deposit", "facilitatorname", "model", "cancelreson", "imgids"};

    @Override
    public void register(DealerServer s) {
        // the seller's market: its price rule (exectype 0 machine price, 1 trade price, 2 lowest price)
        s.on(D, "/order/getSellerchannel", r -> {
            JsonObject c = s.store.byId("channels", r.str("channelid"));
            return c == null ? fail("No market is set for this account.") : ok(Store.pick(c, "exectype"));
        });

        s.on(D, "/order/getdchannelList", r -> ok(DealerServer.dataList(Store.pickAll(s.store.where("channels",
                c -> Store.matches(c, "distributorid", r.str("distributorid"))
                        && Store.contains(c, r.str("channelname").trim(), "name")), "id", "name", "exectype"))));

        // model.OrderSetting {isaftersale}: 1 forces "no after-sales" on the form
        s.on(D, "/order/querysaleorderDownset", r -> {
            JsonObject d = s.store.byId("distributors", r.str("distributorid"));
            return ok(obj("isaftersale", Integer.parseInt(s(d, "isaftersale").isEmpty() ? "0" : s(d, "isaftersale"))));
        });

        // the product kinds the distributor sells (model.Skills)
        s.on(D, "/goods/getGoodsList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : s.store.all("products")) {
                boolean sells = !s.store.where("machines", m -> s(m, "productid").equals(s(p, "skillid"))
                        && Store.matches(m, "distributorid", r.str("distributorid"))).isEmpty();
                if (sells) {
                    out.add(Store.pick(p, "skillid", "skillname"));
                }
            }
            return ok(out);
        });

        // the distributor's machines of a product kind, searched by machine code, paged (model.TradeBrand)
        s.on(D, "/productMachine/productMachineList", r -> {
            List<JsonObject> rows = s.store.where("machines", m -> Store.matches(m, "distributorid", r.str("distributor_id"))
                    && Store.matches(m, "productid", r.str("productId"))
                    && Store.contains(m, r.str("machine_code").trim(), "machine_code", "model_name"));
            return ok(Store.pickAll(Store.page(rows, r.integer("page", 1), r.integer("rows", 15)), "id", "goods_name",
                    "brand_name", "standard_name", "model_name", "machine_code", "machine_price", "tradeprice", "lowestprice"));
        });

        // the charge services of a machine with their fees in a region (model.ProductInfo)
        s.on(D, "/productMachine/chargeServiceList", r -> {
            JsonObject m = s.store.byId("machines", r.str("machine_id"));
            if (m == null) {
                return fail("This machine is no longer sold.");
            }
            JsonArray out = new JsonArray();
            for (JsonObject sv : s.store.where("services", v -> s(v, "productid").equals(s(m, "productid")))) {
                out.add(obj("id", s(sv, "id") + "-" + s(m, "id"), "platform_service_id", s(sv, "id"),
                        "platform_service_name", s(sv, "servername"), "fee", ServiceOrderRoutes.fee(s, sv, r.str("region_id")),
                        "product_id", s(m, "productid"), "product_name", s(m, "goods_name"),
                        "brand_id", s(m, "brandid"), "brand_name", s(m, "brand_name"),
                        "standard_id", s(m, "standardid"), "standard_name", s(m, "standard_name"),
                        "model_id", s(m, "modelid"), "model_name", s(m, "model_name")));
            }
            return ok(out);
        });

        // place a sales order: stored as sent, plus number, status and totals
        s.on(D, "/order/addOrderByseller", r -> {
            if (r.str("username").trim().isEmpty() || !r.str("usermobile").matches(DealerServer.CUSTOMER_PHONE)) {
                return fail("Please enter the customer's name and a valid phone number.");
            }
            if (r.integer("number", 0) <= 0 || r.str("productid").isEmpty()) {
                return fail("Please choose a model and a quantity.");
            }
            JsonObject o = r.body.deepCopy();
            String id = s.store.newId();
            o.addProperty("orderid", id);
            o.addProperty("id", id);
            o.addProperty("ordernumber", "SO" + id);
            o.addProperty("createtime", Store.now());
            o.addProperty("goodstatus", "0");
            o.addProperty("orderstatus", "0");
            o.addProperty("amoutNum", Store.money(Store.money(r.str("amount")).multiply(new BigDecimal(r.integer("number", 0)))));
            o.addProperty("collectstatus", Store.money(r.str("collect")).signum() > 0 ? "0" : "3");
            JsonArray records = new JsonArray();
            records.add(obj("date", Store.now(), "remark", "Order placed by " + r.str("sellerusername")));
            o.add("records", records);
            s.store.insert("orders", o);
            return ok(obj("orderid", id));
        });

        // model.OrderDetail {info, record, deliverinfo}
        s.on(D, "/order/getOrderDetail", r -> {
            JsonObject o = order(s, r);
            if (o == null) {
                return fail("This order was not found.");
            }
            JsonObject info = detailInfo(o);
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("record", o.has("records") ? o.get("records").deepCopy()
                    : Store.array(java.util.Collections.singletonList(obj("date", s(o, "createtime"), "remark", "Order placed"))));
            if (o.has("deliverinfo")) {
                data.add("deliverinfo", o.get("deliverinfo").deepCopy());
            }
            return ok(data);
        });

        s.on(D, "/order/cancelOrder", r -> {
            JsonObject o = order(s, r);
            if (o == null) {
                return fail("This order was not found.");
            }
            if (!"0".equals(s(o, "goodstatus")) && !"1".equals(s(o, "goodstatus")) && !"5".equals(s(o, "goodstatus"))) {
                return fail("This order can no longer be cancelled.");
            }
            // the app sends "reason number,typed text": kept as the reason's name and the text
            String[] sent = r.str("cancelreson").trim().split(",", 2);
            JsonObject named = s.store.find("cancelReasons", "reasonnumber", sent[0]);
            String note = sent.length > 1 ? sent[1].trim() : "";
            String reason = named == null ? (sent.length > 1 ? note : sent[0]) : s(named, "reasonname") + (note.isEmpty() ? "" : ": " + note);
            if (reason.isEmpty()) {
                return fail("Please give a reason.");
            }
            o.addProperty("goodstatus", "3");
            o.addProperty("cancelreson", reason);
            record(o, "Order cancelled: " + reason);
            return ok(null);
        });

        // model.CancelReason list (shared by sales and service orders)
        s.on(D, "/order/orderCancelQueryList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.store.all("cancelReasons")) {
                out.add(obj("reasonnumber", Integer.parseInt(s(c, "reasonnumber")), "reasonname", s(c, "reasonname"),
                        "inputstate", Integer.parseInt(s(c, "inputstate")), "isSelected", false));
            }
            return ok(out);
        });

        // service providers that serve a product for the distributor (model.Facilitator)
        s.on(D, "/dFacilitator/getFacilitatorListByProductId", r -> ok(Store.pickAll(s.store.where("facilitators",
                f -> Store.listHas(f, "productids", r.str("productid")) && Store.listHas(f, "distributorids", r.str("distributorid"))),
                "id", "facilitatorname", "name", "mobile")));

        s.on(D, "/order/sendOrderBySeller", r -> {
            JsonObject o = order(s, r);
            JsonObject f = s.store.byId("facilitators", r.str("facilitatorid"));
            if (o == null || f == null) {
                return fail("This order or service provider was not found.");
            }
            o.addProperty("facilitatorid", s(f, "id"));
            o.addProperty("facilitatorname", s(f, "facilitatorname"));
            o.addProperty("orderstatus", "1");
            record(o, "Handed to " + s(f, "facilitatorname"));
            return ok(null);
        });

        // model.FacilitatorInfo
        s.on(P, "/userOrderInterface/getFacilitatorInfo", r -> {
            JsonObject f = s.store.byId("facilitators", r.str("id"));
            return f == null ? fail("This service provider was not found.")
                    : ok(Store.pick(f, "address", "facilitatorname", "imgid", "name"));
        });

        // the customer's ratings of an order (model.Comment)
        s.on(D, "/orderEvaluate/getDetailList", r -> ok(Store.pickAll(s.store.where("comments",
                c -> s(c, "orderid").equals(r.str("orderid"))), "timelinessscore", "qualityscore", "attitudescore",
                "remark", "ratevalid")));
    }

    /** The signed-in distributor's sales order named by "orderid", or null. */
    private static JsonObject order(DealerServer s, Request r) {
        JsonObject o = s.store.find("orders", "orderid", r.str("orderid"));
        return o != null && s(o, "distributorid").equals(r.me("distributorid")) ? o : null;
    }

    /** model.OrderDetailInfo of a stored order (the form's keys mapped to the detail's names). */
    static JsonObject detailInfo(JsonObject o) {
        JsonObject v = o.deepCopy();
        String[][] names = {{"usertel", "usermobile"}, {"modelsname", "modelname"}, {"model", "machinemodel"},
                {"imgids", "imageIds"}, {"ordernote", "remark"}, {"servername", "servicename"},
                {"demanddate", "serverTime"}, {"distributorchannelname", "distributorchannelname"},
                {"salesmenname", "sellerusername"}, {"servicecharge", "fee"}};
        for (String[] n : names) {
            if (s(v, n[0]).isEmpty()) {
                v.addProperty(n[0], s(v, n[1]));
            }
        }
        return Store.pick(v, DETAIL);
    }

    static void record(JsonObject o, String remark) {
        if (!o.has("records")) {
            JsonArray a = new JsonArray();
            a.add(obj("date", s(o, "createtime"), "remark", "Order placed"));
            o.add("records", a);
        }
        o.getAsJsonArray("records").add(obj("date", Store.now(), "remark", remark));
    }
}
