/*
 * Each row view is itself a HorizontalScrollView. Its content child is widened to the screen
 * width, so the delete button sits past the right edge until the row scrolls. One shared touch
 * listener, slide, decides on release whether a row ends open or shut, and records the open row in
 * mScrollView. delete posts to ConfigHttp.HTTP and, on a "100" status, drops the entity and
 * refreshes the list. Nothing in this class sets mLockOnTouch back to false.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.FriendEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friend rows (avatar and name, as wide as the screen) that slide left to show a delete button,
 * which ends the friendship on the server (612) and takes the friend off the list. On release a
 * row snaps open or shut. While one row is open (mScrollView), touching another shuts it: the row
 * sets mLockOnTouch and HorizontalSlideDeleteListView eats the rest of that touch.
 */
public class HorizontalSlideAdapter extends BaseAdapter {
	/**
	 * Set to true by slide on ACTION_DOWN when a row other than the pressed one is open.
	 */
	public boolean mLockOnTouch = false;
	/**
	 * The one row currently slid open, or null. It is cleared when that row is shut, when a touch
	 * on another row shuts it, and after a delete, because rebinding scrolls recycled rows back to
	 * 0.
	 */
	public HorizontalScrollView mScrollView;
	private ArrayList<FriendEntity> friendEntities;
	private Context con;
	/**
	 * Width given to each row's content, so the content fills the row and the delete button starts
	 * out of view.
	 */
	private int screenWidth;

	public HorizontalSlideAdapter(Context context, ArrayList<FriendEntity> friendEntities, int screenWidth) {
		con = context;
		this.friendEntities = friendEntities;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return friendEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return friendEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Slides the row shut (View.FOCUS_LEFT) or open (View.FOCUS_RIGHT). */
	public void scrollView(HorizontalScrollView view, int direction) {
		// FOCUS_LEFT scrolls to x = 0. Any other direction scrolls to the content child's full
		// width, which the scroll view clamps to its maximum scroll; for example, a 1280-wide
		// child in a 1080-wide row opens by 200.
		view.smoothScrollTo(direction == View.FOCUS_LEFT ? 0 : view.getChildAt(0).getWidth(), 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHandler handler;
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.item_horizontal_slide_listview, parent, false);
			handler = new ViewHandler();
			handler.user_face = (ImageView) convertView.findViewById(R.id.user_face);
			handler.user_name = (TextView) convertView.findViewById(R.id.user_name);
			handler.delete = (Button) convertView.findViewById(R.id.delete_btn);
			// Runs only on inflation, so the content is widened once and the single listener is
			// attached once and then shared by every row.
			convertView.findViewById(R.id.content).getLayoutParams().width = screenWidth;
			convertView.setOnTouchListener(slide);
			convertView.setTag(handler);
		} else {
			handler = (ViewHandler) convertView.getTag();
			// A recycled row may have been left open, so scrolling it back to 0 shows the new
			// friend with the button hidden.
			convertView.scrollTo(0, 0);
		}
		final FriendEntity friendEntity = friendEntities.get(position);
		FinalBitmap.create(con).display(handler.user_face, ConfigHttp.PICHTTP + friendEntity.user_face);
		handler.user_name.setText(friendEntity.user_name);
		// The listener is replaced on every bind so the button deletes the friend now shown, not
		// the one the recycled row held before.
		handler.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(friendEntity);
			}
		});
		return convertView;
	}

	/** Ends the friendship as the other friend calls are made; the row goes when the reply is "100". */
	private void delete(final FriendEntity friendEntity) {
		SharedPreferences sp = con.getSharedPreferences("user", Context.MODE_PRIVATE);
		FinalHttp finalHttp = new FinalHttp();
		// The session cookie and userId come from the "user" preferences and fall back to "0" when
		// absent.
		finalHttp.addHeader("Cookie", "JSESSIONID=" + sp.getString("token", "0"));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", sp.getString("userId", "0"));
			jsonObject.put("source", "612");
			jsonObject.put("promoCode", friendEntity.promoCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.put("data", jsonObject.toString());
		finalHttp.post(ConfigHttp.HTTP, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// A reply that is not JSON or has no status throws JSONException and is only
					// logged. Statuses other than "100" also leave the list unchanged.
					if (new JSONObject(t.toString()).getString("status").equals("100")) {
						// FriendEntity defines no equals, so this removes the exact object
						// captured when the row was bound.
						friendEntities.remove(friendEntity);
						mScrollView = null;
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private View.OnTouchListener slide = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView row = (HorizontalScrollView) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press on a different row while one is open flags the gesture; the open row
				// itself is shut on release below.
				if (mScrollView != null && mScrollView != row) {
					mLockOnTouch = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release over a different row, the previously open row is shut first, so at
				// most one row stays open.
				if (mScrollView != null && mScrollView != row) {
					scrollView(mScrollView, View.FOCUS_LEFT);
					mScrollView = null;
				}
				// Open when slid past half of the delete button.
				int hidden = row.getChildAt(0).getWidth() - row.getWidth();
				if (row.getScrollX() > hidden / 2) {
					scrollView(row, View.FOCUS_RIGHT);
					mScrollView = row;
				} else {
					scrollView(row, View.FOCUS_LEFT);
					if (mScrollView == row) {
						mScrollView = null;
					}
				}
				// Consuming up and cancel keeps the scroll view's own onTouchEvent from seeing
				// them, so no fling runs and only the snap applies.
				return true;
			}
			// Down and move events are not consumed, so the scroll view itself tracks the finger.
			return false;
		}
	};

	private class ViewHandler {
		ImageView user_face;
		TextView user_name;
		Button delete;
	}
}
