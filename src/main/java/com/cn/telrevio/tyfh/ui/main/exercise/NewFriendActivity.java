/*
 * Fetches one list from the server and shows it. onCreate reads the stored user id and token,
 * wires the back button, then calls getData, which posts a JSON body under the form field "data"
 * with the token as a session cookie. The callback's onStart creates and shows a loading dialog,
 * and both onFailure and onSuccess dismiss it. onSuccess builds one NewFriendEntity per element of
 * the response's "data" array. onDestroy cancels the dialog if the request is still pending.
 */
package com.cn.telrevio.tyfh.ui.main.exercise;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.NewFriendAdapter;
import com.cn.telrevio.tyfh.entity.NewFriendEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的邻友: the friend requests sent to this user (source 617). Each row agrees or refuses through
 * NewFriendAdapter (source 618), which closes this screen once the answer is taken.
 */
public class NewFriendActivity extends Activity implements OnClickListener{
	RelativeLayout back;
	TextView title;
	ListView listView;
	/**
	 * Null until the request's onStart runs, which is why every dismiss or cancel checks it first.
	 */
	LoadingDialog aler;
	String userid,token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_friend);
		SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
		// Both values fall back to "0" when nothing is stored, and the request is still sent with
		// them.
		userid=sp.getString("userId", "0");
		token=sp.getString("token", "0");
		title=(TextView) findViewById(R.id.head_title);
		title.setText("新的邻友");
		back=(RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.list);
		// Called last because the success callback writes into listView, which must already be
		// found.
		getData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.head_back) {
			finish();
		}
	}

	private void getData(){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams ajaxParams=new AjaxParams();
		// The stored token becomes the JSESSIONID cookie value that identifies the session.
		finalHttp.addHeader("Cookie", "JSESSIONID="+token);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "617");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ajaxParams.put("data", jsonObject.toString());
		finalHttp.post(ConfigHttp.HTTP, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler!=null) {
					aler.dismiss();
				}
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onStart() {
				super.onStart();
				aler=new LoadingDialog(NewFriendActivity.this);
				aler.show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null) {
					aler.dismiss();
				}
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					// Any status other than "100" leaves the list empty and shows no message. A
					// missing "status" key throws and ends in the catch below.
					if (jsonObject.getString("status").equals("100")) {
						List<NewFriendEntity> newFriendEntities=new ArrayList<NewFriendEntity>();
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object=jsonArray.getJSONObject(i);
							NewFriendEntity newFriendEntity=new NewFriendEntity();
							// getString throws if a key is absent. Then nothing is shown, since
							// the adapter is set only after the loop: with three entries where the
							// second lacks promoCode, the list stays empty.
							newFriendEntity.user_face=object.getString("myPhoto");
							newFriendEntity.user_name=object.getString("userName");
							newFriendEntity.promoCode=object.getString("promoCode");
							newFriendEntities.add(newFriendEntity);
						}
						// The adapter finishes its context once an answer is taken, so it gets this screen.
						listView.setAdapter(new NewFriendAdapter(newFriendEntities, NewFriendActivity.this));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (aler!=null) {
			// This runs when the screen is destroyed before the response arrives and the dialog is
			// still up.
			aler.cancel();
		}
		super.onDestroy();
	}
}
