/*
 * Binds post entries to dynanmic_item rows for a list view: date, praise count, text, author name,
 * avatar and up to six thumbnails. Each getView call rebinds a row, possibly a recycled one, so
 * click listeners are attached again there and capture that row's entity. Thumbnail paths are
 * stored in each image view's tag, which onClick and popu read to show the full image in a
 * full-screen popup. Tapping praise plays a short animation on tv_one and sends the entry id
 * through sendData, which reads userId and token from the "user" preferences.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.DynanmicEntity;
import com.cn.telrevio.tyfh.tools.Tools;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.main.exercise.DynamicActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.MyDynamicActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足记adaatper
 *
 */
public class DynanmicAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Backing list read on every getCount, getItem and getView call; it is public, so callers can
	 * change it, and rows reflect that on the next rebind.
	 */
	public List<DynanmicEntity> dynanmicEntities;
	/**
	 * Fixed at construction; getView checks it on every bind to choose which screen the avatar
	 * opens.
	 */
	int type;
	// 绑定布局
	View view;
	private LayoutInflater inflater;
	private Context con;
	TextView tv_one;

	/**
	 * type selects the avatar behaviour. When it is 1, the avatar opens MyDynamicActivity with the
	 * row's promo code, photo and name; otherwise it opens DynamicActivity.
	 */
	public DynanmicAdapter(List<DynanmicEntity> dynanmicEntities, Context mcon,
			int type, View view) {
		this.dynanmicEntities = dynanmicEntities;
		con = mcon;
		inflater = LayoutInflater.from(con);
		this.type = type;
		this.view = view;
	}

	@Override
	public int getCount() {
		return dynanmicEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return dynanmicEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the anonymous click listeners created below capture this row's entity, not
		// whichever entity the recycled row showed before.
		final DynanmicEntity dynanmicEntity = dynanmicEntities.get(position);
		ViewHandler handler = null;
		// Views are looked up only when a row is inflated and cached in a ViewHandler tag; a
		// recycled convertView reuses that holder.
		if (convertView == null) {
			handler = new ViewHandler();
			convertView = inflater.inflate(R.layout.dynanmic_item, null);
			// 日期
			handler.date = (TextView) convertView.findViewById(R.id.date);
			// 点赞
			handler.praise = (TextView) convertView.findViewById(R.id.praise);
			// 点赞数量
			handler.praise_had = (TextView) convertView
					.findViewById(R.id.praise_had);
			// 内容
			handler.user_content = (TextView) convertView
					.findViewById(R.id.user_content);
			// 用户图片
			handler.user_face = (ImageView) convertView
					.findViewById(R.id.user_face);
			convertView.setTag(handler);
		} else {
			handler = (ViewHandler) convertView.getTag();
		}
		// Set on every bind rather than at inflate time, because a recycled row must open the
		// screen for the entity it now shows.
		if (type == 1) {
			handler.user_face.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(con, MyDynamicActivity.class);
					intent.putExtra("promoCode", dynanmicEntity.getPromoCode());
					intent.putExtra("myPhoto", dynanmicEntity.getUser_face());
					intent.putExtra("userName", dynanmicEntity.getUser_name());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					con.startActivity(intent);
				}
			});
		}
		// 名字
		handler.user_name = (TextView) convertView.findViewById(R.id.user_name);
		// The slot count follows the list length: a length of k makes dimg1 through dimgk
		// visible and routes their clicks to onClick. Lengths above 6 change no slot here.
		for (int id : new int[] {R.id.dimg1, R.id.dimg2, R.id.dimg3, R.id.dimg4, R.id.dimg5, R.id.dimg6}) convertView.findViewById(id).setVisibility(View.GONE);
		// All six slots were hidden just above, so a recycled row that showed five images and now
		// binds a two-image entry keeps only dimg1 and dimg2 visible.
		if (dynanmicEntity.list.length() == 1) {
			handler.img1 = (ImageView) convertView.findViewById(R.id.dimg1);
			handler.img1.setOnClickListener(this);
			handler.img1.setVisibility(View.VISIBLE);
		} else if (dynanmicEntity.list.length() == 2) {
			handler.img1 = (ImageView) convertView.findViewById(R.id.dimg1);
			handler.img1.setVisibility(View.VISIBLE);
			handler.img2 = (ImageView) convertView.findViewById(R.id.dimg2);
			handler.img2.setVisibility(View.VISIBLE);
			handler.img1.setOnClickListener(this);
			handler.img2.setOnClickListener(this);
		} else if (dynanmicEntity.list.length() == 3) {
			handler.img1 = (ImageView) convertView.findViewById(R.id.dimg1);
			handler.img1.setVisibility(View.VISIBLE);
			handler.img2 = (ImageView) convertView.findViewById(R.id.dimg2);
			handler.img2.setVisibility(View.VISIBLE);
			handler.img3 = (ImageView) convertView.findViewById(R.id.dimg3);
			handler.img3.setVisibility(View.VISIBLE);
			handler.img1.setOnClickListener(this);
			handler.img2.setOnClickListener(this);
			handler.img3.setOnClickListener(this);
		} else if (dynanmicEntity.list.length() == 4) {
			handler.img1 = (ImageView) convertView.findViewById(R.id.dimg1);
			handler.img1.setVisibility(View.VISIBLE);
			handler.img2 = (ImageView) convertView.findViewById(R.id.dimg2);
			handler.img2.setVisibility(View.VISIBLE);
			handler.img3 = (ImageView) convertView.findViewById(R.id.dimg3);
			handler.img3.setVisibility(View.VISIBLE);
			handler.img4 = (ImageView) convertView.findViewById(R.id.dimg4);
			handler.img4.setVisibility(View.VISIBLE);
			handler.img1.setOnClickListener(this);
			handler.img2.setOnClickListener(this);
			handler.img3.setOnClickListener(this);
			handler.img4.setOnClickListener(this);

		} else if (dynanmicEntity.list.length() == 5) {
			handler.img1 = (ImageView) convertView.findViewById(R.id.dimg1);
			handler.img1.setVisibility(View.VISIBLE);
			handler.img2 = (ImageView) convertView.findViewById(R.id.dimg2);
			handler.img2.setVisibility(View.VISIBLE);
			handler.img3 = (ImageView) convertView.findViewById(R.id.dimg3);
			handler.img3.setVisibility(View.VISIBLE);
			handler.img4 = (ImageView) convertView.findViewById(R.id.dimg4);
			handler.img4.setVisibility(View.VISIBLE);
			handler.img5 = (ImageView) convertView.findViewById(R.id.dimg5);
			handler.img5.setVisibility(View.VISIBLE);
			handler.img1.setOnClickListener(this);
			handler.img2.setOnClickListener(this);
			handler.img3.setOnClickListener(this);
			handler.img4.setOnClickListener(this);
			handler.img5.setOnClickListener(this);
		} else if (dynanmicEntity.list.length() == 6) {
			handler.img1 = (ImageView) convertView.findViewById(R.id.dimg1);
			handler.img1.setVisibility(View.VISIBLE);
			handler.img2 = (ImageView) convertView.findViewById(R.id.dimg2);
			handler.img2.setVisibility(View.VISIBLE);
			handler.img3 = (ImageView) convertView.findViewById(R.id.dimg3);
			handler.img3.setVisibility(View.VISIBLE);
			handler.img4 = (ImageView) convertView.findViewById(R.id.dimg4);
			handler.img4.setVisibility(View.VISIBLE);
			handler.img5 = (ImageView) convertView.findViewById(R.id.dimg5);
			handler.img5.setVisibility(View.VISIBLE);
			handler.img6 = (ImageView) convertView.findViewById(R.id.dimg6);
			handler.img6.setVisibility(View.VISIBLE);
			handler.img1.setOnClickListener(this);
			handler.img2.setOnClickListener(this);
			handler.img3.setOnClickListener(this);
			handler.img4.setOnClickListener(this);
			handler.img5.setOnClickListener(this);
			handler.img6.setOnClickListener(this);
		}

		// Looked up on each bind and held final so the praise listener animates the label of this
		// row.
		final TextView tv_one = (TextView) convertView.findViewById(R.id.tv_one);
		// The other half of the type test at the top: any type other than 1 sends the avatar to
		// DynamicActivity with no extras.
		if (type != 1) handler.user_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(con, DynamicActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				con.startActivity(intent);
			}
		});
		handler.praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Animation loadAnimation = AnimationUtils.loadAnimation(con,
						R.anim.nn);
				SharedPreferences sh = con.getSharedPreferences("user",
						Context.MODE_PRIVATE);
				// The label is shown, animated with R.anim.nn, and hidden again after 1000 ms.
				tv_one.setVisibility(View.VISIBLE);
				tv_one.startAnimation(loadAnimation);
				// The Handler binds to the looper of the thread running onClick, the UI thread, so
				// the hide runs there.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tv_one.setVisibility(View.GONE);
					}
				}, 1000);
				// A request is sent on each tap; nothing here blocks a second tap on the same row.
				sendData(dynanmicEntity.getId());
				Toast.makeText(con, "---" + dynanmicEntity.getId(),
						2000).show();

			}
		});
		// The entry date is compared with the first ten characters of Tools.getTime(); only an
		// exact string match shows 今天 (today), otherwise the stored date is shown as is.
		if (dynanmicEntity.getDate().equals(
				Tools.getTime().substring(0, 10))) {
			handler.date.setText("今天");
		} else {

			handler.date.setText(dynanmicEntity.date);
		}
		// Every occurrence of the text null is removed, so a praise value of "null" shows as an
		// empty label.
		handler.praise_had.setText(dynanmicEntity.getPraise().replace("null",
				""));
		handler.user_content.setText(dynanmicEntity.user_content);
		handler.user_name.setText(dynanmicEntity.user_name);
		// Avatar and thumbnails are fetched from ConfigHttp.PICHTTP followed by the stored
		// relative path.
		FinalBitmap.create(con).display(handler.user_face,
				ConfigHttp.PICHTTP + dynanmicEntity.getUser_face());
		if (dynanmicEntity.list == null) {
			return convertView;
		}
		// Index i fills slot img(i+1) and records its path in that slot's tag for the popup. For
		// example, index 2 goes to img3. Indexes past 5 are skipped. An exception for
		// one index skips only that image.
		for (int i = 0; i < dynanmicEntity.list.length(); i++) {
			try {
				if (i == 0) {
					FinalBitmap.create(con).display(
							handler.img1,
							ConfigHttp.PICHTTP
									+ dynanmicEntity.getList().getString(i)
											.trim());
					handler.img1.setTag(dynanmicEntity.getList().getString(i).trim());
				} else if (i == 1) {
					FinalBitmap.create(con).display(
							handler.img2,
							ConfigHttp.PICHTTP
									+ dynanmicEntity.getList().getString(i)
											.trim());
					handler.img2.setTag(dynanmicEntity.getList().getString(i).trim());
					Log.e("Hing", dynanmicEntity.getList().getString(i).trim());
				} else if (i == 2) {
					handler.img3.setTag(dynanmicEntity.getList().getString(i).trim());
					FinalBitmap.create(con).display(
							handler.img3,
							ConfigHttp.PICHTTP
									+ dynanmicEntity.getList().getString(i)
											.trim());
				} else if (i == 3) {
					handler.img4.setTag(dynanmicEntity.getList().getString(i).trim());
					FinalBitmap.create(con).display(
							handler.img4,
							ConfigHttp.PICHTTP
									+ dynanmicEntity.getList().getString(i)
											.trim());
				} else if (i == 4) {
					handler.img5.setTag(dynanmicEntity.getList().getString(i).trim());
					FinalBitmap.create(con).display(
							handler.img5,
							ConfigHttp.PICHTTP
									+ dynanmicEntity.getList().getString(i)
											.trim());

				} else if (i == 5) {
					handler.img6.setTag(dynanmicEntity.getList().getString(i).trim());
					FinalBitmap.create(con).display(
							handler.img6,
							ConfigHttp.PICHTTP
									+ dynanmicEntity.getList().getString(i)
											.trim());
				}

			} catch (Exception e) {
			}

		}
		return convertView;
	}

	/**
	 * Posts one praise request for shareId and returns at once; the reply arrives later in the
	 * AjaxCallBack.
	 */
	private void sendData(String shareId) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		SharedPreferences sh = con.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Missing preferences fall back to "0" for both userId and token, and the request is still
		// sent.
		String userid = sh.getString("userId", "0");
		String token = sh.getString("token", "0");
		// The saved token travels as the JSESSIONID cookie, while userId goes in the JSON body.
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("shareId", shareId);
			// source is the fixed value 608 on every request.
			jsonObject.put("source", "608");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON object is sent as one form field named data.
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The reply is parsed as JSON and its status read; a reply that is not JSON or
					// lacks status only prints a stack trace.
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("100")) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	String img1, img2, img3, img4, img5, img6;

	/**
	 * Each thumbnail shows the path stored in its tag in getView. Clicks from other views are
	 * ignored.
	 */
	@Override
	public void onClick(View view) {
		// Only the six thumbnail ids reach popu; the clicked view's tag carries the image path.
		switch (view.getId()) {
		case R.id.dimg1:
			popu(view);
			break;
		case R.id.dimg2:
			popu(view);
			break;
		case R.id.dimg3:
			popu(view);
			break;
		case R.id.dimg4:
			popu(view);
			break;
		case R.id.dimg5:
			popu(view);
			break;
		case R.id.dimg6:
			popu(view);
			break;
		}
	}

	/**
	 * Opens a focusable, full-screen PopupWindow showing the image whose relative path is in the
	 * clicked view's tag, loaded through FinalBitmap from ConfigHttp.PICHTTP.
	 */
	private void popu(View view) {
		String imgUrl = (String) view.getTag();
		View layout = LayoutInflater.from(con).inflate(R.layout.popu_img, null);
		PopupWindow pwMyPopWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pwMyPopWindow.setContentView(layout);
		ImageView big_img = (ImageView) layout.findViewById(R.id.big_img);
		FinalBitmap.create(con).display(big_img,
				ConfigHttp.PICHTTP + imgUrl);
		pwMyPopWindow.setBackgroundDrawable(con.getResources().getDrawable(
				R.drawable.ic_launcher)); // 在android中按返回键和点击屏幕外

		pwMyPopWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// This transparent drawable replaces the launcher drawable set above, so the popup ends up
		// with a transparent background.
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);// 点击返回时把popw隐藏
		// NO_GRAVITY with offset 0,0 places the window at the top-left of the clicked view's
		// window; the view only supplies the window token.
		pwMyPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById; img1 to img6 are filled in
	 * getView as the entry's image count requires.
	 */
	private class ViewHandler {
		TextView user_name;
		TextView date;
		TextView user_content;
		ImageView user_face;
		TextView praise;
		TextView praise_had;
		ImageView img1, img2, img3, img4, img5, img6;
	}
}
