/* Stand-in for the app's backend (test/start support, not app code): /appservice/user/* (login with
 * captcha after repeated failures, password change and reset, device info). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class UserPaths implements BackendServer.Group {
    private final Store store;

    UserPaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) {
        synchronized (store) {
            switch (r.name()) {
                case "login":
                    return login(r.p("username"), r.p("password"), r.p("verifycode"));
                case "flushVerifyCode": {
                    // LoginActivity's JsonResponseHandler: code, msg, image (base64 PNG)
                    String code = store.newCaptcha(r.p("username"));
                    return ok("image", Base64.getEncoder().encodeToString(Png.captcha(code, store.random)));
                }
                case "changepassword": {
                    // AmendPwdCallback: code "0", else msg
                    JsonObject me = store.userOf(r.p("token"));
                    if (me == null) return badToken();
                    if (!s(me, "password").equals(r.p("old_password"))) return fail(1, "原密码错误");
                    String err = passwordError(r.p("new_password"), r.p("confirm_password"));
                    if (err != null) return fail(1, err);
                    me.addProperty("password", r.p("new_password"));
                    return ok("msg", "密码修改成功");
                }
                case "sendFindPasswordValidCode": {
                    // RestoreInfoCallback reads the raw answer: mobile, psncode (the key of the next steps)
                    JsonObject u = store.findUser(r.p("identity"));
                    if (u == null || !s(u, "idno").equals(r.p("idno").trim())) return fail(1, "账号或身份证后4位不正确");
                    String code = String.format("%06d", store.random.nextInt(1000000));
                    store.smsCodes.put(s(u, "id"), code);
                    store.smsPassed.remove(s(u, "id"));
                    System.out.println("backend stand-in: reset code for " + s(u, "login") + " (" + s(u, "mobile") + "): " + code);
                    return ok("msg", "验证码已发送", "mobile", s(u, "mobile"), "psncode", s(u, "id"));
                }
                case "validCode": {
                    // "mobile" carries the psncode of the step before
                    String id = r.p("mobile");
                    String code = store.smsCodes.get(id);
                    if (code == null || !code.equals(r.p("validcode").trim())) return fail(1, "验证码错误");
                    store.smsPassed.add(id);
                    return ok("msg", "验证通过");
                }
                case "findpassword": {
                    String id = r.p("mobile");
                    JsonObject u = store.userById(id);
                    if (u == null || !store.smsPassed.contains(id)) return fail(1, "请先验证手机验证码");
                    String err = passwordError(r.p("newpassword"), r.p("confirmpassword"));
                    if (err != null) return fail(1, err);
                    u.addProperty("password", r.p("newpassword"));
                    store.smsPassed.remove(id);
                    store.smsCodes.remove(id);
                    return ok("msg", "密码重置成功");
                }
                case "forgetPassword": {
                    // the e-mail way of a reset: checks the account; the mail itself is not sent here
                    JsonObject u = store.findUser(r.p("usercode"));
                    if (u == null || !s(u, "idno").equals(r.p("idno").trim())) return fail(1, "账号或身份证后4位不正确");
                    return ok("msg", "重置密码邮件已发送至" + s(u, "email"));
                }
                case "senddeviceinfo":
                case "cleardeviceinfo": {
                    // the user's push device: kept on send, emptied on clear (logout); every report
                    // is also listed in "devices", in the order it came
                    JsonObject me = store.userOf(r.p("token"));
                    if (me == null) return badToken();
                    String device = r.name().startsWith("send") ? r.p("brand") + " " + r.p("deviceid") : "";
                    me.addProperty("device", device);
                    if (!me.has("devices")) me.add("devices", new com.google.gson.JsonArray());
                    me.getAsJsonArray("devices").add(device);
                    return ok();
                }
                default:
                    return null;
            }
        }
    }

    /**
     * TokenManager/LoginInfoCallback: success {code 0, token, expiretime (s), info{...}}; failure
     * {code, msg}: 2 wrong account or password, 5 captcha needed (the app then asks flushVerifyCode),
     * 3 wrong captcha (with a new "image").
     */
    private Reply login(String name, String password, String verifycode) {
        String key = store.accountKey(name);
        int fails = store.failures.getOrDefault(key, 0);
        if (fails >= Store.CAPTCHA_AFTER) {
            String captcha = store.captchas.get(key);
            if (verifycode.isEmpty()) return fail(5, "请输入验证码");
            if (captcha == null || !captcha.equalsIgnoreCase(verifycode.trim())) {
                String code = store.newCaptcha(name);
                return json(obj("code", 3, "msg", "验证码错误",
                        "image", Base64.getEncoder().encodeToString(Png.captcha(code, store.random))));
            }
        }
        JsonObject u = store.findUser(name);
        if (u == null || !s(u, "password").equals(password)) {
            store.failures.put(key, ++fails);
            return fails >= Store.CAPTCHA_AFTER ? fail(5, "用户名或密码错误，请输入验证码") : fail(2, "用户名或密码错误");
        }
        store.failures.remove(key);
        store.captchas.remove(key);
        JsonObject dept = store.dept(s(u, "dept"));
        JsonObject boss = store.userById(s(u, "boss"));
        JsonArray orgs = store.orgs();
        JsonArray mine = new JsonArray();
        if (dept != null) mine.add(s(dept, "org"));
        JsonObject info = obj("id", s(u, "id"), "user_code", s(u, "login"), "workcode", s(u, "workcode"),
                "psnname", s(u, "name"), "sex", s(u, "sex"), "postname", s(u, "post"),
                "dept_code", s(u, "dept"), "deptname", s(dept, "name"), "mobile", s(u, "mobile"),
                "email", s(u, "email"), "city_name", s(u, "city"), "fatpsncode", s(u, "boss"),
                "fatpsnname", s(boss, "name"), "user_icon", s(u, "icon"),
                "isWhiteList", u.has("whiteList") ? u.get("whiteList").getAsInt() : 0,
                "mypkorgs", mine, "pkorgs", orgs);
        return ok("msg", "登录成功", "token", store.newToken(u), "expiretime", Store.TOKEN_SECONDS, "info", info);
    }

    /** The app's own password rule (StringUtils.isPasswordValidate), checked again here. */
    private static String passwordError(String pw, String confirm) {
        if (pw.isEmpty() || !pw.equals(confirm)) return "两次输入的密码不一致";
        if (pw.length() < 10 || pw.length() > 20 || pw.matches(".*\\s.*") || !pw.matches(".*[^a-zA-Z\\d].*")
                || !pw.matches(".*[a-z].*") || !pw.matches(".*[A-Z].*") || !pw.matches(".*\\d.*"))
            return "密码须为10-20位，含大小写字母、数字和符号";
        return null;
    }
}
