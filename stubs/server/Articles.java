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
        // 702: one page of the articles of a category (typeName 0 正能量, 1 健康, 2 饮食, 3 运动).
        s.on("702", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray all = s.seed.optJSONArray("articles");
                JSONArray page = new JSONArray();
                int skip = (Math.max(c.data.optInt("page", 1), 1) - 1) * PAGE;
                for (int i = 0; all != null && i < all.length() && page.length() < PAGE; i++) {
                    JSONObject a = all.getJSONObject(i);
                    if (a.getInt("type") == c.data.optInt("typeName") && skip-- <= 0) {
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
