/*
 * Backend stand-in (the real services can't be had here): the Me tab's lists. Common remarks per
 * distributor and type, coupons (claiming, by state, using while paying), settlement records
 * (service fees due or paid) and the distributor's main products with their brands.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.DealerServer.D;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.Store.obj;
import static server.Store.s;

public class PersonalRoutes implements DealerServer.Routes {

    /** Remark types: "1" installation, "2" repair; any other value is "other". */
    @Override
    public void register(DealerServer s) {
        // ---- common remarks (model.CommonRemarks / model.CommonRemark) ----

        s.on(D, "/order/getPstypeGroupList", r -> {
            JsonObject o = new JsonObject();
            o.add("pstypeAnList", remarks(s, r.str("distributorid"), "1"));
            o.add("pstypeWeiList", remarks(s, r.str("distributorid"), "2"));
            o.add("pstypeOtherList", remarks(s, r.str("distributorid"), "3"));
            return ok(o);
        });

        // adding (userid = the distributor) answers the type's list
        s.on(D, "/order/add", r -> {
            if (r.str("remarktext").trim().isEmpty()) {
                return fail("Please enter the remark.");
            }
            s.store.insert("remarks", obj("distributorid", r.str("userid"), "pstype", r.str("pstype"),
                    "remarktext", r.str("remarktext").trim(), "type", r.str("type")));
            return ok(remarks(s, r.str("userid"), group(r.str("pstype"))));
        });

        s.on(D, "/order/delinfo", r -> {
            JsonObject m = s.store.byId("remarks", r.str("id"));
            if (m == null || !s(m, "distributorid").equals(r.str("distributorid"))) {
                return fail("This remark no longer exists.");
            }
            s.store.delete("remarks", "id", r.str("id"));
            return ok(remarks(s, r.str("distributorid"), group(r.str("pstype"))));
        });

        // the order form's remarks: the types in pstypestr ("1,3"; empty = all)
        s.on(D, "/order/querysaleorderRemarkList", r -> {
            List<String> types = Arrays.asList(r.str("pstypestr").split(","));
            return ok(Store.pickAll(s.store.where("remarks", m -> s(m, "distributorid").equals(r.str("distributorid"))
                    && (r.str("pstypestr").isEmpty() || types.contains(s(m, "pstype")))), "id", "pstype", "remarktext"));
        });

        // ---- coupons: templates to claim ("couponTemplates"), claimed ones ("coupons", owner = distributor) ----

        s.on(D, "/userVoucher/voucherList", r -> ok(unclaimed(s, r.str("userid"))));

        s.on(D, "/userVoucher/getVoucher", r -> {
            JsonObject t = s.store.byId("couponTemplates", r.str("voucherid"));
            if (t == null || !s.store.where("coupons", c -> s(c, "userid").equals(r.str("userid"))
                    && s(c, "voucherid").equals(r.str("voucherid"))).isEmpty()) {
                return fail("This coupon cannot be claimed.");
            }
            JsonObject c = Store.pick(t, "vouchername", "voucherremark", "amount", "typestr", "usetypestr", "begintimeStr", "endtimeStr");
            c.addProperty("voucherid", s(t, "id"));
            c.addProperty("userid", r.str("userid"));
            c.addProperty("status", "0");
            s.store.insert("coupons", c);
            return ok(null);
        });

        // model.CouponInfoList: querystatus 0 unused, 1 used, 2 expired; with the counts of each
        s.on(D, "/userVoucher/userVoucherList", r -> {
            List<JsonObject> mine = s.store.where("coupons", c -> s(c, "userid").equals(r.str("userid")));
            int[] counts = new int[3];
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : mine) {
                int st = state(c);
                counts[st]++;
                if (String.valueOf(st).equals(r.str("querystatus"))) {
                    list.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("unusedcount", String.valueOf(counts[0]));
            o.addProperty("usedcount", String.valueOf(counts[1]));
            o.addProperty("timecount", String.valueOf(counts[2]));
            o.addProperty("listdtaycount", String.valueOf(unclaimed(s, r.str("userid")).size()));
            o.add("list", Store.array(Store.pickAll(list, "id", "amount", "begintimeStr", "endtimeStr", "typestr", "usetypestr",
                    "vouchername", "voucherremark")));
            return ok(o);
        });

        // the coupon chosen for an order before paying by Alipay/WeChat ("" = none)
        s.on(D, "/userVoucher/inserVoucherMiddle", r -> {
            JsonObject o = s.store.find("serviceOrders", "orderid", r.str("orderid"));
            if (o == null) {
                return fail("This order was not found.");
            }
            if (!r.str("voucherid").isEmpty()) {
                JsonObject c = s.store.byId("coupons", r.str("voucherid"));
                if (c == null || state(c) != 0 || !s(c, "userid").equals(r.str("userid"))) {
                    return fail("This coupon cannot be used.");
                }
            }
            o.addProperty("voucherid", r.str("voucherid"));
            return ok(null);
        });

        // ---- settlement records (model.SettlementRecord): applystatus 0 due, 1 paid ----

        s.on(D, "/closeAccount/fqueryAfter", r -> {
            boolean paid = "1".equals(r.str("applystatus"));
            List<JsonObject> rows = Store.newestFirst(s.store.where("serviceOrders", o -> s(o, "dealerid").equals(r.str("sproviderid"))
                    && !s(o, "applymoney").isEmpty() && paid == "1".equals(s(o, "paystate"))), "createtime");
            JsonArray out = new JsonArray();
            for (JsonObject o : Store.page(rows, r.integer("page", 1), r.integer("rows", 15))) {
                JsonObject x = Store.pick(o, "orderid", "beginaddress", "applymoney", "brandname", "demanddate", "endaddress",
                        "modelsname", "productname", "servername", "standardname", "username", "usertel", "ordernumber");
                x.addProperty("bid", s(o, "id"));
                x.addProperty("workername", s(o, "engineername"));
                x.addProperty("freezemoney", "0.00");
                x.addProperty("flag", s(o, "settleflag"));
                x.addProperty("applymoneySett", s(o, "applymoney"));
                // the coupon taken off the fee when it was paid ("" = none)
                JsonObject coupon = s.store.byId("coupons", s(o, "voucherid"));
                x.addProperty("amountStr", coupon != null && "1".equals(s(coupon, "status")) ? s(coupon, "amount") : "");
                out.add(x);
            }
            return ok(out);
        });

        // ---- main products (skillAndbrand) ----

        s.on(D, "/skillAndbrand/querySkillsList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : s.store.where("mainProducts", m -> s(m, "distributorid").equals(r.str("distributorid")))) {
                out.add(obj("id", s(m, "id"), "skillid", s(m, "skillid"), "skillname", s(m, "skillname"),
                        "brandStr", s(m, "brandnames")));
            }
            return ok(out);
        });

        s.on(D, "/skillAndbrand/skillsdel", r -> {
            JsonObject m = s.store.byId("mainProducts", r.str("id"));
            if (m == null || !s(m, "distributorid").equals(r.me("distributorid"))) {
                return fail("This product is not among your main products.");
            }
            s.store.delete("mainProducts", "id", r.str("id"));
            return ok(null);
        });

        s.on(D, "/skillAndbrand/getCategoryList", r -> ok(Store.pickAll(s.store.all("categories"), "id", "categoryname")));

        s.on(D, "/skillAndbrand/loadSkills", r -> {
            // model.ManageProductData; "checked" is the screen's own choice flag, so it is not sent
            JsonArray out = new JsonArray();
            for (JsonObject p : s.store.where("products", p -> Store.matches(p, "categoryid", r.str("categoryid")))) {
                out.add(obj("id", s(p, "skillid"), "name", s(p, "skillname")));
            }
            return ok(out);
        });

        // adds the chosen products ("id,id") that are not main products yet
        s.on(D, "/skillAndbrand/addSkills", r -> {
            List<String> ids = new ArrayList<>(Arrays.asList(r.str("skills").split(",")));
            ids.removeIf(String::isEmpty);
            if (ids.isEmpty()) {
                return fail("Please choose at least one product.");
            }
            for (String id : ids) {
                JsonObject p = s.store.find("products", "skillid", id);
                boolean have = s.store.where("mainProducts", m -> s(m, "distributorid").equals(r.str("distributorid"))
                        && s(m, "skillid").equals(id)).size() > 0;
                if (p != null && !have) {
                    s.store.insert("mainProducts", obj("distributorid", r.str("distributorid"), "skillid", id,
                            "skillname", s(p, "skillname"), "brands", "", "brandnames", ""));
                }
            }
            return ok(null);
        });

        // model.ManageSetBrandData: the product's brands (plist, checked when chosen) and the chosen ones
        s.on(D, "/skillAndbrand/loadBrands", r -> {
            JsonObject m = s.store.byId("mainProducts", r.str("fsid"));
            JsonArray all = new JsonArray(), chosen = new JsonArray();
            for (JsonObject b : s.store.where("brands", b -> s(b, "productid").equals(r.str("skillid")))) {
                boolean on = Store.listHas(m, "brands", s(b, "id"));
                all.add(obj("id", s(b, "id"), "name", s(b, "infoname"), "checked", on));
                if (on) {
                    chosen.add(obj("brandid", s(b, "id"), "brandname", s(b, "infoname")));
                }
            }
            JsonObject o = new JsonObject();
            o.add("plist", all);
            o.add("dbrandlist", chosen);
            return ok(o);
        });

        s.on(D, "/skillAndbrand/addBrandSubmit", r -> {
            JsonObject m = s.store.byId("mainProducts", r.str("fsid"));
            if (m == null || !s(m, "distributorid").equals(r.str("distributorid"))) {
                return fail("This product is not among your main products.");
            }
            m.addProperty("brands", r.str("brands").replaceAll("^,+|,+$", ""));
            m.addProperty("brandnames", r.str("brandnames").replaceAll("^,+|,+$", ""));
            return ok(null);
        });
    }

    private static String group(String pstype) {
        return "1".equals(pstype) || "2".equals(pstype) ? pstype : "3";
    }

    private static JsonArray remarks(DealerServer s, String distributorId, String group) {
        return Store.array(Store.pickAll(s.store.where("remarks", m -> s(m, "distributorid").equals(distributorId)
                && group(s(m, "pstype")).equals(group)), "id", "pstype", "remarktext"));
    }

    private static JsonArray unclaimed(DealerServer s, String owner) {
        JsonArray out = new JsonArray();
        for (JsonObject t : s.store.all("couponTemplates")) {
            boolean claimed = !s.store.where("coupons", c -> s(c, "userid").equals(owner) && s(c, "voucherid").equals(s(t, "id"))).isEmpty();
            if (!claimed && s(t, "endtimeStr").compareTo(Store.today()) >= 0) {
                out.add(Store.pick(t, "id", "amount", "begintimeStr", "endtimeStr", "typestr", "usetypestr", "vouchername", "voucherremark"));
            }
        }
        return out;
    }

    /** 0 unused, 1 used, 2 expired (past its end date). */
    static int state(JsonObject coupon) {
        if ("1".equals(s(coupon, "status"))) {
            return 1;
        }
        return s(coupon, "endtimeStr").compareTo(Store.today()) < 0 ? 2 : 0;
    }
}
