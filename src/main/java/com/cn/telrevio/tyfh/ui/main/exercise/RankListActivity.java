/*
 * Shows a flower ranking for the time span the user picks, with the signed-in user's own row
 * pulled out into a header. onCreate reads the user id, token and promo code from the "user"
 * preferences, and init binds the views and requests the weekly ranking. getData posts one JSON
 * request, and its callback turns the response into header text plus a list of RankListEntity
 * rows. The list goes through the handler, which builds a new adapter. The popup menu calls
 * getData again with "week", "moth" or "all", and each request shows its own LoadingDialog.
 */
package com.cn.telrevio.tyfh.ui.main.exercise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.RankListAdapter;
import com.cn.telrevio.tyfh.entity.RankListEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.CircleImageView;
import com.cn.telrevio.tyfh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 显示鲜花榜单
 */
public class RankListActivity extends Activity implements OnClickListener {
	/** 脸谱 */
	ImageView face_img;
	/** 名字 */
	TextView username;
	/** 收到鲜花总数 */
	TextView flower_tex;
	/** 排名数 */
	TextView rank_int;
	/** 排名文本 */
	TextView rank_tex;
	/** 返回按钮 */
	RelativeLayout back;
	/** 标题 */
	TextView title;
	/** 用户头像 */
	CircleImageView user_img;
	/** 右上角图标 */
	ImageView right_img;
	/** 时间轴 */
	String timebucket = "week";
	/**
	 * promoCode is compared with each returned row's promoCode to find the signed-in user's entry.
	 */
	String token, userid, promoCode;
	LoadingDialog aler;
	/**
	 * Message 100 carries the row list, and a new RankListAdapter replaces whatever adapter the
	 * list had before, so each completed request redraws the whole list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				RankListAdapter adapter = new RankListAdapter(
						(List<RankListEntity>) msg.obj, getApplication());
				listView.setAdapter(adapter);
				break;
			}
		}
	};
	XListView listView;
	/** 对象赋值 */
	RankListEntity rankListEntity;
	/** 列表集合 */
	List<RankListEntity> rankListEntities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);
		// Missing keys fall back to "0" for the id and token and to an empty promo code.
		SharedPreferences read = getSharedPreferences("user", MODE_PRIVATE);
		userid = read.getString("userId", "0");
		token = read.getString("token", "0");
		promoCode = read.getString("promoCode", "");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		face_img = (ImageView) findViewById(R.id.face_img);
		username = (TextView) findViewById(R.id.username);
		flower_tex = (TextView) findViewById(R.id.flower_tex);
		rank_int = (TextView) findViewById(R.id.rank_int);
		rank_tex = (TextView) findViewById(R.id.rank_tex);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("榜单");
		listView = (XListView) findViewById(R.id.ranklist);
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		right_img = (ImageView) findViewById(R.id.head_right);
		right_img.setOnClickListener(this);
		// The first load always uses the field's initial value, "week".
		getData(timebucket);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_right:
			// 榜单筛选菜单
			popu(right_img);
			break;
		case R.id.head_back:
			// 返回
			finish();
			break;
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param timebuckert
	 */
	private void getData(final String timebuckert) {
		FinalHttp fh = new FinalHttp();
		String url = ConfigHttp.HTTP;
		AjaxParams ap = new AjaxParams();
		// The parameters are packed into one JSON string and sent as the single form field "data".
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userid);
			object.put("source", "620");
			object.put("timeBucket", timebuckert);

		} catch (JSONException e) {
			// If building the JSON fails, the request is still sent with whatever fields were put
			// before the failure.
			e.printStackTrace();
		}
		ap.put("data", object.toString());
		fh.post(url, ap, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler != null)
					aler.dismiss();
				Toast.makeText(getApplicationContext(), strMsg,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// Each request creates a new dialog and stores it in aler, overwriting the
				// previous reference.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null)
					aler.dismiss();

				Log.e("Hing", t.toString());
				// The header prefix depends on the requested span, for example "week" with flowers
				// "12" gives "本周共收到鲜花12朵". Any other value leaves the prefix empty.
				String frame = "";
				if (timebuckert.equals("week"))
					frame = "本周共收到鲜花";
				else if (timebuckert.equals("moth"))
					frame = "本月共收到鲜花";
				else if (timebuckert.equals("all"))
					frame = "总共收到鲜花";
				try {

					JSONObject obj = new JSONObject(t.toString());
					// The list is rebuilt from scratch for each response. If status is not "100",
					// no message is sent and the previous adapter stays.
					rankListEntities = new ArrayList<RankListEntity>();
					if (obj.getString("status").equals("100")) {
						// 界面赋值
						JSONArray jsonArray = obj.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							rankListEntity = new RankListEntity();
							// The matching row fills the header views and is left out of the list,
							// so the list holds only the other users.
							if (object.getString("promoCode").equals(promoCode)) {
								FinalBitmap.create(getApplicationContext())
										.display(
												face_img,
												ConfigHttp.PICHTTP
														+ object.getString("myPhoto"));
								username.setText(object.getString("userName"));
								flower_tex.setText(frame
										+ object.getString("flowers") + "朵");
								rank_int.setText(object.getString("ranking"));
							} else {
								rankListEntity.face_img = object
										.getString("myPhoto");
								rankListEntity.flower_tex = frame
										+ object.getString("flowers") + "朵";
								rankListEntity.rank_int = object
										.getString("ranking");
								rankListEntity.username = object
										.getString("userName");
								rankListEntities.add(rankListEntity);
							}
						}
						Message message = new Message();
						message.what = 100;
						message.obj = rankListEntities;
						// A parse error inside the loop skips this send, and header fields set
						// before the error keep their new values.
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 榜单筛选菜单
	 * 
	 * @param anchor
	 */
	@SuppressLint("NewApi")
	private void popu(ImageView anchor) {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		// 引入窗口配置文件
		View layout = inflater.inflate(R.layout.ranlist_popu, null);

		// 创建PopupWindow对象
		final PopupWindow pwMyPopWindow = new PopupWindow(layout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 需要先告诉窗口，它的视图是谁
		pwMyPopWindow.setContentView(layout);
		// 设置点击窗口外边窗口消失
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		// The transparent ColorDrawable set next replaces the icon drawable, so it is the
		// background that stays on the popup.
		pwMyPopWindow.setOutsideTouchable(true);
		// 设置背景透明
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(cd);
		// 设置窗口获取焦点，这样，点击事件只针对此窗口
		pwMyPopWindow.setFocusable(true);
		// 设置窗口在此控件的正下方
		pwMyPopWindow.showAsDropDown(anchor, 0, 20);
		// The views with ids condition, friend and list trigger the week, month and all-time
		// requests, in that order.
		TextView week = (TextView) layout.findViewById(R.id.condition);
		week.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getData("week");
				// getData uses its argument, not this field, so the display label stored here does
				// not change the request just sent.
				timebucket = "周榜";
				pwMyPopWindow.dismiss();
			}
		});

		TextView month = (TextView) layout.findViewById(R.id.friend);
		month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getData("moth");
				timebucket = "月榜";
				pwMyPopWindow.dismiss();
			}
		});

		TextView zong = (TextView) layout.findViewById(R.id.list);
		zong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				getData("all");
				timebucket = "总榜";
				pwMyPopWindow.dismiss(); // 消失
			}
		});
	}
	
	/**
	 * 显示加载框
	 */
	public void loading() {
		// Called from the request's onStart and dismissed in onSuccess or onFailure.
		aler = new LoadingDialog(this);
		aler.show();
	}
	@Override
	protected void onDestroy() {
		// Cancelling here keeps a dialog from a pending request from outliving the activity.
		if (aler != null)
			aler.cancel();
		super.onDestroy();
	}

}
