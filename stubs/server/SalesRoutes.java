/*
 * Backend stand-in (the real services can't be had here): what the sales-order screens ask for that
 * the other route files don't answer: the province list of the region picker (model.Area).
 */
package server;

import com.google.gson.JsonArray;

import java.util.LinkedHashSet;
import java.util.Set;

import static server.DealerServer.D;
import static server.DealerServer.ok;
import static server.Store.obj;
import static server.Store.s;

public class SalesRoutes implements DealerServer.Routes {

    @Override
    public void register(DealerServer s) {
        // every province of the region table once, in table order
        s.on(D, "/zxy/getProviceList", r -> {
            Set<String> names = new LinkedHashSet<>();
            s.store.all("regions").forEach(g -> names.add(s(g, "provice")));
            JsonArray out = new JsonArray();
            names.forEach(n -> out.add(obj("regionname", n)));
            return ok(out);
        });
    }
}
