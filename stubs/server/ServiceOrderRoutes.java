/*
 * Backend stand-in (the real services can't be had here): service orders. The catalogue the order
 * form picks from (categories, products, brands/standards/models, services with their fees by
 * region, the distributor's machines and custom-fee items, materials), address analysis, placing
 * the order, its detail, cancelling, the remark, bidding engineers, settling the fee from the
 * wallet (pay password), WeChat prepay records and the finished-order list.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static server.DealerServer.D;
import static server.DealerServer.P;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.Store.obj;
import static server.Store.s;

public class ServiceOrderRoutes implements DealerServer.Routes {

    private static final String[] USER_ORDER_INFO = {"beginaddress", "beginlat", "beginlng", "changedate", "createtime",
            "demanddate", "endaddress", "endlat", "endlng", "faultremark", "jname", "materialsett", "ordernumber",
            "ordersource", "orderstatus", "pricetype", "settlement", "specialsett", "username", "usertel", "workordernumber"};

    @Override
    public void register(DealerServer s) {
        // ---- the catalogue (model.WholeProductInfo and friends) ----

        s.on(D, "/userOrderItem/getCategoryList", r -> ok(DealerServer.dataList(Store.pickAll(s.store.all("categories"),
                "id", "categoryname"))));

        s.on(D, "/userOrderItem/productBrands", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : s.store.where("products", p -> Store.matches(p, "categoryid", r.str("category_id")))) {
                JsonObject c = s.store.byId("categories", s(p, "categoryid"));
                out.add(obj("id", s(p, "skillid"), "skillid", s(p, "skillid"), "skillname", s(p, "skillname"),
                        "categoryname", s(c, "categoryname"), "pstype", s(p, "pstype")));
            }
            return ok(out);
        });

        s.on(D, "/userOrderItem/getBrandStrandModelList", r -> {
            JsonObject o = new JsonObject();
            o.add("brandList", infos(s, "brands", r.str("productid")));
            o.add("standardList", infos(s, "standards", r.str("productid")));
            o.add("modelList", infos(s, "models", r.str("productid")));
            return ok(o);
        });

        // the services of a product with their fees in the region (province) of the service address
        s.on(D, "/userOrderItem/queryByProduct", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject sv : s.store.where("services", v -> s(v, "productid").equals(r.str("productId")))) {
                list.add(serviceInfo(s, sv, r.str("regionid")));
            }
            JsonObject o = new JsonObject();
            o.add("datalist", list);
            o.addProperty("dataSourceFlag", "1");
            return ok(o);
        });

        // model.PriceDetail: a service's fee in every region that has its own price, then the default
        s.on(D, "/userOrderItem/priceDetail", r -> {
            JsonObject sv = s.store.byId("services", r.str("platform_service_id"));
            if (sv == null) {
                return fail("No price is set for this service.");
            }
            JsonObject p = s.store.find("products", "skillid", s(sv, "productid"));
            String brand = s(s.store.byId("brands", r.str("brandid")), "infoname");
            String standard = s(s.store.byId("standards", r.str("standardid")), "infoname");
            String model = s(s.store.byId("models", r.str("modelid")), "infoname");
            JsonArray out = new JsonArray();
            if (sv.has("regionfees")) {
                for (String region : sv.getAsJsonObject("regionfees").keySet()) {
                    out.add(priceRow(sv, p, brand, standard, model, region, regionName(s, region),
                            sv.getAsJsonObject("regionfees").get(region).getAsString()));
                }
            }
            out.add(priceRow(sv, p, brand, standard, model, "", "Other regions", s(sv, "fee")));
            return ok(out);
        });

        // the distributor's own machines (model.ConcreteOrder), searched by model name
        s.on(D, "/order/queryByDIsId", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : s.store.where("machines", m -> Store.matches(m, "distributorid", r.str("distributorid"))
                    && Store.contains(m, r.str("modalname").trim(), "model_name", "machine_code", "goods_name"))) {
                out.add(obj("product_id", s(m, "productid"), "product_name", s(m, "goods_name"),
                        "brand_id", s(m, "brandid"), "brand_name", s(m, "brand_name"),
                        "standard_id", s(m, "standardid"), "standard_name", s(m, "standard_name"),
                        "model_id", s(m, "modelid"), "model_name", s(m, "model_name"), "machine_code", s(m, "machine_code"),
                        "allitem", s(m, "goods_name") + " " + s(m, "brand_name") + " " + s(m, "standard_name") + " " + s(m, "model_name")));
            }
            return ok(out);
        });

        // the distributor's custom-fee items (model.CustomOrder), by region and name
        s.on(D, "/order/queryList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.store.where("customItems", c -> Store.matches(c, "distributorid", r.str("distributorid"))
                    && (s(c, "regionid").isEmpty() || Store.matches(c, "regionid", r.str("searchregionid")))
                    && Store.contains(c, r.str("searchname").trim(), "productname", "groupname", "modelname"))) {
                JsonObject o = Store.pick(c, "productid", "productname", "brandid", "brandname", "standardid", "standardname",
                        "modelid", "modelname", "groupname", "serverid");
                o.addProperty("servicefee", Store.num(c, "servicefee").doubleValue());
                o.addProperty("allitem", s(c, "productname") + " " + s(c, "brandname") + " " + s(c, "modelname") + " " + s(c, "groupname"));
                out.add(o);
            }
            return ok(out);
        });

        // machine codes of the distributor's machines matching the product/brand/standard/model (model.MachineCode)
        s.on(D, "/userOrderItem/selectMachineList", r -> {
            JsonArray out = new JsonArray();
            // a level the form has not chosen comes as "-1": no filter on it
            java.util.function.Function<String, String> level = k -> "-1".equals(r.str(k)) ? "" : r.str(k);
            for (JsonObject m : s.store.where("machines", m -> Store.matches(m, "distributorid", r.str("distributorid"))
                    && Store.matches(m, "productid", r.str("productid")) && Store.matches(m, "brandid", level.apply("brandid"))
                    && Store.matches(m, "standardid", level.apply("standardid")) && Store.matches(m, "modelid", level.apply("modelid"))
                    && Store.contains(m, r.str("machinecode").trim(), "machine_code"))) {
                out.add(obj("id", s(m, "id"), "machine_code", s(m, "machine_code")));
            }
            return ok(out);
        });

        // who pays what by default (model.AccountSetting, numbers): 0 user, 1 distributor
        s.on(D, "/order/querySettingObj", r -> {
            JsonObject d = s.store.byId("distributors", r.str("distributorid"));
            return ok(obj("settlement", Store.num(d, "settlement").intValue(), "materialsett", Store.num(d, "materialsett").intValue(),
                    "specialsett", Store.num(d, "specialsett").intValue()));
        });

        // model.AnalysisLocation: the region named in a typed address
        s.on(D, "/order/invertednumbering", r -> {
            String address = r.str("address").replace(" ", "");
            JsonObject best = null;
            int score = 0;
            for (JsonObject g : s.store.all("regions")) {
                int sc = (address.contains(s(g, "provice")) ? 1 : 0) + (address.contains(s(g, "city")) ? 1 : 0)
                        + (address.contains(s(g, "area")) ? 2 : 0);
                if (sc > score) {
                    best = g;
                    score = sc;
                }
            }
            if (best == null) {
                return fail("This address could not be found. Please pick it on the map.");
            }
            JsonObject o = Store.pick(best, "provice", "proviceId", "city", "cityId", "area", "areaId");
            o.addProperty("location", s(best, "lng") + "," + s(best, "lat"));
            return ok(o);
        });

        // materials of charge services (model.MaterialCategory) and extra fees of services (model.Additional)
        s.on(P, "/serviceManage/chargeServicesMaterial/materialsByChargeIds", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.str("charge_service_ids").split(",")) {
                JsonObject sv = s.store.byId("services", id.trim());
                if (sv != null && sv.has("materials")) {
                    JsonObject p = s.store.find("products", "skillid", s(sv, "productid"));
                    JsonObject o = obj("product_name", s(p, "skillname"), "standard_name", "", "model_name", "",
                            "platform_service_name", s(sv, "servername"));
                    o.add("materialDtoList", sv.get("materials").deepCopy());
                    out.add(o);
                }
            }
            return ok(out);
        });

        s.on(P, "/serviceManage/platformServices/additionals", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.str("serviceIds").split(",")) {
                JsonObject sv = s.store.byId("services", id.trim());
                if (sv != null && sv.has("additionals")) {
                    out.addAll(sv.getAsJsonArray("additionals").deepCopy());
                }
            }
            return ok(out);
        });

        // ---- placing and following a service order ----

        s.on(D, "/userOrderItem/makeorder", r -> {
            if (r.str("username").trim().isEmpty() || !r.str("usertel").matches(DealerServer.CUSTOMER_PHONE)) {
                return fail("Please enter the customer's name and a valid phone number.");
            }
            if (r.str("endaddress").trim().isEmpty() || r.str("demanddate").trim().isEmpty()) {
                return fail("Please enter the service address and time.");
            }
            JsonElement list = r.json("orderserverList");
            if (list != null && list.isJsonPrimitive()) {
                list = new com.google.gson.JsonParser().parse(list.getAsString());
            }
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return fail("Please choose a product and a service.");
            }
            JsonObject item = list.getAsJsonArray().get(0).getAsJsonObject();
            // "6": the customer has an open order for this service already; "7": the machine is in an open order
            if (!"2".equals(r.str("orderflag")) && !s.store.where("serviceOrders", o -> isOpen(o)
                    && s(o, "usertel").equals(r.str("usertel")) && s(o, "serviceid").equals(s(item, "serviceid"))).isEmpty()) {
                return DealerServer.reply("6", "This customer already has an open order for this service. Place another one?", null);
            }
            if (!"2".equals(r.str("orderInfoFlag")) && !s(item, "machinemodel").isEmpty() && !s.store.where("serviceOrders",
                    o -> isOpen(o) && s(o, "machinemodel").equals(s(item, "machinemodel"))).isEmpty()) {
                return DealerServer.reply("7", "This machine is already in an open order. Place another one?", null);
            }
            JsonObject o = r.body.deepCopy();
            o.add("orderserverList", list.deepCopy());
            for (String k : new String[]{"productid", "productname", "brandid", "brandname", "standardname", "modelsname",
                    "serviceid", "servername", "number", "servicecharge", "collect", "machinemodel", "userimg"}) {
                o.addProperty(k, s(item, k));
            }
            String orderId = s.store.newId();
            o.addProperty("id", s.store.newId());
            o.addProperty("orderid", orderId);
            o.addProperty("ordernumber", "FW" + orderId);
            o.addProperty("orderstatus", "0");
            o.addProperty("ordersource", "D");
            o.addProperty("createtime", Store.now());
            o.addProperty("imgids", s(item, "userimg"));
            JsonArray records = new JsonArray();
            records.add(obj("date", Store.now(), "remark", "Order placed by " + r.me("name")));
            o.add("records", records);
            s.store.insert("serviceOrders", o);
            return ok(null);
        });

        // model.ServiceOrderInfo
        s.on(D, "/closeAccount/getOrderDetailsById", r -> {
            JsonObject o = serviceOrder(s, r);
            return o == null ? fail("This order was not found.") : ok(detail(s, o));
        });

        s.on(D, "/userOrderItem/cancelOrder", r -> {
            JsonObject o = serviceOrder(s, r);
            if (o == null) {
                return fail("This order was not found.");
            }
            if (!"0".equals(s(o, "orderstatus")) && !"2".equals(s(o, "orderstatus"))) {
                return fail("An engineer has taken this order: it can no longer be cancelled here.");
            }
            String reason = r.str("reasonname") + (r.str("cancelRemark").trim().isEmpty() ? "" : ": " + r.str("cancelRemark").trim());
            o.addProperty("orderstatus", "11");
            o.addProperty("cancelemake", reason);
            SalesOrderRoutes.record(o, "Order cancelled: " + reason);
            return ok("");
        });

        s.on(D, "/order/updateNote", r -> {
            JsonObject o = serviceOrder(s, r);
            if (o == null) {
                return fail("This order was not found.");
            }
            o.addProperty("ordernote", r.str("ordernote").trim());
            return ok("");
        });

        // bids on an order (model.BiddingEngineer) and picking one
        s.on(P, "/userOrderEngbid/getengList", r -> ok(Store.pickAll(s.store.where("bids",
                b -> s(b, "orderid").equals(r.str("orderid"))), "id", "name", "mobile", "bidcharge", "imgid", "workerimgid", "type")));

        s.on(D, "/userOrderItem/changeworker", r -> {
            JsonObject o = serviceOrder(s, r);
            if (o == null || !"2".equals(s(o, "orderstatus"))) {
                return fail("This order is not open for bidding.");
            }
            o.addProperty("orderstatus", "3");
            o.addProperty("engineerid", r.str("workerid"));
            o.addProperty("engineername", r.str("engineername"));
            o.addProperty("engineertel", r.str("engineertel"));
            o.addProperty("servicecharge", r.str("bidcharge"));
            SalesOrderRoutes.record(o, "Engineer " + r.str("engineername") + " chosen at " + r.str("bidcharge"));
            return ok(null);
        });

        // an engineer's profile and ratings (model.EngineerInfo) and position (model.Location)
        s.on(P, "/platformAccount/getEvaluateByWorkerId", r -> {
            JsonObject e = s.store.byId("engineers", r.str("workerid"));
            return e == null ? fail("This engineer was not found.") : ok(Store.pick(e, "id", "workerid", "name", "mobile",
                    "createdate", "workertype", "evaluatescore", "qscore", "tscore", "ascore", "enumber", "workerimgid",
                    "skillidsname", "yearsofworking"));
        });

        s.on(P, "/userOrderInterface/getRTLocationByWorkerid", r -> {
            JsonObject e = s.store.byId("engineers", r.str("workerid"));
            return e == null ? fail("No position is known for this engineer.") : ok(Store.pick(e, "lat", "lng"));
        });

        // settling the fee from the wallet: to the service provider (balance) or to the platform (pTDbalance)
        s.on(D, "/closeAccount/balance", r -> pay(s, r, "1"));
        s.on(D, "/closeAccount/pTDbalance", r -> pay(s, r, "2"));

        // WeChat prepay: the order is recorded as waiting for the WeChat result (model.PayInfo)
        s.on(D, "/wxPay/appprepay", r -> prepay(s, r.str("orderid"), r.str("bodyDetail")));
        s.on(D, "/wxPay/pTDappprepay", r -> prepay(s, r.str("orderid"), r.str("bodyDetail")));

        // the payment provider's notify call for a service fee paid by Alipay/WeChat:
        // out_trade_no "D_<order>" (to the service provider) or "T_<order>" (to the platform)
        DealerServer.Handler notify = r -> {
            String no = r.str("out_trade_no");
            JsonObject o = no.length() > 2 ? s.store.find("serviceOrders", "orderid", no.substring(2)) : null;
            if (o == null && no.length() > 2) {
                o = s.store.byId("serviceOrders", no.substring(2));
            }
            if (o == null || s(o, "applymoney").isEmpty() || "1".equals(s(o, "paystate"))) {
                return fail("Unknown or settled order.");
            }
            if (!"TRADE_SUCCESS".equals(r.str("trade_status")) && !"TRADE_FINISHED".equals(r.str("trade_status"))
                    && !"SUCCESS".equals(r.str("result_code"))) {
                return fail("The payment did not succeed.");
            }
            o.addProperty("paystate", "1");
            o.addProperty("paytime", Store.now());
            if ("6".equals(s(o, "orderstatus"))) {
                o.addProperty("orderstatus", "15");
            }
            JsonObject coupon = s.store.byId("coupons", s(o, "voucherid"));
            if (coupon != null) {
                coupon.addProperty("status", "1");
                coupon.addProperty("orderid", s(o, "orderid"));
            }
            SalesOrderRoutes.record(o, "Service fee " + s(o, "applymoney") + " paid online");
            return ok(null);
        };
        s.open(D, "/notify", notify);
        s.open(D, "/closeAccount/callback", notify);

        // finished orders of the signed-in distributor (model.FinishedOrder)
        s.on(P, "/userOrderInterface/getFinshedOrder", r -> {
            List<JsonObject> rows = Store.newestFirst(s.store.where("serviceOrders", o -> s(o, "dealerid").equals(r.me("distributorid"))
                    && ("6".equals(s(o, "orderstatus")) || "15".equals(s(o, "orderstatus")))), "createtime");
            JsonArray out = new JsonArray();
            for (JsonObject o : Store.page(rows, r.integer("page", 1), r.integer("rows", 15))) {
                out.add(obj("servername", s(o, "servername"), "productname", s(o, "productname"), "engineername", s(o, "engineername"),
                        "engineertel", s(o, "engineertel"), "endtime", s(o, "endtime").isEmpty() ? s(o, "demanddate") : s(o, "endtime"),
                        "endaddress", s(o, "endaddress"), "payments", total(o)));
            }
            return ok(out);
        });
    }

    // ---- helpers ----

    static boolean isOpen(JsonObject o) {
        String st = s(o, "orderstatus");
        return !("6".equals(st) || "15".equals(st) || "8".equals(st) || Integer.parseInt(st.isEmpty() ? "0" : st) >= 11);
    }

    /** The signed-in distributor's service order named by "orderid" or by "id" (its item id or order id), or null. */
    static JsonObject serviceOrder(DealerServer s, Request r) {
        JsonObject o = s.store.find("serviceOrders", "orderid", r.str("orderid"));
        if (o == null) {
            o = s.store.byId("serviceOrders", r.str("id"));
        }
        if (o == null) {
            o = s.store.find("serviceOrders", "orderid", r.str("id"));
        }
        return o != null && s(o, "dealerid").equals(r.me("distributorid")) ? o : null;
    }

    private static JsonArray infos(DealerServer s, String table, String productId) {
        JsonArray a = new JsonArray();
        for (JsonObject b : s.store.where(table, b -> s(b, "productid").equals(productId))) {
            a.add(Store.pick(b, "id", "infoname"));
        }
        return a;
    }

    /** model.WholeProductInfo of a service in a region. */
    private static JsonObject serviceInfo(DealerServer s, JsonObject sv, String regionId) {
        JsonObject p = s.store.find("products", "skillid", s(sv, "productid"));
        return obj("id", s(sv, "id"), "serverid", s(sv, "id"), "servername", s(sv, "servername"), "groupname", s(sv, "servername"),
                "servicefee", fee(s, sv, regionId), "regionid", regionId, "regionname", regionName(s, regionId),
                "skillid", s(p, "skillid"), "skillname", s(p, "skillname"), "pstype", s(sv, "pstype"),
                "categoryname", s(s.store.byId("categories", s(p, "categoryid")), "categoryname"), "infoname", s(sv, "servername"));
    }

    private static JsonObject priceRow(JsonObject sv, JsonObject p, String brand, String standard, String model,
                                       String regionId, String regionName, String fee) {
        return obj("id", s(sv, "id") + "-" + regionId, "product_name", s(p, "skillname"), "brand_name", brand,
                "standard_name", standard, "model_name", model, "platform_service_name", s(sv, "servername"),
                "region_id", regionId, "region_name", regionName, "fee", fee);
    }

    /** A service's fee for a region id (area, city or province): the most local price the seed has. */
    static String fee(DealerServer s, JsonObject sv, String regionId) {
        JsonObject fees = sv.has("regionfees") ? sv.getAsJsonObject("regionfees") : new JsonObject();
        JsonObject g = region(s, regionId);
        for (String id : new String[]{regionId, s(g, "cityId"), s(g, "proviceId")}) {
            if (!id.isEmpty() && fees.has(id)) {
                return fees.get(id).getAsString();
            }
        }
        return s(sv, "fee");
    }

    private static JsonObject region(DealerServer s, String id) {
        for (JsonObject g : s.store.all("regions")) {
            if (id.equals(s(g, "areaId")) || id.equals(s(g, "cityId")) || id.equals(s(g, "proviceId"))) {
                return g;
            }
        }
        return null;
    }

    static String regionName(DealerServer s, String id) {
        JsonObject g = region(s, id);
        if (g == null) {
            return "";
        }
        return id.equals(s(g, "areaId")) ? s(g, "area") : id.equals(s(g, "cityId")) ? s(g, "city") : s(g, "provice");
    }

    /** What the order costs: service charge x number + collected machine money. */
    static String total(JsonObject o) {
        BigDecimal n = Store.num(o, "number").signum() > 0 ? Store.num(o, "number") : BigDecimal.ONE;
        return Store.money(Store.num(o, "servicecharge").multiply(n).add(Store.num(o, "collect")));
    }

    /** model.ServiceOrderInfo of a stored order; every part present (the screen reads them all). */
    static JsonObject detail(DealerServer s, JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("id", s(o, "id"));
        d.addProperty("orderid", s(o, "orderid"));
        d.addProperty("jname", s(o, "jname"));
        d.addProperty("defaultaccount", s(o, "defaultaccount"));
        d.addProperty("salterphone", s(o, "salterphone"));
        JsonObject info = Store.pick(o, USER_ORDER_INFO);
        // coordinates missing from the order: the centre of its area
        JsonObject area = s.store.find("regions", "areaId", s(o, "regionid"));
        area = area != null ? area : s.store.find("regions", "area", s(o, "region"));
        for (String p : new String[]{"begin", "end"}) {
            if (s(info, p + "lat").isEmpty() && area != null) {
                info.addProperty(p + "lat", s(area, "lat"));
                info.addProperty(p + "lng", s(area, "lng"));
            }
        }
        d.add("userOrderInfo", info);
        JsonArray servers = new JsonArray();
        List<JsonObject> items = new ArrayList<>();
        if (o.has("orderserverList") && o.get("orderserverList").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("orderserverList")) {
                items.add(e.getAsJsonObject());
            }
        } else {
            items.add(o);
        }
        for (JsonObject it : items) {
            JsonObject x = Store.pick(it, "productname", "brandname", "standardname", "modelsname", "model", "machinemodel",
                    "number", "servername", "collect", "tip");
            BigDecimal n = Store.num(it, "number").signum() > 0 ? Store.num(it, "number") : BigDecimal.ONE;
            x.addProperty("servicechargesum", Store.money(Store.num(o, "servicecharge").signum() > 0 && items.size() == 1
                    ? Store.num(o, "servicecharge").multiply(n) : Store.num(it, "servicecharge").multiply(n)));
            servers.add(x);
        }
        d.add("orderServerInfoList", servers);
        d.add("orderDetailsList", o.has("details") ? o.get("details").deepCopy() : new JsonArray());
        d.add("engineersService", obj("engineerid", s(o, "engineerid"), "engineername", s(o, "engineername"),
                "engineertel", s(o, "engineertel"), "orderid", s(o, "orderid"), "doorstepdate", s(o, "demanddate")));
        d.add("orderRecord", obj("orderid", s(o, "orderid"), "cancelemake", s(o, "cancelemake")));
        d.add("orderInactive", obj("ordernote", s(o, "ordernote"), "speechremarks", s(o, "speechremarks"),
                "imgids", s(o, "imgids"), "begimg", s(o, "begimg"), "endimg", s(o, "endimg"),
                "instructions", s(o, "instructions"), "affirm", s(o, "affirm"), "istrue", s(o, "istrue")));
        boolean due = !s(o, "applymoney").isEmpty() && !"1".equals(s(o, "paystate"));
        String money = due ? s(o, "applymoney") : "";
        d.add("individualSettlement", obj("applymoney", "1".equals(s(o, "settleflag")) ? money : "",
                "applymoneyStr", "1".equals(s(o, "settleflag")) ? money : ""));
        d.add("ptdSettlementVo", obj("applymoney", "2".equals(s(o, "settleflag")) ? money : "",
                "applymoneyStr", "2".equals(s(o, "settleflag")) ? money : ""));
        JsonArray bids = new JsonArray();
        for (JsonObject b : s.store.where("bids", b -> s(b, "orderid").equals(s(o, "orderid")))) {
            bids.add(new JsonObject());
        }
        d.add("biddingList", bids);
        d.add("recordMList", o.has("records") ? o.get("records").deepCopy()
                : Store.array(java.util.Collections.singletonList(obj("date", s(o, "createtime"), "remark", "Order placed"))));
        return d;
    }

    /** Pays an order's due fee from the signed-in owner's wallet with the pay password (MD5) and a coupon. */
    private static Object pay(DealerServer s, Request r, String flag) {
        JsonObject o = serviceOrder(s, r);
        if (o == null || s(o, "applymoney").isEmpty() || "1".equals(s(o, "paystate"))) {
            return fail("Nothing is due on this order.");
        }
        if (!flag.equals(s(o, "settleflag"))) {
            return fail("This fee is paid to another party.");
        }
        JsonObject w = BalanceRoutes.wallet(s, BalanceRoutes.owner(r));
        if (w == null || !BalanceRoutes.checkPayPassword(w, r.str("accountPassword"))) {
            return fail("The pay password is wrong.");
        }
        BigDecimal due = Store.num(o, "applymoney");
        JsonObject coupon = null;
        if (!r.str("voucherid").isEmpty()) {
            coupon = s.store.byId("coupons", r.str("voucherid"));
            if (coupon == null || !"0".equals(s(coupon, "status")) || !s(coupon, "userid").equals(r.me("distributorid"))) {
                return fail("This coupon cannot be used.");
            }
            due = due.subtract(Store.num(coupon, "amount")).max(BigDecimal.ZERO);
        }
        if (!BalanceRoutes.spend(s, w, due, "Service fee of order " + s(o, "ordernumber"))) {
            return fail("The balance is not enough. Please recharge first.");
        }
        if (coupon != null) {
            coupon.addProperty("status", "1");
            coupon.addProperty("orderid", s(o, "orderid"));
        }
        o.addProperty("paystate", "1");
        o.addProperty("paytime", Store.now());
        if ("6".equals(s(o, "orderstatus"))) {
            o.addProperty("orderstatus", "15");
        }
        SalesOrderRoutes.record(o, "Service fee " + Store.money(due) + " paid from the wallet");
        return ok("");
    }

    private static Object prepay(DealerServer s, String orderId, String body) {
        JsonObject o = s.store.find("serviceOrders", "orderid", orderId);
        if (o == null || s(o, "applymoney").isEmpty() || "1".equals(s(o, "paystate"))) {
            return fail("Nothing is due on this order.");
        }
        // The prepay id is made up here from a new store id, and the sign sent back is the hex
        // hash code of the prepay id plus the order id. WeChat Pay works differently: the prepay
        // id comes from its unified-order call, and the app's payment call needs a sign that is a
        // digest, keyed by the merchant key, over these returned fields.
        String prepayId = "wx" + s.store.newId();
        s.store.insert("prepays", obj("prepayid", prepayId, "orderid", orderId, "body", body,
                "amount", s(o, "applymoney"), "createtime", Store.now(), "state", "0"));
        return ok(obj("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", prepayId, "package", "Sign=WXPay",
                "noncestr", DealerServer.digits(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString((prepayId + orderId).hashCode())));
    }
}
