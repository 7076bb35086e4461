/*
 * Backend stand-in (the real services can't be had here): what the app asks at start and on the
 * home tab: version check, login notices, the account check, banner images and the notices.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.DealerServer.D;
import static server.DealerServer.N;
import static server.DealerServer.P;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.Store.s;

public class StartRoutes implements DealerServer.Routes {

    @Override
    public void register(DealerServer s) {
        // the newest version for the project/type: the app's own unless the seed holds a newer one
        s.open(P, "/versioninfo/searchVersion", r -> {
            JsonObject best = new JsonObject();
            best.addProperty("id", "");
            best.addProperty("type", r.str("type"));
            best.addProperty("appproject", r.str("appproject"));
            best.addProperty("versionnumber", DealerServer.appVersion());
            best.addProperty("apktype", "1");
            best.addProperty("apkid", "");
            for (JsonObject v : s.store.where("versions", v -> Store.matches(v, "appproject", r.str("appproject"))
                    && Store.matches(v, "type", r.str("type")))) {
                if (compareVersions(s(v, "versionnumber"), s(best, "versionnumber")) > 0) {
                    best = v;
                }
            }
            return ok(best);
        });

        // popup notices: tList (reminders, "popup":"t") and wList (maintenance, "popup":"w")
        s.open(N, "/notice/web/getLoginNotice", r -> {
            JsonObject data = new JsonObject();
            data.add("tList", popups(s, r.str("usertype"), "t"));
            data.add("wList", popups(s, r.str("usertype"), "w"));
            return ok(data);
        });

        // account check after start: "2" (the app then signs out) when the account is gone or disabled
        s.on(D, "/zxy/CheckInfo", r -> {
            JsonObject a = s.store.find("accounts", "id", r.str("userid"));
            if (a == null || "1".equals(s(a, "disabled"))) {
                return DealerServer.reply("2", "This account has been disabled. Please contact the platform.", null);
            }
            return ok(null);
        });

        s.open(P, "/sowingMapVersionInfo/searchVersion", r ->
                ok(DealerServer.dataList(s.store.where("banners", b -> Store.matches(b, "appproject", r.str("appproject"))))));

        // notice list: usertype, noticetype ("" = all), searchflag "1" = the home-page ones; page/rows
        s.open(N, "/notice/web/getNoticeList", r -> {
            List<JsonObject> rows = s.store.where("notices", n -> Store.matches(n, "usertype", r.str("usertype"))
                    && Store.matches(n, "noticetype", r.str("noticetype"))
                    && (!"1".equals(r.str("searchflag")) || "1".equals(s(n, "homepage"))));
            rows = Store.page(Store.newestFirst(rows, "modifytime"), r.integer("page", 1), r.integer("rows", 10));
            JsonArray out = new JsonArray();
            for (JsonObject n : rows) {
                JsonObject o = Store.pick(n, "id", "title", "modifytime");
                o.addProperty("state", readBy(n, r) ? 1 : 0);
                out.add(o);
            }
            return ok(out);
        });

        // one notice; reading it marks it read for the signed-in account
        s.open(N, "/notice/web/detail", r -> {
            JsonObject n = s.store.find("notices", "id", r.str("id"));
            if (n == null) {
                return fail("This notice no longer exists.");
            }
            if (r.user != null && !readBy(n, r)) {
                Store.listAdd(n, "readby", r.me("id"));
            }
            return ok(Store.pick(n, "title", "content", "modifytime", "statusStr"));
        });
    }

    private static JsonArray popups(DealerServer s, String usertype, String kind) {
        List<JsonObject> rows = Store.newestFirst(s.store.where("notices",
                n -> kind.equals(s(n, "popup")) && Store.matches(n, "usertype", usertype)), "createtime");
        JsonArray a = new JsonArray();
        for (JsonObject n : rows) {
            a.add(Store.pick(n, "id", "title", "content", "createtime"));
        }
        return a;
    }

    private static boolean readBy(JsonObject notice, Request r) {
        return r.user != null && Store.listHas(notice, "readby", r.me("id"));
    }

    /** Compares dotted versions part by part as numbers ("1.10.0" > "1.9.3"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
