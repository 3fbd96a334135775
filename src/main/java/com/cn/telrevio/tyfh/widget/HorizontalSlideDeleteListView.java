/*
 * A ListView that coordinates with HorizontalSlideAdapter through the adapter's mLockOnTouch flag
 * and mScrollView row. While the lock is set, a touch-down or move scrolls the open row back left
 * and is swallowed, and the next touch-up clears the lock. setAdapter casts its argument, so it
 * must receive a HorizontalSlideAdapter, and it must run before any touch arrives.
 */
package com.cn.telrevio.tyfh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cn.telrevio.tyfh.adapter.HorizontalSlideAdapter;

public class HorizontalSlideDeleteListView extends ListView {

	
	private HorizontalSlideAdapter mAdapter;
	
	public HorizontalSlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// 锁定时拦截按下和移动事件，并把已滑开的项滚回原位
		if (mAdapter.mLockOnTouch) {
			if ((ev.getAction() == MotionEvent.ACTION_DOWN)
					|| (ev.getAction() == MotionEvent.ACTION_MOVE)) {
				if (mAdapter.mScrollView != null) {					
					mAdapter.scrollView(mAdapter.mScrollView, View.FOCUS_LEFT);
					// Clearing the reference means later swallowed events do not scroll the same
					// row again.
					mAdapter.mScrollView = null;					
				}

				// Consuming the event keeps the list from scrolling or starting a new slide while
				// locked.
				return true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				
				// The up event is still passed to super after the lock is cleared.
				mAdapter.mLockOnTouch = false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (HorizontalSlideAdapter) adapter;
	}
}
