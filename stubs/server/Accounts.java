// Part of the server stand-in (see AppServer): accounts, SMS codes, sessions and passwords.
package server;

import org.json.JSONObject;

class Accounts {
    static void register(final AppServer s) {
        // 000: registration SMS code for a phone that has no account yet.
        s.on("000", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                String phone = phone(c);
                if (s.userByPhone(phone) != null) {
                    throw new AppServer.Refused("101", "该手机号已注册");
                }
                s.sendCode(phone);
                return AppServer.ok(null);
            }
        });
        // 005: checks the registration code.
        s.on("005", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                if (!s.codeMatches(phone(c), c.data.optString("code"))) {
                    throw new AppServer.Refused("101", "验证码错误");
                }
                return AppServer.ok(null);
            }
        });
        // 001: makes the account, with the code that was sent to the phone.
        s.on("001", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                String phone = phone(c);
                if (s.userByPhone(phone) != null) {
                    throw new AppServer.Refused("101", "该手机号已注册");
                }
                if (!s.codeMatches(phone, c.data.optString("code"))) {
                    throw new AppServer.Refused("101", "验证码错误");
                }
                if (c.data.optString("password").isEmpty() || c.data.optString("userName").isEmpty()) {
                    throw new AppServer.Refused("101", "昵称和密码不能为空");
                }
                s.codes.remove(phone);
                int id = s.nextId++;
                JSONObject u = new JSONObject().put("userId", String.valueOf(id)).put("cellphone", phone)
                        .put("password", c.data.getString("password")).put("userName", c.data.getString("userName"))
                        .put("sex", c.data.optString("sex", "0")).put("promoCode", String.valueOf(10000 + id))
                        .put("friendCode", "").put("myPhoto", "/head/default.png").put("userType", "0")
                        .put("dontHaveData", "0").put("isHavaOldPwd", "0");
                s.users.put(u.getString("userId"), u);
                return AppServer.ok(null).put("message", "注册成功");
            }
        });
        // 002: logs in with phone and password; the session goes back as "session", the profile as "data".
        s.on("002", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u = s.userByPhone(c.data.optString("cellphone").trim());
                if (u == null || !u.getString("password").equals(c.data.optString("password"))) {
                    throw new AppServer.Refused("101", "手机号或密码错误");
                }
                JSONObject data = new JSONObject();
                for (String key : new String[] {"isHavaOldPwd", "userId", "sex", "userName", "promoCode", "myPhoto", "userType", "dontHaveData", "friendCode"}) {
                    data.put(key, u.optString(key));
                }
                return AppServer.ok(data).put("session", s.newSession(u));
            }
        });
        // 003: SMS code for resetting the password of an existing account.
        s.on("003", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                String phone = phone(c);
                if (s.userByPhone(phone) == null) {
                    throw new AppServer.Refused("101", "该手机号未注册");
                }
                s.sendCode(phone);
                return AppServer.ok(null).put("message", "验证码已发送");
            }
        });
        // 004: a new password, either by SMS code (newpwd) or by the old one while logged in (theNewPwd).
        s.on("004", new AppServer.Source() {
            public JSONObject serve(AppServer.Call c) throws Exception {
                JSONObject u;
                String password;
                if (c.data.has("theNewPwd")) {
                    u = c.user();
                    if (!u.getString("password").equals(c.data.optString("oldPwd"))) {
                        throw new AppServer.Refused("101", "原密码错误");
                    }
                    password = c.data.getString("theNewPwd");
                } else {
                    String phone = phone(c);
                    u = s.userByPhone(phone);
                    if (u == null || !s.codeMatches(phone, c.data.optString("code"))) {
                        throw new AppServer.Refused("101", "验证码错误");
                    }
                    s.codes.remove(phone);
                    password = c.data.optString("newpwd");
                }
                if (password.isEmpty()) {
                    throw new AppServer.Refused("101", "新密码不能为空");
                }
                u.put("password", password);
                return AppServer.ok(null).put("message", "密码修改成功");
            }
        });
    }

    static String phone(AppServer.Call c) throws AppServer.Refused {
        String phone = c.data.optString("cellphone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new AppServer.Refused("101", "手机号格式不正确");
        }
        return phone;
    }
}
