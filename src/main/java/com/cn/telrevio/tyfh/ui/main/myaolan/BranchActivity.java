/*
 * Shows a list of branches, each with name, phone and address, fetched once when the screen opens.
 * The adapter is set over an empty list before the request. A successful reply appends to that
 * same list and notifies the adapter, so the rows appear without a new adapter. No user id or
 * session cookie is sent. A failure, or a status other than "100", shows a toast and leaves the
 * list empty.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.BranchAdapter;
import com.cn.telrevio.tyfh.entity.BranchEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The branches list (合作网点), opened from the About and Contact screens. The branches come from
 * the server with source "703".
 */
public class BranchActivity extends Activity implements OnClickListener {
	TextView title;
	RelativeLayout back;
	ListView branch_list;
	/**
	 * Shared with BranchAdapter; only onSuccess adds to it.
	 */
	List<BranchEntity> list = new ArrayList<BranchEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.branch);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("合作网点");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		branch_list = (ListView) findViewById(R.id.branch_list);
		// The adapter exists before any data arrives, so the list starts empty.
		branch_list.setAdapter(new BranchAdapter(list, this));
		getData();
	}

	private void getData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("source", "703");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(ConfigHttp.HTTP, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("100")) {
						JSONArray array = jsonObject.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							BranchEntity entity = new BranchEntity();
							entity.setBranch_name(object.getString("name"));
							entity.setBranch_cell(object.getString("cellphone"));
							entity.setBranch_add(object.getString("address"));
							// Branches are appended and the list is never cleared; onCreate sends
							// just one request.
							list.add(entity);
						}
						((BranchAdapter) branch_list.getAdapter()).notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		default:
			break;
		}
	}
}
