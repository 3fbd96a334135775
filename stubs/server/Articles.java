// Part of the server stand-in (see AppServer): what staff enter for the me tab's pages, read from
// the seed file: "branches" ([{name, cellphone, address}]).
package server;

import org.json.JSONObject;

class Articles {
    static void register(final AppServer s) {
        // 703: the branches list.
        s.on("703", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                return AppServer.ok(s.seed.optJSONArray("branches"));
            }
        });
    }
}
