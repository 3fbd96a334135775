/*
 * Shows a paged list of articles for one category at a time, fetched from ConfigHttp.HTTP, and
 * opens a tapped article in ReferDetailsActivity. getData posts the category and page number,
 * parses a successful reply into InformationEntity objects and passes the list to the handler,
 * which installs a new adapter and the pull-to-refresh listeners. The fields page and typeName are
 * shared by getData, the list listeners and the category menu. getData keeps them in step by
 * resetting page whenever the category changes.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.InformationAdapter;
import com.cn.telrevio.tyfh.entity.InformationEntity;
import com.cn.telrevio.tyfh.tools.Tools;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.ViewPagerIndicatorView;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 学习园地
 */
public class ReferActivity extends Activity implements View.OnClickListener {
	private TextView title, energy, health, diet, movement;
	XListView reasonable_list, exercis_list;
	private RelativeLayout back, head_right;
	InformationEntity entity;
	List<InformationEntity> entities;
	private LoadingDialog aler;
	private ImageView head_right_img;
	PopupWindow pwMyPopWindow;
	int page = 1;
	/** The category shown, sent as "typeName". */
	int typeName = 1;
	ViewPagerIndicatorView viewPagerIndicatorView;
	private String userid;
	/**
	 * Created with the activity on the main thread, so handleMessage runs on that thread's looper
	 * and may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Each reply builds a new adapter from that reply's entities alone, so the list
				// shows the most recently received page, not an accumulation of pages.
				InformationAdapter adapter = new InformationAdapter(
						(ArrayList<InformationEntity>) msg.obj,
						getApplicationContext());
				reasonable_list.setAdapter(adapter);
				Log.e("Hing", "太极" + msg.obj.toString());
				// Prefs file hotstarmom, key listView, holds the last refresh time text shown by
				// the list; "0" is shown when no time has been stored yet.
				final SharedPreferences time = getSharedPreferences("hotstarmom",
						Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = time.edit();
				reasonable_list.setPullRefreshEnable(true);
				reasonable_list.setPullLoadEnable(true);

				// Both listeners are set again on every reply, each replacing the previous one, so
				// only the closures from the latest reply run.
				reasonable_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The entity is resolved through the list itself, and the null
								// check skips rows that yield no entity.
								XListView xlist = (XListView) arg0;
								InformationEntity informationEntity = (InformationEntity) xlist
										.getItemAtPosition(arg2);
								if (informationEntity != null) {
									String url = informationEntity.getUrlString();
									Intent intent = new Intent(
											getApplicationContext(),
											ReferDetailsActivity.class);
									// ReferDetailsActivity reads this extra and appends it to
									// ConfigHttp.WEBHTTP.
									intent.putExtra("url", url);
									startActivity(intent);
								}
							}
						});

				reasonable_list.setXListViewListener(new XListView.IXListViewListener() {

					public void onRefresh() {
						// 下拉刷新：延迟2s后重新加载第一页
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// page must be reset here because getData only resets it when the
								// category changes, and a refresh keeps typeName unchanged.
								page = 1;
								getData(typeName);
								reasonable_list.removeAllViews();

								// The indicators stop as soon as the request is sent, not when its
								// reply arrives.
								reasonable_list.stopLoadMore();
								reasonable_list.stopRefresh();
								// Stores Tools.getTime() and reads it back through the same prefs,
								// so the header shows this refresh's time; commit writes before
								// the read.
								editor.putString("listView", Tools.getTime());
								editor.commit();
								reasonable_list.setRefreshTime(time.getString(
										"listView", "0"));
							}
						}, 2000);

						Log.e("Hing", "111111111111111111111111");
					}

					public void onLoadMore() {
						// 加载更多：请求下一页
						page++;
						// Example: on page 2 of category 1 this sends page 3 with typeName 1, and
						// getData keeps page because the category is unchanged.
						getData(typeName);

						// As in onRefresh, the indicators stop and the time is stored right after
						// the next page is requested, whether or not it loads.
						reasonable_list.stopLoadMore();
						reasonable_list.stopRefresh();
						editor.putString("listView", Tools.getTime());
						editor.commit();
						reasonable_list.setRefreshTime(time.getString(
								"listView", "0"));
						Log.e("Hing", "111112222222222222222222");
					}
				});

				break;

			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; requesting it after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refer);
		init();

	}

	private void init() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("学习园地");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		reasonable_list = (XListView) findViewById(R.id.reasonable_listview);
		exercis_list = (XListView) findViewById(R.id.exercis_list);
		head_right = (RelativeLayout) findViewById(R.id.head_right);
		head_right.setOnClickListener(this);
		head_right_img = (ImageView) findViewById(R.id.head_right_img);
		// The first load sends typeName 1 and page 1.
		getData(typeName);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			popu(head_right_img);
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.energy:
			title.setText("正能量");
			// The category menu sends typeName 0 to 3; getData starts a new category at page 1.
			getData(0);
			pwMyPopWindow.dismiss();
			break;
		case R.id.health:
			title.setText("健康");
			getData(1);
			pwMyPopWindow.dismiss();
			break;
		case R.id.diet:
			title.setText("饮食");
			getData(2);
			pwMyPopWindow.dismiss();
			break;
		case R.id.movement:
			title.setText("运动");
			getData(3);
			pwMyPopWindow.dismiss();
			break;
		}
	}

	/**
	 * Posts form field data holding {"source":"702","typeName":type,"page":page}. Example: while
	 * showing category 1 at page 3, getData(2) resets page to 1 and sends typeName 2, but
	 * getData(1) would send page 3 again.
	 */
	private void getData(int type) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		String url = ConfigHttp.HTTP;
		if (type != typeName) {
			page = 1;
		}
		// typeName changes before any reply arrives, so later refresh and load-more calls use the
		// new category even if this request fails.
		typeName = type;

