/*
 * Backend stand-in (the real services can't be had here): accounts. Logins by password or SMS code
 * against the stored accounts, picture and SMS codes, passwords, personal data, mobile change,
 * sign-out and merchant registration. Service-provider ("facilitator") accounts signing in by
 * password from a device they have not used before get code "3" and must pass the authorised
 * login (SMS code), which remembers the device.
 */
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.DealerServer.D;
import static server.DealerServer.fail;
import static server.DealerServer.ok;
import static server.Store.s;

public class AccountRoutes implements DealerServer.Routes {

    @Override
    public void register(DealerServer s) {
        s.open(D, "/zxy/login", r -> passwordLogin(s, r, false));
        s.open(D, "/zxy/loginFac", r -> passwordLogin(s, r, true));
        s.open(D, "/zxy/quickLogin", r -> smsLogin(s, r, false));
        s.open(D, "/zxy/quickLoginFac", r -> smsLogin(s, r, true));

        // authorised login of a service provider on a new device: password, picture code and SMS code
        s.open(D, "/zxy/accreditFac", r -> {
            JsonObject a = s.account(r.str("loginname"));
            if (a == null || !r.str("password").equals(s(a, "password"))) {
                return fail("Wrong account or password.");
            }
            if (!r.str("validateImgKey").isEmpty() && !s.checkImageCode(r.str("validateImgKey"), r.str("validateImgCode"))) {
                return fail("The picture code is wrong.");
            }
            if (!s.useSmsCode(s(a, "mobile"), r.str("validateSmsCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            Store.listAdd(a, "devices", r.str("channelid"));
            return ok(s.signIn(a));
        });

        // picture code: data:image/png;base64 of the digits, keyed for the SMS request
        s.open(D, "/zxy/picValidate", r -> {
            String code = DealerServer.digits(4);
            JsonObject o = new JsonObject();
            o.addProperty("validateImgKey", s.newImageCode(code));
            o.addProperty("validateImgBase64", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(code)));
            return ok(o);
        });

        // login SMS code: needs the picture code and a registered mobile
        s.open(D, "/zxy/smsValidateLogin", r -> {
            if (!s.checkImageCode(r.str("validateImgKey"), r.str("validateImgCode"))) {
                return fail("The picture code is wrong.");
            }
            if (s.account(r.str("mobile")) == null) {
                return fail("This mobile number is not registered.");
            }
            s.sendSmsCode(r.str("mobile"));
            return done("The SMS code has been sent.");
        });

        // forgotten password: code to a registered mobile
        s.open(D, "/zxy/smsValidate", r -> {
            if (s.account(r.str("mobile")) == null) {
                return fail("This mobile number is not registered.");
            }
            s.sendSmsCode(r.str("mobile"));
            return done("The SMS code has been sent.");
        });

        s.open(D, "/zxy/missPassword", r -> {
            JsonObject a = s.store.find("accounts", "mobile", r.str("mobile"));
            if (a == null) {
                return fail("This mobile number is not registered.");
            }
            if (r.str("password").length() < 6) {
                return fail("The password needs at least 6 characters.");
            }
            if (!s.useSmsCode(r.str("mobile"), r.str("validateSmsCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            a.addProperty("password", r.str("password"));
            return done("The password has been reset.");
        });

        s.on(D, "/zxy/modifyPassword", r -> {
            JsonObject a = s.store.find("accounts", "id", r.str("userid"));
            if (a == null) {
                return fail("No such account.");
            }
            if (!r.str("oldpassword").equals(s(a, "password"))) {
                return fail("The old password is wrong.");
            }
            if (r.str("newpassword").length() < 6) {
                return fail("The password needs at least 6 characters.");
            }
            a.addProperty("password", r.str("newpassword"));
            return done("The password has been changed.");
        });

        s.on(D, "/zxy/modifyWorkerInfo", r -> {
            JsonObject a = s.store.find("accounts", "id", r.str("id"));
            if (a == null) {
                return fail("No such account.");
            }
            if (r.str("name").trim().isEmpty()) {
                return fail("Please enter a name.");
            }
            JsonObject other = s.store.find("accounts", "mobile", r.str("mobile"));
            if (!r.str("mobile").isEmpty() && other != null && other != a) {
                return fail("This mobile number is used by another account.");
            }
            a.addProperty("name", r.str("name").trim());
            if (!r.str("mobile").isEmpty()) {
                a.addProperty("mobile", r.str("mobile"));
            }
            return done("Saved.");
        });

        // mobile change: the code goes to the current mobile
        s.on(D, "/zxy/changeMobilesmsValidate", r -> {
            if (s.account(r.str("mobile")) == null) {
                return fail("This mobile number is not registered.");
            }
            s.sendSmsCode(r.str("mobile"));
            return done("The SMS code has been sent.");
        });

        s.on(D, "/zxy/changeMobile", r -> {
            JsonObject a = s.store.find("accounts", "id", r.str("userid"));
            if (a == null || !s(a, "mobile").equals(r.str("oldmobile"))) {
                return fail("The current mobile number does not match this account.");
            }
            if (!r.str("password").equals(s(a, "password"))) {
                return fail("The password is wrong.");
            }
            if (!r.str("newmobile").matches("1\\d{10}")) {
                return fail("Please enter a valid mobile number.");
            }
            if (s.store.find("accounts", "mobile", r.str("newmobile")) != null) {
                return fail("This mobile number is used by another account.");
            }
            if (!s.useSmsCode(r.str("oldmobile"), r.str("validateSmsCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            a.addProperty("mobile", r.str("newmobile"));
            return done("The mobile number has been changed.");
        });

        s.on(D, "/zxy/goout", r -> {
            s.endSession(r.token);
            return done("Signed out.");
        });

        // merchant registration: the code goes to the contact mobile, which must be new
        s.open(D, "/regist/smsValidate", r -> {
            if (!r.str("mobile").matches("1\\d{10}")) {
                return fail("Please enter a valid mobile number.");
            }
            if (s.account(r.str("mobile")) != null) {
                return fail("This mobile number is already registered.");
            }
            s.sendSmsCode(r.str("mobile"));
            return done("The SMS code has been sent.");
        });

        s.open(D, "/regist/regist", r -> {
            String login = r.str("loginname");
            if (login.isEmpty() || r.str("password").length() < 6 || r.str("distributorname").isEmpty()
                    || r.str("name").isEmpty() || r.str("mobile").isEmpty()) {
                return fail("Please fill in the account, password (6+ characters), merchant, contact and mobile.");
            }
            if (s.account(login) != null || s.account(r.str("mobile")) != null) {
                return fail("This account or mobile number is already registered.");
            }
            if (!s.useSmsCode(r.str("mobile"), r.str("validatCode"))) {
                return fail("The SMS code is wrong or has expired.");
            }
            JsonObject merchant = Store.pick(r.body, "address", "blicenceid", "distributorname", "email", "tecphone",
                    "usesharecode", "emergencyname", "emergencymobile");
            merchant.addProperty("createtime", Store.now());
            s.store.insert("merchants", merchant);
            JsonObject a = new JsonObject();
            a.addProperty("loginname", login);
            a.addProperty("password", r.str("password"));
            a.addProperty("mobile", r.str("mobile"));
            a.addProperty("name", r.str("name"));
            a.addProperty("roleFlag", "1");
            a.addProperty("accountkind", "1");
            a.addProperty("distributorid", s(merchant, "id"));
            a.addProperty("distributorname", r.str("distributorname"));
            a.addProperty("distributorchannelid", "");
            a.addProperty("channelname", "");
            a.addProperty("groupid", "");
            a.addProperty("groupname", "");
            a.addProperty("regionid", "");
            a.addProperty("regionStr", r.str("address"));
            a.addProperty("isordermanager", "1");
            s.store.insert("accounts", a);
            JsonObject balance = new JsonObject();
            balance.addProperty("ownerid", s(merchant, "id"));
            balance.addProperty("username", r.str("distributorname"));
            balance.addProperty("amountStr", "0.00");
            balance.addProperty("truewithdraw", "0.00");
            balance.addProperty("payPassword", "");
            s.store.insert("balances", balance);
            return done("Registration succeeded. You can sign in now.");
        });
    }

    private static Object passwordLogin(DealerServer s, Request r, boolean facilitator) {
        JsonObject a = s.account(r.str("loginname"));
        if (a == null || !r.str("password").equals(s(a, "password"))) {
            return fail("Wrong account or password.");
        }
        Object refused = checkKind(a, facilitator);
        if (refused != null) {
            return refused;
        }
        if (facilitator && !Store.listHas(a, "devices", r.str("channelid"))) {
            JsonObject data = new JsonObject();
            data.addProperty("mobile", s(a, "mobile"));
            return DealerServer.reply("3", "This device is new: please confirm the sign-in with an SMS code.", data);
        }
        return ok(s.signIn(a));
    }

    private static Object smsLogin(DealerServer s, Request r, boolean facilitator) {
        JsonObject a = s.store.find("accounts", "mobile", r.str("mobile"));
        if (a == null) {
            return fail("This mobile number is not registered.");
        }
        Object refused = checkKind(a, facilitator);
        if (refused != null) {
            return refused;
        }
        if (!s.useSmsCode(r.str("mobile"), r.str("validateSmsCode"))) {
            return fail("The SMS code is wrong or has expired.");
        }
        return ok(s.signIn(a));
    }

    /** Service-provider accounts use the provider login, the others the merchant login. */
    private static Object checkKind(JsonObject a, boolean facilitator) {
        if ("1".equals(s(a, "disabled"))) {
            return fail("This account has been disabled.");
        }
        if (facilitator != "1".equals(s(a, "facilitator"))) {
            return fail(facilitator ? "This is not a service provider account." : "Service providers sign in with the provider login.");
        }
        return null;
    }

    private static Object done(String message) {
        return DealerServer.reply("1", message, null);
    }

    // ---- the picture code as a PNG (digits drawn from a 3x5 font, no AWT needed) ----

    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static byte[] png(String digits) throws IOException {
        int scale = 4, w = (digits.length() * 4 + 1) * scale, h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1, cy = y / scale - 1, d = cx / 4, col = cx % 4;
                boolean ink = cx >= 0 && cy >= 0 && cy < 5 && d < digits.length() && col < 3
                        && FONT[digits.charAt(d) - '0'].charAt(cy * 3 + col) == '1';
                raw.write(ink ? 0x20 : 0xF0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 0, 0, 0, 0}); // 8-bit greyscale
        chunk(o, "IHDR", ihdr.toByteArray());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        chunk(o, "IDAT", idat.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        o.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
