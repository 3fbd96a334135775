/*
 * Exercises the settings screens (password, phone number, pay password, appeal, feedback and the
 * help pages), each reached through a real login with Stand.login and the me tab. settings logs a
 * phone in, creating its account on first use, and open goes one step further to the screen behind
 * a settings row. Each test uses its own phone number because the server lives for the whole JVM.
 * Assertions then read that user's JSON straight from AppServer to confirm what the app sent.
 * Toasts asserted with no wait come from checks the screen makes itself; those behind waitForToast
 * come from a server reply.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cn.telrevio.tyfh.login.ExchangePass;
import com.cn.telrevio.tyfh.login.LoginActivityt;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.AppeallActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.ExcAccountActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.Feedback;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.Official;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.PayPasswordActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.SettingActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.UseHelp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.type;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static com.cn.telrevio.tyfh.Stand.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Stand.server();
	}

	/** Logs in (making the account at first), then opens settings from the me tab. */
	SettingActivity settings(String phone) throws Exception {
		// Creates the account only when the server lacks it, so a second call for the same phone,
		// as setsPayPasswordByCodeThenChangesIt makes, logs straight in with pw1234.
		if (server.userByPhone(phone) == null) {
			Stand.account(phone, "pw1234", "小陈");
		}
		MainActivity m = Stand.login(phone, "pw1234");
		// AccountTest.me gives the me tab's view, whose settings row starts SettingActivity.
		AccountTest.me(m).findViewById(R.id.setting_rel).performClick();
		return next(m, SettingActivity.class);
	}

	<T extends Activity> T open(String phone, int row, Class<T> type) throws Exception {
		SettingActivity s = settings(phone);
		click(s, row);
		// next fails if the row starts a screen other than type.
		return next(s, type);
	}


	@Test
	public void changesPasswordThenGoesToLogin() throws Exception {
		final String phone = "13900000001";
		ExchangePass e = open(phone, R.id.exch_pass_rel, ExchangePass.class);
		type(e, R.id.exch_ypass_edit, "pw1234");
		type(e, R.id.exch_xpass_edit, "new5678");
		type(e, R.id.exch_sxpass_edit, "new5678");
		click(e, R.id.exch_pass_save);
		waitForToast("密码修改成功");
		next(e, LoginActivityt.class);
		// The server keeps the password as sent, so the stored value can be compared directly.
		assertEquals("new5678", server.userByPhone(phone).getString("password"));
	}

	@Test
	public void passwordChangeRefusals() throws Exception {
		final String phone = "13900000002";
		ExchangePass e = open(phone, R.id.exch_pass_rel, ExchangePass.class);
		type(e, R.id.exch_ypass_edit, "wrong0");
		type(e, R.id.exch_xpass_edit, "new5678");
		type(e, R.id.exch_sxpass_edit, "new5679");
		click(e, R.id.exch_pass_save);
		// Read without waiting: the mismatch between the two new passwords is refused on the
		// screen before any request.
		assertEquals("两次新密码输入不一致！", ShadowToast.getTextOfLatestToast());
		// With the confirmation corrected the request goes out, and the server rejects the wrong
		// old password.
		type(e, R.id.exch_sxpass_edit, "new5678");
		click(e, R.id.exch_pass_save);
		waitForToast("原密码错误");
		// Neither refusal changed the stored password.
		assertEquals("pw1234", server.userByPhone(phone).getString("password"));
	}

	// Change phone number; typing in the new number shows no stray toasts
	@Test
	public void movesAccountToNewPhone() throws Exception {
		final String phone = "13900000003", newPhone = "13900000004";
		ExcAccountActivity a = open(phone, R.id.exc_account_rel, ExcAccountActivity.class);
		// Read before the move so the same userId can be looked for under the new number
		// afterwards.
		String id = server.userByPhone(phone).getString("userId");
		type(a, R.id.old_account, phone);
		type(a, R.id.new_account, newPhone);
		// Checked right after typing, so entering the numbers alone must not have shown a toast
		// with this text.
		assertFalse(ShadowToast.showedToast("------------"));
		click(a, R.id.register_getverificationcode_bt);
		waitForToast("验证码已发送");
		// The code is read back from the server for the new number.
		type(a, R.id.register_passwordet_et, server.smsCode(newPhone));
		click(a, R.id.sure_modification);
		waitForToast("手机号修改成功");
		assertEquals(id, server.userByPhone(newPhone).getString("userId"));
		// Moved, not copied: the old number no longer resolves to a user.
		assertNull(server.userByPhone(phone));
	}

	@Test
	public void phoneChangeRefusals() throws Exception {
		final String phone = "13900000005";
		// The target number is registered first, so sending a code to it must be refused.
		Stand.account("13900000006", "pw1234", "小吴");
		ExcAccountActivity a = open(phone, R.id.exc_account_rel, ExcAccountActivity.class);
		type(a, R.id.old_account, phone);
		type(a, R.id.new_account, "13900000006");
		click(a, R.id.register_getverificationcode_bt);
		waitForToast("该手机号已注册");
		type(a, R.id.new_account, "13900000007");
		type(a, R.id.register_passwordet_et, "1");
		click(a, R.id.sure_modification);
		waitForToast("验证码错误");
		// The wrong old number goes out with the wrong code still typed; the test expects the
		// old-number refusal.
		type(a, R.id.old_account, "13900000099");
		click(a, R.id.sure_modification);
		waitForToast("原手机号不正确");
		// None of the three refusals changed the phone on record.
		assertEquals(phone, server.userByPhone(phone).getString("cellphone"));
	}

	// Pay password, set with a code at first, then changed with the old one; the phone field
	// shows no stray toasts
	@Test
	public void setsPayPasswordByCodeThenChangesIt() throws Exception {
		final String phone = "13900000008";
		PayPasswordActivity p = open(phone, R.id.pay_password_rel, PayPasswordActivity.class);
		// With no pay password yet, the reset part is hidden and the code-based setting form is
		// used.
		assertEquals(View.GONE, p.findViewById(R.id.reset_rel).getVisibility());
		type(p, R.id.amount, phone);
		assertFalse(ShadowToast.showedToast("------------"));
		click(p, R.id.register_getverificationcode_bt1);
		waitForToast("验证码已发送");
		type(p, R.id.register_passwordet_et, server.smsCode(phone));
		type(p, R.id.set_paypassword, "123456");
		click(p, R.id.sure_submit);
		waitForToast("成功！");
		assertEquals("123456", server.userByPhone(phone).getString("payPwd"));
		// isHavaOldPwd "1" is what the second opening below relies on to show the change form.
		assertEquals("1", server.userByPhone(phone).getString("isHavaOldPwd"));

		p = open(phone, R.id.pay_password_rel, PayPasswordActivity.class);
		// Now the setting form is hidden and only the old and new fields are used.
		assertEquals(View.GONE, p.findViewById(R.id.set_paypassword_rel).getVisibility());
		type(p, R.id.old_paypassword, "123456");
		type(p, R.id.new_paypassword, "654321");
		click(p, R.id.sure_submit);
		waitForToast("成功！");
		assertEquals("654321", server.userByPhone(phone).getString("payPwd"));
	}

	@Test
	public void payPasswordRefusals() throws Exception {
		final String phone = "13900000009";
		PayPasswordActivity p = open(phone, R.id.pay_password_rel, PayPasswordActivity.class);
		// A number other than the logged-in account's.
		type(p, R.id.amount, "13900000010");
		click(p, R.id.register_getverificationcode_bt1);
		waitForToast("手机号与账号不符");
		type(p, R.id.register_passwordet_et, "1");
		type(p, R.id.set_paypassword, "123456");
		click(p, R.id.sure_submit);
		waitForToast("异常：验证码错误");

		// The pay password is set through the service instead of the screen. Source 11 sends a
		// code to the phone, then source 8 sets 123456 with that code, both under the session from
		// a direct login.
		String session = Stand.session(phone, "pw1234");
		Stand.call(new JSONObject().put("source", "11").put("newCellphone", phone), session);
		Stand.call(new JSONObject().put("source", "8").put("payCode", server.smsCode(phone)).put("payPassword", "123456"), session);
		p = open(phone, R.id.pay_password_rel, PayPasswordActivity.class);
		type(p, R.id.old_paypassword, "111111");
		type(p, R.id.new_paypassword, "654321");
		click(p, R.id.sure_submit);
		// The wrong old password is refused, and the stored one stays 123456.
		waitForToast("异常：原支付密码错误");
		assertEquals("123456", server.userByPhone(phone).getString("payPwd"));
	}

	// Appeal from the pay password screen
	@Test
	public void appealsForgottenPayPassword() throws Exception {
		final String phone = "13900000011";
		PayPasswordActivity p = open(phone, R.id.pay_password_rel, PayPasswordActivity.class);
		click(p, R.id.appeal_tex);
		AppeallActivity a = next(p, AppeallActivity.class);
		click(a, R.id.appeal_submit);
		// An empty appeal is refused on the screen, so the toast is there without waiting.
		assertEquals("请填写申诉内容！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.appeal_input, "忘记支付密码，请帮我重置");
		click(a, R.id.appeal_submit);
		waitForToast("申诉已提交");
		JSONObject kept = server.userByPhone(phone).getJSONArray("feedback").getJSONObject(0);
		// Appeals land in the same feedback array as feedback, with type 2.
		assertEquals(2, kept.getInt("type"));
		assertEquals("忘记支付密码，请帮我重置", kept.getString("content"));
	}

	// Feedback; with both tabs filled both are sent
	@Test
	public void sendsSuggestionAndComplaint() throws Exception {
		final String phone = "13900000012";
		Feedback f = open(phone, R.id.feedback_rel, Feedback.class);
		click(f, R.id.head_right);
		// Both tabs empty: nothing is sent.
		assertEquals("对不起，不能提交空数据！", ShadowToast.getTextOfLatestToast());
		type(f, R.id.inputfeed, "希望能记录体重");
		type(f, R.id.complaint_input, "客服回复太慢");
		click(f, R.id.head_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// optJSONArray gives null until the first entry arrives; the wait needs both
				// entries on the server before the toast is checked.
				JSONArray kept = server.userByPhone(phone).optJSONArray("feedback");
				return kept != null && kept.length() == 2;
			}
		});
		waitForToast("提交成功");
		JSONArray kept = server.userByPhone(phone).getJSONArray("feedback");
		// Types summing to 1 accept either order of the two entries.
		assertEquals(1, kept.getJSONObject(0).getInt("type") + kept.getJSONObject(1).getInt("type"));
	}

	// Help and the official site are the server's pages
	@Test
	public void helpAndOfficialSiteComeFromServer() throws Exception {
		SettingActivity s = settings("13900000013");
		click(s, R.id.use_help_rel);
		UseHelp h = next(s, UseHelp.class);
		// Only the HTTP status is checked here, not the URL or the page text as MePagesTest.page
		// does.
		assertEquals(200, status(shadowOf((WebView) h.findViewById(R.id.help_web)).getLastLoadedUrl()));
		click(s, R.id.official_rel);
		Official o = next(s, Official.class);
		assertEquals(200, status(shadowOf((WebView) o.findViewById(R.id.official_web)).getLastLoadedUrl()));
	}

	static int status(String url) throws Exception {
		// A fresh connection per call; an unreachable URL throws instead of returning a code.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}
}
