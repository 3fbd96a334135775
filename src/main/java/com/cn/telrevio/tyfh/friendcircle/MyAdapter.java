/*
 * Renders a list of DynanmicEntity posts as dynanmic_item rows and handles the taps on them.
 * getView fills a fresh or recycled row through a ViewHandler kept as the row's tag. It shows up
 * to six images, whose relative paths are appended to ConfigHttp.PICHTTP and also stored as each
 * image's tag. Image taps reach onClick, which hands the view to popu to show that tag's image
 * full screen. Praise taps play a short animation and call sendData, which posts the post id with
 * the user id and session token read from the "user" SharedPreferences; the type field picks which
 * activity an avatar tap opens.
 */
package com.cn.telrevio.tyfh.friendcircle;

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

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter itself is the click listener for every image slot, so one instance serves all rows
 * and onClick tells the slots apart only by view id.
 */
public class MyAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	/**
	 * Held by reference, not copied: getCount and getItem always read the current list, so callers
	 * that change it must call notifyDataSetChanged for the list to redraw.
	 */
	ArrayList<DynanmicEntity> data;
	private LayoutInflater inflater;

    public MyAdapter(ArrayList<DynanmicEntity> data, Context context) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items are inserted or removed above a
		// row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DynanmicEntity dynanmicEntity = data.get(position);
		ViewHandler handler;
		if (convertView == null) {
			handler = new ViewHandler();
			convertView = inflater.inflate(R.layout.dynanmic_item, null);
			handler.date = (TextView) convertView.findViewById(R.id.date);

			handler.praise = (TextView) convertView.findViewById(R.id.praise);
			handler.praise_had = (TextView) convertView
					.findViewById(R.id.praise_had);
			handler.user_content = (TextView) convertView
					.findViewById(R.id.user_content);
			handler.user_face = (ImageView) convertView
					.findViewById(R.id.user_face);
			// Storing the holder as the tag lets the else branch reuse the found views instead of
			// searching again.
			convertView.setTag(handler);
		} else {
			handler = (ViewHandler) convertView.getTag();
		}

		// With type 1 the avatar opens MyDynamicActivity, passing the post's promo code, photo
		// path and user name; any other type uses the listener set after the image block, which
		// opens DynamicActivity with no extras.
		if (type == 1) {

			handler.user_face.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, MyDynamicActivity.class);
					intent.putExtra("promoCode", dynanmicEntity.getPromoCode());
					intent.putExtra("myPhoto", dynanmicEntity.getUser_face());
					intent.putExtra("userName", dynanmicEntity.getUser_name());
					// Starting an activity from a Context that may not be an Activity requires
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});
		}
		handler.user_name = (TextView) convertView.findViewById(R.id.user_name);

		// All six slots are hidden first because the row may be recycled: a row that showed five
		// images, reused for a two-image post, would otherwise keep slots three to five visible.
		for (int id : new int[] {R.id.dimg1, R.id.dimg2, R.id.dimg3, R.id.dimg4, R.id.dimg5, R.id.dimg6}) convertView.findViewById(id).setVisibility(View.GONE);
		// The entry count decides how many leading slots, from dimg1 upward, become visible and
		// clickable; a count of zero or above six leaves every slot hidden.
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

		// This local, captured by the praise listener below, is looked up on each call so the
		// listener animates this row's view.
		final TextView tv_one = (TextView) convertView.findViewById(R.id.tv_one);
		if (type != 1) handler.user_face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DynamicActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});
		// A praise tap shows tv_one with the nn animation and schedules hiding it 1000 ms later.
		// It then sends the post id through sendData and toasts the id; the displayed praise count
		// is not changed here.
		handler.praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.nn);
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("user", Context.MODE_PRIVATE);

				tv_one.setVisibility(View.VISIBLE);
				tv_one.startAnimation(animation);
				// new Handler() binds to the looper of the thread running the click, so the hide
				// runs back on the UI thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tv_one.setVisibility(View.GONE);
					}
				}, 1000);
				sendData(dynanmicEntity.getId());

				Toast.makeText(context, "---" + dynanmicEntity.getId(), 2000)
						.show();
			}
		});
		// getDate must be non-null and Tools.getTime must return at least 10 characters, or this
		// throws; when the post's date equals those first 10 characters, the row shows 今天 (today)
		// instead of the date.
		if (dynanmicEntity.getDate().equals(
				Tools.getTime().substring(0, 10))) {

			handler.date.setText("今天");
		}else {
			handler.date.setText(dynanmicEntity.date);
		}
		handler.praise_had.setText(dynanmicEntity.getPraise());
		handler.user_content.setText(dynanmicEntity.user_content);
		handler.user_name.setText(dynanmicEntity.user_name);

		// PICHTTP ends in the imgPath query parameter, so the relative avatar path becomes its
		// value, appended without URL encoding.
		FinalBitmap.create(context).display(handler.user_face,
				ConfigHttp.PICHTTP + dynanmicEntity.getUser_face() // 头像
				);
		if (dynanmicEntity.list != null) {
			// Only indexes 0 to 5 map to slots, so entries past the sixth are skipped. Each path
			// is trimmed before both loading and tagging, and the tag is what popu later reads. An
			// exception on one entry is swallowed and the loop goes on to the next.
			for (int i = 0; i < dynanmicEntity.list.length(); i++) {
				try {
					if (i == 0) {
						FinalBitmap.create(context).display(
								handler.img1,
								ConfigHttp.PICHTTP
										+ dynanmicEntity.getList()
												.getString(i).trim());
						handler.img1.setTag(dynanmicEntity.getList().getString(i).trim());
					} else if (i == 1) {

						FinalBitmap.create(context).display(
								handler.img2,
								ConfigHttp.PICHTTP
										+ dynanmicEntity.getList()
												.getString(i).trim());
						handler.img2.setTag(dynanmicEntity.getList().getString(i).trim());
						Log.e("Hing", dynanmicEntity.getList().getString(i)
								.trim());

					} else if (i == 2) {
						handler.img3.setTag(dynanmicEntity.getList().getString(i).trim());
						FinalBitmap.create(context).display(
								handler.img3,
								ConfigHttp.PICHTTP
										+ dynanmicEntity.getList()
												.getString(i).trim());
					} else if (i == 3) {
						handler.img4.setTag(dynanmicEntity.getList().getString(i).trim());
						FinalBitmap.create(context).display(
								handler.img4,
								ConfigHttp.PICHTTP
										+ dynanmicEntity.getList()
												.getString(i).trim());
					} else if (i == 4) {
						handler.img5.setTag(dynanmicEntity.getList().getString(i).trim());
						FinalBitmap.create(context).display(
								handler.img5,
								ConfigHttp.PICHTTP
										+ dynanmicEntity.getList()
												.getString(i).trim());
					} else if (i == 5) {
						handler.img6.setTag(dynanmicEntity.getList().getString(i).trim());
						FinalBitmap.create(context).display(
								handler.img6,
								ConfigHttp.PICHTTP
										+ dynanmicEntity.getList()
												.getString(i).trim());
					}
				} catch (Exception e) {
				}
			}
		}
		return convertView;
	}

	// 发送数据
	private void sendData(String shareId) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		String uri  = ConfigHttp.HTTP;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		// Both values default to "0" when absent, so a request is still sent when no login is
		// stored.
		String userid = sharedPreferences.getString("userId", "0");
		String token = sharedPreferences.getString("token", "0");
		// The token travels as the JSESSIONID cookie, so the server ties the request to the stored
		// session.
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);

		JSONObject info = new JSONObject();
		try {
			info.put("userId", userid);
			info.put("shareId", shareId);
			info.put("source", "608");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ajaxParams.put("data", info.toString());
		finalHttp.post(uri, ajaxParams, new AjaxCallBack<Object>() {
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
					// A body that isn't a JSON object, or that lacks status, raises JSONException,
					// which is only printed.
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("100")) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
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

		default:
			break;
		}
	}

	/**
	 * Shows the tapped image full screen: the view's tag holds the relative path set in getView,
	 * which is appended to PICHTTP and loaded into big_img. If no tag was set, the URL ends in the
	 * text "null".
	 */
	private void popu(View view) {
		String url = (String) view.getTag();
		// 获取自定义布局文件popu_img.xml的视图
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.popu_img, null);
		// 创建全屏的PopupWindow实例
		PopupWindow pwMyPopWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pwMyPopWindow.setContentView(popupWindow_view);

		// 实例化视图find控件
		ImageView big_img = (ImageView) popupWindow_view
				.findViewById(R.id.big_img);
		FinalBitmap.create(context).display(big_img,
				ConfigHttp.PICHTTP + url);

		// 需要设置一下此参数，点击外边可消失

		pwMyPopWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.ic_launcher));
		// 设置点击窗口外边窗口消失
		pwMyPopWindow.setOutsideTouchable(true);
		// This transparent drawable replaces the launcher icon set just above, so only the
		// transparent background takes effect.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		// 设置此参数获得焦点，否则无法点击
		pwMyPopWindow.setFocusable(true);
		// 显示在屏幕左上角
		int xPos = 0;
		int yPos = 0;

		// With NO_GRAVITY, 0 and 0 are offsets from the window's top-left corner; view supplies
		// only the window token.
		pwMyPopWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				xPos, yPos);

	}

	String img1;
	String img2;
	String img3;
	String img4;
	String img5;
	String img6;

	/**
	 * Holder kept in each row's tag; its img fields are reassigned in getView only for the slots
	 * the current post shows.
	 */
	private class ViewHandler {
		// 以下是头部信息
		ImageView user_face;// 用户头像
		TextView user_name;
		TextView date;

		// 以下是中间体的内容
		TextView user_content;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
		ImageView img6;

		// 以下是底部的控制条
		TextView praise_had;
		TextView praise;

	}

	/**
	 * Chooses the avatar action in getView: 1 opens MyDynamicActivity for the author, any other
	 * value opens DynamicActivity.
	 */
	int type = 1;
	TextView tv_one;

	View view;
}
