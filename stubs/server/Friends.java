// Part of the server stand-in (see AppServer): friend requests and friendships. A user's pending
// requests are kept under "requests" ([{userId, reqContent}]), friendships under "friends" ([userId]).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class Friends {
    static void register(final AppServer s) {
        // 610: asks the user with this promoCode to be a friend; replies with that user's card.
        s.on("610", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                JSONObject other = s.userByCode(c.data.optString("promoCode"));
                if (other == null) {
                    throw new AppServer.Refused("101", "该用户不存在");
                }
                if (other == me) {
                    throw new AppServer.Refused("101", "不能添加自己为好友");
                }
                if (contains(other.optJSONArray("friends"), me.getString("userId"))) {
                    throw new AppServer.Refused("101", "你们已经是好友了");
                }
                JSONArray requests = list(other, "requests");
                for (int i = 0; i < requests.length(); i++) {
                    if (requests.getJSONObject(i).getString("userId").equals(me.getString("userId"))) {
                        requests.remove(i);
                        break;
                    }
                }
                requests.put(new JSONObject().put("userId", me.getString("userId")).put("reqContent", c.data.optString("reqContent")));
                return AppServer.ok(new JSONObject().put("myPhoto", other.optString("myPhoto")).put("userName", other.optString("userName"))
                        .put("sex", other.optString("sex")).put("city", other.optString("city"))).put("message", "好友请求已发送");
            }
        });
        // 617: the friend requests sent to this user, oldest first.
        s.on("617", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray requests = list(c.user(), "requests");
                JSONArray data = new JSONArray();
                for (int i = 0; i < requests.length(); i++) {
                    JSONObject from = s.users.get(requests.getJSONObject(i).getString("userId"));
                    data.put(card(from).put("reqContent", requests.getJSONObject(i).optString("reqContent")));
                }
                return AppServer.ok(data);
            }
        });
    }

    /** What a list row shows of a user. */
    static JSONObject card(JSONObject u) throws Exception {
        return new JSONObject().put("myPhoto", u.optString("myPhoto")).put("userName", u.optString("userName")).put("promoCode", u.optString("promoCode"));
    }

    static JSONArray list(JSONObject user, String key) throws Exception {
        if (!user.has(key)) {
            user.put(key, new JSONArray());
        }
        return user.getJSONArray(key);
    }

    static boolean contains(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }
}
