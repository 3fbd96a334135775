// Part of the server stand-in (see AppServer): each user's coins and withdrawals, kept on the user
// object as "gold" (int), "integral" (int) and "withdrawals" ([{money, exchangeType, accounName,
// nameOfPayee, addTime}], newest first); the pay password is the settings' "payPwd" on the same
// object. Also the friend code a user enters (its owner earns coins) and the 邻友客 state "gust".
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Wallet {
    /** Coins the owner of a friend code earns when a new user enters it. */
    static final int REWARD = 100;

    static void register(final AppServer s) {
        // 10: the wallet; "202" while the user has no pay password.
        s.on("10", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = payer(c);
                return AppServer.ok(new JSONObject().put("gold", String.valueOf(u.optInt("gold")))
                        .put("integral", String.valueOf(u.optInt("integral"))));
            }
        });
        // 15: a withdrawal, with the pay password, of no more coins than the user has.
        s.on("15", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = payer(c);
                if (!u.getString("payPwd").equals(c.data.optString("payPwd"))) {
                    throw new AppServer.Refused("101", "支付密码错误");
                }
                int money = c.data.optInt("money");
                if (money <= 0 || money > u.optInt("gold")) {
                    throw new AppServer.Refused("101", "对不起，您的金币数不足！");
                }
                String way = c.data.optString("exchangeType");
                if (!way.equals("支付宝") && !way.equals("微信")) {
                    throw new AppServer.Refused("101", "请选择提现方式");
                }
                if (c.data.optString("accounName").trim().isEmpty() || c.data.optString("nameOfPayee").trim().isEmpty()) {
                    throw new AppServer.Refused("101", "请填写收款账号和姓名");
                }
                u.put("gold", u.optInt("gold") - money);
                JSONArray list = u.optJSONArray("withdrawals");
                JSONArray now = new JSONArray().put(new JSONObject().put("money", money).put("exchangeType", way)
                        .put("accounName", c.data.getString("accounName")).put("nameOfPayee", c.data.getString("nameOfPayee"))
                        .put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                for (int i = 0; list != null && i < list.length(); i++) {
                    now.put(list.get(i));
                }
                u.put("withdrawals", now);
                return AppServer.ok(null).put("message", "兑换成功");
            }
        });
        // 16: the user's withdrawals, ten a page, newest first.
        s.on("16", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray list = c.user().optJSONArray("withdrawals");
                JSONArray page = new JSONArray();
                for (int i = (Math.max(c.data.optInt("page", 1), 1) - 1) * 10; list != null && i < list.length() && page.length() < 10; i++) {
                    page.put(list.get(i));
                }
                return AppServer.ok(page);
            }
        });
        // 217: the friend code of the user who recommended this one; its owner earns coins.
        s.on("217", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                JSONObject friend = s.userByCode(c.data.optString("userCode"));
                if (!u.optString("friendCode").isEmpty()) {
                    throw new AppServer.Refused("101", "您已填写过推荐人");
                }
                if (friend == null) {
                    throw new AppServer.Refused("101", "推荐人不存在");
                }
                if (friend == u) {
                    throw new AppServer.Refused("101", "不能填写自己的推荐码");
                }
                u.put("friendCode", friend.getString("promoCode"));
                friend.put("gold", friend.optInt("gold") + REWARD);
                return AppServer.ok(null).put("message", "提交成功");
            }
        });
        // 902: the user's 邻友客 state: "0" under review, "1" member, "2" not applied (the default).
        s.on("902", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                return AppServer.ok(c.user().optString("gust", "2"));
            }
        });
    }

    /** The logged-in user, once a pay password is set ("202" until then). */
    static JSONObject payer(AppServer.Call c) throws Exception {
        JSONObject u = c.user();
        if (u.optString("payPwd").isEmpty()) {
            throw new AppServer.Refused("202", "请先设置支付密码");
        }
        return u;
    }
}
