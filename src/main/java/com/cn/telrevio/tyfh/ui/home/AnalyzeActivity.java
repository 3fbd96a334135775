/*
 * Shows today's step count pushed from a bound StepService, lets the user page back through stored
 * daily step records, pick a sport, and run a stopwatch whose state is kept in the "sport"
 * preferences. Step counts go from the service callback through mHandler to the UI thread, where
 * showFigures derives distance, calories and fat from them. The stopwatch is a java.util.Timer
 * whose task posts a tick to `handler` every second. setIime treats a non-null `timer` as running,
 * and onClick, setIime and gainSport share the same "sport" preference keys. Stopping shows a
 * summary popup and posts the elapsed seconds to the server using the user id and token read in
 * onCreateView. onResume binds the service and onPause unbinds it, both keyed on mIsRunning.
 */
package com.cn.telrevio.tyfh.ui.home;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.db.StepDao;
import com.cn.telrevio.tyfh.entity.ExerciseEntity;
import com.cn.telrevio.tyfh.entity.Step;
import com.cn.telrevio.tyfh.step.PedometerSettings;
import com.cn.telrevio.tyfh.step.StepService;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.main.exercise.DynamicActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.FriendActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.RankListActivity;
import com.cn.telrevio.tyfh.ui.main.exercise.ShowActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录
 */
@SuppressLint("CutPasteId")
public class AnalyzeActivity extends Fragment implements OnClickListener {
	private TextView mStepValueView;// 步数
	/**
	 * Today's count as last delivered by the service, kept apart from the view so the right arrow
	 * can restore it and the share link can quote it while a history record is on screen.
	 */
	private int mStepValue;// 步数
	private static final int STEPS_MSG = 1;
	ImageView right_to, head_right_img, left_to, right_to_icon,
			left_to_icon, product_icon;// 右上角