		try {
			jsonObject.put("source", "702");
			jsonObject.put("typeName", type);
			jsonObject.put("page", page);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
				Toast.makeText(getApplicationContext(), strMsg,
						Toast.LENGTH_LONG).show();

			}

			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			// Each request opens a new loading dialog, and whichever outcome arrives dismisses the
			// one aler holds at that moment.
			public void onStart() {
				super.onStart();
				loading();
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", "学园数据" + t.toString());

				try {
					JSONObject jsonObject = new JSONObject(t.toString());

					entities = new ArrayList<InformationEntity>();
					// Only status "100" produces a list; any other status shows the server's
					// message field in a toast and leaves the current list unchanged.
					if (jsonObject.getString("status").equals("100")) {

						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							entity = new InformationEntity();
							entity.infor_content = object.getString("content");
							entity.infor_date = object.getString("addTime");
							JSONArray array = object
									.getJSONArray("imageArray");
							// Only the first image URL is kept. An empty imageArray, like any
							// missing key, throws JSONException, which abandons the whole reply,
							// so no message is sent.
							entity.infor_img = array.getString(0);
							entity.infor_name = object.getString("title");
							entity.urlString = object.getString("addressurl");
							entities.add(entity);
						}
						Message message = new Message();
						// 100 is the only what value the handler acts on.
						message.what = 100;
						message.obj = entities;
						 handler.sendMessage(message);
					} else {
						Toast.makeText(getApplicationContext(),
								"异常：" + jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Every call builds a new popup anchored below head_right_img, and its menu items reassign the
	 * same fields and listeners.
	 */
	@SuppressLint("NewApi")
	private void popu(ImageView anchor) {
		// 获取自定义布局
		View layout = LayoutInflater.from(this)
				.inflate(R.layout.refer_pane, null);
		// 创建PopupWindow实例
		pwMyPopWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		pwMyPopWindow.setContentView(layout);
		Drawable d = getResources().getDrawable(R.drawable.ic_launcher);
		// This icon background is replaced below by a transparent one before the popup is shown,
		// so it never appears.
		pwMyPopWindow.setBackgroundDrawable(d);
		// 设置了这个，Popupwindow外面的点击事件就会即消失.
		pwMyPopWindow.setOutsideTouchable(true);

		// 背景透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.showAsDropDown(anchor, 0, 0);

		// The menu items route to onClick; pwMyPopWindow is only non-null after this method has
		// run, which their dismiss calls rely on.
		energy = (TextView) layout.findViewById(R.id.energy);
		energy.setOnClickListener(this);
		health = (TextView) layout.findViewById(R.id.health);
		health.setOnClickListener(this);
		diet = (TextView) layout.findViewById(R.id.diet);
		diet.setOnClickListener(this);
		movement = (TextView) layout.findViewById(R.id.movement);
		movement.setOnClickListener(this);
	}

	/**
	 * Each call creates and shows a new dialog and overwrites aler, so the callbacks can only
	 * dismiss the latest one.
	 */
	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
}
