// Part of the server stand-in (see AppServer): the care screens. Doctors' advice and the user's
// health counsellor (chatType/teamType "0") and physician ("1") come from the seed file under
// "care"; a user's ratings are kept on the user as "ratings" ({teamType: {teamSpecialty,
// teamAttitude, teamRates}}).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class Care {
    static final int PAGE = 5;

    static void register(final AppServer s) {
        // 109: one page of doctors' advice, newest first.
        s.on("109", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                c.user();
                JSONArray all = care(s).getJSONArray("advice");
                JSONArray page = new JSONArray();
                int from = (Math.max(c.data.optInt("page", 1), 1) - 1) * PAGE;
                for (int i = from; i < all.length() && i < from + PAGE; i++) {
                    page.put(all.getJSONObject(i));
                }
                return AppServer.ok(page);
            }
        });
        // 502: the counsellor's and the physician's contact cards.
        s.on("502", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                c.user();
                return AppServer.ok(new JSONArray().put(team(s, "0")).put(team(s, "1")));
            }
        });
        // 501: the chat account of the counsellor or the physician.
        s.on("501", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                c.user();
                return AppServer.ok(team(s, c.data.optString("chatType")).getString("account"));
            }
        });
        // 19: the user rates the counsellor or the physician (0 to 5 stars each); a new rating
        // replaces the last.
        s.on("19", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                String type = c.data.optString("teamType");
                team(s, type);
                JSONObject rating = new JSONObject();
                for (String key : new String[] {"teamSpecialty", "teamAttitude", "teamRates"}) {
                    int stars = c.data.optInt(key, -1);
                    if (stars < 0 || stars > 5) {
                        throw new AppServer.Refused("101", "评分须为0到5星");
                    }
                    rating.put(key, stars);
                }
                if (!me.has("ratings")) {
                    me.put("ratings", new JSONObject());
                }
                me.getJSONObject("ratings").put(type, rating);
                return AppServer.ok(null).put("message", "评价成功");
            }
        });
        // 20: whether the user has rated the counsellor or the physician: isEvaluate "0" rated, "1" not.
        s.on("20", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject ratings = c.user().optJSONObject("ratings");
                String type = c.data.optString("teamType");
                team(s, type);
                return AppServer.ok(new JSONObject().put("isEvaluate", ratings != null && ratings.has(type) ? "0" : "1"));
            }
        });
    }

    static JSONObject care(AppServer s) throws Exception {
        return s.seed.getJSONObject("care");
    }

    /** The counsellor ("0") or the physician ("1"). */
    static JSONObject team(AppServer s, String type) throws Exception {
        if (!type.equals("0") && !type.equals("1")) {
            throw new AppServer.Refused("101", "没有这位顾问或医师");
        }
        return care(s).getJSONObject(type.equals("0") ? "counsellor" : "physician");
    }
}
