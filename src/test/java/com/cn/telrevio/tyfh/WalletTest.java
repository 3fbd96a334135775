/*
 * Robolectric tests for the wallet's coin withdrawal and for friend codes on the earn-coins
 * screen, run against the AppServer from Stand.server(). Coins are given through source 217: one
 * account sends another's promoCode, and that owner gains 100 coins. A pay password is set through
 * payPassword() before any withdrawal. The tests reach each page with open(), check toasts,
 * dialogs and popups, and then read the server's record of the user. ConfigHttp.HTTP is static, so
 * the test that points it at a port where nothing listens restores it in finally.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.EarnCoinsActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.ExchangeCash;
import com.cn.telrevio.tyfh.ui.main.myaolan.LdfActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.LdfGustActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.WalletActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.PayPasswordActivity;
import com.cn.telrevio.tyfh.widget.Dialogc;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.session;
import static com.cn.telrevio.tyfh.Stand.call;
import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.type;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static com.cn.telrevio.tyfh.Stand.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet with its withdrawal, and earning coins with a friend's code. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Stand.server();
	}

	// The coins show; no amount or more than the balance is refused; a withdrawal with the pay
	// password; the records; both requests tell when the server can't be reached.
	@Test
	public void walletShowsCoinsAndWithdrawsWithThePayPassword() throws Exception {
		Stand.account("13900000201", "pw2201", "阿明");
		Stand.account("13900000202", "pw2202", "小红");
		// 小红 enters 阿明's code, giving 阿明 his 100 coins.
		call(new JSONObject().put("source", "217").put("userCode", code("13900000201")), session("13900000202", "pw2202"));
		payPassword("13900000201", "pw2201", "246810");
		MainActivity m = Stand.login("13900000201", "pw2201");
		final WalletActivity w = open(m, R.id.wallet_rel, WalletActivity.class);
		waitForText(w, R.id.my_coin, "100枚");
		click(w, R.id.mycoin_save);
		ExchangeCash x = next(w, ExchangeCash.class);
		click(x, R.id.sure_sumbit);
		// Checked right away, with no wait: an empty amount is refused before any request is sent.
		assertEquals("请输入提现金币数！", ShadowToast.getTextOfLatestToast());
		type(x, R.id.exc_sum_edit, "150");
		click(x, R.id.sure_sumbit);
		// 150 is more than the 100 held.
		waitForToast("对不起，您的金币数不足！");

		type(x, R.id.exc_sum_edit, "60");
		type(x, R.id.exc_account_edit, "xiaoming@pay.cn");
		type(x, R.id.exc_name_edit, "王明");
		click(x, R.id.exc_way);
		ListView ways = (ListView) popup(x).getContentView().findViewById(R.id.lists);
		// Item 1 of the way popup is recorded as 微信 on the withdrawal.
		ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
		click(x, R.id.sure_sumbit);
		PopupWindow pay = popup(x);
		((TextView) pay.getContentView().findViewById(R.id.getpassword)).setText("246810");
		pay.getContentView().findViewById(R.id.pay_sure).performClick();
		waitForToast("恭喜您， 兑换成功！");
		JSONObject a = server.userByPhone("13900000201");
		// 100 − 60 leaves 40.
		assertEquals(40, a.getInt("gold"));
		assertEquals("微信", a.getJSONArray("withdrawals").getJSONObject(0).getString("exchangeType"));
		click(x, R.id.head_right);
		// The records come up as a toast that names the account used.
		waitForToast("xiaoming@pay.cn");

		String http = ConfigHttp.HTTP;
		ConfigHttp.HTTP = "http://127.0.0.1:1/ldf/app/service";// nothing listens there
		try {
			// Kept so the wait can tell a new dialog from the records one.
			final Dialog records = ShadowDialog.getLatestDialog();
			click(x, R.id.head_right);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// A new dialog that has closed again means the failed request has finished.
					return ShadowDialog.getLatestDialog() != records && !ShadowDialog.getLatestDialog().isShowing();
				}
			});
			assertFalse(ShadowToast.getTextOfLatestToast().contains("xiaoming@pay.cn"));
			// Any new toast counts; the test checks only that the failure is told.
			final int shown = ShadowToast.shownToastCount();
			click(x, R.id.sure_sumbit);
			popup(x).getContentView().findViewById(R.id.pay_sure).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > shown;
				}
			});
		} finally {
			ConfigHttp.HTTP = http;
		}
	}

	// Without a pay password the wallet links to setting one; under 100 coins there is no withdrawal;
	// a wrong pay password moves no coins.
	@Test
	public void walletNeedsPayPasswordHundredCoinsAndTheRightPassword() throws Exception {
		Stand.account("13900000211", "pw2211", "老李");
		MainActivity m = Stand.login("13900000211", "pw2211");
		WalletActivity w = open(m, R.id.wallet_rel, WalletActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof Dialogc;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.txtchgedpay).performClick();
		assertEquals(PayPasswordActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		click(w, R.id.mycoin_save);
		// With no pay password set, the refusal comes at once.
		assertEquals("对不起，需要达到一百金币才能提现！", ShadowToast.getTextOfLatestToast());

		payPassword("13900000211", "pw2211", "135790");
		// The page is opened again so it loads the state left by the pay password.
		w = open(m, R.id.wallet_rel, WalletActivity.class);
		waitForText(w, R.id.my_coin, "0枚");
		click(w, R.id.mycoin_save);
		waitForToast("需要达到一百金币");

		Stand.account("13900000212", "pw2212", "小李");
		call(new JSONObject().put("source", "217").put("userCode", code("13900000211")), session("13900000212", "pw2212"));
		w = open(m, R.id.wallet_rel, WalletActivity.class);
		waitForText(w, R.id.my_coin, "100枚");
		click(w, R.id.mycoin_save);
		ExchangeCash x = next(w, ExchangeCash.class);
		type(x, R.id.exc_sum_edit, "100");
		type(x, R.id.exc_account_edit, "13900000211");
		type(x, R.id.exc_name_edit, "李老");
		click(x, R.id.sure_sumbit);
		PopupWindow pay = popup(x);
		((TextView) pay.getContentView().findViewById(R.id.getpassword)).setText("000000");
		pay.getContentView().findViewById(R.id.pay_sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the loading dialog to close; the coins stay 100 and no withdrawal is
				// recorded.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(100, server.userByPhone("13900000211").getInt("gold"));
		assertFalse(server.userByPhone("13900000211").has("withdrawals"));
	}

	// A friend's code on the earn coins screen earns its owner coins; the 邻友客 link pages.
	@Test
	public void friendCodeEarnsItsOwnerCoins() throws Exception {
		Stand.account("13900000221", "pw2221", "大刘");
		Stand.account("13900000222", "pw2222", "小周");
		MainActivity m = Stand.login("13900000222", "pw2222");
		final EarnCoinsActivity e = open(m, R.id.recom_rel, EarnCoinsActivity.class);
		// The screen shows the user's own promoCode.
		assertEquals(code("13900000222"), ((TextView) e.findViewById(R.id.my_account_tex)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Clicks again on every poll until one click starts a screen.
				click(e, R.id.gust);
				return shadowOf(e).peekNextStartedActivity() != null;
			}
		});
		LdfActivity ldf = next(e, LdfActivity.class);
		click(ldf, R.id.guset_about);
		LdfGustActivity about = next(ldf, LdfGustActivity.class);
		click(about, R.id.about_friend);
		next(about, LdfActivity.class);

		type(e, R.id.my_recommend_edit, code("13900000221"));
		click(e, R.id.sure_save);
		waitForToast("提交成功");
		assertTrue(e.isFinishing());
		// The accepted code is saved in the "user" preferences as friendCode.
		assertEquals(code("13900000221"), e.getSharedPreferences("user", 0).getString("friendCode", ""));
		assertEquals(100, server.userByPhone("13900000221").getInt("gold"));
	}

	// A code must be 4 or 5 characters, someone else's, and entered only once.
	@Test
	public void friendCodeMustBeAnotherUsersAndOnlyOnce() throws Exception {
		Stand.account("13900000231", "pw2231", "阿芳");
		Stand.account("13900000232", "pw2232", "阿强");
		MainActivity m = Stand.login("13900000232", "pw2232");
		EarnCoinsActivity e = open(m, R.id.recom_rel, EarnCoinsActivity.class);
		// A 3-character code is malformed, 9999 matches no user, and the last is the user's own.
		String[][] cases = { { "123", "推荐人信息有误" }, { "9999", "推荐人不存在" }, { code("13900000232"), "不能填写自己的推荐码" } };
		for (String[] c : cases) {
			type(e, R.id.my_recommend_edit, c[0]);
			click(e, R.id.sure_save);
			waitForToast(c[1]);
		}
		// The referrer is set through the server, so the screen's attempt that follows is the
		// second one.
		call(new JSONObject().put("source", "217").put("userCode", code("13900000231")), session("13900000232", "pw2232"));
		type(e, R.id.my_recommend_edit, code("13900000231"));
		click(e, R.id.sure_save);
		waitForToast("您已填写过推荐人");
		// The refused second entry gives nothing: the owner still has 100 coins, not 200.
		assertEquals(100, server.userByPhone("13900000231").getInt("gold"));
	}

	/** Opens a page of the me tab from the home screen. */
	static <T extends Activity> T open(MainActivity m, int row, Class<T> type) throws Exception {
		click(m, R.id.myaolan_layout);
		// Runs the tab switch's posted work so the row is there to click.
		ShadowLooper.idleMainLooper();
		click(m, row);
		return next(m, type);
	}

	String code(String phone) throws Exception {
		return server.userByPhone(phone).getString("promoCode");
	}

	/** Test setup: a pay password set through the settings' sources (code 11, then 8). */
	void payPassword(String phone, String password, String payPwd) throws Exception {
		String s = session(phone, password);
		// Source 11 has the server send a code to the phone. It must come first, because source 8
		// sends that code back from smsCode.
		call(new JSONObject().put("source", "11").put("newCellphone", phone), s);
		call(new JSONObject().put("source", "8").put("payCode", server.smsCode(phone)).put("payPassword", payPwd), s);
	}

	static PopupWindow popup(Activity a) {
		// The pay popup and the way popup are each read as the application's latest popup.
		return shadowOf(a.getApplication()).getLatestPopupWindow();
	}

	static void waitForText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Needs the whole text to match, so "0枚" does not pass for "100枚".
				return ((TextView) a.findViewById(id)).getText().toString().equals(text);
			}
		});
	}
}
