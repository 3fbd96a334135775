/*
 * onCreate fixes the order every chat screen relies on: no title bar, the subclass layout, the
 * topbar lookup, then abstracrRegist before onActivityInit. Every touch first passes through a
 * gesture detector, so a rightward fling closes the screen unless a subclass turns
 * isEnableRightSlideGesture off. A single broadcast receiver is created on demand, forwards to
 * handleReceiver and is unregistered in onDestroy.
 */
package com.cn.telrevio.tyfh.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.cn.telrevio.tyfh.R;

/**
 * 聊天界面的基类：布局（含 id 为 topbar 的 TopBarView）、广播接收、收起键盘、右滑返回
 */
public abstract class ECSuperActivity extends Activity {
	private TopBarView mTopBarView;
	private BroadcastReceiver mReceiver;
	private GestureDetector mGestureDetector;

	protected abstract int getLayoutId();

	/** 在 onCreate 中、布局设好之后初始化界面 */
	protected abstract void onActivityInit();

	/** 在 onCreate 中登记界面要监听的内容 */
	public abstract void abstracrRegist();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// Null if the layout has no view with id topbar, in which case getTopBarView returns null
		// too.
		mTopBarView = (TopBarView) findViewById(R.id.topbar);
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Closes the screen on a fling more than 200 px to the right that is faster
				// horizontally than vertically. e1 can be null when the down event was not seen.
				if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > Math.abs(velocityY)) {
					finish();
					return true;
				}
				return false;
			}
		});
		abstracrRegist();
		onActivityInit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A consumed fling swallows the event, so child views never see it.
		if (isEnableRightSlideGesture() && mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 是否右滑关闭界面 */
	public boolean isEnableRightSlideGesture() {
		return true;
	}

	public TopBarView getTopBarView() {
		return mTopBarView;
	}

	/** 接收 registerReceiver 登记的广播 */
	protected void handleReceiver(Context context, Intent intent) {
	}

	protected final void registerReceiver(String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// Calling again replaces the action set: the existing receiver is unregistered and
		// registered again with the new filter only.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleReceiver(context, intent);
				}
			};
		} else {
			unregisterReceiver(mReceiver);
		}
		registerReceiver(mReceiver, filter);
	}

	public void hideSoftKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
