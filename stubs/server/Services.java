// Stand-in server, service part (not available from the real server): invitations (code, share
// link, figures, invited users, new-invitee notices), feedback, survey and invoice requests, play records, cloud
// upload of user music (files kept under data/media/upload) and the server time.

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Services {
    /** Invitee id to inviter id, and to the time of binding. */
    static final Map<String, String> inviters = new HashMap<>();
    static final Map<String, String> invitedAt = new HashMap<>();
    /** Inviter id to invitees not yet announced to the inviter. */
    static final Map<String, Integer> unseen = new HashMap<>();
    static final List<String> feedback = new ArrayList<>();
    static final List<String> plays = new ArrayList<>();
    /** Upload url to the id of the user who uploaded it. */
    static final Map<String, String> uploads = new HashMap<>();

    static void install() {
        Server.op("invitecode", call -> signedIn(call, u -> Server.ok("code", code(u))));
        Server.op("invitelink", Services::inviteLink);
        Server.op("bindinviter", Services::bindInviter);
        Server.op("inviteinfo", call -> signedIn(call, Services::inviteInfo));
        Server.op("invitor", call -> signedIn(call, Services::invitor));
        Server.op("invited", call -> signedIn(call, Services::invited));
        Server.op("feedback", Services::feedback);
        Server.op("playrecord", Services::playRecord);
        Server.op("upload", Services::upload);
        Server.op("cloudsave", Services::cloudSave);
        Server.op("servertime", call -> Server.ok("time", "" + System.currentTimeMillis()));
    }

    interface UserOp {
        String handle(Accounts.User u) throws Exception;
    }

    static String signedIn(Server.Call call, UserOp op) throws Exception {
        Accounts.User u = Accounts.user(call);
        return u == null ? Server.fail("100047", "请先登录") : op.handle(u);
    }

    static String mediaUrl() {
        return Server.SETTINGS.getProperty("media_url", "http://127.0.0.1:18080/media/");
    }

    static String code(Accounts.User u) {
        return "I" + u.id;
    }

    /** params code: the caller's own invitation code; answers the share link. */
    static String inviteLink(Server.Call call) throws Exception {
        return signedIn(call, u -> code(u).equals(call.param("code"))
                ? Server.ok("url", mediaUrl() + "share/invite.html?code=" + code(u))
                : Server.fail("1", "邀请码不正确"));
    }

    /**
     * params code: binds the signed-in user to the inviter of that code, once (what the share
     * link's page does for a new user outside the app).
     */
    static synchronized String bindInviter(Server.Call call) throws Exception {
        return signedIn(call, u -> {
            String inviter = call.param("code").startsWith("I") ? call.param("code").substring(1) : "";
            if (!Accounts.users.containsKey(inviter) || inviter.equals(u.id)) {
                return Server.fail("1", "邀请码不正确");
            }
            if (inviters.containsKey(u.id)) {
                return Server.fail("1", "已绑定邀请人");
            }
            inviters.put(u.id, inviter);
            invitedAt.put(u.id, Accounts.now("yyyy-MM-dd HH:mm:ss"));
            unseen.merge(inviter, 1, Integer::sum);
            return Server.ok("descinfo", "绑定成功");
        });
    }

    /** Invitees, commission earned (a share of their payments) and the part still to withdraw. */
    static synchronized String inviteInfo(Accounts.User u) {
        int count = 0;
        double paid = 0;
        for (Map.Entry<String, String> e : inviters.entrySet()) {
            if (e.getValue().equals(u.id)) {
                count++;
                paid += Billing.paid(e.getKey());
            }
        }
        double rate = Double.parseDouble(Server.SETTINGS.getProperty("commission_rate", "0.1"));
        String cash = "" + (long) Math.floor(paid * rate);
        return Server.ok("inviteNum", "" + count, "totalCash", cash, "cash", cash);
    }

    /** The users the signed-in user invited, in the bills' row shape: {history:[{userid,name,time}]}. */
    static synchronized String invited(Accounts.User u) {
        StringBuilder list = new StringBuilder("[");
        for (Map.Entry<String, String> e : inviters.entrySet()) {
            Accounts.User invitee = Accounts.users.get(e.getKey());
            if (e.getValue().equals(u.id) && invitee != null) {
                list.append(list.length() > 1 ? "," : "").append(Server.obj("userid", invitee.id, "name", invitee.name,
                        "time", invitedAt.get(invitee.id)));
            }
        }
        return Server.ok("history", new Server.Raw(list + "]"));
    }

    /** The invitees that joined since the inviter last asked; no list when there are none. */
    static synchronized String invitor(Accounts.User u) {
        Integer n = unseen.remove(u.id);
        if (n == null) {
            return Server.ok();
        }
        return Server.ok("invitor", new Server.Raw("[" + Server.obj("inviteNum", "" + n, "totalCash", "0") + "]"));
    }

    /**
     * params title, type, content, contact, extra. An invoice ("开发票") needs the signed-in
     * user's bill in yuan named in the content ("bills:<trade number>").
     */
    static synchronized String feedback(Server.Call call) {
        Accounts.User u = Accounts.user(call);
        String content = call.param("content");
        if ("开发票".equals(call.param("title"))) {
            String tradeno = content.replaceAll("^.*bills:([^;]*).*$", "$1");
            if (u == null) {
                return Server.fail("100047", "请先登录");
            }
            if (!content.contains("bills:") || Billing.invoiceable(u.id, tradeno) == null) {
                return Server.fail("1", "该账单不能开具发票");
            }
        }
        if (content.isEmpty()) {
            return Server.fail("1", "内容不能为空");
        }
        String line = Accounts.now("yyyy-MM-dd HH:mm:ss") + " " + (u == null ? "device " + call.field("deviceid") : "user " + u.id)
                + " [" + call.param("title") + "/" + call.param("type") + "] " + content + " contact:" + call.param("contact")
                + " " + call.param("extra");
        feedback.add(line);
        Server.log("feedback " + line);
        return Server.ok("descinfo", "提交成功");
    }

    /** params audioid, title, anchor: one play of a work or sample. */
    static synchronized String playRecord(Server.Call call) {
        Accounts.User u = Accounts.user(call);
        plays.add((u == null ? "device " + call.field("deviceid") : "user " + u.id) + " " + call.param("audioid") + " "
                + call.param("title") + " " + call.param("anchor"));
        return Server.ok("count", "" + plays.size());
    }

    /**
     * params type, key, ext, data (the file in Base64): stores the signed-in user's file under
     * data/media/upload/<type>/<key>.<ext> and answers its url.
     */
    static synchronized String upload(Server.Call call) throws Exception {
        return signedIn(call, u -> {
            String type = call.param("type"), key = call.param("key"), ext = call.param("ext");
            if (!type.matches("\\w{1,20}") || !key.matches("[\\w-]{1,64}") || !ext.matches("\\w{1,8}")) {
                return Server.fail("1", "文件名不正确");
            }
            byte[] data;
            try {
                data = Base64.getDecoder().decode(call.param("data"));
            } catch (IllegalArgumentException e) {
                return Server.fail("1", "文件内容不正确");
            }
            if (data.length == 0 || data.length > 20 << 20) {
                return Server.fail("1", "文件大小不正确");
            }
            File f = new File(Server.dataDir, "media/upload/" + type + "/" + key + "." + ext);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            String url = mediaUrl() + "upload/" + type + "/" + key + "." + ext;
            uploads.put(url, u.id);
            return Server.ok("url", url);
        });
    }

    /** params name, url: keeps the user's uploaded file in their cloud storage; answers its key. */
    static synchronized String cloudSave(Server.Call call) throws Exception {
        return signedIn(call, u -> {
            String url = call.param("url");
            if (!u.id.equals(uploads.get(url))) {
                return Server.fail("1", "文件不存在");
            }
            Server.log("cloud: user " + u.id + " keeps " + call.param("name") + " at " + url);
            return Server.ok("key", url);
        });
    }
}
