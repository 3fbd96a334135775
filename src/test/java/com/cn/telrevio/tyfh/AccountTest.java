/*
 * Robolectric tests of the account flows: registration by SMS code, password reset, login with
 * remember, the me tab and sharing an invite. Each test drives the real activities through the
 * Stand helpers against the AppServer that Stand.server() gives. The helpers type into fields,
 * click, wait for a toast and take the next started activity. The checks then read both what the
 * app showed and what the server stored for the test's phone number, which no other test here
 * uses.
 */
package com.cn.telrevio.tyfh;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.telrevio.tyfh.login.ForgetActivity;
import com.cn.telrevio.tyfh.login.LoginActivity;
import com.cn.telrevio.tyfh.login.LoginActivityt;
import com.cn.telrevio.tyfh.login.Registers;
import com.cn.telrevio.tyfh.login.forgett;
import com.cn.telrevio.tyfh.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Taken from Stand.server() before each test; tests read issued SMS codes and stored users
	 * from it.
	 */
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Stand.server();
	}

	/** Sends the registration code from LoginActivity and waits for it to arrive. */
	LoginActivity askCode(final String phone) throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.register_username_et, phone);
		click(a, R.id.register_getverificationcode_bt);
		// Returning only after the success toast means the server has issued a code, so callers
		// can read it with server.smsCode.
		waitForToast("验证码发送成功");
		return a;
	}

	// A name, a password and the same again are needed; the picked sex is sent
	@Test
	public void registersWithPhoneCodeNameAndPassword() throws Exception {
		final String phone = "13800000001";
		LoginActivity a = askCode(phone);
		// The right code is read back from the server, so no real SMS is needed.
		type(a, R.id.register_passwordet_et, server.smsCode(phone));
		click(a, R.id.register_register_bt);
		Registers r = next(a, Registers.class);
		type(r, R.id.forgett_pass_edit, "secret1");
		type(r, R.id.forgett_spass_edit, "secret1");
		// This first save has no name, and the empty-name toast must come before any password
		// check.
		click(r, R.id.register_save);
		assertEquals("对不起，昵称不能为空！", ShadowToast.getTextOfLatestToast());
		type(r, R.id.forgett_name_edit, "小王");
		// Now the name is set but the confirmation differs, which gives the mismatch toast.
		type(r, R.id.forgett_spass_edit, "secret2");
		click(r, R.id.register_save);
		assertEquals("对不起，您输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		type(r, R.id.forgett_spass_edit, "secret1");
		RadioGroup sex = (RadioGroup) r.findViewById(R.id.sex);
		// Picks the second radio button, which the server must store as sex "1"; the next save
		// passes every check and registers the account.
		sex.check(sex.getChildAt(1).getId());
		click(r, R.id.register_save);
		waitForToast("注册成功");
		next(r, LoginActivityt.class);
		// The server record must hold exactly what was typed: name, password and sex.
		assertEquals("小王", server.userByPhone(phone).getString("userName"));
		assertEquals("secret1", server.userByPhone(phone).getString("password"));
		assertEquals("1", server.userByPhone(phone).getString("sex"));
	}

	@Test
	public void wrongCodeIsRefusedAndShown() throws Exception {
		final String phone = "13800000002";
		LoginActivity a = askCode(phone);
		// Chooses a code sure to differ from the issued one: 111111 when the server issued 000000,
		// otherwise 000000.
		type(a, R.id.register_passwordet_et, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
		click(a, R.id.register_register_bt);
		waitForToast("验证码错误");
		// No started activity proves the app stayed on the code screen.
		assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void registeredPhoneGetsNoSecondCode() throws Exception {
		final String phone = "13800000003";
		LoginActivity a = askCode(phone);
		type(a, R.id.register_passwordet_et, server.smsCode(phone));
		click(a, R.id.register_register_bt);
		Registers r = next(a, Registers.class);
		type(r, R.id.forgett_name_edit, "老李");
		type(r, R.id.forgett_pass_edit, "pw1234");
		type(r, R.id.forgett_spass_edit, "pw1234");
		click(r, R.id.register_save);
		waitForToast("注册成功");
		// No radio button was picked here, so the stored sex is "0".
		assertEquals("0", server.userByPhone(phone).getString("sex"));
		// A new screen asking again for the same number, now registered, must be refused.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		type(again, R.id.register_username_et, phone);
		click(again, R.id.register_getverificationcode_bt);
		waitForToast("该手机号已注册");
	}

	@Test
	public void resetsForgottenPasswordWithSmsCode() throws Exception {
		final String phone = "13800000004";
		// Seeds an existing account so the reset flow has a user to change.
		Stand.account(phone, "old123", "老张");
		ForgetActivity f = Robolectric.setupActivity(ForgetActivity.class);
		type(f, R.id.register_username_et, phone);
		click(f, R.id.register_getverificationcode_bt);
		waitForToast("验证码已发送");
		type(f, R.id.register_passwordet_et, server.smsCode(phone));
		click(f, R.id.register_register_bt);
		forgett g = next(f, forgett.class);
		type(g, R.id.forgett_pass_edit, "new456");
		type(g, R.id.forgett_spass_edit, "new456");
		click(g, R.id.forgett_save);
		waitForToast("密码修改成功");
		assertEquals("new456", server.userByPhone(phone).getString("password"));
	}

	@Test
	public void resetWithWrongCodeKeepsPassword() throws Exception {
		final String phone = "13800000005";
		Stand.account(phone, "old123", "老张");
		ForgetActivity f = Robolectric.setupActivity(ForgetActivity.class);
		type(f, R.id.register_username_et, phone);
		click(f, R.id.register_getverificationcode_bt);
		waitForToast("验证码已发送");
		// A one-digit code cannot match; the reset screen still opens, and the wrong code only
		// shows when the new password is saved.
		type(f, R.id.register_passwordet_et, "1");
		click(f, R.id.register_register_bt);
		forgett g = next(f, forgett.class);
		type(g, R.id.forgett_pass_edit, "new456");
		type(g, R.id.forgett_spass_edit, "new456");
		click(g, R.id.forgett_save);
		waitForToast("验证码错误");
		// The refused reset leaves the old password on the server.
		assertEquals("old123", server.userByPhone(phone).getString("password"));
	}

	@Test
	public void unknownPhoneGetsNoResetCode() throws Exception {
		ForgetActivity f = Robolectric.setupActivity(ForgetActivity.class);
		type(f, R.id.register_username_et, "13800000006");
		click(f, R.id.register_getverificationcode_bt);
		waitForToast("该手机号未注册");
		// The server issued no code at all for the unknown number.
		assertNull(server.smsCode("13800000006"));
	}

	/** Shows the me tab and returns its page. */
	static View me(MainActivity m) {
		click(m, R.id.myaolan_layout);
		// Draining the main looper applies the tab switch before the page is searched.
		ShadowLooper.idleMainLooper();
		// The logout button's parent serves as the page root for the later lookups.
		return (View) m.findViewById(R.id.out_login).getParent();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	// The session shows in no toast or log
	@Test
	public void logsInStoresProfileAndRemembers() throws Exception {
		final String phone = "13800000101";
		Stand.account(phone, "pw1234", "小刘");
		LoginActivityt a = Robolectric.setupActivity(LoginActivityt.class);
		type(a, R.id.tel_edit, phone);
		type(a, R.id.pass_edit, "pw1234");
		((CheckBox) a.findViewById(R.id.remember_login)).setChecked(true);
		click(a, R.id.t_save);
		next(a, MainActivity.class);
		SharedPreferences user = a.getSharedPreferences("user", 0);
		// The stored userId must be the server's id for this phone.
		assertEquals(server.userByPhone(phone).getString("userId"), user.getString("userId", null));
		assertEquals("小刘", user.getString("userName", null));
		String token = user.getString("token", null);
		assertFalse(ShadowToast.getTextOfLatestToast().contains(token));
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			assertFalse(l.msg.contains(token));
		}
		// With remember checked, a fresh login screen must come up with phone and password already
		// filled.
		LoginActivityt again = Robolectric.setupActivity(LoginActivityt.class);
		assertEquals(phone, ((TextView) again.findViewById(R.id.tel_edit)).getText().toString());
		assertEquals("pw1234", ((TextView) again.findViewById(R.id.pass_edit)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefusedAndShown() throws Exception {
		final String phone = "13800000102";
		Stand.account(phone, "pw1234", "小刘");
		LoginActivityt a = Robolectric.setupActivity(LoginActivityt.class);
		// Ten digits are refused at once, with no wait, so this check runs before any request.
		type(a, R.id.tel_edit, "1380000010");
		type(a, R.id.pass_edit, "pw1234");
		click(a, R.id.t_save);
		assertEquals("对不起，您的手机号或密码有误！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.tel_edit, phone);
		type(a, R.id.pass_edit, "wrong1");
		click(a, R.id.t_save);
		// The right number with a wrong password is refused by the server.
		waitForToast("手机号或密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
		// A refused login stores no userId.
		assertNull(a.getSharedPreferences("user", 0).getString("userId", null));
	}

	@Test
	public void meTabShowsUserThenLogsOut() throws Exception {
		final String phone = "13800000103";
		Stand.account(phone, "pw1234", "老周");
		// Stand.login returns the home screen after a login through the app.
		MainActivity m = Stand.login(phone, "pw1234");
		View page = me(m);
		assertEquals("老周", text(page, R.id.user_name));
		assertEquals("邻友号：" + server.userByPhone(phone).getString("promoCode"), text(page, R.id.friend_tex));
		final ImageView img = (ImageView) page.findViewById(R.id.user_img);
		// The avatar loads asynchronously, so the test polls until its bitmap has the expected
		// width.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 80;// stubs/img/default.png
			}
		});
		click(m, R.id.out_login);
		// Logging out starts a new MainActivity, whose me tab must show the login entry instead of
		// logout.
		MainActivity home = next(m, MainActivity.class);
		page = me(home);
		assertEquals(View.VISIBLE, page.findViewById(R.id.loging).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.out_login).getVisibility());
		// The wallet needs a login: tapping it gives a toast and starts no activity.
		page.findViewById(R.id.wallet_rel).performClick();
		assertEquals("请登录账号！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// The login entry opens LoginActivityt.
		page.findViewById(R.id.loging).performClick();
		next(home, LoginActivityt.class);
	}

	@Test
	public void sharesQrImageAndInviteLink() throws Exception {
		final String phone = "13800000104";
		Stand.account(phone, "pw1234", "小孙");
		MainActivity m = Stand.login(phone, "pw1234");
		me(m).findViewById(R.id.share_rel).performClick();
		// The share dialog appears only after a request, so the test waits for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shown, shown.contains("share.html?promoCode=" + server.userByPhone(phone).getString("promoCode")));
		// Takes the first run of non-space characters after the image-link label; (?s) lets .*
		// cross line breaks in the message.
		String img = shown.replaceFirst("(?s).*图片链接：(\\S+).*", "$1");
		// The image link must answer HTTP 200.
		assertEquals(200, ((HttpURLConnection) new URL(img).openConnection()).getResponseCode());
	}
}
