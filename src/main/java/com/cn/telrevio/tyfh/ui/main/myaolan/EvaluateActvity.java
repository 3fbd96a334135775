/*
 * Lets the user rate two teams, a counselor tab and a physician tab, each with three rating bars
 * and a save button. onCreate inflates both tab layouts into a map keyed by tab label, hands it to
 * the pager indicator and reads the user id and token. It then calls init, which pulls the views
 * out of that map by the same keys and asks the server whether each team has been rated. In both
 * request methods, type 1 selects the physician tab and any other value selects the counselor tab.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.ViewPagerIndicatorView;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 评价
 * @ClassName EvaluateActvity
 * 
 */
public class EvaluateActvity extends Activity implements OnClickListener {
	private ViewPagerIndicatorView viewPagerIndicatorView;
	Button physician_save,counselor_save;
	RelativeLayout back;
	String userid,token;
	LoadingDialog aler;
	//在线医师
	RatingBar physician_major__ra,physician_manner_ra,physician_response_ra;
	RatingBar major_ra,manner_ra,response_ra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate);
		viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
		// HashMap keeps no insertion order, so the tab order shown depends on how setupLayout
		// iterates the map, not on the order of these puts.
		Map<String, View> map = new HashMap<String, View>();
		map.put("健康顾问",
				LayoutInflater.from(this).inflate(R.layout.counselor_evaluate, null));
		map.put("在线医师",
				LayoutInflater.from(this).inflate(R.layout.physician_evaluate, null));
		viewPagerIndicatorView.setupLayout(map);
			SharedPreferences userPrefs = this.getSharedPreferences("user", MODE_PRIVATE);
			// Missing entries fall back to "0" here.
			userid = userPrefs.getString("userId", "0");
			token = userPrefs.getString("token", "0");
		init(map);
	}

	private void init(Map<String, View> map) {
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		//在线医师
		physician_save=(Button)map.get("在线医师").findViewById(R.id.physician_save);
		physician_save.setOnClickListener(this);
		counselor_save=(Button)map.get("健康顾问").findViewById(R.id.counselor_save);
		counselor_save.setOnClickListener(this);
		
		physician_major__ra=(RatingBar)map.get("在线医师").findViewById(R.id.physician_major__ra);
		physician_manner_ra=(RatingBar)map.get("在线医师").findViewById(R.id.physician_manner_ra);
		physician_response_ra=(RatingBar)map.get("在线医师").findViewById(R.id.physician_response_ra);
		
		major_ra=(RatingBar)map.get("健康顾问").findViewById(R.id.major_ra);
		manner_ra=(RatingBar)map.get("健康顾问").findViewById(R.id.manner_ra);
		response_ra=(RatingBar)map.get("健康顾问").findViewById(R.id.response_ra);
		
		// These two requests run concurrently. Each onStart dismisses the dialog aler holds and
		// shows a new one, and each finishing request dismisses whichever dialog aler points to.
		getData(0);//健康顾问
		getData(1);//在线医师
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.physician_save://在线医师保存
			sendData(1);
			break;
		case R.id.counselor_save:
			//健康顾问保存
			sendData(0);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Posts the user id, the save source value, teamType "1" or "0" matching type, and the three
	 * bars of the selected tab.
	 */
	private void sendData(int type){
		String url;
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		url=ConfigHttp.HTTP;
		http.addHeader("Cookie", "JSESSIONID=" + token); 
		try {
			jsonObject.put("userId", userid); 
			if(type==1){
				jsonObject.put("source", "19");
				// getProgress returns an int progress count, which equals the star count only when
				// the step size is 1; with a step of 0.5, for example, three stars report 6.
				jsonObject.put("teamSpecialty", physician_major__ra.getProgress());
				jsonObject.put("teamAttitude", physician_manner_ra.getProgress());
				jsonObject.put("teamRates", physician_response_ra.getProgress());
				jsonObject.put("teamType", "1");
			}else{
				jsonObject.put("source", "19");
				jsonObject.put("teamSpecialty", major_ra.getProgress());
				jsonObject.put("teamAttitude", manner_ra.getProgress());
				jsonObject.put("teamRates", response_ra.getProgress());
				jsonObject.put("teamType", "0");
			}
		
		 
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		params.put("data", jsonObject.toString());
		 
		http.post(url, params, new AjaxCallBack<Object>() {  
	       
 
			// A failed save shows nothing, and no loading dialog is started for saves.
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
				Log.e("Hing",t.toString());
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					// Only status "100" gets a reaction; other statuses and parse errors are
					// ignored by the empty catch.
					if(jsonObject.getString("status").equals("100")){
						Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					
				}
				
			}
		});
		
	}
	/**
	 * Posts the user id and teamType to ask whether that team has been evaluated; init calls it
	 * once per tab.
	 */
	private void getData(int type){
		String url;
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		url=ConfigHttp.HTTP;
		http.addHeader("Cookie", "JSESSIONID=" + token); 
		try {
			jsonObject.put("userId", userid); 
			if(type==1){
				jsonObject.put("source", "20");
				jsonObject.put("teamType", "1");//在线医师
			}else{
				jsonObject.put("source", "20");
				jsonObject.put("teamType", "0");//健康顾问
			}
		
		 
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		params.put("data", jsonObject.toString());
		 
		http.post(url, params, new AjaxCallBack<Object>() {  
	       
 
			@Override 
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler!=null) {
					aler.dismiss();
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null) {
					aler.dismiss();
				}
				Log.e("Hing",t.toString());
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					if(jsonObject.getString("status").equals("100")){
						Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
						JSONObject data=jsonObject.getJSONObject("data");
						// isEvaluate "0" shows one toast and any other value shows the other; a
						// missing "data" object or "isEvaluate" key throws a JSONException, which
						// the catch below drops without a message.
						if(data.getString("isEvaluate").equals("0")){
							Toast.makeText(getApplicationContext(), "已评价", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getApplicationContext(), "未评价", Toast.LENGTH_LONG).show();
						}
						
					}
				} catch (Exception e) {
					
				}
				
			}
		});
		
	}
	
	/** 加载*/
	public void loading() { 
		// Dismisses any dialog already held in aler before replacing it, so none is left showing.
		if (aler!=null) {
			aler.dismiss();
		}
		aler = new LoadingDialog(EvaluateActvity.this);   
		  aler.show();
	}

}
