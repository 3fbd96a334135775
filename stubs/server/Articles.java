// Part of the server stand-in (see AppServer): what staff enter for the me tab's pages, read from
// the seed file: "articles" ([{type 0-3, title, content, addTime, imageArray, addressurl}], the page
// under web/) and "branches" ([{name, cellphone, address}]).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class Articles {
    /** Articles a page. */
    static final int PAGE = 3;

    static void register(final AppServer s) {
        // 702: the articles of a category (typeName 0 正能量, 1 健康, 2 饮食, 3 运动), PAGE a page,
        // pages 1 up to this one (the app shows each reply in place of the last).
        s.on("702", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray all = s.seed.optJSONArray("articles");
                JSONArray page = new JSONArray();
                int upTo = Math.max(c.data.optInt("page", 1), 1) * PAGE;
                for (int i = 0; all != null && i < all.length() && page.length() < upTo; i++) {
                    JSONObject a = all.getJSONObject(i);
                    if (a.getInt("type") == c.data.optInt("typeName")) {
                        page.put(a);
                    }
                }
                return AppServer.ok(page);
            }
        });
        // 703: the branches list.
        s.on("703", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                return AppServer.ok(s.seed.optJSONArray("branches"));
            }
        });
    }
}
