/*
 * Shared helpers for the Robolectric tests: one AppServer for the JVM, setup calls made straight
 * to its service endpoint, and UI actions that wait by idling the main looper. Every wait goes
 * through waitFor, which polls a condition, runs queued main-thread work and sleeps briefly, until
 * the condition holds or 30 seconds pass. next consumes the intent a screen started and builds
 * that activity, so chained calls walk the app screen by screen.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.login.LoginActivityt;
import com.cn.telrevio.tyfh.step.StepService;
import com.cn.telrevio.tyfh.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one server stand-in per JVM, the app pointed at it, and waiting on the main looper. */
public final class Stand {
	private static AppServer server;

	/**
	 * Synchronized, so concurrent first calls start only one server; base() is set as the
	 * tyfh.server system property right after the start.
	 */
	public static synchronized AppServer server() throws Exception {
		if (server == null) {
			server = AppServer.start(0);
			System.setProperty("tyfh.server", server.base());
		}
		return server;
	}

	/** The host's part: the pedometer service that Android creates when the sport tab binds it. */
	public static void pedometer() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, StepService.class);
		// Robolectric's bindService does not create services itself. So a StepService is built and
		// created, and its onBind binder is registered for this intent, so that a bind with an
		// equal intent connects to it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, StepService.class),
				Robolectric.buildService(StepService.class, intent).create().get().onBind(intent));
	}

	/** Test setup: one call to the stand-in, as the app makes it (session may be null). */
	public static JSONObject call(JSONObject data, String session) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().base() + "/ldf/app/service").openConnection();
		c.setDoOutput(true);
		if (session != null) {
			c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		}
		OutputStream out = c.getOutputStream();
		// The body is one form field, data, holding the URL-encoded JSON; every source uses the
		// same shape.
		out.write(("data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Reads the whole reply as one token via the \A delimiter and parses it; an empty or
		// non-JSON reply throws.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Test setup: an account made through the stand-in's register sources. */
	public static void account(String phone, String password, String name) throws Exception {
		// Source 000 has the server issue a code for the phone; 001 then registers with that code,
		// read back by smsCode.
		call(new JSONObject().put("source", "000").put("cellphone", phone), null);
		JSONObject r = call(new JSONObject().put("source", "001").put("cellphone", phone).put("password", password)
				.put("userName", name).put("sex", "0").put("code", server().smsCode(phone)), null);
		// Any status other than "100" fails setup, with the whole reply as the message.
		if (!"100".equals(r.getString("status"))) {
			throw new AssertionError(r.toString());
		}
	}

	/** Test setup: a login through the stand-in (002); returns its session. */
	public static String session(String phone, String password) throws Exception {
		return call(new JSONObject().put("source", "002").put("cellphone", phone).put("password", password), null).getString("session");
	}

	/** A finger on the view: one touch event at height y. */
	public static void touch(View v, int action, float y) {
		// Down and event times are 0, x is 10 and meta state 0; only the action and y differ
		// between calls.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to MotionEvent's pool once dispatched.
		e.recycle();
	}

	/** Waits until the list shows n rows besides its header and footer, and returns it. */
	public static ListView rows(Activity a, int id, final int n) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An exact 480×4000 measure and layout on every poll makes the list create its row
				// views. Header and footer views count in getCount, so they are subtracted.
				lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				lv.layout(0, 0, 480, 4000);
				return lv.getAdapter() != null && lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		});
		return lv;
	}

	/** Logs in through the login screen, as a user does, and returns the home screen it opens. */
	public static MainActivity login(String phone, String password) throws Exception {
		LoginActivityt a = Robolectric.setupActivity(LoginActivityt.class);
		type(a, R.id.tel_edit, phone);
		type(a, R.id.pass_edit, password);
		click(a, R.id.t_save);
		return next(a, MainActivity.class);
	}

	/** Runs the main looper until the condition holds (server replies arrive on it). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 30 s deadline; the timeout message carries the latest toast, which often holds the
		// server's error.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Replies posted from background threads only run when the main looper is idled; the 5
			// ms sleep lets those threads make progress.
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	/** Waits for a toast whose text contains the given text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String t = ShadowToast.getTextOfLatestToast();
				// Only the latest toast is checked, so a matching toast quickly followed by
				// another would be missed.
				return t != null && t.contains(text);
			}
		});
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing id gives a NullPointerException here.
		v.performClick();
	}

	/** Waits until the screen starts another one, and opens it. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		final Activity a = from;
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each started screen is
				// seen once.
				started[0] = shadowOf(a).getNextStartedActivity();
				return started[0] != null;
			}
		});
		if (!started[0].getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		}
		// setup drives the new activity through create, start and resume with the started intent,
		// as the system would.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
