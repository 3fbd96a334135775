// Part of the server stand-in (see AppServer): friend requests, friendships, posts, likes and the
// flower leaderboard. A user's pending requests are kept under "requests" ([{userId, reqContent}]),
// friendships under "friends" ([userId]), posts under "posts" ([{shareId, shareTime, shareContent,
// shareImg, likes: [{userId, time}]}]). No screen writes a post: a user's posts are the seed's
// friends.posts whose "cellphone" is the user's, taken on first use. A like is a flower to the poster.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
                JSONArray requests = AppServer.list(other, "requests");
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
        // 616: finds a user by code (promoCode).
        s.on("616", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                c.user();
                JSONObject u = s.userByCode(c.data.optString("userCode").trim());
                if (u == null) {
                    throw new AppServer.Refused("101", "该用户不存在");
                }
                return AppServer.ok(card(u).put("sex", u.optString("sex")).put("city", u.optString("city")));
            }
        });
        // 618: answers the request of the user with this promoCode; "yes" makes the two friends.
        s.on("618", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                JSONObject other = s.userByCode(c.data.optString("promoCode"));
                JSONArray requests = AppServer.list(me, "requests");
                for (int i = 0; other != null && i < requests.length(); i++) {
                    if (requests.getJSONObject(i).getString("userId").equals(other.getString("userId"))) {
                        requests.remove(i);
                        if (!c.data.optString("isAgree").equals("yes")) {
                            return AppServer.ok(null).put("message", "已拒绝");
                        }
                        if (!contains(AppServer.list(me, "friends"), other.getString("userId"))) {
                            AppServer.list(me, "friends").put(other.getString("userId"));
                            AppServer.list(other, "friends").put(me.getString("userId"));
                        }
                        return AppServer.ok(null).put("message", "已添加");
                    }
                }
                throw new AppServer.Refused("101", "没有该好友请求");
            }
        });
        // 612: ends the friendship with the user with this promoCode, for both of them.
        s.on("612", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                JSONObject other = s.userByCode(c.data.optString("promoCode"));
                if (other == null || !remove(AppServer.list(me, "friends"), other.getString("userId"))) {
                    throw new AppServer.Refused("101", "你们还不是好友");
                }
                remove(AppServer.list(other, "friends"), me.getString("userId"));
                return AppServer.ok(null).put("message", "已删除");
            }
        });
        // 611: the user's friends.
        s.on("611", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray friends = AppServer.list(c.user(), "friends");
                JSONArray data = new JSONArray();
                for (int i = 0; i < friends.length(); i++) {
                    JSONObject f = s.users.get(friends.getString(i));
                    data.put(card(f).put("contact", f.optString("cellphone")));
                }
                return AppServer.ok(data);
            }
        });
        // 607: the friend circle: the posts of the user and the user's friends, newest first, the
        // first 5 per page up to this page (the app shows each reply in place of the last).
        s.on("607", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                List<JSONObject> authors = new ArrayList<JSONObject>();
                authors.add(me);
                JSONArray friends = AppServer.list(me, "friends");
                for (int i = 0; i < friends.length(); i++) {
                    authors.add(s.users.get(friends.getString(i)));
                }
                return AppServer.ok(page(s, authors, c.data.optInt("page", 1)));
            }
        });
        // 609: one user's posts (by promoCode), paged as 607.
        s.on("609", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                c.user();
                JSONObject u = s.userByCode(c.data.optString("promoCode"));
                if (u == null) {
                    throw new AppServer.Refused("101", "该用户不存在");
                }
                return AppServer.ok(page(s, Collections.singletonList(u), c.data.optInt("page", 1)));
            }
        });
        // 608: likes a post, once per user.
        s.on("608", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                for (JSONObject u : s.users.values()) {
                    JSONArray posts = posts(s, u);
                    for (int i = 0; i < posts.length(); i++) {
                        if (posts.getJSONObject(i).getString("shareId").equals(c.data.optString("shareId"))) {
                            JSONArray likes = AppServer.list(posts.getJSONObject(i), "likes");
                            for (int j = 0; j < likes.length(); j++) {
                                if (likes.getJSONObject(j).getString("userId").equals(me.getString("userId"))) {
                                    throw new AppServer.Refused("101", "已经赞过了");
                                }
                            }
                            likes.put(new JSONObject().put("userId", me.getString("userId")).put("time", System.currentTimeMillis()));
                            return AppServer.ok(null).put("message", "点赞成功");
                        }
                    }
                }
                throw new AppServer.Refused("101", "该动态不存在");
            }
        });
        // 620: the flower leaderboard of the user and the user's friends for this week, this month
        // ("moth") or all time: the likes their posts got in that time, most first.
        s.on("620", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = s.users.get(c.data.optString("userId"));
                if (me == null) {
                    throw new AppServer.Refused("300", "请先登录");
                }
                Calendar since = Calendar.getInstance();
                since.set(Calendar.HOUR_OF_DAY, 0);
                since.set(Calendar.MINUTE, 0);
                since.set(Calendar.SECOND, 0);
                since.set(Calendar.MILLISECOND, 0);
                String bucket = c.data.optString("timeBucket");
                if (bucket.equals("week")) {
                    since.add(Calendar.DAY_OF_MONTH, -((since.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                } else if (bucket.equals("moth")) {
                    since.set(Calendar.DAY_OF_MONTH, 1);
                } else if (bucket.equals("all")) {
                    since.setTimeInMillis(0);
                } else {
                    throw new AppServer.Refused("101", "时间段不正确");
                }
                final List<JSONObject> rows = new ArrayList<JSONObject>();
                JSONArray members = new JSONArray().put(me.getString("userId"));
                JSONArray friends = AppServer.list(me, "friends");
                for (int i = 0; i < friends.length(); i++) {
                    members.put(friends.getString(i));
                }
                for (int i = 0; i < members.length(); i++) {
                    JSONObject u = s.users.get(members.getString(i));
                    int flowers = 0;
                    JSONArray posts = posts(s, u);
                    for (int j = 0; j < posts.length(); j++) {
                        JSONArray likes = AppServer.list(posts.getJSONObject(j), "likes");
                        for (int k = 0; k < likes.length(); k++) {
                            if (likes.getJSONObject(k).getLong("time") >= since.getTimeInMillis()) {
                                flowers++;
                            }
                        }
                    }
                    rows.add(card(u).put("flowers", flowers));
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optInt("flowers") - a.optInt("flowers");
                    }
                });
                JSONArray data = new JSONArray();
                for (int i = 0; i < rows.size(); i++) {
                    boolean tie = i > 0 && rows.get(i).getInt("flowers") == rows.get(i - 1).getInt("flowers");
                    data.put(rows.get(i).put("ranking", tie ? rows.get(i - 1).getInt("ranking") : i + 1));
                }
                return AppServer.ok(data);
            }
        });
        // 617: the friend requests sent to this user, oldest first.
        s.on("617", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray requests = AppServer.list(c.user(), "requests");
                JSONArray data = new JSONArray();
                for (int i = 0; i < requests.length(); i++) {
                    JSONObject from = s.users.get(requests.getJSONObject(i).getString("userId"));
                    data.put(card(from).put("reqContent", requests.getJSONObject(i).optString("reqContent")));
                }
                return AppServer.ok(data);
            }
        });
    }

    /** A user's posts, taken from the seed on first use. */
    static JSONArray posts(AppServer s, JSONObject u) throws Exception {
        if (!u.has("posts")) {
            JSONArray posts = new JSONArray();
            JSONObject seed = s.seed.optJSONObject("friends");
            JSONArray all = seed == null ? new JSONArray() : seed.getJSONArray("posts");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("cellphone").equals(u.optString("cellphone"))) {
                    posts.put(new JSONObject(all.getJSONObject(i).toString()));
                }
            }
            u.put("posts", posts);
        }
        return u.getJSONArray("posts");
    }

    /** The authors' posts as the app reads them, newest first, the first 5 per page up to this page. */
    static JSONArray page(AppServer s, List<JSONObject> authors, int page) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : authors) {
            JSONArray posts = posts(s, u);
            for (int i = 0; i < posts.length(); i++) {
                JSONObject p = posts.getJSONObject(i);
                JSONArray praise = new JSONArray();
                JSONArray likes = AppServer.list(p, "likes");
                for (int j = 0; j < likes.length(); j++) {
                    praise.put(s.users.get(likes.getJSONObject(j).getString("userId")).optString("userName"));
                }
                rows.add(new JSONObject().put("shareId", p.getString("shareId")).put("shareTime", p.getString("shareTime"))
                        .put("shareContent", p.getString("shareContent")).put("shareImg", p.getJSONArray("shareImg"))
                        .put("praise", praise).put("myPhoto", u.optString("myPhoto")).put("userName", u.optString("userName"))
                        .put("promoCode", u.optString("promoCode")));
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("shareTime").compareTo(a.optString("shareTime"));
            }
        });
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.size() && i < 5 * page; i++) {
            data.put(rows.get(i));
        }
        return data;
    }

    /** What a list row shows of a user. */
    static JSONObject card(JSONObject u) throws Exception {
        return new JSONObject().put("myPhoto", u.optString("myPhoto")).put("userName", u.optString("userName")).put("promoCode", u.optString("promoCode"));
    }

    /** Takes the id out of the list; false when it was not in it. */
    static boolean remove(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) {
                ids.remove(i);
                return true;
            }
        }
        return false;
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
