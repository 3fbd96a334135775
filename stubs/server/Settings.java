// Part of the server stand-in (see AppServer): the settings screens and sharing the app. On the
// user object: "payPwd" (the pay password, which the wallet's withdrawal checks) with
// "isHavaOldPwd" ("1" once there is one), and "feedback" ([{type, content}]: 0 suggestion,
// 1 complaint, 2 pay password appeal). Changing the phone number moves the account to it.
package server;

import org.json.JSONObject;

class Settings {
    static void register(final AppServer s) {
        // 6: SMS code to the new phone number the account is to move to.
        s.on("6", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                c.user();
                String phone = newPhone(s, c);
                s.sendCode(phone);
                return AppServer.ok(null).put("message", "验证码已发送");
            }
        });
        // 7: moves the account from its number (cellphone) to the new one, with the code sent there.
        s.on("7", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                if (!u.getString("cellphone").equals(c.data.optString("cellphone").trim())) {
                    throw new AppServer.Refused("101", "原手机号不正确");
                }
                String phone = newPhone(s, c);
                if (!s.codeMatches(phone, c.data.optString("code"))) {
                    throw new AppServer.Refused("101", "验证码错误");
                }
                s.codes.remove(phone);
                u.put("cellphone", phone);
                return AppServer.ok(null).put("message", "手机号修改成功");
            }
        });
        // 11: SMS code for the pay password, to the account's own number.
        s.on("11", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                if (!u.getString("cellphone").equals(c.data.optString("newCellphone").trim())) {
                    throw new AppServer.Refused("101", "手机号与账号不符");
                }
                s.sendCode(u.getString("cellphone"));
                return AppServer.ok(null).put("message", "验证码已发送");
            }
        });
        // 8: sets the pay password with that code (first time, or when it is forgotten).
        s.on("8", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                if (!s.codeMatches(u.getString("cellphone"), c.data.optString("payCode"))) {
                    throw new AppServer.Refused("101", "验证码错误");
                }
                s.codes.remove(u.getString("cellphone"));
                return setPayPwd(u, c.data.optString("payPassword"));
            }
        });
        // 9: changes the pay password, given the old one.
        s.on("9", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                if (!u.has("payPwd")) {
                    throw new AppServer.Refused("101", "尚未设置支付密码");
                }
                if (!u.getString("payPwd").equals(c.data.optString("payPassword"))) {
                    throw new AppServer.Refused("101", "原支付密码错误");
                }
                return setPayPwd(u, c.data.optString("newPayPassword"));
            }
        });
        // 801: keeps a suggestion, complaint or appeal for the staff.
        s.on("801", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                String content = c.data.optString("content").trim();
                if (content.isEmpty()) {
                    throw new AppServer.Refused("101", "内容不能为空");
                }
                AppServer.list(u, "feedback").put(new JSONObject().put("type", c.data.optInt("type")).put("content", content));
                return AppServer.ok(null).put("message", "提交成功");
            }
        });
        // 1001: what the user shares to invite others: the app's QR image and the user's invite link.
        s.on("1001", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = c.user();
                return AppServer.ok(new JSONObject().put("qrImagePath", "/share/qr.png")
                        .put("shareUrlPath", s.base() + "/ldf/share.html?promoCode=" + u.getString("promoCode")));
            }
        });
    }

    static String newPhone(AppServer s, AppServer.Call c) throws AppServer.Refused {
        String phone = c.data.optString("newCellphone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new AppServer.Refused("101", "手机号格式不正确");
        }
        if (s.userByPhone(phone) != null) {
            throw new AppServer.Refused("101", "该手机号已注册");
        }
        return phone;
    }

    static JSONObject setPayPwd(JSONObject u, String password) throws Exception {
        if (password.isEmpty()) {
            throw new AppServer.Refused("101", "支付密码不能为空");
        }
        u.put("payPwd", password).put("isHavaOldPwd", "1");
        return AppServer.ok(null).put("message", "支付密码设置成功");
    }
}
