// Stand-in server, billing part (not available from the real server): products (scene 1124 the
// character packages, "chargelist" the coin and membership plans), the coupon offer (scene 1080),
// orders, bills and the export verification. Billing answers unpaid: an order is recorded and never
// marked paid, so no membership or coins are ever bought here. Coin spends (Accounts' scenes
// "consumecoins" and "consumeupload") are recorded as bills.

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Billing {
    static class Order {
        String id, userId, pay, kind, productId, price, time;
        boolean paid;
    }

    static class Bill {
        String type, fee, tradeno, description, time, userId;
    }

    static final List<Order> orders = new ArrayList<>();
    static final List<Bill> bills = new ArrayList<>();
    static int nextBill = 1;

    static void install() {
        Server.catalogue("1124", "products.json");
        Server.catalogue("chargelist", "charge_list.json");
        Server.catalogue("1080", "coupon.json");
        Server.op("order", Billing::order);
        Server.op("bills", Billing::bills);
        Server.op("verify", Billing::verify);
        recordSpends("consumecoins");
        recordSpends("consumeupload");
    }

    static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(Server.dataDir, file).toPath()), StandardCharsets.UTF_8);
    }

    /** A string field of the first flat JSON object in text that holds "key":"value", or null. */
    static String field(String text, String key, String value, String wanted) {
        Matcher m = Pattern.compile("\\{[^{}]*\"" + key + "\"\\s*:\\s*\"" + Pattern.quote(value) + "\"[^{}]*\\}").matcher(text);
        if (!m.find()) {
            return null;
        }
        Matcher f = Pattern.compile("\"" + wanted + "\"\\s*:\\s*\"([^\"]*)\"").matcher(m.group());
        return f.find() ? f.group(1) : null;
    }

    static boolean same(String a, double b) {
        try {
            return Math.abs(Double.parseDouble(a) - b) < 0.005;
        } catch (Exception e) {
            return false;
        }
    }

    static String sign(String... parts) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.join("&", parts).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", hash[i]));
        }
        return sb.toString();
    }

    /**
     * params pay (wx or ali), kind (vip, recharge or cash), price, productid. The price must be the
     * product's promotion price, less the coupon offer for a membership plan; a cash order takes
     * any positive price. Answers what the payment app needs; the order stays unpaid.
     */
    static synchronized String order(Server.Call call) throws Exception {
        Accounts.User u = Accounts.user(call);
        if (u == null) {
            return Server.fail("100047", "请先登录");
        }
        String kind = call.param("kind");
        double price;
        try {
            price = Double.parseDouble(call.param("price"));
        } catch (NumberFormatException e) {
            return Server.fail("1", "价格不正确");
        }
        if (price <= 0) {
            return Server.fail("1", "价格不正确");
        }
        if (!"cash".equals(kind)) {
            String file = "vip".equals(kind) ? "charge_list.json" : "products.json";
            String list = read(file);
            String promotion = field(list, "productId", call.param("productid"), "promotionPrice");
            if (promotion == null) {
                return Server.fail("1", "商品不存在");
            }
            boolean ok = same(promotion, price);
            if (!ok && "vip".equals(kind)) {
                Matcher m = Pattern.compile("\"price\"\\s*:\\s*\"([^\"]*)\"").matcher(read("coupon.json"));
                ok = m.find() && same(promotion, price + Double.parseDouble(m.group(1)));
            }
            if (!ok) {
                return Server.fail("1", "价格不正确");
            }
        }
        Order o = new Order();
        o.id = Accounts.now("yyyyMMddHHmmss") + (orders.size() + 1);
        o.userId = u.id;
        o.pay = call.param("pay");
        o.kind = kind;
        o.productId = call.param("productid");
        o.price = call.param("price");
        o.time = Accounts.now("yyyy-MM-dd HH:mm:ss");
        orders.add(o);
        Server.log("order " + o.id + " of user " + u.id + ": " + kind + " " + o.productId + " " + o.price + " (unpaid)");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String stamp = "" + System.currentTimeMillis() / 1000;
        if ("ali".equals(o.pay)) {
            String info = "app_id=standin&out_trade_no=" + o.id + "&total_amount=" + o.price + "&subject=" + o.productId
                    + "&timestamp=" + stamp;
            return Server.ok("orderInfo", info + "&sign=" + sign(info));
        }
        return Server.ok("partnerId", "standin", "prepayId", "wx" + o.id, "nonceStr", nonce, "timeStamp", stamp,
                "packageValue", "Sign=WXPay", "orderId", o.id, "sign", sign(o.id, nonce, stamp));
    }

    /** The signed-in user's bills, newest first: coin spends and paid orders. */
    static synchronized String bills(Server.Call call) {
        Accounts.User u = Accounts.user(call);
        if (u == null) {
            return Server.fail("100047", "请先登录");
        }
        StringBuilder list = new StringBuilder("[");
        for (int i = bills.size() - 1; i >= 0; i--) {
            Bill b = bills.get(i);
            if (b.userId.equals(u.id)) {
                list.append(list.length() > 1 ? "," : "").append(Server.obj("type", b.type, "fee", b.fee, "tradeno", b.tradeno,
                        "description", b.description, "time", b.time, "name", u.name, "userid", u.id));
            }
        }
        return Server.ok("history", new Server.Raw(list + "]"));
    }

    /** A bill of the user that can be invoiced (a payment in yuan), or null. */
    static synchronized Bill invoiceable(String userId, String tradeno) {
        for (Bill b : bills) {
            if (b.userId.equals(userId) && b.tradeno.equals(tradeno) && "3 4 12 13 14".contains(b.type)) {
                return b;
            }
        }
        return null;
    }

    /** Yuan paid by a user (paid orders). */
    static synchronized double paid(String userId) {
        double sum = 0;
        for (Order o : orders) {
            if (o.paid && o.userId.equals(userId)) {
                sum += Double.parseDouble(o.price);
            }
        }
        return sum;
    }

    /**
     * params content: "2" when the signed-in user may export it without paying again (a member, or
     * a coin purchase recorded under that content), else "1".
     */
    static synchronized String verify(Server.Call call) {
        Accounts.User u = Accounts.user(call);
        if (u == null) {
            return Server.fail("100047", "请先登录");
        }
        String content = call.param("content");
        boolean ok = "1".equals(Accounts.status(u.vipEnd)) || "1".equals(Accounts.status(u.svipEnd));
        for (Bill b : bills) {
            ok |= !content.isEmpty() && b.userId.equals(u.id) && b.type.equals("0") && !b.fee.matches("0+")
                    && b.description.equals(content);
        }
        return Server.ok("result", ok ? "2" : "1");
    }

    /** A U-storage export is a members' service: sid and userid must name a live session of a member. */
    static boolean mayExportToUStorage(Server.Call call) {
        Accounts.User u = Accounts.user(call);
        return u != null && ("1".equals(Accounts.status(u.vipEnd)) || "1".equals(Accounts.status(u.svipEnd)));
    }

    static void addBill(String userId, String coins, String description) {
        Bill b = new Bill();
        b.type = "0";
        b.fee = coins;
        b.tradeno = "C" + (nextBill++);
        b.description = description;
        b.time = Accounts.now("yyyy-MM-dd HH:mm:ss");
        b.userId = userId;
        bills.add(b);
    }

    /** Wraps an Accounts spend scene so that each spend it accepts is also a bill. */
    static void recordSpends(String scene) {
        final Server.Handler spend = Server.OPS.get(scene);
        Server.op(scene, call -> {
            List<String[]> spent = new ArrayList<>();
            String reply;
            synchronized (Accounts.class) {
                Accounts.User u = Accounts.user(call);
                int coins = u == null ? 0 : u.coins;
                reply = spend.handle(call);
                if (u == null || !reply.startsWith("{\"status\":\"0\"")) {
                    return reply;
                }
                if ("consumecoins".equals(scene)) {
                    spent.add(new String[]{u.id, call.param("consumecoins"), call.param("descinfo")});
                }
                // The same rule as Accounts.consumeUpload: spends in order, each while coins last.
                int count = "consumeupload".equals(scene) && call.param("count").matches("\\d{1,4}") ? Integer.parseInt(call.param("count")) : 0;
                for (int i = 0; i < count; i++) {
                    String n = call.param("consumecoins" + i);
                    if (n.matches("\\d{1,9}") && Integer.parseInt(n) <= coins) {
                        coins -= Integer.parseInt(n);
                        spent.add(new String[]{u.id, n, call.param("descinfo" + i)});
                    }
                }
            }
            synchronized (Billing.class) {
                for (String[] s : spent) {
                    addBill(s[0], s[1], s[2]);
                }
            }
            return reply;
        });
    }
}
