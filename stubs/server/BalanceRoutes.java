/*
 * Backend stand-in (the real services can't be had here): the wallet. A wallet belongs to an owner
 * id: the distributor for a merchant (roleFlag "1"), else the user. It keeps the balance
 * ("amountStr", of which "truewithdraw" may be withdrawn), the pay password (the app sends it as
 * MD5), the bound Alipay account, transactions, withdrawal applications and recharges. The balance
 * service's account, accounting and withdrawals endpoints answer code "0" on success, as the wallet
 * screens check; its pay-password endpoints and the distributor service answer "1".
 * Recharges by Alipay, WeChat or remittance stay unpaid until the payment's notify call
 * (/reCharge/rechargeCallback, as the payment provider would send it) or a test marks them paid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.List;

import static server.DealerServer.B;
import static server.DealerServer.D;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.DealerServer.ok0;
import static server.Store.obj;
import static server.Store.s;

public class BalanceRoutes implements DealerServer.Routes {

    @Override
    public void register(DealerServer s) {
        // model.AccountInfo; a frozen wallet answers "1" with the reason (the balance screen hides its buttons)
        s.on(B, "/account/queryAccount", r -> {
            JsonObject w = wallet(s, r.str("id"));
            if (w == null) {
                return fail("No wallet account was found.");
            }
            if ("1".equals(s(w, "frozen"))) {
                return DealerServer.reply("1", "This wallet is frozen. Please contact the platform.", null);
            }
            return ok0(accountInfo(w));
        });

        // ---- pay password (code "1") ----

        s.on(B, "/payPassword/getSmsValidateCode", r -> {
            s.sendSmsCode(r.me("mobile"));
            return DealerServer.reply("1", "The SMS code has been sent to " + r.me("mobile") + ".", null);
        });

        s.on(B, "/payPassword/addPassword", r -> {
            JsonObject w = wallet(s, r.str("userid"));
            if (w == null) {
                return fail("No wallet account was found.");
            }
            if (!payMd5(w).isEmpty()) {
                return fail("A pay password is already set.");
            }
            if (!s.useSmsCode(r.me("mobile"), r.str("smsCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            w.addProperty("payPasswordMd5", r.str("payPassword"));
            return DealerServer.reply("1", "The pay password has been set.", null);
        });

        s.on(B, "/payPassword/modifyPassword", r -> {
            JsonObject w = wallet(s, r.str("userid"));
            if (w == null || !checkPayPassword(w, r.str("oldPayPassword"))) {
                return fail("The old pay password is wrong.");
            }
            if (!s.useSmsCode(r.me("mobile"), r.str("smsCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            w.addProperty("payPasswordMd5", r.str("newPayPassword"));
            return DealerServer.reply("1", "The pay password has been changed.", null);
        });

        s.on(B, "/payPassword/missPassword", r -> {
            JsonObject w = wallet(s, r.str("userid"));
            if (w == null) {
                return fail("No wallet account was found.");
            }
            if (!s.useSmsCode(r.me("mobile"), r.str("smsCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            w.addProperty("payPasswordMd5", r.str("newPayPassword"));
            return DealerServer.reply("1", "The pay password has been reset.", null);
        });

        // a right pay password gives a one-time command for changing the bound Alipay account
        s.on(B, "/payPassword/validatePassword", r -> {
            JsonObject w = wallet(s, r.str("userid"));
            if (w == null || !checkPayPassword(w, r.str("payPassword"))) {
                return fail("The pay password is wrong.");
            }
            String command = s.store.newId("PC");
            w.addProperty("payCommand", command);
            return ok(command);
        });

        // ---- the bound Alipay account ----

        s.on(B, "/account/modifyAccountForMobile", r -> {
            JsonObject w = wallet(s, r.str("userid"));
            if (w == null || s(w, "payCommand").isEmpty() || !s(w, "payCommand").equals(r.str("payCommand"))) {
                return fail("Please confirm with the pay password first.");
            }
            if (r.str("alipaycode").trim().isEmpty() || r.str("alipayname").trim().isEmpty()) {
                return fail("Please enter the Alipay account and the real name.");
            }
            w.remove("payCommand");
            w.addProperty("cardId", s(w, "cardId").isEmpty() ? s.store.newId() : s(w, "cardId"));
            w.addProperty("cardNo", r.str("alipaycode").trim());
            w.addProperty("alipayname", r.str("alipayname").trim());
            w.addProperty("alipaymobile", r.str("alipaymobile").trim());
            return ok0(null);
        });

        s.on(B, "/account/unbindAliPayInterface", r -> {
            JsonObject w = wallet(s, r.str("userid"));
            if (w == null || s(w, "cardNo").isEmpty()) {
                return fail("No Alipay account is bound.");
            }
            if (!checkPayPassword(w, r.str("payPassword"))) {
                return fail("The pay password is wrong.");
            }
            if (!s.useSmsCode(r.me("mobile"), r.str("smsCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            // the withdrawal account record (cardId) stays: binding again fills it anew
            for (String k : new String[]{"cardNo", "alipayname", "alipaymobile"}) {
                w.addProperty(k, "");
            }
            return DealerServer.reply("1", "The Alipay account has been unbound.", null);
        });

        // ---- transactions (model.BillDetail): type "1" income, "2" expense, else all ----

        s.on(B, "/accounting/getTrans", r -> {
            String type = r.str("type");
            List<JsonObject> rows = Store.newestFirst(s.store.where("transactions", t -> s(t, "ownerid").equals(r.str("userid"))
                    && (!"1".equals(type) && !"2".equals(type) || type.equals(s(t, "transFlag")))), "createdate");
            return ok0(Store.pickAll(Store.page(rows, r.integer("page", 1), r.integer("rows", 15)), "transno", "amountStr",
                    "createdate", "remark", "transFlag", "transDisFlag", "transtypeStr"));
        });

        s.on(B, "/accounting/getTransDetail", r -> {
            JsonObject t = s.store.find("transactions", "transno", r.str("transno"));
            return t == null ? fail("This transaction was not found.") : ok0(Store.pick(t, "transno", "amountStr",
                    "createdate", "remark", "transFlag", "transDisFlag", "transtypeStr"));
        });

        // ---- withdrawals ----

        // model.DrawRule: the distributor's rule; moneySum = what pending applications hold back
        s.on(D, "/closeAccount/queryWithdraw", r -> {
            JsonObject rule = s.store.find("withdrawRules", "ownerid", r.str("userid"));
            if (rule == null) {
                List<JsonObject> general = s.store.where("withdrawRules", w -> s(w, "ownerid").isEmpty());
                rule = general.isEmpty() ? null : general.get(0);
            }
            JsonObject o = Store.pick(rule, "withDrawCashId", "accountkind", "days", "multiple", "ways");
            o.addProperty("moneySum", Store.money(pending(s, r.str("userid"))));
            return ok(o);
        });

        // amount in fen; the money leaves the balance at once and comes back when cancelled; the
        // withdrawable part ("truewithdraw") holds it back through the pending sum, as the screen
        // reckons truewithdraw - moneySum
        s.on(B, "/withdrawals/applyWithdrawals", r -> {
            JsonObject w = wallet(s, r.str("createuserid"));
            if (w == null) {
                return fail("No wallet account was found.");
            }
            BigDecimal amount = new BigDecimal(r.integer("amount", 0)).movePointLeft(2);
            if (amount.signum() <= 0) {
                return fail("Please enter an amount.");
            }
            if (amount.compareTo(Store.num(w, "truewithdraw").subtract(pending(s, r.str("createuserid")))) > 0) {
                return fail("The amount is more than can be withdrawn.");
            }
            if (s(w, "cardNo").isEmpty()) {
                return fail("Please bind an Alipay account first.");
            }
            add(w, amount.negate());
            w.addProperty("lastwithdrawdate", Store.now());
            JsonObject a = obj("createuserid", r.str("createuserid"), "createuser", r.str("createuser"), "accountid", r.str("accountid"),
                    "alipaycode", r.str("alipaycode"), "alipayname", r.str("alipayname"), "alipaymobile", r.str("alipaymobile"),
                    "amountStr", Store.money(amount), "remark", r.str("remark"), "type", r.str("type"),
                    "withDrawCashId", r.str("withDrawCashId"), "createdate", Store.now(), "examinestate", "0",
                    "examinestateStr", "Under review", "examineremark", "", "refuseremark", "");
            s.store.insert("withdrawals", a);
            transaction(s, s(w, "ownerid"), amount.negate(), "Withdrawal", "Withdrawal to Alipay " + r.str("alipaycode"));
            return ok0(null);
        });

        // model.ApplyRecordList: by creator, type, state and date range (yyyy-MM-dd, inclusive)
        s.on(B, "/withdrawals/getWithdrawalsList", r -> {
            String from = r.str("beginDate"), to = r.str("endDate");
            List<JsonObject> rows = Store.newestFirst(s.store.where("withdrawals", a -> s(a, "createuserid").equals(r.str("createuserid"))
                    && Store.matches(a, "type", r.str("type")) && Store.matches(a, "examinestate", r.str("examinestate"))
                    && (from.isEmpty() || s(a, "createdate").compareTo(from) >= 0)
                    && (to.isEmpty() || s(a, "createdate").substring(0, 10).compareTo(to.length() > 10 ? to.substring(0, 10) : to) <= 0)),
                    "createdate");
            return ok0(Store.pickAll(Store.page(rows, r.integer("page", 1), r.integer("rows", 15)), "id", "alipayname", "amountStr",
                    "createdate", "examinestate", "examinestateStr"));
        });

        s.on(B, "/withdrawals/getWithdrawalsDetail", r -> {
            JsonObject a = s.store.byId("withdrawals", r.str("id"));
            return a == null ? fail("This application was not found.") : ok0(Store.pick(a, "accountid", "alipaycode", "amountStr",
                    "createdate", "examineremark", "examinestate", "examinestateStr", "refuseremark", "remark"));
        });

        s.on(B, "/withdrawals/cancelApply", r -> {
            JsonObject a = s.store.byId("withdrawals", r.str("id"));
            if (a == null || !"0".equals(s(a, "examinestate"))) {
                return fail("Only an application under review can be cancelled.");
            }
            JsonObject w = wallet(s, s(a, "createuserid"));
            BigDecimal amount = Store.num(a, "amountStr");
            add(w, amount);
            a.addProperty("examinestate", "3");
            a.addProperty("examinestateStr", "Cancelled");
            transaction(s, s(w, "ownerid"), amount, "Withdrawal cancelled", "Withdrawal " + s(a, "id") + " cancelled");
            return ok0(null);
        });

        // ---- recharges (distributor service, code "1") ----

        // model.PayWays: 1 Alipay, 2 WeChat, 3 bank remittance
        s.on(D, "/reCharge/getpaywayList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : s.store.where("payWays", p -> Store.matches(p, "usecasescope", r.str("usecasescope")))) {
                a.add(obj("id", Store.num(p, "id").intValue()));
            }
            return ok(DealerServer.dataList(a));
        });

        // model.RechargeActives: "top up X, get Y" offers
        s.on(D, "/reCharge/queryVoucherMoneyNow", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : s.store.all("rechargeOffers")) {
                a.add(obj("id", Store.num(o, "id").intValue(), "voucherspecialofferid", Store.num(o, "id").intValue(), "isdel", 0,
                        "topmoney", Store.num(o, "topmoney").intValue(), "returnmoney", Store.num(o, "returnmoney").intValue(),
                        "createtime", s(o, "createtime"), "modifytime", s(o, "createtime"), "verifierid", "", "verifier", ""));
            }
            JsonObject o = new JsonObject();
            o.add("voucherSpecialMoneyLis", a);
            return ok(o);
        });

        // a recharge record (chanle "0" Alipay, fee in yuan; "2" remittance, fee in fen, with receipt images)
        s.on(D, "/reCharge/addReCharge", r -> {
            BigDecimal fee = Store.money(r.str("fee"));
            if (fee.signum() <= 0) {
                return fail("Please enter an amount.");
            }
            BigDecimal yuan = "2".equals(r.str("chanle")) ? fee.movePointLeft(2) : fee;
            JsonObject c = obj("ownerid", r.str("userid"), "username", r.str("username"), "amount", Store.money(yuan),
                    "chanle", r.str("chanle"), "bankcard", r.str("bankcard"), "img", r.str("img"),
                    "createtime", Store.now(), "state", "0");
            s.store.insert("recharges", c);
            return ok(obj("id", s(c, "id")));
        });

        // WeChat recharge (fee in fen): a pending recharge with its prepay data (model.PayInfo)
        s.on(D, "/reCharge/appprepay", r -> {
            BigDecimal yuan = Store.money(r.str("fee")).movePointLeft(2);
            if (yuan.signum() <= 0) {
                return fail("Please enter an amount.");
            }
            JsonObject c = s.store.insert("recharges", obj("ownerid", r.str("userid"), "username", r.str("username"),
                    "amount", Store.money(yuan), "chanle", "1", "createtime", Store.now(), "state", "0"));
            String prepayId = "wx" + s(c, "id");
            c.addProperty("prepayid", prepayId);
            return ok(obj("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", prepayId, "package", "Sign=WXPay",
                    "noncestr", DealerServer.digits(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString(prepayId.hashCode())));
        });

        // the payment provider's notify call for a recharge: out_trade_no = the recharge id
        s.open(D, "/reCharge/rechargeCallback", r -> {
            JsonObject c = s.store.byId("recharges", r.str("out_trade_no"));
            if (c == null || !"0".equals(s(c, "state"))) {
                return fail("Unknown or settled recharge.");
            }
            if (!"TRADE_SUCCESS".equals(r.str("trade_status")) && !"TRADE_FINISHED".equals(r.str("trade_status"))) {
                return fail("The payment did not succeed.");
            }
            credit(s, c);
            return ok(null);
        });
    }

    // ---- helpers (also used by the order routes) ----

    /** What the owner's withdrawal applications under review hold back. */
    static BigDecimal pending(DealerServer s, String ownerId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject a : s.store.where("withdrawals", a -> s(a, "createuserid").equals(ownerId) && "0".equals(s(a, "examinestate")))) {
            sum = sum.add(Store.num(a, "amountStr"));
        }
        return sum;
    }

    /** The wallet of an owner id, or null. */
    static JsonObject wallet(DealerServer s, String ownerId) {
        return s.store.find("balances", "ownerid", ownerId);
    }

    /** The signed-in account's wallet owner: its distributor for a merchant, else itself. */
    static String owner(Request r) {
        return "1".equals(r.me("roleFlag")) ? r.me("distributorid") : r.me("id");
    }

    /**
     * model.AccountInfo of a wallet (the pay password itself is never sent). Its id is the owner id:
     * the wallet screens send it back as "userid" to the pay-password and Alipay endpoints.
     */
    static JsonObject accountInfo(JsonObject w) {
        JsonObject o = Store.pick(w, "id", "amountStr", "truewithdraw", "cardId", "cardNo", "alipayname",
                "alipaymobile", "username", "lastwithdrawdate");
        o.addProperty("id", s(w, "ownerid"));
        o.addProperty("hasPayPassword", payMd5(w).isEmpty() ? "0" : "1");
        return o;
    }

    /** The pay password's MD5: as the app set it, or made from the seed's plain "payPassword". */
    static String payMd5(JsonObject w) {
        if (!s(w, "payPasswordMd5").isEmpty()) {
            return s(w, "payPasswordMd5");
        }
        return s(w, "payPassword").isEmpty() ? "" : md5(s(w, "payPassword"));
    }

    static boolean checkPayPassword(JsonObject w, String sentMd5) {
        return !payMd5(w).isEmpty() && payMd5(w).equalsIgnoreCase(sentMd5);
    }

    /** Takes the amount from the wallet (and its withdrawable part); false when the balance is short. */
    static boolean spend(DealerServer s, JsonObject w, BigDecimal amount, String remark) {
        if (Store.num(w, "amountStr").compareTo(amount) < 0) {
            return false;
        }
        add(w, amount.negate());
        w.addProperty("truewithdraw", Store.money(Store.num(w, "truewithdraw").subtract(amount).max(BigDecimal.ZERO)));
        transaction(s, s(w, "ownerid"), amount.negate(), "Payment", remark);
        return true;
    }

    /** Marks a recharge paid and puts its amount (plus the best offer's bonus) into the wallet. */
    static void credit(DealerServer s, JsonObject recharge) {
        JsonObject w = wallet(s, s(recharge, "ownerid"));
        BigDecimal amount = Store.num(recharge, "amount");
        BigDecimal bonus = BigDecimal.ZERO;
        for (JsonObject o : s.store.all("rechargeOffers")) {
            if (amount.compareTo(Store.num(o, "topmoney")) >= 0 && Store.num(o, "returnmoney").compareTo(bonus) > 0) {
                bonus = Store.num(o, "returnmoney");
            }
        }
        recharge.addProperty("state", "1");
        add(w, amount.add(bonus));
        transaction(s, s(w, "ownerid"), amount.add(bonus), "Recharge", "Recharge " + Store.money(amount)
                + (bonus.signum() > 0 ? " + bonus " + Store.money(bonus) : ""));
    }

    private static void add(JsonObject w, BigDecimal delta) {
        w.addProperty("amountStr", Store.money(Store.num(w, "amountStr").add(delta)));
    }

    static void transaction(DealerServer s, String ownerId, BigDecimal amount, String type, String remark) {
        String flag = amount.signum() >= 0 ? "1" : "2";
        s.store.insert("transactions", obj("transno", "T" + s.store.newId(), "ownerid", ownerId, "amountStr", Store.money(amount.abs()),
                "createdate", Store.now(), "remark", remark, "transFlag", flag, "transDisFlag", flag, "transtypeStr", type));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
