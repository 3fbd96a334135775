/*
 * Robolectric tests that drive the app's store screens against the AppServer that Stand.server()
 * hands back. Most tests go through store(), which logs in, stores the login token in session and
 * opens the product list. Setup calls such as address() send that session, so store() must run
 * before them. order() carries a product from the list through its detail page and the purchase
 * popup to the order form. The tests then check both the screens and the user's records on the
 * server through list(). Two tests move the order form and the address book through their
 * lifecycles with controllers from open(), to see what each screen shows again on return.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.home.MainActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.AfterPayActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.CheckLogActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.MyAddActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.MyOrderActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.MyOrderdetailed;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.NewAddActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.PayMentActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.ProductDetailed;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.ProductStuctsActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.RecommendActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.submitOrder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.rows;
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
public class StoreTest {
	/**
	 * Read by list() to check what the app's requests left in the user's record.
	 */
	AppServer server;
	/**
	 * The login token that store() reads from the app's "user" preferences; it is empty if none is
	 * saved. It is sent with setup calls and must never show up in a toast.
	 */
	String session;

	@Before
	public void setUp() throws Exception {
		server = Stand.server();
	}

	/** Logs in through the app, opens the me tab and the store from it. */
	RecommendActivity store(String phone) throws Exception {
		// The shop name 小店 comes back as the order detail's order_name_tex in the orders test.
		Stand.account(phone, "pw1234", "小店");
		MainActivity main = Stand.login(phone, "pw1234");
		session = main.getSharedPreferences("user", 0).getString("token", "");
		click(main, R.id.myaolan_layout);
		// Runs the main-thread work the tab switch posted, so the me tab is in place before its
		// store row is clicked.
		ShadowLooper.idleMainLooper();
		click(main, R.id.recommend_rel);
		return next(main, RecommendActivity.class);
	}

	/** Setup: an address added as the app adds it. */
	void address(String person, String detailed) throws Exception {
		// Source 304 adds an address. The screens join province, city, area and detail, so this
		// gives 四川成都武侯区玉林北路1号.
		Stand.call(new JSONObject().put("source", "304").put("deliveryPerson", person).put("deliveryTel", "13900000000")
				.put("territOmitCode", "四川").put("territCityCode", "成都").put("territAreaCode", "武侯区").put("deliveryDetailed", detailed), session);
	}

	static JSONArray list(AppServer s, String phone, String key) {
		// A user with no array under the key reads as empty, so length() is 0 before the first
		// order is placed.
		return s.userByPhone(phone).optJSONArray(key) == null ? new JSONArray() : s.userByPhone(phone).optJSONArray(key);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitForText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matches on contains, unlike WalletTest's waitForText, which needs the whole
				// text.
				return text(a, id).contains(text);
			}
		});
	}

	static View row(ListView list, int i) {
		// Header rows are skipped. A null convertView makes the adapter build a fresh row from its
		// current data rather than rebind an old one.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static void tapRow(ListView list, int i) {
		// The same header offset used for both position and id, as the list itself reports a tap.
		int p = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), p, p);
	}

	/** Like Stand.next, but hands back the controller so the test can move the screen's life on. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// opened only once.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// setup() brings the screen up to resumed. The controller lets a test pause, stop, restart
		// or destroy it later.
		return Robolectric.buildActivity(type, started).setup();
	}

	/** From the store's list to the order form for count items of the named product. */
	ActivityController<submitOrder> order(RecommendActivity store, String product, int count) throws Exception {
		ListView products = rows(store, R.id.recommend_list, 2);
		// Picks row 0 if its name matches and row 1 otherwise, so the product must be one of the
		// first two.
		int i = text(row(products, 0), R.id.product_name).equals(product) ? 0 : 1;
		tapRow(products, i);
		ProductDetailed detail = next(store, ProductDetailed.class);
		waitForText(detail, R.id.product_name, product);
		click(detail, R.id.purchase);
		// The purchase popup is the application's latest popup window.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// ＋ raises the count, － lowers it again
		assertEquals("＋", text(popup, R.id.add_amount));
		popup.findViewById(R.id.add_amount).performClick();
		// Starting at 1, one ＋ gives 2 and one － gives 1 again.
		assertEquals("2", text(popup, R.id.show_amount));
		popup.findViewById(R.id.subtract_amount).performClick();
		assertEquals("1", text(popup, R.id.show_amount));
		// Clicks ＋ count−1 times; count 2 gives one click and an amount of 2.
		for (int n = 1; n < count; n++) {
			popup.findViewById(R.id.add_amount).performClick();
		}
		popup.findViewById(R.id.sure).performClick();
		// Uses peek, so the intent stays queued for open() on the next line to consume.
		assertEquals(text(detail, R.id.product_content), String.valueOf(shadowOf(detail).peekNextStartedActivity().getCharSequenceExtra("product_content")));
		return open(detail, submitOrder.class);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersAProductWithTheDefaultAddressAndChoosesHowToPay() throws Exception {
		// Each test registers under a phone number no other test uses.
		String phone = "13800002801";
		RecommendActivity store = store(phone);
		address("王芳", "玉林北路1号");
		assertTrue(shadowOf((android.webkit.WebView) store.findViewById(R.id.collaborat_web)).getLastLoadedUrl()
				.endsWith("/ldf/recommendation/recommendation.html"));
		submitOrder form = order(store, "电子血压计", 2).get();
		assertEquals("电子血压计", text(form, R.id.product_name));
		assertEquals("2", text(form, R.id.amount_tex));
		// Two items total 399.0, so one unit is priced at 199.5.
		assertEquals("399.0", text(form, R.id.amount_order_price));
		// The default address loads after the form opens, so the test waits for it before reading
		// the rest.
		waitForText(form, R.id.user_name_tex, "王芳");
		assertEquals("四川成都武侯区玉林北路1号", text(form, R.id.add_name_tex));
		assertEquals("邻友客总部商城", text(form, R.id.merchant_name_tex));
		type(form, R.id.remark, "工作日送达");
		click(form, R.id.submitor_sure);
		// Whatever the submit toasts must not contain the login token.
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains(session));
		PayMentActivity pay = next(form, PayMentActivity.class);
		JSONObject o = list(server, phone, "orders").getJSONObject(0);
		// The form sends product 2 with count and price as shown; the record is read back to check
		// them.
		assertEquals("2", o.getString("productId"));
		assertEquals(2, o.getInt("orderSum"));
		assertEquals(399.0, o.getDouble("orderPrice"), 0);
		assertEquals("工作日送达", o.getString("comment"));
		assertEquals("电子血压计", text(pay, R.id.product_name));
		assertEquals("399.0", text(pay, R.id.pay_sum_mount));
		click(pay, R.id.pay_weixin);
		// Choosing WeChat marks select_wayw with the selected drawable and leaves select_wayi
		// unselected.
		assertEquals(R.drawable.add_selected2, shadowOf(((android.widget.ImageView) pay.findViewById(R.id.select_wayw)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.add_select1, shadowOf(((android.widget.ImageView) pay.findViewById(R.id.select_wayi)).getDrawable()).getCreatedFromResId());
		click(pay, R.id.payment_save);
		next(pay, AfterPayActivity.class);
		// Confirming the payment way only moves on; the order stays unpaid.
		assertEquals("待付款", list(server, phone, "orders").getJSONObject(0).getString("orderStatus"));
	}

	/** An untouched purchase orders one; with no address to ship to the order is refused. */
	@Test
	public void orderWithoutAnAddressIsRefused() throws Exception {
		String phone = "13800002802";
		submitOrder form = order(store(phone), "血糖试纸", 1).get();
		assertEquals("1", text(form, R.id.amount_tex));
		click(form, R.id.submitor_sure);
		waitForToast("请先添加收货地址");
		// Refused before any request: no screen starts and the server holds no order.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(0, list(server, phone, "orders").length());
	}

	/** A price in tenths times the count totals as a decimal. */
	@Test
	public void orderTotalIsExact() throws Exception {
		// The screen parses count and price from string extras. The expected 59.7 is 3 × 19.9 with
		// no binary rounding digits left in the text.
		Intent it = new Intent().putExtra("dealsum", "3").putExtra("price", "19.9").putExtra("product_id", "1").putExtra("product_name", "血糖试纸");
		assertEquals("59.7", text(Robolectric.buildActivity(submitOrder.class, it).setup().get(), R.id.amount_order_price));
	}

	/** A product reply that is no JSON leaves the screen up, and 购买 offers nothing to order. */
	@Test
	public void productReplyThatIsNoJsonOrdersNothing() throws Exception {
		String service = ConfigHttp.HTTP;
		// ConfigHttp.HTTP is static and shared by every test. Pointing it at a web page makes the
		// product request get HTML back, and the finally block restores it.
		ConfigHttp.HTTP = ConfigHttp.WEBHTTP + "/recommendation/recommendation.html";
		try {
			ProductDetailed detail = Robolectric.buildActivity(ProductDetailed.class, new Intent().putExtra("id", "1")).setup().get();
			// There is no text to wait for, so the test runs main-thread work for two seconds,
			// sleeping 5 ms between turns, to let the failed reply be handled.
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(5)) {
				ShadowLooper.idleMainLooper();
			}
			click(detail, R.id.purchase);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		} finally {
			ConfigHttp.HTTP = service;
		}
	}

	/** Leaving the product screen ends its slideshow. */
	@Test
	public void leavingTheProductEndsItsSlideshow() throws Exception {
		// Counts relative to threads already alive, since earlier screens may still run some.
		final int before = slideshows();
		ActivityController<ProductDetailed> detail = Robolectric.buildActivity(ProductDetailed.class, new Intent().putExtra("id", "1")).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slideshows() == before + 1;
			}
		});
		// Destroying the screen must let its slideshow thread end, bringing the count back to
		// before.
		detail.pause().stop().destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slideshows() == before;
			}
		});
	}

	/** Live threads running the product screen's code. */
	static int slideshows() {
		// A thread counts once, with the break, if any frame belongs to a nested or anonymous
		// class of ProductDetailed.
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(ProductDetailed.class.getName() + "$")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void addsDeletesAndChoosesDeliveryAddresses() throws Exception {
		String phone = "13800002901";
		RecommendActivity store = store(phone);
		address("王芳", "玉林北路1号");
		address("李强", "人民南路2号");
		ActivityController<submitOrder> form = order(store, "血糖试纸", 1);
		// The first address added is the default.
		waitForText(form.get(), R.id.user_name_tex, "王芳");
		click(form.get(), R.id.manage_add);
		ActivityController<MyAddActivity> book = open(form.get(), MyAddActivity.class);
		rows(book.get(), R.id.myadd_list, 2);

		click(book.get(), R.id.head_right);
		NewAddActivity add = next(book.get(), NewAddActivity.class);
		type(add, R.id.user_name_edit, "赵六");
		type(add, R.id.user_cell_edit, "13911112222");
		type(add, R.id.detailed_add_edit, "科华北路3号");
		type(add, R.id.postcode_edit, "610041");
		click(add, R.id.add_text);
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains(session));
		waitForToast("地址添加成功");
		assertEquals("610041", list(server, phone, "deliveries").getJSONObject(2).getString("postcode"));
		// Pausing and resuming makes the address book load its list again, now three rows long.
		book.pause().resume();
		View third = row(rows(book.get(), R.id.myadd_list, 3), 2);
		assertEquals("赵六", text(third, R.id.consignee_name));
		// The new address shares the province, city and area of the others, so it reads
		// 四川成都武侯区科华北路3号.
		assertEquals("四川成都武侯区科华北路3号", text(third, R.id.consignee_detailed));

		// a swipe opens the row's delete panel; the row view that the next address moves into opens the same way
		View first = rows(book.get(), R.id.myadd_list, 3).getChildAt(0);
		swipe(first);
		first.findViewById(R.id.delete_btn).performClick();
		waitForToast("地址已删除");
		// One of three deleted leaves two on the server.
		assertEquals(2, list(server, phone, "deliveries").length());
		// After 王芳 is deleted, 李强 moves into row 0.
		View moved = rows(book.get(), R.id.myadd_list, 2).getChildAt(0);
		assertEquals("李强", text(moved, R.id.consignee_name));
		swipe(moved);
		// the open row view, reused for another address, comes closed
		ListView l = rows(book.get(), R.id.myadd_list, 2);
		assertEquals(View.INVISIBLE, l.getAdapter().getView(1 + l.getHeaderViewsCount(), moved, l).findViewById(R.id.delete_ly).getVisibility());

		// a tap chooses the address and goes back to the order form, which shows it
		row(rows(book.get(), R.id.myadd_list, 2), 1).findViewById(R.id.text_now).performClick();
		assertTrue(book.get().isFinishing());
		waitForToast("已设为默认地址");
		// Restarting the form makes it load the default again. After the delete, row 1 is 赵六, so
		// that name shows.
		form.pause().stop().restart();
		waitForText(form.get(), R.id.user_name_tex, "赵六");
	}

	/** One horizontal swipe on an address row: its delete panel shows. */
	static void swipe(View row) {
		View body = row.findViewById(R.id.text_now);
		long t = SystemClock.uptimeMillis();
		// A 100-pixel drag left, from x 300 to 200 at y 10, over 60 ms, on the row's text area.
		body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		body.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 10, 0));
		body.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 10, 0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_ly).getVisibility());
	}

	/** Chosen from my orders, the address book goes back there (no order form without a product). */
	@Test
	public void addressChosenFromMyOrdersGoesBack() throws Exception {
		String phone = "13800002902";
		RecommendActivity store = store(phone);
		address("王芳", "玉林北路1号");
		address("李强", "人民南路2号");
		click(store, R.id.head_right);
		MyOrderActivity orders = next(store, MyOrderActivity.class);
		click(orders, R.id.head_right);
		MyAddActivity book = next(orders, MyAddActivity.class);
		row(rows(book, R.id.myadd_list, 2), 1).findViewById(R.id.text_now).performClick();
		assertTrue(book.isFinishing());
		// Here the book only finishes: it starts no order form.
		assertNull(shadowOf(book).getNextStartedActivity());
		waitForToast("已设为默认地址");
		// Row 1 is now the default: the second address has isDefault "1" and the first has "0".
		assertEquals("0", list(server, phone, "deliveries").getJSONObject(0).getString("isDefault"));
		assertEquals("1", list(server, phone, "deliveries").getJSONObject(1).getString("isDefault"));
	}

	@Test
	public void showsMyOrdersWithDetailLogisticsAndProductCodes() throws Exception {
		String phone = "13800003001";
		RecommendActivity store = store(phone);
		address("王芳", "玉林北路1号");
		// Source 401 places an order. deliveryType 0 lands in the network order list, and the
		// order code is read from the reply's data.
		JSONObject placed = Stand.call(new JSONObject().put("source", "401").put("productId", "1").put("storeId", "1")
				.put("productNumber", "3").put("deliveryType", "0").put("userName", "王芳").put("userTel", "13900000000")
				.put("userAddress", "四川成都武侯区玉林北路1号").put("comment", "请尽快发货"), session);
		String code = placed.getJSONObject("data").getString("orderCode");
		// a second order, picked up in person, of a product at 19.9
		Stand.call(new JSONObject().put("source", "401").put("productId", "2").put("storeId", "1")
				.put("productNumber", "3").put("deliveryType", "1"), session);
		// The price is set on the stored order, so the list shows 3 × 19.9 = 59.7.
		list(server, phone, "orders").getJSONObject(1).put("productPrice", 19.9);
		// the first order's logistics: one more line that day, and one with no date
		JSONArray logistics = list(server, phone, "orders").getJSONObject(0).getJSONArray("logistics");
		// One line shares the first line's date and one has an empty date, so the date view can be
		// seen shown, shared and hidden.
		logistics.put(new JSONObject().put("date", logistics.getJSONObject(0).getString("date")).put("time", "10:00").put("content", "已发货"))
				.put(new JSONObject().put("date", "").put("time", "11:00").put("content", "运输中"));
		click(store, R.id.head_right);
		MyOrderActivity orders = next(store, MyOrderActivity.class);
		ListView l = rows(orders, R.id.network_list, 1);
		View r = row(l, 0);
		assertEquals("血糖试纸", text(r, R.id.product_name));
		assertEquals("待付款", text(r, R.id.order_stucts));
		assertEquals("3", text(r, R.id.order_amount));
		// Three of product 1 total 204.0, which is 68.0 each.
		assertEquals("204.0", text(r, R.id.order_prices));
		ListView e = rows(orders, R.id.entity_order_list, 1);
		assertEquals("电子血压计", text(row(e, 0), R.id.product_name));
		assertEquals("59.7", text(row(e, 0), R.id.order_prices));
		tapRow(e, 0);
		waitForText(next(orders, MyOrderdetailed.class), R.id.product_name, "电子血压计");
		tapRow(l, 0);
		MyOrderdetailed detail = next(orders, MyOrderdetailed.class);
		waitForText(detail, R.id.product_name, "血糖试纸");
		// The detail screen puts ¥ before the same total.
		assertEquals("¥204.0", text(detail, R.id.amount_order_price));
		assertEquals("王芳", text(detail, R.id.user_name_tex));
		assertEquals("邻友客总部商城", text(detail, R.id.merchant_name_tex));
		assertEquals("小店", text(detail, R.id.order_name_tex));
		assertEquals("请尽快发货", text(detail, R.id.remark));
		ListView info = rows(detail, R.id.myorderdetailed_list, 4);
		// The first info row shows the order code that the place reply returned.
		assertEquals(code, text(row(info, 0), R.id.merchant_name_tex));

		click(detail, R.id.see_logistics);
		CheckLogActivity log = next(detail, CheckLogActivity.class);
		ListView g = rows(log, R.id.checklog_list, 3);
		assertEquals("订单已提交，等待付款", text(row(g, 0), R.id.log_detailed_tex));
		// rebound after the later rows, the first still shows its date; a row reused for the undated line shows that line
		assertEquals(View.VISIBLE, row(g, 0).findViewById(R.id.date).getVisibility());
		// Position 2 is passed with no header offset, rebinding the first row's view to the
		// undated line.
		View undated = g.getAdapter().getView(2, row(g, 0), g);
		assertEquals("运输中", text(undated, R.id.log_detailed_tex));
		assertEquals(View.GONE, undated.findViewById(R.id.date).getVisibility());

		tapRow(info, 0);
		ProductStuctsActivity codes = next(detail, ProductStuctsActivity.class);
		ListView c = rows(codes, R.id.productstucts_list, 3);
		// Three items give three product codes, and the third ends in 003.
		assertTrue(text(row(c, 2), R.id.merchant_name_tex).endsWith("003"));
	}
}
