// Stand-in server, accounts part (not available from the real server): e-mail and third-party
// accounts, sessions, SMS codes, profiles, character quotas, coins, VIP/SVIP state (consume info,
// scene 1042), remote config, the version check and the synthesis authorisation of /auth.
// Membership and coins change only through paid orders, and the stand-in's billing never marks an
// order paid, so every account stays without membership.

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {
    static class User {
        String id, email = "", password = "", authType = "email", authName = "", authKey = "", authUnionid = "";
        String name = "", photo = "", telephone = "", weixin = "", qq = "";
        int sex = 2;
        int coins, coinsIndex;
        String vipEnd = "", svipEnd = "";
        int freeUsed, monthUsed;
        String month = "";
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, User> sessions = new HashMap<>();
    static final Map<String, Integer> deviceUsed = new HashMap<>();
    static final Random random = new Random();
    static int nextId = 10001, nextTask = 1;

    static void install() {
        Server.op("login", Accounts::login);
        Server.op("thirdlogin", Accounts::thirdLogin);
        Server.op("register", Accounts::register);
        Server.op("findpassword", Accounts::findPassword);
        Server.op("smscode", Accounts::smsCode);
        Server.op("profile", Accounts::profile);
        Server.op("unregister", Accounts::unregister);
        Server.op("daily", call -> Server.ok("date", day()));
        Server.op("1042", Accounts::consumeInfo);
        Server.op("consumecoins", Accounts::consumeCoins);
        Server.op("consumeupload", Accounts::consumeUpload);
        Server.op("version", call -> Server.ok("valid", Server.versionValid(call) ? "1" : "0",
                "minVersion", "" + Server.setting("min_version", 1)));
        Server.catalogue("config", "config.json");
    }

    // ---- sessions ----

    /** The signed-in user of a call, or null when its token and user id name no live session. */
    static synchronized User user(Server.Call call) {
        User u = sessions.get(call.field("token"));
        return u != null && u.id.equals(call.field("userid")) ? u : null;
    }

    static String signIn(User u, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return Server.ok("descinfo", message, "userid", u.id, "sid", token, "name", u.name, "email", u.email,
                "photo", u.photo, "sex", "" + u.sex, "telephone", u.telephone, "weixin", u.weixin, "qq", u.qq);
    }

    static User find(String authType, String key) {
        for (User u : users.values()) {
            if ("email".equals(authType) ? u.email.equalsIgnoreCase(key) : u.authType.equals(authType) && u.authKey.equals(key)) {
                return u;
            }
        }
        return null;
    }

    static User create(String authType) {
        User u = new User();
        u.id = "" + nextId++;
        u.authType = authType;
        users.put(u.id, u);
        return u;
    }

    // ---- account operations ----

    static synchronized String login(Server.Call call) {
        User u = find("email", call.param("name"));
        if (u == null) {
            return Server.fail("1", "该邮箱未注册");
        }
        if (!u.password.equals(call.param("password"))) {
            return Server.fail("1", "邮箱或密码错误");
        }
        return signIn(u, "登录成功");
    }

    static synchronized String thirdLogin(Server.Call call) {
        String type = call.param("authtype");
        String key = call.param("authpassword");
        if (type.isEmpty() || "email".equals(type) || key.isEmpty()) {
            return Server.fail("1", "授权信息不完整");
        }
        User u = find(type, key);
        if (u == null) {
            u = create(type);
            u.authKey = key;
            u.authName = call.param("authname");
            u.authUnionid = call.param("authunionid");
            u.name = call.param("name");
            u.photo = call.param("photo");
            u.sex = "m".equals(call.param("sex")) ? 1 : "f".equals(call.param("sex")) ? 0 : 2;
        }
        return signIn(u, "登录成功");
    }

    static synchronized String register(Server.Call call) {
        String email = call.param("email");
        String password = call.param("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Server.fail("1", "邮箱格式不正确");
        }
        if (password.length() < 6) {
            return Server.fail("1", "密码至少6位");
        }
        if (find("email", email) != null) {
            return Server.fail("1", "该邮箱已注册");
        }
        User u = create("email");
        u.email = email;
        u.authName = email;
        u.password = password;
        return signIn(u, "注册成功");
    }

    static synchronized String findPassword(Server.Call call) {
        User u = find("email", call.param("email"));
        if (u == null) {
            return Server.fail("1", "该邮箱未注册");
        }
        u.password = String.format("%08d", random.nextInt(100000000));
        // No mail server here: the mail goes to the server's log.
        Server.log("mail to " + u.email + ": your new password is " + u.password);
        return Server.ok("descinfo", "新密码已发送到您的邮箱");
    }

    static synchronized String smsCode(Server.Call call) {
        String phone = call.param("phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return Server.fail("1", "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        // No SMS gateway here: the message goes to the server's log; the app compares the code.
        Server.log("sms to " + phone + ": code " + code);
        return Server.ok("code", code);
    }

    static synchronized String profile(Server.Call call) {
        User u = user(call);
        if (u == null) {
            return Server.fail("100047", "请先登录");
        }
        String phone = call.param("telephone");
        if (!phone.isEmpty() && !phone.matches("1[3-9]\\d{9}")) {
            return Server.fail("1", "手机号格式不正确");
        }
        u.name = call.param("name");
        u.telephone = phone;
        u.weixin = call.param("weixin");
        return Server.ok("descinfo", "保存成功");
    }

    static synchronized String unregister(Server.Call call) {
        String type = call.param("authtype");
        User u = "email".equals(type) ? find(type, call.param("authname")) : find(type, call.param("authpassword"));
        if (u == null || ("email".equals(type) && !u.password.equals(call.param("authpassword")))) {
            return Server.fail("1", "账号信息不符，注销失败");
        }
        users.remove(u.id);
        sessions.values().removeIf(s -> s == u);
        return Server.ok("descinfo", "注销成功", "coins", "" + u.coins);
    }

    // ---- membership and quotas ----

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String day() {
        return now("yyyy-MM-dd");
    }

    /** "1" active, "0" expired, "-1" never. End times are "yyyy-MM-dd HH:mm:ss", which sort as text. */
    static String status(String end) {
        return end.isEmpty() ? "-1" : end.compareTo(now("yyyy-MM-dd HH:mm:ss")) > 0 ? "1" : "0";
    }

    static long daysLeft(String end) {
        if (!"1".equals(status(end))) {
            return 0;
        }
        try {
            long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime() - System.currentTimeMillis();
            return (ms + 86399999L) / 86400000L;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The monthly quota of the user's membership, 0 without one. */
    static int monthSize(User u) {
        if ("1".equals(status(u.svipEnd))) {
            return Server.setting("svip_text_size", 200000);
        }
        return "1".equals(status(u.vipEnd)) ? Server.setting("vip_text_size", 50000) : 0;
    }

    static void rollMonth(User u) {
        String month = now("yyyy-MM");
        if (!month.equals(u.month)) {
            u.month = month;
            u.monthUsed = 0;
        }
    }

    static synchronized String consumeInfo(Server.Call call) {
        User u = user(call);
        if (u == null) {
            return Server.fail("100047", "请先登录");
        }
        rollMonth(u);
        return Server.ok("descinfo", "",
                "coins", "" + u.coins, "coinsUpdateIndex", "" + u.coinsIndex,
                "vipEndTime", u.vipEnd, "vipStatus", status(u.vipEnd),
                "sVipEndTime", u.svipEnd, "isInSVip", status(u.svipEnd),
                "upSVipMonths", "0",
                "vipDays", "" + daysLeft(u.vipEnd), "sVipDays", "" + daysLeft(u.svipEnd),
                "vipTextNum", "" + (monthSize(u) > 0 ? u.monthUsed : 0), "vipTextSize", "" + monthSize(u),
                "freeTextNum", "" + u.freeUsed, "freeTextSize", "" + Server.setting("free_text_size", 2000),
                "isShowText", "1",
                "viptextnumMonth", "" + Server.setting("vip_text_size", 50000),
                "sviptextnumMonth", "" + Server.setting("svip_text_size", 200000));
    }

    /** Spends coins: params consumecoins, descinfo, consumetype; answers the new balance. */
    static synchronized String consumeCoins(Server.Call call) {
        User u = user(call);
        if (u == null) {
            return Server.fail("100047", "请先登录");
        }
        String error = spend(u, call.param("consumecoins"));
        return error != null ? Server.fail("1", error) : Server.ok("coins", "" + u.coins);
    }

    /** Spends cached while offline: params count and consumecoins<i>, descinfo<i>, consumetype<i>. */
    static synchronized String consumeUpload(Server.Call call) {
        User u = user(call);
        if (u == null) {
            return Server.fail("100047", "请先登录");
        }
        int count = call.param("count").matches("\\d{1,4}") ? Integer.parseInt(call.param("count")) : 0;
        for (int i = 0; i < count; i++) {
            String error = spend(u, call.param("consumecoins" + i));
            if (error != null) {
                Server.log("spend " + i + " of user " + u.id + " refused: " + error);
            }
        }
        return Server.ok("coins", "" + u.coins);
    }

    static String spend(User u, String amount) {
        if (!amount.matches("\\d{1,9}")) {
            return "金币数量不正确";
        }
        int n = Integer.parseInt(amount);
        if (n > u.coins) {
            return "金币不足";
        }
        u.coins -= n;
        u.coinsIndex++;
        return null;
    }

    /**
     * /auth: scene names the voice, action the number of characters to synthesise (any other text
     * counts its own length). Spends the quota and answers a task id, or answers the refusal texts
     * that NetworkRequest.checkAuth recognises.
     */
    static synchronized String authorise(Server.Call call) {
        if (!Server.versionValid(call)) {
            return "认证信息出错，请重试";
        }
        String action = call.field("action");
        int n = action.matches("\\d{1,9}") ? Integer.parseInt(action) : action.length();
        String token = call.field("token");
        if (token.isEmpty()) {
            String device = call.field("deviceid");
            int used = deviceUsed.getOrDefault(device, 0);
            if (device.isEmpty() || used + n > Server.setting("device_trial_size", 300)) {
                return "试听额度已用尽，请登录";
            }
            deviceUsed.put(device, used + n);
            return task(n);
        }
        User u = user(call);
        if (u == null) {
            return "身份信息失效，请重新登录";
        }
        rollMonth(u);
        int month = monthSize(u);
        if (month > 0) {
            if (u.monthUsed + n > month) {
                return u.monthUsed >= month ? "本月试听额度已用尽，请开通超级会员" : "本月试听字数余额不足，请开通超级会员";
            }
            u.monthUsed += n;
            return task(n);
        }
        if (u.freeUsed + n > Server.setting("free_text_size", 2000)) {
            return "0".equals(status(u.vipEnd)) || "0".equals(status(u.svipEnd)) ? "会员时间已到期，请开通会员" : "试听额度已用尽，请开通会员";
        }
        u.freeUsed += n;
        return task(n);
    }

    /** A synthesis task that may read the n characters just granted. */
    static String task(int n) {
        String id = "task" + System.currentTimeMillis() + "-" + nextTask++;
        Synth.issue(id, n);
        return id;
    }
}
