// Part of the server stand-in (see AppServer): the sport timer's uploads. Each 604 call's walkCount
// (the seconds the sport timer ran) is kept on the user under "walks" ([{walkCount, date}]).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Sport {
    static void register(final AppServer s) {
        // 604: keeps one timed sport; replies with the user's total for that day.
        s.on("604", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JSONArray walks = AppServer.list(c.user(), "walks");
                walks.put(new JSONObject().put("walkCount", c.data.optInt("walkCount")).put("date", today));
                int total = 0;
                for (int i = 0; i < walks.length(); i++) {
                    if (walks.getJSONObject(i).getString("date").equals(today)) {
                        total += walks.getJSONObject(i).getInt("walkCount");
                    }
                }
                return AppServer.ok(new JSONObject().put("walkCount", total));
            }
        });
    }
}