	/**
	 * Every stored daily record loaded by StepDao; history navigation indexes it with
	 * historyOffset - 1, so its order decides which day each left click reaches.
	 */
	private ArrayList<Step> mSteps;
	private StepDao mStepDao;
	TextView date_date, mileage_tex, heat_tex, fat_tex, share_to;// 历史数据
	private RelativeLayout prodect_rel, right_down;// 项目
	TextView title, product_text;// 标题
	private TextView time_set, time_amount;
	private PedometerSettings mPedometerSettings;
	private SharedPreferences mSettings;
	private int mMaintain;
	private boolean mIsRunning;
	private StepService mService;
	private PopupWindow pwMyPopWindow1, pwMyPopWindow2;
	RelativeLayout project_rel;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.anlcy, container, false);
		SharedPreferences settings = getActivity().getSharedPreferences("user",
				 android.content.Context.MODE_PRIVATE);
		// Both default to "0" when nothing is stored; the menu actions in onClick treat "0" or ""
		// as not logged in, and the token is sent as the JSESSIONID cookie on every server
		// request.
		userid = settings.getString("userId", "0");
		token = settings.getString("token", "0");
		init(view);
		return view;
	}

	private void init(View view) {
		textView = (TextView) view.findViewById(R.id.text);// 项目内容
		// 右上角
		right_down = (RelativeLayout) view.findViewById(R.id.head_right);
		right_down.setOnClickListener(this);
		project_rel = (RelativeLayout) view.findViewById(R.id.project_rel);// 选择项目
		project_rel.setOnClickListener(this);
		mStepValueView = (TextView) view.findViewById(R.id.text_step);// 顶部计步数据
		head_right_img = (ImageView) view.findViewById(R.id.head_right_img);
		time_set = (TextView) view.findViewById(R.id.time_set);// 开始
		time_set.setOnClickListener(this);
		time_amount = (TextView) view.findViewById(R.id.time_amount);// 时间
		// 标题
		title = (TextView) view.findViewById(R.id.head_title);
		title.setText("魅力运动");
		// 查看历史数据
		left_to = (ImageView) view.findViewById(R.id.left_to);
		left_to.setOnClickListener(this);
		left_to.setFocusable(true);
		right_to = (ImageView) view.findViewById(R.id.right_to);
		right_to.setOnClickListener(this);
		right_to.setFocusable(true);
		// The right arrow starts hidden because historyOffset 0 means today is shown and there is
		// nothing newer to step back to.
		right_to.setVisibility(View.GONE);

		String result = null;
		// initData must run first, since it creates mStepDao, which the next line queries.
		initData();
		mSteps = mStepDao.queryAll();
		product_text = (TextView) view.findViewById(R.id.product_text);// 项目
		// The left arrow appears whenever the query returned a list; `result` only gathers each
		// record's date, twice over, for the log line below.
		if (mSteps != null) {
			left_to.setVisibility(View.VISIBLE);
			for (int i = 0; i < mSteps.size(); i++) {
				result = result + mSteps.get(i).getDate()
						+ mSteps.get(i).getDate();
			}
		}

		Log.e("Hing", "所有数据" + result);
		// Calendar months are zero-based, hence the +1; formatTime pads both parts, so 5 March
		// reads "(03月05日)".
		Calendar c = Calendar.getInstance();
		// 当前日期
		String mtime = formatTime(c.get(Calendar.MONTH) + 1) + "月"
				+ formatTime(c.get(Calendar.DAY_OF_MONTH)) + "日";
		date_date = (TextView) view.findViewById(R.id.date_date);// 日期
		date_date.setText("(" + mtime + ")");

		// gainSport ignores the three fields passed here, which still hold their defaults, and
		// reads the "sport" preferences itself; it must come after time_set and product_text are
		// found, because it may restart the stopwatch and write to both.
		gainSport(sportName, times, status);
		// These three views are written only by showFigures, which first runs on a step update or
		// a history click.
		mileage_tex = (TextView) view.findViewById(R.id.mileage_tex);
		heat_tex = (TextView) view.findViewById(R.id.heat_tex);
		fat_tex = (TextView) view.findViewById(R.id.fat_tex);

		SharedPreferences settings = getActivity().getSharedPreferences(
				"sport", android.content.Context.MODE_PRIVATE);
		if (settings.getString("name", "0").equals("")) {
			SharedPreferences.Editor preference = settings.edit();
			preference.putString("name", "");
			preference.commit();// 提交刷新数据
		}

		right_to_icon = (ImageView) view.findViewById(R.id.right_to_icon);
		right_to_icon.setVisibility(View.GONE);
		left_to_icon = (ImageView) view.findViewById(R.id.left_to_icon);
		share_to = (TextView) view.findViewById(R.id.share_to);// 去分享
		share_to.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 给前文加上了下划线标志。
		share_to.getPaint().setAntiAlias(true);// 给前文的字体变为平滑的样子，不加可能会有锯齿。
		share_to.setOnClickListener(this);

	}

	TextView textView;
	String userid;
	String token;
	int status;
	String sportName;

	long times;

	@Override
	public void onClick(View arg0) {
		// One dispatcher serves the fragment's own views and the rows of both popups, because popu
		// and exercisePopu register this fragment as their listener.
		switch (arg0.getId()) {
		case R.id.project_rel:// 选择项目
			Log.e("Hing", "ssssssssssssssssssssssssssbbbbbbbbbbbbbbbbbbbbbbb");
			exercisePopu();
			break;
		case R.id.time_set:// 计时器
			SharedPreferences spf = getActivity().getSharedPreferences("sport",
					android.content.Context.MODE_PRIVATE);
			// Each click, start or stop, overwrites the stored start time; `status` is 1 only while
			// the timer runs, and the sport is the one chosen for it.
			SharedPreferences.Editor preference = spf.edit();
			preference.putInt("status", timer == null ? 1 : 0);
			preference.putString("sport", product_text.getText().toString());
			preference.putLong("time", System.currentTimeMillis());
			preference.putString("mtime", "");
			preference.commit();// 提交刷新数据
			Log.e("Hing", "计时器");
			// Both branches call setIime(0), which starts or stops by checking `timer` itself;
			// only the `status` field differs between them.
			if (status == 0) {
				setIime(0);
				status = 1;
			} else {
				setIime(0);
				status = 0;
			}
			break;
		case R.id.share_to:
			Intent intent = new Intent();
			// The share text is built from mStepValue, today's count, whatever the history arrows
			// are showing.
			String mystep = "#我今天一共走了" + mStepValue + "步#";
			intent.putExtra("message", mystep);
			intent.setClass(getActivity(), ShowActivity.class);
			startActivity(intent);
			break;
		case R.id.left_to:
			Log.e("Hing", "左边数据");
			historyOffset++;

			// The first branch handles stepping off today while more records remain; with a single
			// record the first click instead reaches the last-record branch, e.g. size 1 and
			// historyOffset 1 hides the left arrow at once.
			if (right_to.getVisibility() == View.GONE && historyOffset < mSteps.size()) {
				// The record shown is always index `historyOffset - 1`, so the first left click (`historyOffset` 1)
				// shows index 0.
				showData(mSteps, historyOffset - 1);
				right_to_icon.setVisibility(View.VISIBLE);
				right_to.setVisibility(View.VISIBLE);
			} else {
				// The left arrow is hidden once the last record (`historyOffset` = `mSteps.size()`) is shown.
				if (historyOffset == mSteps.size()) {
					left_to.setVisibility(View.GONE);
					right_to.setVisibility(View.VISIBLE);
					left_to_icon.setVisibility(View.GONE);
					right_to_icon.setVisibility(View.VISIBLE);
					showData(mSteps, historyOffset - 1);
				} else {
					showData(mSteps, historyOffset - 1);
					right_to_icon.setVisibility(View.VISIBLE);
					right_to.setVisibility(View.VISIBLE);
					right_to.setFocusable(true);
				}
			}
			break;

		case R.id.right_to:

			Log.e("Hing", "000000000000000000000000000000000");
			historyOffset--;
			// When `historyOffset` falls back to 0 the right arrow is hidden and today's steps and date show again.
			if (historyOffset == 0) {
				right_to.setVisibility(View.GONE);
				right_to_icon.setVisibility(View.GONE);
				// Concatenating with "" makes a String; passing the int alone would make setText
				// treat it as a resource id.
				mStepValueView.setText("" + mStepValue);
				showFigures(mStepValue);
				date_date.setText("(" + formatTime(Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"
						+ formatTime(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "日)");
			} else {
				left_to.setVisibility(View.VISIBLE);
				left_to_icon.setVisibility(View.VISIBLE);
				// Moving toward today from the oldest record brings the left arrow back, because
				// an older record now exists again.
				showData(mSteps, historyOffset - 1);
			}

			break;
		// The six sport rows live in the exercisePopu layout; each one passes its name to
		// sprotSelect.
		case R.id.badminton_rel:// 羽毛球
			sprotSelect("羽毛球");
			break;
		case R.id.run_rel:// 跑步
			sprotSelect("跑步");
			break;
		case R.id.swimming_rel:// 游泳
			sprotSelect("游泳");
			break;
		case R.id.riding_rel:// 骑行
			sprotSelect("骑行");
			break;
		case R.id.taiji_rel:// 太极
			sprotSelect("太极");
			break;

		case R.id.quare_rel:// 广场舞
			sprotSelect("广场舞");
			break;
		case R.id.head_right:// 右上角项目
			popu(head_right_img);
			break;
		case R.id.friend:// 好友动态
			// A user id of "0" or "" counts as not logged in, so the menu stays open and only a
			// toast appears.
			if (!userid.equals("0") && !userid.equals("")) {
				Skip(FriendActivity.class);
				// These ids get this listener only inside popu, which assigns pwMyPopWindow1
				// before wiring them.
				pwMyPopWindow1.dismiss();
			} else {
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.list:// 排行榜
			if (!userid.equals("0") && !userid.equals("")) {
				Skip(RankListActivity.class);
				pwMyPopWindow1.dismiss();
			} else {
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.condition:// 我的动态
			if (!userid.equals("0") && !userid.equals("")) {
				Skip(DynamicActivity.class);
				pwMyPopWindow1.dismiss();
			} else {
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	// 弹出菜单
	@SuppressLint("NewApi")
	private void popu(ImageView autoCompleteTextView) {
		// Builds a new drop-down menu on every call, shown 20 px below the given image; its three
		// entries route back to onClick, which closes it through pwMyPopWindow1 after navigating.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.sport_pane, null);

		pwMyPopWindow1 = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);// 第一个参数编辑框布局；第二个宽度，三四，将点击范围传至外部，可点击外边空白无效
		pwMyPopWindow1.setContentView(layout);
		pwMyPopWindow1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		pwMyPopWindow1.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// The transparent drawable replaces the launcher icon set just above, so the popup draws
		// no background of its own.
		pwMyPopWindow1.setBackgroundDrawable(dw);
		pwMyPopWindow1.setFocusable(true);
		pwMyPopWindow1.showAsDropDown(autoCompleteTextView, 0, 20);
		TextView condition = (TextView) layout.findViewById(R.id.condition);// 我的动态
		condition.setOnClickListener(this);
		TextView friend = (TextView) layout.findViewById(R.id.friend);// 好友动态
		friend.setOnClickListener(this);
		TextView list = (TextView) layout.findViewById(R.id.list);// 排行榜
		list.setOnClickListener(this);

	}

	// 跳转
	private void Skip(Class activity) {
		// Starts the given activity with no extras; only the three logged-in menu entries call it.
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		startActivity(intent);
	}

	public void initData() {
		// Creates a fresh StepDao and loads every record; init calls this and then queries again.
		mStepDao = new StepDao(getActivity());
		mSteps = mStepDao.queryAll();
	}

	@Override
	public void onResume() {

		super.onResume();
		// A first start launches and binds the service, an already running one is only bound, and
		// otherwise nothing is bound; startStepService sets mIsRunning, so onPause unbinds exactly
		// when a bind happened here.
		mSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mPedometerSettings = new PedometerSettings(mSettings);
		mIsRunning = mPedometerSettings.isServiceRunning();// 判断服务启动
		// 判断是否是第一次启动该软件
		if (!mIsRunning && mPedometerSettings.isNewStart()) {
			startStepService();// 启动
			bindStepService();// 绑定
		} else if (mIsRunning) {
			bindStepService();// 绑定
		}
		// The stored running flag is cleared only after mIsRunning has been read, and onPause
		// saves mIsRunning again on every pause.
		mPedometerSettings.clearServiceRunning();
		mMaintain = mPedometerSettings.getMaintainOption();

	}

	/**
	 * 活动暂停时.调用服务的活动 实现onPause()方法，以保存持久数据
	 */
	@Override
	public void onPause() {
		Log.i(TAG, "[ACTIVITY] onPause");
		// Unbinding a connection that was never bound throws IllegalArgumentException, so this
		// follows the same mIsRunning test that onResume used to bind.
		if (mIsRunning) {
			unbindStepService();
		}
		if (mQuitting) {
			mPedometerSettings.saveServiceRunningWithNullTimestamp(mIsRunning);
		} else {
			mPedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
		}
		super.onPause();
	}

	/**
	 * 页面销毁时停止计时；计时状态留在"sport"中，重建时由gainSport恢复
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	// 服务活动===================================
	private ServiceConnection mConnection = new ServiceConnection() {
		// Runs on the main thread once the bind completes; the callback is registered only after
		// mService is set, and from then on step changes arrive through mCallback.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			Log.e("Hing", "------=已连接=-------");
			mService.registerCallback(mCallback);
			mService.reloadSettings();
		}

		public void onServiceDisconnected(ComponentName className) {
			// With mService null, stopStepService skips the stopService call.
			mService = null;
		}
	};

	/**
	 * Days back from today: 0 shows today's live count, any other value k shows record mSteps[k -
	 * 1]; only the two arrow clicks change it.
	 */
	int historyOffset = 0;
	private boolean mQuitting = false;

	/**
	 * 启动一项服务，可以长期运行在后台
	 */
	private void startStepService() {
		// The guard, plus setting mIsRunning before starting, keeps repeated calls from starting
		// the service twice and makes onPause unbind what onResume binds next.
		if (!mIsRunning) {
			Log.e("Hing", "启动--");
			mIsRunning = true;
			getActivity().startService(
					new Intent(getActivity(), StepService.class));
		}
	}

	/**
	 * 顾名思义-绑定服务
	 */
	private void bindStepService() {
		Log.i("Pedometer", "[SERVICE] Bind");
		// The two flags are separate bits, so adding them equals OR-ing them; BIND_AUTO_CREATE
		// creates the service if it is not already running.
		getActivity().bindService(
				new Intent(getActivity(), StepService.class), mConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);// 上下文和服务绑定，没有绑定他们双方俩不通

	}

	/**
	 * 顾名思义-解除绑定服务
	 */
	private void unbindStepService() {
		Log.i("Pedometer", "[SERVICE] Unbind");
		getActivity().unbindService(mConnection);
	}

	/**
	 * 顾名思义-停止服务
	 */
	private void stopStepService() {
		Log.i("Pedometer", "[SERVICE] Stop");
		// stopService is called only while a bound service reference exists, but mIsRunning is
		// cleared either way.
		if (mService != null) {
			Log.i("Pedometer", "[SERVICE] stopService");
			getActivity().stopService(
					new Intent(getActivity(), StepService.class));
		}
		mIsRunning = false;
	}

	private StepService.ICallback mCallback = new StepService.ICallback() {
		// May run on the service's thread; the count rides in arg1 so mHandler can apply it on the
		// thread that created the fragment, where views may be changed.
		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}
	};

	private static final String TAG = "Pedometer";

	// 处理计步消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				// Each update hides right_to_icon and writes today's count and its derived figures
				// into the main views.
				mStepValue = msg.arg1;
				right_to_icon.setVisibility(View.GONE);
				mStepValueView.setText("" + mStepValue);
				// showFigures divides by fixed factors and rounds to two places: 10000 steps shows
				// 7.36 km (10000 / 1358.93), 435.92 kcal (10000 / 22.94) and 66.23 g of fat (10000
				// / 151).
				showFigures(mStepValue);
				break;
			case 100:// 运动时间
				time_amount.setText("");
				break;
			case 200:
				Log.e("Hing", "运动路径");
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 重置步数
	 */
	private void resetValues(boolean updateDisplay) {
		// A bound, running service resets its own count; otherwise "steps" in the "state"
		// preferences is zeroed, and only when updateDisplay is true.
		if (mService != null && mIsRunning) {
			mService.resetValues();
		} else {
			SharedPreferences state = getActivity().getSharedPreferences(
					"state", android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor stateEditor = state.edit();
			if (updateDisplay) {
				stateEditor.putInt("steps", 0);// 往原来有的配置文件当中的steps 保存值为0
				stateEditor.commit();
			}
		}
	}

	// 每秒发送一条消息
	private void setTimerTask() {
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = STEPS_MSG;
				mHandler.sendMessage(message);
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	// 里程、卡路里、脂肪
	private void showFigures(int steps) {
		// 里程
		mileage_tex.setText(Float((float) (steps / 1358.93)) + "公里");
		// 卡路里
		heat_tex.setText(Float((float) (steps / 22.94)) + "千卡");

		// 脂肪减去
		fat_tex.setText(Float((float) (steps / 151.0)) + "克脂肪");
	}

	// 显示历史计步数据
	private void showData(ArrayList<Step> list, int i) {
		// getSteps is a String, shown as it is and parsed for the figures, so a value that is not
		// a plain integer makes parseInt throw NumberFormatException; the date is shown without
		// the parentheses today's date gets.
		mStepValueView.setText(list.get(i).getSteps());
		showFigures(Integer.parseInt(list.get(i).getSteps()));
		date_date.setText(list.get(i).getDate());
		Log.e("Hing", "计步数据" + list.get(i).getSteps() + list.get(i).getDate());
		Log.e("Hing", "拉垃圾");
	}

	/**
	 * Seconds counted by the stopwatch, including the three countdown ticks; gainSport can preload
	 * it with the time since a saved start, and setIime zeroes it after reporting.
	 */
	private int recLen = 0;
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 这里的0 其实是 发送消息的 标识码
				// recLen 1 to 3 show the countdown "2", "1", "0"; from 4 on, time_amount shows
				// H:MM:SS, e.g. recLen 3725 gives 3725 / 3600 = 1 h, (3725 - 3600) / 60 = 2 min,
				// 3725 % 60 = 5 s, "01:02:05".
				recLen++;
				if (recLen <= 3) {
					time_set.setTextSize(56);
					time_set.setText(3 - recLen + "");
					Log.e("Hing", "计数" + recLen);
				} else {
					time_set.setTextSize(32);
					int my_hour = 0;
					int my_min = 0;
					int my_seconds = 0;
					my_hour = recLen / 3600;
					my_min = (recLen - my_hour * 3600) / 60;
					my_seconds = recLen % 60;
					// product_text is read on every tick, so picking another sport while running
					// relabels the button within a second.
					time_set.setText("停止" + "\n"
							+ product_text.getText().toString());
					time_amount.setText(addString(my_hour) + ":"
							+ addString(my_min) + ":" + addString(my_seconds));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * setIime treats null as stopped: it creates and schedules a Timer when null, and cancels and
	 * clears it otherwise; onDestroy also cancels it.
	 */
	Timer timer;

	// 点击显示状态
	private void setIime(int s) {
		// The task runs on the Timer's own thread, so it only posts a message whose what is s, and
		// handler changes the views on the UI thread; every call here passes 0, the one code
		// handler acts on.
		if (timer == null) {// 第一次开启
			timer = new Timer();
			time_set.setText("停止" + "\n" + product_text.getText().toString());// 项目名称
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = s;
					handler.sendMessage(message);
				}
			}, 1000, 1000);
		} else {
			// The stop branch is reached only from onClick, which commits the "sport" preferences
			// just before calling, so sportName is the sport shown on the button.
			timer.cancel();
			timer = null;
			time_set.setText("开始" + "\n" + product_text.getText().toString());
			// 保存运动************
			SharedPreferences spf = getActivity().getSharedPreferences("sport",
					android.content.Context.MODE_PRIVATE);
			sportName = spf.getString("sport", "");
			status = spf.getInt("status", 0);
			times = spf.getLong("time", 0);
			time_amount.setText("00:00:00");

			// Minutes are whole: recLen / 60 truncates, so 1199 s reports 19 minutes and gets the
			// warm-up text, while 1200 s reports 20. Show returns without waiting for a tap, so
			// saveStep and the reset below run before either button is pressed.
			Show("您" + sportName + "了" + recLen / 60 + "分钟！", "#今天我" + sportName
					+ "了" + recLen / 60 + "分钟！#", recLen / 60);
			// The value sent is `recLen` in seconds; the next start counts from 0 again.
			saveStep(recLen);
			recLen = 0;
		}
	}

	/**
	 * Pads 0 to 9 with a leading zero for the clock fields; values from 10 up, such as hours past
	 * 99, are printed in full.
	 */
	private String addString(int x) {
		if (x < 10) {
			return "0" + x;
		} else {
			return x + "";
		}

	}

	// 恢复计时状态
	private void gainSport(String names, long time, int status) {
		// The parameters are unused, and the local `times` and the `status` parameter shadow the
		// fields, so only the stored preference values decide what happens.
		SharedPreferences spf = getActivity().getSharedPreferences("sport",
				android.content.Context.MODE_PRIVATE);
		String name = spf.getString("sport", "");
		int statuss = spf.getInt("status", 0);
		long times = spf.getLong("time", 0);
		Log.e("Hing", "下部" + name + times + statuss);
		if (statuss == 1) {// 在后台计时时页面死亡
			Log.e("Hing", name + times + statuss);
			// A stored status of 1 means the stopwatch was running when saved; recLen becomes the
			// whole seconds since the saved start, e.g. 90500 ms ago gives 90, past the countdown,
			// so the next tick shows "00:01:31".
			recLen = (int) ((System.currentTimeMillis() - times) / 1000);
			time_set.setText("开始" + "\n" + name);
			product_text.setText(name);
			// When `timer` is null, as on a newly created fragment, setIime takes its start
			// branch, and its stop label replaces the text set two lines above.
			setIime(0);
		}
	}

	/**
	 * Same padding as addString, used for the month and day of the date label.
	 */
	private String formatTime(int a) {
		if (a >= 10) {
			return a + "";

		} else {
			return "0" + a;
		}
	}

	// 截取小数点
	private float Float(float steps) {
		// new BigDecimal(float) takes the float's exact binary value, then HALF_UP rounds to two
		// places, e.g. 7.35873 becomes 7.36.
		BigDecimal b = new BigDecimal(steps);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	// 保存运动
	private void saveSport(Long times, String name) {
		// Same request shape as saveStep: the token as JSESSIONID cookie and a "data" form field
		// holding JSON with userId, a source value, the duration and the sport name, posted to
		// ConfigHttp.HTTP.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String http = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "601");
			jsonObject.put("sportHowlong", times);// 运动时间
			jsonObject.put("typeName", name);// 运动名称

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());

		finalHttp.post(http, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				// A failure shows a toast with the library's message, whereas saveStep only logs
				// it.
				Toast.makeText(getActivity(), "提交失败" + strMsg, Toast.LENGTH_LONG).show();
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
				Log.e("Hing", "========----=========" + t.toString());
				try {
					// A reply that is not JSON, or has no "status" key, throws JSONException,
					// which is caught and printed here.
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if (status.equals("100")) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 保存运动
	private void saveStep(int times) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String http = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();
		// The JSON carries the user id and the elapsed seconds under a source value different from
		// saveSport's.
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		Log.e("Hing", "bis" + times);
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "604");
			jsonObject.put("walkCount", times);// 运动时间
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());

		finalHttp.post(http, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				// Failure is only logged; no toast is shown here.
				Log.e("Hing", "/////////////" + strMsg);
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
				Log.e("Hing", "///////-----------//////" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if (status.equals("100")) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 获取运动项目列表
	private void getData() {
		// Requests the sport list; only a reply whose status is "100" has its "date" array turned
		// into ExerciseEntity objects.
		FinalHttp fh = new FinalHttp();
		String url = ConfigHttp.HTTP;
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		fh.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			jsonObject.put("source", "619");
			jsonObject.put("userId", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());

		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("Hing", "运动" + strMsg);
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
				Log.e("Hing", "运动" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if (status.equals("100")) {
						List<ExerciseEntity> list = new ArrayList<ExerciseEntity>();
						JSONArray array = jsonObject.getJSONArray("date");
						for (int i = 0; i < array.length(); i++) {
							ExerciseEntity exerciseEntity = new ExerciseEntity();
							JSONObject object = array.getJSONObject(i);
							// Each element gets its own new entity with only the slot numbered i %
							// 3 + 1 filled: element 4 gives 4 % 3 = 1 and fills img2, max2, min2
							// and name2.
							if (i % 3 == 0) {
								exerciseEntity.img1 = object
										.getString("genreImgpath");
								exerciseEntity.max1 = object
										.getString("longTime");
								exerciseEntity.min1 = object
										.getString("shortTime");
								exerciseEntity.name1 = object
										.getString("genreName");// 类型名称
							} else if (i % 3 == 1) {
								exerciseEntity.img2 = object
										.getString("genreImgpath");
								exerciseEntity.max2 = object
										.getString("longTime");
								exerciseEntity.min2 = object
										.getString("shortTime");
								exerciseEntity.name2 = object
										.getString("genreName");
							} else if (i % 3 == 2) {
								exerciseEntity.img3 = object
										.getString("genreImgpath");
								exerciseEntity.max3 = object
										.getString("longTime");
								exerciseEntity.min3 = object
										.getString("shortTime");
								exerciseEntity.name3 = object
										.getString("genreName");
							}
							// The third test is the negation of the first, so every path adds the
							// entity and the list ends with one entity per array element.
							if (i % 3 == 2) {
								list.add(exerciseEntity);
							} else if (i == array.length() - 1) {
								list.add(exerciseEntity);
							} else if (i % 3 != 2) {
								list.add(exerciseEntity);
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Opens a full-screen, focusable picker; each of its six rows calls back into onClick, which
	 * hands the name to sprotSelect, and sprotSelect closes the picker.
	 */
	private void exercisePopu() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.exercise_popu, null);
		RelativeLayout badminton_rel = (RelativeLayout) layout
				.findViewById(R.id.badminton_rel);// 羽毛球
		badminton_rel.setOnClickListener(this);
		RelativeLayout run_rel = (RelativeLayout) layout
				.findViewById(R.id.run_rel);// 跑步
		run_rel.setOnClickListener(this);
		RelativeLayout riding_rel = (RelativeLayout) layout
				.findViewById(R.id.riding_rel);// 骑行
		riding_rel.setOnClickListener(this);
		RelativeLayout taiji_rel = (RelativeLayout) layout
				.findViewById(R.id.taiji_rel);// 太极
		taiji_rel.setOnClickListener(this);
		RelativeLayout quare_rel = (RelativeLayout) layout
				.findViewById(R.id.quare_rel);// 广场舞
		quare_rel.setOnClickListener(this);
		RelativeLayout swimming_rel = (RelativeLayout) layout
				.findViewById(R.id.swimming_rel);// 游泳
		swimming_rel.setOnClickListener(this);
		pwMyPopWindow2 = new PopupWindow(layout, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);// 第一个参数编辑框布局；第二个宽度，三四，将点击范围传至外部，可点击外边空白无效
		pwMyPopWindow2.setContentView(layout);
		pwMyPopWindow2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		pwMyPopWindow2.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow2.setBackgroundDrawable(dw);
		pwMyPopWindow2.setFocusable(true);
		pwMyPopWindow2.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);// 全屏
	}

	// 选择项目
	private void sprotSelect(String name) {
		// The name goes to the view and to the "nowsport" preferences; the "sport" preferences
		// that gainSport restores from take it only when the stopwatch button is next clicked.
		product_text.setText(name);
		SharedPreferences spf = getActivity().getSharedPreferences("nowsport",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor preference = spf.edit();
		preference.putString("name", name);// 存入类型名称
		preference.commit();// 提交刷新数据
		// pwMyPopWindow2 is set at this point because the sport rows get this listener only inside
		// exercisePopu.
		pwMyPopWindow2.dismiss();
	}

	// 显示运动提示
	private void Show(String message, final String contents, final int times) {
		// Picks the text by whole minutes: under 20, the warm-up message replaces `message` and
		// both buttons only close the popup; from 20 on, `message` is shown and confirming opens
		// ShowActivity.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.sport_hint, null);
		Button cencle = (Button) layout.findViewById(R.id.cencle);// 取消
		Button sure = (Button) layout.findViewById(R.id.sure);// 确定
		TextView messages = (TextView) layout.findViewById(R.id.message);// 消息
		if (times < 20) {
			cencle.setText("继续运动");
			sure.setText("确定结束");
			messages.setText("您还在热身时间哦！");
		} else {
			messages.setText(message);
		}
		final PopupWindow pwMyPopWindow = new PopupWindow(layout, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);// 第一个参数编辑框布局；第二个宽度，三四，将点击范围传至外部，可点击外边空白无效
		pwMyPopWindow.setContentView(layout);
		pwMyPopWindow.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.ic_launcher));
		pwMyPopWindow.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);// 全屏
		cencle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (times < 20) {// 小于20分钟
					pwMyPopWindow.dismiss();
				} else {
					pwMyPopWindow.dismiss();

				}

			}
		});
		// contents is sent under the same "message" extra the share link uses, so ShowActivity
		// receives either text the same way.
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (times < 20) {// 小于20分钟
					pwMyPopWindow.dismiss();
				} else {
					Intent intents = new Intent();
					intents.setClass(getActivity(), ShowActivity.class);
					recLen = 0;// 重置
					intents.putExtra("message", contents);
					startActivity(intents);
					pwMyPopWindow.dismiss();
				}

			}
		});

	}
}
