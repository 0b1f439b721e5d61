// Stand-in for the app's backend servers: the user's coins and diamonds, the price lists of coins
// and VIP and of the download packages, and payment orders. Not the real service: balances and offers come from
// stubs/standin/data/users.json ("balance", "diamond" of each user, "shop" for the offers and the
// recharge page); the coins are held here only, and a gift sent in a room (StandInRooms) is paid
// from them. An order is made and kept as unpaid (status 1); nothing here ever marks one paid,
// since payment would go through the payment SDKs, whose stand-ins fail. Answers are in the body
// shapes the app parses: data under "result", a failure marked by "error" with "code" and "errmsg".
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.result;
import static com.kuaiyuhudong.djshow.standin.StandInJson.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class StandInPay {
    private final JsonArray users;
    private final JsonObject shop;
    /** Orders by id, each as answered (uid, total_fee, status ...). */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();

    StandInPay(JsonArray users, JsonObject shop) {
        this.users = users;
        this.shop = shop;
    }

    /** The answer to one of these calls, or null when the call is none of them. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        switch (call) {
            case "alapi.chatsvc.example/apiv5/live/giftlist.php": // the DJ screens' address
            case "api.karaoke.example/apiv5/live/giftlist.php": // the account API's
                return "getbalance".equals(cmd) ? balance(params) : null;
            case "api.karaoke.example/apiv5/common/rechargeinfo.php":
                return result(new JsonObject()); // no recharge ad
            case "billing.karaoke.example/gallavia/pay/trade_v3.php":
                if ("get_trade_money".equals(cmd)) return result(shop.getAsJsonArray("coins").deepCopy());
                return "pay".equals(cmd) ? order(params, false) : null;
            case "checkout.karaoke.example/gallavia/pay/tradevip.php":
                if ("get_trade_money".equals(cmd)) {
                    JsonObject vip = new JsonObject();
                    vip.add("products", shop.getAsJsonArray("vip").deepCopy());
                    return result(vip);
                }
                if ("pay".equals(cmd)) return order(params, true);
                return "get_order_status".equals(cmd) ? status(params) : null;
            case "pay.chatsvc.example/app/pay/trade_package.php": // the download packages (畅享下载)
                if (!"get_trade_money".equals(cmd)) return null;
                if (userBySig(params.get("sig")) == null) return error(23, "为了您的帐号安全，请再次登录。");
                JsonObject packages = new JsonObject();
                packages.add("products", shop.getAsJsonArray("packages").deepCopy());
                return result(packages);
            case "billing.karaoke.example/gallavia/pay/trade.php":
                return "get_order_status".equals(cmd) ? status(params) : null;
            default:
                return null;
        }
    }

    /** The caller's coins and diamonds, and the recharge page (first_recharge_url). */
    private JsonElement balance(Map<String, String> params) {
        JsonObject user = userBySig(params.get("sig"));
        if (user == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject body = new JsonObject();
        body.addProperty("balance", user.has("balance") ? user.get("balance").getAsLong() : 0);
        body.addProperty("diamond", user.has("diamond") ? user.get("diamond").getAsLong() : 0);
        body.addProperty("first_recharge_url", shop.get("recharge_url").getAsString());
        body.addProperty("diamond_intro", shop.get("diamond_intro").getAsString());
        return result(body);
    }

    /**
     * Makes an unpaid order for one of the offers (by total_fee; coins by amount too) and answers
     * it with the string the chosen payment SDK is handed: a form for Alipay, JSON for WeChat/QQ.
     */
    private JsonElement order(Map<String, String> params, boolean vip) {
        JsonObject user = userBySig(params.get("sig"));
        if (user == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject offer = null;
        for (JsonElement element : shop.getAsJsonArray(vip ? "vip" : "coins")) {
            JsonObject o = element.getAsJsonObject();
            if (o.get("total_fee").getAsString().equals(params.get("total_fee"))
                    && (vip || o.get("amount").getAsString().equals(params.get("amount")))) {
                offer = o;
            }
        }
        if (offer == null) return error(601, "没有这个价格");
        String platform = params.get("pay_platform");
        if (!"alipay".equals(platform) && !"weixin".equals(platform) && !"qpay".equals(platform)) {
            return error(602, "不支持的支付方式");
        }
        String touid = params.get("touid");
        if (touid != null && !touid.isEmpty() && find("uid", touid) == null) return error(101, "用户ID错误");
        String id = (vip ? "V" : "C") + (20261213000L + orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("uid", user.get("uid").getAsString());
        if (touid != null && !touid.isEmpty()) order.addProperty("touid", touid);
        order.addProperty("total_fee", offer.get("total_fee").getAsString());
        order.addProperty("amount", offer.get("amount").getAsString());
        order.addProperty("subject", offer.get("text").getAsString());
        order.addProperty("body", offer.get("text").getAsString());
        order.addProperty("pay_platform", platform);
        order.addProperty("time", 1797100000L + orders.size());
        order.addProperty("status", 1);
        order.addProperty("balance", user.has("balance") ? user.get("balance").getAsLong() : 0);
        orders.put(id, order);
        JsonObject answer = order.deepCopy();
        if ("alipay".equals(platform)) {
            answer.addProperty("orderstr", "partner=\"standin\"&out_trade_no=\"" + id + "\"&subject=\""
                    + offer.get("text").getAsString() + "\"&total_fee=\"" + offer.get("total_fee").getAsString() + "\"");
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("partnerid", "standin");
            wx.addProperty("prepayid", id);
            wx.addProperty("noncestr", id);
            wx.addProperty("timestamp", order.get("time").getAsString());
            wx.addProperty("package", "Sign=WXPay");
            answer.addProperty("orderstr", wx.toString());
        }
        return result(answer);
    }

    /** An order as it stands (always unpaid here); only its own user may ask. */
    private JsonElement status(Map<String, String> params) {
        JsonObject user = userBySig(params.get("sig"));
        if (user == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject order = orders.get(params.get("id"));
        if (order == null || !order.get("uid").getAsString().equals(user.get("uid").getAsString())) {
            return error(603, "订单不存在");
        }
        return result(order.deepCopy());
    }

    /**
     * Takes price coins from the balance of the user with this sig (a gift sent in a room): the
     * balance left, or -1 when the user has fewer coins (nothing is taken) or is unknown.
     */
    synchronized long spend(String sig, long price) {
        JsonObject user = userBySig(sig);
        long balance = user != null && user.has("balance") ? user.get("balance").getAsLong() : 0;
        if (user == null || price > balance) return -1;
        user.addProperty("balance", balance - price);
        return balance - price;
    }

    private JsonObject userBySig(String sig) {
        return find("sig", sig);
    }

    private JsonObject find(String field, String value) {
        return user(users, field, value);
    }
}
