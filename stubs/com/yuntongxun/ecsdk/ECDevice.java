// Stand-in for the Yuntongxun IM SDK's device (the SDK and its messaging cloud can't be had here).
// It logs one account in on this device and tells the app by the SDK's connect broadcast
// ("error" 200 on success), and it carries text messages between the accounts inside the app:
// a message waits for its addressee until that account is logged in here with a listener set.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECDevice {

	public enum ECConnectState {
		CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
	}

	public interface OnChatReceiveListener {
		void onReceivedMessage(ECMessage msg);
	}

	/** The "error" a refused login reports: the parameters lack an account, key or token. */
	static final int ERROR_PARAMS = 401;

	private static ECConnectState sState = ECConnectState.CONNECT_FAILED;
	private static String sAccount;
	private static OnChatReceiveListener sListener;
	/** Messages not yet handed to their addressee, by account. */
	private static final Map<String, List<ECMessage>> sWaiting = new HashMap<String, List<ECMessage>>();

	/** Logs the account in, in place of this device's last one; the result comes as a broadcast. */
	public static void login(Context context, final ECInitParams params) {
		sState = ECConnectState.CONNECTING;
		final Context app = context.getApplicationContext();
		post(new Runnable() {
			public void run() {
				// Only validate() decides here; no server checks the account, so any parameters
				// that validate log in.
				boolean ok = params.validate();
				String account = ok ? params.userid : null;
				if (account == null || !account.equals(sAccount)) {
					sListener = null;
				}
				sAccount = account;
				sState = ok ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED;
				app.sendBroadcast(new Intent("com.yuntongxun.Intent_Action_SDK_CONNECT")
						.putExtra("error", ok ? 200 : ERROR_PARAMS));
				deliver();
			}
		});
	}

	public static ECConnectState getECConnectState() {
		return sState;
	}

	/** The logged-in account's listener; messages waiting for it are handed over. */
	public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
		sListener = listener;
		deliver();
	}

	/** Sends the message from the logged-in account to its addressee. */
	public static void sendMessage(ECMessage msg) {
		msg.from = sAccount;
		msg.msgTime = System.currentTimeMillis();
		List<ECMessage> list = sWaiting.get(msg.getTo());
		if (list == null) {
			list = new ArrayList<ECMessage>();
			sWaiting.put(msg.getTo(), list);
		}
		list.add(msg.received());
		deliver();
	}

	private static void deliver() {
		post(new Runnable() {
			public void run() {
				if (sAccount == null || sListener == null) {
					return;
				}
				List<ECMessage> list = sWaiting.remove(sAccount);
				if (list != null) {
					for (ECMessage m : list) {
						sListener.onReceivedMessage(m);
					}
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
