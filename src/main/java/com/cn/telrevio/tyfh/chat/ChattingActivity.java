/*
 * Chat screen for the single peer account passed as the "chatNate" extra. The base class calls
 * abstracrRegist, which makes this activity the SDK's receive listener, and then onActivityInit,
 * which builds the list. Sent and received messages both go through show, which appends to the
 * in-memory messages list and scrolls to the end. Nothing is loaded from earlier sessions, so the
 * list starts empty each time.
 */
package com.cn.telrevio.tyfh.chat;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线消息：与 chatNate 账号互发文字，收到的消息显示在左，发出的在右
 */
public class ChattingActivity extends ECSuperActivity implements View.OnClickListener,
		ECDevice.OnChatReceiveListener {
	String chatNate;
	ListView listView;
	EditText editText;
	/**
	 * Owned by the activity and read directly by ChattingAdapter; only show adds to it.
	 */
	final List<ECMessage> messages = new ArrayList<ECMessage>();
	ChattingAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.chatting_activity;
	}

	@Override
	protected void onActivityInit() {
		chatNate = getIntent().getStringExtra("chatNate");
		getTopBarView().setTopBarToStatus(1, R.drawable.back, -1, null, null,
				ContactsCache.getInstance().getName(chatNate), null, this);
		listView = (ListView) findViewById(R.id.list);
		editText = (EditText) findViewById(R.id.edit_input);
		findViewById(R.id.send).setOnClickListener(this);
		adapter = new ChattingAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void abstracrRegist() {
		ECDevice.setOnChatReceiveListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// text_left is the top bar's left button, wired to this listener in onActivityInit.
		case R.id.text_left:
			finish();
			break;
		case R.id.send:
			String text = editText.getText().toString();
			// Blank or whitespace-only input is refused, but any text with content is sent
			// untrimmed.
			if (TextUtils.isEmpty(text.trim())) {
				ToastUtil.showMessage(getString(R.string.chatting_empty_message_cant_be_sent));
				break;
			}
			ECMessage msg = new ECMessage(ECMessage.Type.TXT, chatNate, text);
			// The message is shown right after sendMessage is called, without waiting for a
			// delivery result.
			ECDevice.sendMessage(msg);
			editText.setText("");
			show(msg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceivedMessage(ECMessage msg) {
		show(msg);
	}

	private void show(ECMessage msg) {
		messages.add(msg);
		adapter.notifyDataSetChanged();
		// messages always has at least one entry here, so the index is never negative.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared before super.onDestroy, so the SDK stops calling into a finished
		// activity.
		ECDevice.setOnChatReceiveListener(null);
		super.onDestroy();
	}

	class ChattingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// All eight row types are declared, so a recycled row is only handed back to a
			// position of the same type.
			return ChattingRowType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			return ChattingsRowUtils.getMessageRowType(messages.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ECMessage msg = messages.get(position);
			if (convertView == null) {
				// getId is boxed, but compared with an int it unboxes, so == compares values. Only
				// DESCRIPTION_ROW_RECEIVED gets the received layout; every other type gets the
				// sent layout.
				boolean received = getItemViewType(position) == ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId();
				convertView = getLayoutInflater().inflate(
						received ? R.layout.chatting_item_from : R.layout.chatting_item_to, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(DateFormat.format("HH:mm", msg.getMsgTime()));
			((TextView) convertView.findViewById(R.id.tv_username)).setText(ContactsCache.getInstance().getName(msg.getFrom()));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(msg.getBody());
			return convertView;
		}
	}
}
