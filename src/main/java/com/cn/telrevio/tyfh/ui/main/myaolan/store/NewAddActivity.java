/*
 * Collects a new delivery address from four edit fields and posts it to the server when the save
 * text is tapped. onCreate first reads the user id and session token from the "user" preferences,
 * then init() wires the back header and the save text to onClick. The request is asynchronous.
 * Only a reply with status "100" gives feedback, a toast of the server's message, and the screen
 * stays open either way.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**地址编辑添加地址*/
public class NewAddActivity extends Activity implements View.OnClickListener{
	RelativeLayout back;
	TextView title,add_text;
	EditText user_cell_edit,user_name_edit;
	EditText detailed_add_edit,postcode_edit;
	

	
	String userid,token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newadd);
		
		// Preferences are read before init(); getData() uses token for the cookie. Missing values
		// default to "0".
		SharedPreferences set=this.getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
		userid=set.getString("userId", "0");
		token=set.getString("token", "0");
		init();
	}
	/**初始化UI*/
	private void init() {
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		title=(TextView)findViewById(R.id.head_title);
		title.setText("新添地址");
		user_cell_edit=(EditText)findViewById(R.id.user_cell_edit);
		user_name_edit=(EditText)findViewById(R.id.user_name_edit);
		detailed_add_edit=(EditText)findViewById(R.id.detailed_add_edit);
		postcode_edit=(EditText)findViewById(R.id.postcode_edit);
		// add_text works as the save control. Tapping it routes through onClick to getData().
		add_text=(TextView)findViewById(R.id.add_text);
		/**保存时调用数据*/
		add_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.head_back:
			finish();
			break;
		case R.id.add_text:
			getData();
			break;
		}
		
	}
	/**调用数据*/
	private void getData() {
		// getData() runs when add_text ("保存") is tapped, so the edit fields hold what was typed.
		FinalHttp fh=new FinalHttp();
		AjaxParams params=new AjaxParams();
		String httpString=ConfigHttp.HTTP;
		// The stored token is sent as the JSESSIONID cookie.
		fh.addHeader("Cookie", "JSESSIONID="+token);
		JSONObject json=new JSONObject();
		try {
			json.put("source", "304");
			json.put("userId", userid);
			// Field text is sent exactly as typed, with no trimming or empty check, so a blank
			// field goes out as an empty string.
			json.put("deliveryPerson",user_name_edit.getText().toString());
			json.put("deliveryTel", user_cell_edit.getText().toString());
			// Province, city and district are fixed strings, not taken from the form.
			json.put("territOmitCode", "四川");
			json.put("territCityCode", "成都");
			json.put("territAreaCode", "武侯区");
			json.put("deliveryDetailed", detailed_add_edit.getText().toString());
			json.put("postcode", postcode_edit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole address travels as one JSON string in the form field "data".
		params.put("data", json.toString());
		fh.post(httpString, params, new AjaxCallBack<Object>() {
			// Failure, progress and start only call the base class, so a failed post gives the
			// user no feedback.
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
					JSONObject json=new JSONObject(t.toString());
					// Any other status is silent, and a malformed reply only prints a stack trace.
					if(json.getString("status").equals("100")){
						Toast.makeText(getApplicationContext(),json.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
