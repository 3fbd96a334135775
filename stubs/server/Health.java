// Part of the server stand-in (see AppServer): the health records. Kept on each user: "measures"
// ([{type, timeBucket, measureValuemin, measureValuemax, recordDate yyyy-MM-dd}]), "history" (the
// personal health history, 206; saving it sets "dontHaveData" to "1", which sends the health tab's
// measurement tile straight to the measurement screen), "familyHistory" (text) and "reports"
// ([{sickinfo, uploadDate, imgArray}], their images in AppServer.images). A user's "age" and
// "city" are read where set (no screen of the app sends them). Medication stays on the device.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Health {
    /** Where "next group" (212) goes on from, by session and age band. */
    static final Map<String, Integer> groups = new HashMap<String, Integer>();

    static void register(final AppServer s) {
        // ConfigHttp.BloodSend: records one measurement of the user.
        s.on("/telrevio/addmeasure.action", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                String type = c.data.optString("type");
                boolean pressure = type.equals("血压");
                if (!pressure && !type.equals("指尖血糖")) {
                    throw new AppServer.Refused("101", "未知的测量类型");
                }
                String min = number(c.data.optString("measureValuemin"));
                String max = pressure ? number(c.data.optString("measureValuemax")) : "";
                String date = c.data.optString("recordDate");
                if (min == null || max == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    throw new AppServer.Refused("101", "测量值有误");
                }
                AppServer.list(me, "measures").put(new JSONObject().put("type", type)
                        .put("timeBucket", pressure ? "高压/低压" : c.data.optString("timeBucket"))
                        .put("measureValuemin", min).put("measureValuemax", max).put("recordDate", date));
                return AppServer.ok(null).put("message", "保存成功");
            }
        });
        // 102: the user's values of one type and time slot from startDate on, by date, the last 12.
        s.on("102", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                String start = c.data.optString("startDate");
                if (!start.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    throw new AppServer.Refused("101", "起始日期有误");
                }
                List<JSONObject> found = measures(me, c.data.optString("type"), c.data.optString("timeBucket"), start);
                JSONArray data = new JSONArray();
                for (JSONObject m : found.subList(Math.max(0, found.size() - 12), found.size())) {
                    data.put(new JSONObject().put("measureValuemin", m.getString("measureValuemin"))
                            .put("measureValuemax", m.getString("measureValuemax"))
                            .put("recordDate", m.getString("recordDate").substring(5)));
                }
                return AppServer.ok(data);
            }
        });
        // 206: the personal health history.
        s.on("206", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                JSONObject history = new JSONObject();
                for (String key : new String[] {"howLong", "illType", "medicalDescribe", "limosisFingertip"}) {
                    if (c.data.optString(key).trim().isEmpty()) {
                        throw new AppServer.Refused("101", "请完善资料信息");
                    }
                    history.put(key, c.data.getString(key));
                }
                if (number(history.getString("limosisFingertip")) == null) {
                    throw new AppServer.Refused("101", "空腹指尖血糖有误");
                }
                me.put("history", history).put("dontHaveData", "1");
                return AppServer.ok(null).put("message", "保存成功");
            }
        });
        // 209: saves the family health history; 211 reads it back.
        s.on("209", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                if (c.data.optString("mhhDescribe").trim().isEmpty()) {
                    throw new AppServer.Refused("101", "请填写家庭健康史");
                }
                me.put("familyHistory", c.data.getString("mhhDescribe"));
                return AppServer.ok(new JSONObject().put("mhhDescribe", me.getString("familyHistory"))).put("message", "保存成功");
            }
        });
        s.on("211", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                return AppServer.ok(new JSONObject().put("mhhDescribe", c.user().optString("familyHistory")));
            }
        });
        // 205: a report with its photos (files sickImg1..6).
        s.on("205", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject me = c.user();
                if (c.files.isEmpty()) {
                    throw new AppServer.Refused("101", "请上传报告图片");
                }
                JSONArray reports = AppServer.list(me, "reports");
                JSONArray images = new JSONArray();
                for (byte[] img : c.files.values()) {
                    String path = "/sick/" + me.getString("userId") + "_" + reports.length() + "_" + images.length() + ".png";
                    s.images.put(path, img);
                    images.put(path);
                }
                reports.put(new JSONObject().put("sickinfo", c.data.optString("sickinfo"))
                        .put("uploadDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("imgArray", images));
                return AppServer.ok(null).put("message", "上传成功");
            }
        });
        // 213: the user's reports, latest first, ten a page.
        s.on("213", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray reports = AppServer.list(c.user(), "reports");
                JSONArray data = new JSONArray();
                int from = (Math.max(c.data.optInt("page", 1), 1) - 1) * 10;
                for (int i = reports.length() - 1 - from; i >= 0 && data.length() < 10; i--) {
                    data.put(reports.get(i));
                }
                return AppServer.ok(data);
            }
        });
        // 212: two other users in the age band with their glucose values; each call goes on to
        // the next two.
        s.on("212", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                int min, max;
                try {
                    min = Integer.parseInt(c.data.optString("ageMin"));
                    max = Integer.parseInt(c.data.optString("ageMax"));
                } catch (NumberFormatException e) {
                    throw new AppServer.Refused("101", "年龄段有误");
                }
                JSONObject me = null;
                try {
                    me = c.user();
                } catch (AppServer.Refused notLoggedIn) {
                }
                List<JSONObject> band = new ArrayList<JSONObject>();
                for (JSONObject u : s.users.values()) {
                    int age = u.optInt("age", -1);
                    boolean in = age < 0 ? min <= 0 && max >= 150 : age >= min && age <= max;
                    if (u != me && in && !measures(u, "指尖血糖", null, "").isEmpty()) {
                        band.add(u);
                    }
                }
                String key = c.session + "/" + min + "-" + max;
                int from = groups.containsKey(key) && groups.get(key) < band.size() ? groups.get(key) : 0;
                groups.put(key, from + 2);
                JSONArray data = new JSONArray();
                for (JSONObject u : band.subList(from, Math.min(from + 2, band.size()))) {
                    JSONArray values = new JSONArray();
                    List<JSONObject> found = measures(u, "指尖血糖", null, "");
                    for (JSONObject m : found.subList(Math.max(0, found.size() - 12), found.size())) {
                        values.put(new JSONObject().put("measureValuemin", m.getString("measureValuemin"))
                                .put("recordDate", m.getString("recordDate").substring(5)));
                    }
                    JSONObject history = u.optJSONObject("history");
                    data.put(new JSONObject().put("valueData", values).put("userData", new JSONObject()
                            .put("age", u.optString("age")).put("city", u.optString("city"))
                            .put("howLong", history == null ? "" : history.optString("howLong"))
                            .put("userName", u.optString("userName")).put("promoCode", u.optString("promoCode"))));
                }
                if (data.length() == 0) {
                    throw new AppServer.Refused("101", "该年龄段暂无糖友");
                }
                return AppServer.ok(data);
            }
        });
    }

    /** The user's measurements of this type (and time slot, unless null) from start on, by date. */
    static List<JSONObject> measures(JSONObject user, String type, String timeBucket, String start) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = user.optJSONArray("measures");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getString("type").equals(type) && (timeBucket == null || m.getString("timeBucket").equals(timeBucket))
                    && m.getString("recordDate").compareTo(start) >= 0) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return a.optString("recordDate").compareTo(b.optString("recordDate"));
            }
        });
        return found;
    }

    /** The text when it is a non-negative number, else null. */
    static String number(String text) {
        try {
            return Float.parseFloat(text.trim()) >= 0 ? text.trim() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
