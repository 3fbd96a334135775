/*
 * Shows the user's gold coin balance and courage points on two swipeable pages, and lets the user
 * go on to cash exchange once the balance is high enough. onCreate reads the saved user id and
 * session token, builds the two pages keyed by their titles and passes them to
 * ViewPagerIndicatorView. init then finds each page's views through the same keys. getData fetches
 * the balances once, and its reply sets coins, which onClick checks before it starts ExchangeCash.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.ViewPagerIndicatorView;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.Dialogc;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/*我的钱包
 * */

public class WalletActivity extends Activity implements View.OnClickListener {
	TextView my_integral, my_coin, now_to;
	String userid, token;
	RelativeLayout back;
	LoadingDialog aler;
	Button mycoin_save;
	/**
	 * Starts at 0, so before or without the wallet response the withdraw check below refuses.
	 */
	int coins = 0;
	TextView see_coin;

	private ViewPagerIndicatorView viewPagerIndicatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallet);

		// When the prefs hold no value, both userId and token fall back to the text "0", and that
		// text is sent as it is.
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = sp.getString("userId", "0");
		token = sp.getString("token", "0");

		viewPagerIndicatorView = (ViewPagerIndicatorView) this
				.findViewById(R.id.viewpager_indicator_view);

		// init looks up each page's views with these same key strings, so a renamed key here must
		// be renamed there too.
		Map<String, View> map = new HashMap<String, View>();
		View coinView = LayoutInflater.from(this).inflate(R.layout.mycoin,
				null);
		map.put("金币池", coinView);
		View integralView = LayoutInflater.from(this).inflate(R.layout.integral,
				null);
		map.put("勇气值", integralView);

		viewPagerIndicatorView.setupLayout(map);

		init(map);
	}

	private void init(Map<String, View> map) {
		my_integral = (TextView) map.get("勇气值").findViewById(R.id.my_integral);
		my_coin = (TextView) map.get("金币池").findViewById(R.id.my_coin);
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		mycoin_save = (Button) map.get("金币池").findViewById(R.id.mycoin_save);
		mycoin_save.setOnClickListener(this);
		now_to = (TextView) map.get("金币池").findViewById(R.id.now_to);
		// 给TextView中文字添加下滑线
		now_to.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 消除文字锯齿
		now_to.getPaint().setAntiAlias(true);
		now_to.setOnClickListener(this);
		see_coin = (TextView) map.get("金币池").findViewById(R.id.see_coin);
		see_coin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 消除文字锯齿
		see_coin.getPaint().setAntiAlias(true);
		see_coin.setOnClickListener(this);
		getData();
	}

	private void getData() {
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();
		// The session is sent as a JSESSIONID cookie built from the stored token.
		fh.addHeader("Cookie", "JSESSIONID=" + token);

		try {
			jsonObject.put("userId", userid);
			// The body is form field data holding {"userId":userid,"source":"10"}; there is no
			// paging, and the screen makes one call when it is created.
			jsonObject.put("source", "10");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ap.put("data", jsonObject.toString());
		fh.post(url, ap, new AjaxCallBack<Object>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("Hing", "失败" + strMsg.toString());
				if (aler != null) {
					aler.dismiss();
				}
				Toast.makeText(getApplicationContext(), strMsg,
						Toast.LENGTH_LONG).show();

			}

			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
				// Shows the loading dialog; both outcome callbacks dismiss it through aler.
				loading();
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", "钱包" + t.toString());

				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Status "100" fills both pages, and "202" shows Dialogc instead. Any other
					// status changes nothing, and coins keeps its previous value.
					if (jsonObject.getString("status").equals("100")) {
						JSONObject data = jsonObject.getJSONObject("data");
						my_coin.setText(data.getString("gold") + "枚");
						// gold arrives as text and must hold a plain integer. For example, "120"
						// shows 120枚 and sets coins to 120.
						coins = Integer.parseInt(data.getString("gold"));
						my_integral.setText("勇气值：" + data.getString("integral")
								+ "点");
					}else if(jsonObject.getString("status").equals("202")){
						Dialogc dialogc=new Dialogc(WalletActivity.this);
						dialogc.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.mycoin_save:
			// The limit is inclusive: 99 coins shows the toast, and 100 coins opens ExchangeCash.
			if (coins < 100) {
				Toast.makeText(getApplicationContext(), "对不起，需要达到一百金币才能提现！",
						Toast.LENGTH_LONG).show();
			} else {
				 intent = new Intent();
				intent.setClass(getApplicationContext(), ExchangeCash.class);
				// ExchangeCash receives the balance as an int extra named coins.
				intent.putExtra("coins", coins);
				startActivity(intent);
			}
			break;

		}
	}

	/**
	 * Each call creates and shows a new dialog and replaces aler, so only the latest dialog is
	 * dismissed by the callbacks.
	 */
	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
}
