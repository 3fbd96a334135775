package com.cn.telrevio.tyfh;

import com.cn.telrevio.tyfh.login.ForgetActivity;
import com.cn.telrevio.tyfh.login.LoginActivity;
import com.cn.telrevio.tyfh.login.Registers;
import com.cn.telrevio.tyfh.login.forgett;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.type;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static com.cn.telrevio.tyfh.Stand.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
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
		waitForToast("验证码发送成功");
		return a;
	}

	// J1
	@Test
	public void registersWithPhoneCodeNameAndPassword() throws Exception {
		final String phone = "13800000001";
		LoginActivity a = askCode(phone);
		type(a, R.id.register_passwordet_et, server.smsCode(phone));
		click(a, R.id.register_register_bt);
		Registers r = next(a, Registers.class);
		type(r, R.id.forgett_name_edit, "小王");
		type(r, R.id.forgett_pass_edit, "secret1");
		type(r, R.id.forgett_spass_edit, "secret1");
		click(r, R.id.register_save);
		waitForToast("注册成功");
		assertEquals("小王", server.userByPhone(phone).getString("userName"));
		assertEquals("secret1", server.userByPhone(phone).getString("password"));
	}

	@Test
	public void wrongCodeIsRefusedAndShown() throws Exception {
		final String phone = "13800000002";
		LoginActivity a = askCode(phone);
		type(a, R.id.register_passwordet_et, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
		click(a, R.id.register_register_bt);
		waitForToast("验证码错误");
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
		click(r, R.id.register_save);
		waitForToast("注册成功");
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		type(again, R.id.register_username_et, phone);
		click(again, R.id.register_getverificationcode_bt);
		waitForToast("该手机号已注册");
	}

	// J3
	@Test
	public void resetsForgottenPasswordWithSmsCode() throws Exception {
		final String phone = "13800000004";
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
		type(f, R.id.register_passwordet_et, "1");
		click(f, R.id.register_register_bt);
		forgett g = next(f, forgett.class);
		type(g, R.id.forgett_pass_edit, "new456");
		type(g, R.id.forgett_spass_edit, "new456");
		click(g, R.id.forgett_save);
		waitForToast("验证码错误");
		assertEquals("old123", server.userByPhone(phone).getString("password"));
	}

	@Test
	public void unknownPhoneGetsNoResetCode() throws Exception {
		ForgetActivity f = Robolectric.setupActivity(ForgetActivity.class);
		type(f, R.id.register_username_et, "13800000006");
		click(f, R.id.register_getverificationcode_bt);
		waitForToast("该手机号未注册");
		assertNull(server.smsCode("13800000006"));
	}
}
