// Part of the server stand-in (see AppServer): the store. Products and merchants come from the seed
// file (key "store": "products", "merchants"). A user's delivery addresses are kept under
// "deliveries" ([{deliveryId, deliveryPerson, deliveryTel, territ*Code, deliveryDetailed, postcode, isDefault}]),
// the orders under "orders". No payment is taken here: an order stays "待付款".
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class Store {
    static final String UNPAID = "待付款";

    static void register(final AppServer s) {
        final JSONObject seed = s.seed.optJSONObject("store") != null ? s.seed.optJSONObject("store") : new JSONObject();
        final JSONArray products = seed.optJSONArray("products") != null ? seed.optJSONArray("products") : new JSONArray();
        final JSONArray merchants = seed.optJSONArray("merchants") != null ? seed.optJSONArray("merchants") : new JSONArray();
        // 301: the product list, each with its first-listed pictures.
        s.on("301", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray list = new JSONArray();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject p = products.getJSONObject(i);
                    list.put(new JSONObject().put("id", p.getString("id")).put("productName", p.getString("productName"))
                            .put("productInfo", p.getString("productInfo")).put("productPrice", p.getDouble("productPrice"))
                            .put("isTransport", p.getInt("isTransport")).put("productPic", p.getJSONArray("productPic")));
                }
                return AppServer.ok(list);
            }
        });
        // 302: one product; its pictures and parameter lines go at the top level of the reply.
        s.on("302", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject p = find(products, "id", c.data.optString("productId"), "商品不存在");
                return AppServer.ok(new JSONObject().put("id", p.getString("id")).put("productName", p.getString("productName"))
                        .put("productInfo", p.getString("productInfo")).put("productPrice", p.getDouble("productPrice"))
                        .put("productSellNum", p.getString("productSellNum")).put("isTransport", p.getInt("isTransport"))
                        .put("productDepict", s.base() + "/ldf" + p.getString("productDepict")))
                        .put("productPic", p.getJSONArray("productPic")).put("productParam", p.getJSONArray("productParam"));
            }
        });
        // 303: the user's addresses and the merchant that ships (isShow "0": self pickup is offered too).
        s.on("303", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                return AppServer.ok(new JSONObject().put("isShow", "0").put("storeArray", new JSONArray())
                        .put("delivery", AppServer.list(c.user(), "deliveries")).put("storeWl", new JSONArray().put(merchants.getJSONObject(0))));
            }
        });
        // 304: adds an address; the first one becomes the default.
        s.on("304", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray list = AppServer.list(c.user(), "deliveries");
                JSONObject a = new JSONObject().put("deliveryId", String.valueOf(s.nextId++)).put("isDefault", list.length() == 0 ? "1" : "0");
                for (String key : new String[] {"deliveryPerson", "deliveryTel", "territOmitCode", "territCityCode", "territAreaCode", "deliveryDetailed", "postcode"}) {
                    a.put(key, c.data.optString(key).trim());
                }
                if (a.getString("deliveryPerson").isEmpty() || a.getString("deliveryTel").isEmpty() || a.getString("deliveryDetailed").isEmpty()) {
                    throw new AppServer.Refused("101", "请填写收货人、电话和详细地址");
                }
                list.put(a);
                return AppServer.ok(null).put("message", "地址添加成功");
            }
        });
        // 305: deletes an address; if it was the default, the first one left becomes the default.
        s.on("305", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray list = AppServer.list(c.user(), "deliveries");
                JSONObject a = find(list, "deliveryId", c.data.optString("deliveryId"), "地址不存在");
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i) == a) {
                        list.remove(i);
                        break;
                    }
                }
                if (a.getString("isDefault").equals("1") && list.length() > 0) {
                    list.getJSONObject(0).put("isDefault", "1");
                }
                return AppServer.ok(null).put("message", "地址已删除");
            }
        });
        // 306: makes an address the default.
        s.on("306", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray list = AppServer.list(c.user(), "deliveries");
                JSONObject a = find(list, "deliveryId", c.data.optString("deliveryId"), "地址不存在");
                for (int i = 0; i < list.length(); i++) {
                    list.getJSONObject(i).put("isDefault", "0");
                }
                a.put("isDefault", "1");
                return AppServer.ok(null).put("message", "已设为默认地址");
            }
        });
        // 401: places an order at the seed price; it waits for payment.
        s.on("401", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                JSONObject p = find(products, "id", c.data.optString("productId"), "商品不存在");
                JSONObject m = find(merchants, "storeId", c.data.optString("storeId"), "商家不存在");
                int n;
                try {
                    n = Integer.parseInt(c.data.optString("productNumber"));
                } catch (NumberFormatException e) {
                    n = 0;
                }
                if (n < 1) {
                    throw new AppServer.Refused("101", "购买数量至少为1");
                }
                boolean shipped = !c.data.optString("deliveryType").equals("1");
                if (shipped && (c.data.optString("userName").trim().isEmpty() || c.data.optString("userAddress").trim().isEmpty())) {
                    throw new AppServer.Refused("101", "请先添加收货地址");
                }
                Date now = new Date();
                String code = UUID.randomUUID().toString().replace("-", "");
                JSONArray codes = new JSONArray();
                for (int i = 1; i <= n; i++) {
                    codes.put(new JSONObject().put("name", p.getString("productName") + " " + i).put("content", code.substring(0, 12).toUpperCase() + String.format("%03d", i)));
                }
                JSONObject o = new JSONObject().put("orderCode", code).put("productId", p.getString("id"))
                        .put("productName", p.getString("productName")).put("orderSum", n).put("productPrice", p.getDouble("productPrice"))
                        .put("orderPrice", p.getDouble("productPrice") * n).put("deliveryType", shipped ? "总部发货" : "实体自提")
                        .put("storeName", m.getString("storeName")).put("storeTel", m.getString("telephone"))
                        .put("storeAddress", m.getString("province") + m.getString("city") + m.getString("areas") + m.getString("address"))
                        .put("userName", c.data.optString("userName")).put("userTel", c.data.optString("userTel"))
                        .put("userAddress", shipped ? c.data.optString("userAddress") : "")
                        .put("orderName", u.optString("userName")).put("orderTel", u.optString("cellphone")).put("orderAddress", defaultAddress(u))
                        .put("comment", c.data.optString("comment")).put("orderStatus", UNPAID)
                        .put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)).put("productCodes", codes)
                        .put("logistics", new JSONArray().put(new JSONObject().put("date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                                .put("time", new SimpleDateFormat("HH:mm").format(now)).put("content", "订单已提交，等待付款")));
                AppServer.list(u, "orders").put(o);
                return AppServer.ok(new JSONObject().put("orderCode", code)).put("message", "下单成功");
            }
        });
        // 402: the user's orders, newest first; orderPrice is the unit price (the app multiplies by orderSum).
        // deliveryType ("总部发货" or "实体自提") sorts each into the network or the entity (self pickup) tab.
        s.on("402", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONArray orders = AppServer.list(c.user(), "orders");
                JSONArray list = new JSONArray();
                for (int i = orders.length() - 1; i >= 0; i--) {
                    JSONObject o = orders.getJSONObject(i);
                    list.put(new JSONObject().put("orderCode", o.getString("orderCode")).put("productName", o.getString("productName"))
                            .put("orderSum", o.getInt("orderSum")).put("orderTime", o.getString("orderTime"))
                            .put("orderStatus", o.getString("orderStatus")).put("orderPrice", o.getDouble("productPrice"))
                            .put("deliveryType", o.getString("deliveryType")));
                }
                return AppServer.ok(list);
            }
        });
        // 403: one order of the user, with its facts as rows ("orderInfo"), product codes and logistics.
        s.on("403", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject o = new JSONObject(find(AppServer.list(c.user(), "orders"), "orderCode", c.data.optString("orderCode"), "订单不存在").toString());
                String[][] rows = {{"订单编号", "orderCode"}, {"下单时间", "orderTime"}, {"订单状态", "orderStatus"}, {"配送方式", "deliveryType"}};
                JSONArray info = new JSONArray();
                for (String[] r : rows) {
                    info.put(new JSONObject().put("name", r[0]).put("content", o.getString(r[1])));
                }
                return AppServer.ok(o.put("orderInfo", info));
            }
        });
    }

    /** The user's default delivery address as one line, or "". */
    static String defaultAddress(JSONObject u) throws Exception {
        JSONArray list = AppServer.list(u, "deliveries");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            if (a.getString("isDefault").equals("1")) {
                return a.getString("territOmitCode") + a.getString("territCityCode") + a.getString("territAreaCode") + a.getString("deliveryDetailed");
            }
        }
        return "";
    }

    static JSONObject find(JSONArray list, String key, String value, String missing) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        throw new AppServer.Refused("101", missing);
    }
}
