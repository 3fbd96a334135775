/*
 * Robolectric tests of the chat screens. login writes the user's promo code and name into the user
 * preferences and starts ChatLogin towards a peer, from which ChattingActivity opens. row builds a
 * row view from that screen's list adapter. Both sides of a conversation run on one device, one
 * after the other.
 */
package com.cn.telrevio.tyfh;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.chat.ChatLogin;
import com.cn.telrevio.tyfh.chat.ChattingActivity;
import com.cn.telrevio.tyfh.chat.ChattingRowType;
import com.cn.telrevio.tyfh.chat.ChattingsRowUtils;
import com.cn.telrevio.tyfh.chat.ECPreferenceSettings;
import com.cn.telrevio.tyfh.chat.ECPreferences;
import com.yuntongxun.ecsdk.ECMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.type;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static com.cn.telrevio.tyfh.Stand.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** Opens ChatLogin as the user with this promo code, to chat with chatNate. */
	ChatLogin login(String promoCode, String name, String chatNate) {
		// commit writes synchronously, so the values are in place before ChatLogin is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("promoCode", promoCode).putString("userName", name).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatLogin.class)
				.putExtra("id", 1).putExtra("chatNate", chatNate);
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(ChatLogin.class, intent).setup().get();
	}

	static TextView row(ChattingActivity c, int position, int id) {
		ListView list = (ListView) c.findViewById(R.id.list);
		// The row is built without a recycled view, so it reflects the message at that position.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void sendsTextToThePeerWhoSeesItAsReceived() throws Exception {
		ChattingActivity user = next(login("Y30001", "小张", "D30002"), ChattingActivity.class);
		type(user, R.id.edit_input, "饭后血糖偏高怎么办");
		click(user, R.id.send);
		ListAdapter a = ((ListView) user.findViewById(R.id.list)).getAdapter();
		assertEquals(1, a.getCount());
		// A sent text uses the text transmit row type and shows the sender's name.
		assertEquals((int) ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId(), a.getItemViewType(0));
		assertEquals("饭后血糖偏高怎么办", row(user, 0, R.id.tv_chatcontent).getText().toString());
		assertEquals("小张", row(user, 0, R.id.tv_username).getText().toString());

		// the peer logs in on this device and gets the message
		final ChattingActivity peer = next(login("D30002", "", "Y30001"), ChattingActivity.class);
		final ListAdapter b = ((ListView) peer.findViewById(R.id.list)).getAdapter();
		// Delivery to the peer is asynchronous, so the test polls until the row arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return b.getCount() == 1;
			}
		});
		// On the peer's side the same text shows as a received row.
		assertEquals((int) ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId(), b.getItemViewType(0));
		assertEquals("饭后血糖偏高怎么办", row(peer, 0, R.id.tv_chatcontent).getText().toString());
	}

	@Test
	public void refusedLoginIsToldAndChatStaysClosed() throws Exception {
		// An empty stored token makes the chat login fail.
		ECPreferences.getSharedPreferences().edit()
				.putString(ECPreferenceSettings.SETTINGS_TOKEN.getId(), "").commit();
		ChatLogin a = login("Y30003", "小李", "D30002");
		waitForToast("登陆失败，请稍后重试[");
		// Draining the looper lets any pending activity start be recorded before the check that
		// none was.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sentVoiceFileAndImageGetSentRows() {
		// Sent voice, file and image messages each map to their own transmit row type.
		assertEquals(ChattingRowType.VOICE_ROW_TRANSMIT.getId(),
				ChattingsRowUtils.getMessageRowType(new ECMessage(ECMessage.Type.VOICE, "D1", "")));
		assertEquals(ChattingRowType.FILE_ROW_TRANSMIT.getId(),
				ChattingsRowUtils.getMessageRowType(new ECMessage(ECMessage.Type.FILE, "D1", "")));
		assertEquals(ChattingRowType.IMAGE_ROW_TRANSMIT.getId(),
				ChattingsRowUtils.getMessageRowType(new ECMessage(ECMessage.Type.IMAGE, "D1", "")));
	}
}
