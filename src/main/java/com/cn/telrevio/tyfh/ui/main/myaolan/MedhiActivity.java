/*
 * Collects a personal health history and posts it as one JSON request. The history covers illness
 * type, years with the condition, a free-text description and a fingertip reading. Both picker
 * fields come from fixed string arrays, shown in a full-screen popup list that writes the chosen
 * label back into a TextView. onCreate reads the user id and session token from the "user"
 * preferences before init wires the views, and missing entries fall back to "0". A success reply
 * sets "dontHaveData" in the same preferences and moves on to MeasureData.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.Adapter;
import com.cn.telrevio.tyfh.entity.LiEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.health.MeasureData;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MedhiActivity extends Activity implements View.OnClickListener {
	RelativeLayout back;
	TextView title;
	String userid;
	String token;
	EditText medhi_input;
	Button sure_save;
	TextView limit_num;
	RelativeLayout user_type_rel;
	TextView user_type_type;
	EditText user_initial_edit;
	RelativeLayout user_aged_rel;
	TextView right_tex;
	TextView user_ages_ages;
	LoadingDialog aler;
	
	/**
	 * Labels offered by the illness-type picker; the selected label itself, not its index, is sent
	 * as "illType".
	 */
	String []  diabetestype = new String[]{"I型","II型","糖尿病前期","妊娠糖尿病","其他"};
	/**
	 * Thirty labels from 1 to 30 years for the duration picker; the chosen label text goes out
	 * unchanged as "howLong".
	 */
	String [] ageds = new String[]{"1年","2年","3年","4年","5年",
			"6年","7年","8年","9年","10年","11年","12年","13年","14年",
			"15年","16年","17年","18年","19年","20年","21年","22年","23年","24年"
			,"25年","26年","27年","28年","29年","30年"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medhi);
		SharedPreferences preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = preferences.getString("userId", "0");
		token = preferences.getString("token", "0");
		// init must run after setContentView, because every findViewById in it looks up views in
		// the inflated medhi layout.
		init();
		
	}
	private void init(){
		title = (TextView)findViewById(R.id.head_title);
		title.setText("个人健康史");
		back = (RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		right_tex = (TextView) findViewById(R.id.head_right);
		right_tex.setText("家庭健康史");
		right_tex.setOnClickListener(this);
		medhi_input = (EditText) findViewById(R.id.medhi_input);
		// Registered once here; each edit refreshes the character counter in limit_num.
		medhi_input.addTextChangedListener(mTextWatcher);//更新输入字数显示
		user_type_rel = (RelativeLayout) findViewById(R.id.user_type_rel);
		user_type_rel.setOnClickListener(this);
		user_type_type = (TextView) findViewById(R.id.user_type_type);
		user_initial_edit = (EditText) findViewById(R.id.user_initial_edit);
		user_aged_rel = (RelativeLayout) findViewById(R.id.user_ages_rel);
		user_aged_rel.setOnClickListener(this);
		user_ages_ages = (TextView) findViewById(R.id.user_ages_ages);
		limit_num = (TextView) findViewById(R.id.limit_num);
		sure_save = (Button) findViewById(R.id.sure_save);
		sure_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.head_right:
			startActivity(new Intent(this, MedfaActivity.class));
			break;
		case R.id.user_type_rel:
			popu(diabetestype,user_type_type,0);
			break;
		case R.id.user_ages_rel:
			popu(ageds,user_ages_ages,0);
			break;
		case R.id.sure_save:
			// First check: if any of the four inputs is empty, the save stops and a prompt asks
			// the user to complete the form.
			if(user_ages_ages.getText().equals("") || user_type_type.getText().equals("") || medhi_input.getText().toString().equals("") || user_initial_edit.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请完善资料信息！", Toast.LENGTH_LONG).show();
			}else if (user_initial_edit.getText().toString().equals("") || Float.parseFloat(user_initial_edit.getText().toString())>33) {
				Toast.makeText(getApplicationContext(), "对不起，您输入的血糖值已超出范围，请核对!", Toast.LENGTH_LONG).show();
			}else {
				SendData("206");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Shows strings as a tappable list in a full-screen focusable popup; a tap copies that item's
	 * text into textView and dismisses the popup. section is the list position selected first;
	 * both callers pass 0, so the list opens at the top.
	 */
	private void popu(final String[] strings,final TextView textView,int section) {
		
		View layout = LayoutInflater.from(this).inflate(R.layout.popu_drugway,
				null);
		final PopupWindow pwMyPopWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		ListView listView = (ListView) layout
				.findViewById(R.id.lists);
		pwMyPopWindow.setContentView(layout);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		pwMyPopWindow.setOutsideTouchable(true);// 设置可以被关闭
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);
		// The popup is shown before the adapter is attached; the list is filled right after on the
		// same thread.
		pwMyPopWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		// Each array entry is wrapped in a LiEntity so the shared Adapter can render it; order is
		// kept, so position i maps to strings[i].
		ArrayList<LiEntity> entities = new ArrayList<LiEntity>();
		for (int i = 0; i < strings.length; i++) {
			LiEntity entity = new LiEntity();
			entity.textString = strings[i];
			entities.add(entity);
		}
		Adapter adapter = new Adapter(MedhiActivity.this,
				entities, null);
		listView.setAdapter(adapter);
		listView.setSelection(section);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				ListView list = (ListView) arg0;
				LiEntity item = (LiEntity) list.getItemAtPosition(arg2);
				// Marks the tapped row's background before the popup closes.
				arg1.setBackgroundResource(R.drawable.background2);
				textView.setText(item.getTextString());
				pwMyPopWindow.dismiss();
			}
		});
		
	}
	/**
	 * Builds the request body for the given source code; only "206" adds fields, and any other
	 * value posts an empty JSON object. The session token goes in as a JSESSIONID cookie, and the
	 * JSON is sent as the single form field "data" to ConfigHttp.HTTP.
	 */
	private void SendData(String source){
		FinalHttp finalHttp = new FinalHttp();
		String url = ConfigHttp.HTTP;
		AjaxParams params = new AjaxParams();
		finalHttp.addHeader("Cookie", "JSESSIONID="+token);
		JSONObject jsonObject = new JSONObject();
		if (source.equals("206")) {
			try {
				jsonObject.put("userId", userid);
				jsonObject.put("source", "206");
				jsonObject.put("howLong", user_ages_ages.getText().toString());
				jsonObject.put("illType", user_type_type.getText().toString());
				jsonObject.put("medicalDescribe", medhi_input.getText().toString());
				jsonObject.put("limosisFingertip", user_initial_edit.getText().toString());
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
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
				// The loading dialog opens when the request starts and is kept in aler so
				// onFailure and onSuccess can dismiss it.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				try {
					// The raw response body is shown before parsing. A reply that is not JSON, or
					// that lacks "status", ends in the JSONException catch with no further
					// message.
					Toast.makeText(getApplicationContext(), t.toString(),Toast.LENGTH_LONG).show();
					JSONObject jsonObject = new JSONObject(t.toString());
					// Status "100" means saved: the measurement tile opens MeasureData from now on;
					// open it and close this screen. Otherwise the server's "message" is shown.
					if (jsonObject.getString("status").equals("100")) {
						// commit writes synchronously, so the flag is stored before MeasureData
						// starts.
						getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("dontHaveData", "1").commit();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MeasureData.class);
						startActivity(intent);
						finish();
					}else {
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"),Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	/**
	 * Each call creates a new dialog and overwrites aler; the callbacks dismiss whichever dialog
	 * was created last.
	 */
	public void loading() {
		aler = new LoadingDialog(MedhiActivity.this);
		aler.show();
	}
	
	/**
	 * editStart and editEnd record the cursor selection after each edit; temp holds the latest
	 * full text from onTextChanged.
	 */
	private int editStart;
	private int editEnd;
	private CharSequence temp;
	TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = medhi_input.getSelectionStart();
			editEnd = medhi_input.getSelectionEnd();
			// Shows the current length against 130, so 42 characters gives "42/130". onTextChanged
			// runs before afterTextChanged, so temp already holds the new text.
			limit_num.setText(""+temp.length()+"/"+130);
		}
	};
	

}
