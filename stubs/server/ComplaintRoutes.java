/*
 * Backend stand-in (the real services can't be had here): complaints. Order complaints raised by
 * the distributor (against an engineer, a service provider or the platform) or against it, with
 * their progress, revoking and handling; the complaint objects and problems to pick from; the
 * platform's service complaints and feedback (comPlainsMove).
 * Order complaint states: 0 pending, 1 in hand, 2 revoked, 3 handled, 4 deleted.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.DealerServer.D;
import static server.DealerServer.P;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.Store.obj;
import static server.Store.s;

public class ComplaintRoutes implements DealerServer.Routes {

    private static final String[] DETAIL = {"backimg", "backingimg", "bctypename", "beicomplaintstype", "bname", "bphone",
            "complaintstate", "conent", "conentfeedback", "conentfeedbacking", "demanddate", "id", "machinemodel",
            "ordercreatetime", "orderid", "ordernum", "ordernumber", "phone", "plaintsimg", "plaintstime", "problemname",
            "productinfo", "servername", "servicecharge", "tfname", "username", "usertel"};
    private static final String[] ROW = {"id", "servername", "productinfo", "productname", "standardname", "modelsname",
            "ordernumber", "ordernum", "demanddate", "bname", "bphone", "tfname", "plaintstime", "username", "brandname",
            "complaintstate", "conent", "latestprocesstext"};

    @Override
    public void register(DealerServer s) {
        // type "0": raised by the distributor, "1": against it; by order and by date when dates are sent
        s.on(D, "/ordercomplaint/getOrderList", r -> {
            String mine = r.me("distributorid");
            String from = date(r.str("startDate")), to = date(r.str("endDate"));
            List<JsonObject> rows = Store.newestFirst(s.store.where("complaints", c -> ("1".equals(r.str("type"))
                    ? "ZXY".equals(s(c, "beicomplaintstype")) && mine.equals(s(c, "bid"))
                    : mine.equals(s(c, "dealerid")))
                    && !"4".equals(s(c, "complaintstate"))
                    && Store.matches(c, "orderid", r.str("orderid"))
                    && (from.isEmpty() || s(c, "plaintstime").compareTo(from) >= 0)
                    && (to.isEmpty() || s(c, "plaintstime").substring(0, 10).compareTo(to) <= 0)), "plaintstime");
            return ok(DealerServer.dataList(Store.pickAll(Store.page(rows, r.integer("page", 1), r.integer("rows", 15)), ROW)));
        });

        // model.ComplaintData {info, processInfoList}
        s.on(D, "/ordercomplaint/getDetail", r -> {
            JsonObject c = s.store.byId("complaints", r.str("id"));
            return c == null ? fail("This complaint was not found.") : ok(data(c));
        });

        // the distributor's latest complaint on an order; info null when there is none yet
        s.on(D, "/ordercomplaint/getByOrderidUserid", r -> {
            List<JsonObject> rows = Store.newestFirst(s.store.where("complaints", c -> s(c, "orderid").equals(r.str("orderid"))
                    && s(c, "dealerid").equals(r.me("distributorid")) && !"4".equals(s(c, "complaintstate"))), "plaintstime");
            if (rows.isEmpty()) {
                JsonObject o = new JsonObject();
                o.add("processInfoList", new JsonArray());
                return ok(o);
            }
            return ok(data(rows.get(0)));
        });

        // complaint objects the caller (objectcode, e.g. "ZXY") may complain about, and their problems
        s.on(D, "/ordercomplaint/getOtherObjectList", r -> ok(DealerServer.dataList(Store.pickAll(s.store.where("complaintObjects",
                o -> Store.matches(o, "fromcode", r.str("objectcode"))), "id", "objectcode", "objectname"))));

        s.on(D, "/ordercomplaint/getProblemObjectList", r -> ok(DealerServer.dataList(Store.pickAll(s.store.where("complaintProblems",
                p -> s(p, "objectid").equals(r.str("objectid"))), "problemid", "problemname"))));

        s.on(D, "/ordercomplaint/addByseller", r -> {
            JsonObject object = s.store.find("complaintObjects", "objectcode", r.str("beicomplaintstype"));
            JsonObject problem = s.store.find("complaintProblems", "problemid", r.str("problemid"));
            if (object == null || problem == null) {
                return fail("Please choose whom the complaint is about and the problem.");
            }
            if (r.str("conent").trim().isEmpty()) {
                return fail("Please describe the problem.");
            }
            JsonObject c = Store.pick(r.body, "beicomplaintstype", "conent", "dealerid", "dealername", "demanddate",
                    "machinemodel", "objectid", "ordercreatetime", "orderid", "ordernum", "ordernumber", "plaintsimg",
                    "problemid", "productinfo", "servername", "servicecharge", "userid", "username", "usertel", "usertype");
            // the party complained about, from the order
            JsonObject order = s.store.find("serviceOrders", "orderid", r.str("orderid"));
            String code = r.str("beicomplaintstype");
            c.addProperty("bname", "GCS".equals(code) ? s(order, "engineername") : "FWS".equals(code) ? s(order, "jname") : s(object, "objectname"));
            c.addProperty("bphone", "GCS".equals(code) ? s(order, "engineertel") : "");
            c.addProperty("bctypename", s(object, "objectname"));
            c.addProperty("problemname", s(problem, "problemname"));
            c.addProperty("tfname", r.str("tname"));
            c.addProperty("phone", r.str("tphone"));
            c.addProperty("conent", r.str("conent").trim());
            c.addProperty("plaintstime", Store.now());
            c.addProperty("complaintstate", "0");
            c.addProperty("productname", s(order, "productname"));
            c.addProperty("brandname", s(order, "brandname"));
            c.addProperty("modelsname", s(order, "modelsname"));
            c.addProperty("standardname", s(order, "standardname"));
            c.addProperty("latestprocesstext", "Complaint raised");
            JsonArray progress = new JsonArray();
            progress.add(obj("createtime", Store.now(), "complaintprocessinfo", "Complaint raised", "complaintprocessimgs", s(c, "plaintsimg")));
            c.add("processInfoList", progress);
            s.store.insert("complaints", c);
            return ok(s(c, "id"));
        });

        // revoke (pending or in hand only)
        s.on(D, "/ordercomplaint/cancelOrderComplaint", r -> {
            JsonObject c = s.store.byId("complaints", r.str("id"));
            if (c == null || !"0".equals(s(c, "complaintstate")) && !"1".equals(s(c, "complaintstate"))) {
                return fail("This complaint can no longer be revoked.");
            }
            if (r.str("cancelreson").trim().isEmpty()) {
                return fail("Please give a reason.");
            }
            c.addProperty("complaintstate", "2");
            progress(c, "Revoked: " + r.str("cancelreson").trim());
            return ok(null);
        });

        // handling a complaint against the distributor: type "0" = in hand, "1" = handled
        s.on(D, "/ordercomplaint/deal", r -> {
            JsonObject c = s.store.byId("complaints", r.str("id"));
            if (c == null || !r.me("distributorid").equals(s(c, "bid"))) {
                return fail("This complaint was not found.");
            }
            String state = s(c, "complaintstate");
            boolean finish = "1".equals(r.str("type"));
            if (!("0".equals(state) || "1".equals(state) && finish)) {
                return fail("This complaint can no longer be changed.");
            }
            if (r.str("dealreson").trim().isEmpty()) {
                return fail("Please enter an explanation.");
            }
            c.addProperty("complaintstate", finish ? "3" : "1");
            c.addProperty(finish ? "conentfeedback" : "conentfeedbacking", r.str("dealreson").trim());
            progress(c, (finish ? "Handled by " : "In hand by ") + r.str("opername") + ": " + r.str("dealreson").trim());
            return ok(null);
        });

        // ---- service complaints and feedback to the platform (model.Complaint: state "1" open, "0" answered) ----

        s.on(P, "/comPlainsMove/queryAll", r -> ok(Store.pickAll(Store.page(Store.newestFirst(s.store.where("serviceComplaints",
                c -> s(c, "userid").equals(r.str("userid"))), "createtime"), r.integer("page", 1), r.integer("rows", 20)),
                "id", "conent", "state")));

        s.on(P, "/comPlainsMove/insertComPlains", r -> {
            if (r.str("conent").trim().isEmpty()) {
                return fail("Please describe the problem.");
            }
            s.store.insert("serviceComplaints", obj("userid", r.str("userid"), "conent", r.str("conent").trim(),
                    "typ", r.str("typ"), "orderid", r.str("orderid"), "phone", r.str("phone"), "tName", r.str("tName"),
                    "title", r.str("title"), "state", "1", "conentfeedback", "", "createtime", Store.now()));
            return ok(null);
        });

        s.on(P, "/comPlainsMove/queryById", r -> {
            JsonObject c = s.store.byId("serviceComplaints", r.str("id"));
            return c == null ? fail("This complaint was not found.") : ok(Store.pick(c, "conent", "conentfeedback", "state", "typ"));
        });

        s.on(P, "/comPlainsMove/deleteComPlains", r -> s.store.delete("serviceComplaints", "id", r.str("id")) > 0
                ? ok(null) : fail("This complaint was not found."));

        s.on(P, "/comPlainsMove/insertIdeaInfo", r -> {
            if (r.str("ideaConent").trim().isEmpty()) {
                return fail("Please enter your feedback.");
            }
            s.store.insert("suggestions", obj("userid", r.str("userid"), "ideaConent", r.str("ideaConent").trim(),
                    "ideaName", r.str("ideaName"), "phone", r.str("phone"), "createtime", Store.now()));
            return ok(null);
        });
    }

    private static JsonObject data(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("info", Store.pick(c, DETAIL));
        o.add("processInfoList", c.has("processInfoList") ? c.get("processInfoList").deepCopy() : new JsonArray());
        return o;
    }

    private static void progress(JsonObject c, String text) {
        if (!c.has("processInfoList")) {
            c.add("processInfoList", new JsonArray());
        }
        c.getAsJsonArray("processInfoList").add(obj("createtime", Store.now(), "complaintprocessinfo", text, "complaintprocessimgs", ""));
        c.addProperty("latestprocesstext", text);
    }

    /** The text when it is a date (the list screens pass other values under the date keys), else "". */
    private static String date(String text) {
        return text.matches("\\d{4}-\\d{2}-\\d{2}.*") ? text.substring(0, 10) : "";
    }
}
