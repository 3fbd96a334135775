/*
 * Lists friend requests, each row showing a face image, a user name and agree and refuse buttons.
 * getView binds the row and reattaches both button listeners on every call, so a recycled row acts
 * on the entry it currently shows. A button press calls sendData, which reads the saved user id
 * and session token from the "user" SharedPreferences and posts the request's promo code with a
 * yes or no decision to ConfigHttp.HTTP. When the reply's status is "100" it finishes the hosting
 * Activity.
 */
package com.cn.telrevio.tyfh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.NewFriendEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;

	public List<NewFriendEntity> newFriendEntities;

	/**
	 * getView declares a local of the same name, which shadows this field, so the click listeners
	 * capture the row's own entity rather than this field.
	 */
	NewFriendEntity newFriendEntity;

	/**
	 * Cast to Activity after a successful post, so that step needs an Activity context.
	 */
	private Context con;

	public NewFriendAdapter(List<NewFriendEntity> newFriendEntities, Context mcon) {
		this.newFriendEntities = newFriendEntities;
		this.con = mcon;
		inflater = LayoutInflater.from(mcon);
	}

	@Override
	public int getCount() {
		return newFriendEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return newFriendEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHandler viewHandler = null;

		final NewFriendEntity newFriendEntity = newFriendEntities.get(position);

		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.new_friend_item, null);
			viewHandler.user_face = (ImageView) convertView.findViewById(R.id.user_face);
			viewHandler.user_name = (TextView) convertView.findViewById(R.id.user_name);
			viewHandler.message = (TextView) convertView.findViewById(R.id.message);
			viewHandler.agree = (Button) convertView.findViewById(R.id.agree);
			viewHandler.refuse = (Button) convertView.findViewById(R.id.refuse);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
			// Listeners are replaced on each bind rather than only at inflate time; otherwise a
			// recycled row would send the promo code of the entry it was first created for.
			viewHandler.agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendData(newFriendEntity.getPromoCode(), "yes");
				}
			});
			viewHandler.refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendData(newFriendEntity.getPromoCode(), "no");
				}
			});

		// The face address is ConfigHttp.PICHTTP with the entry's user_face appended.
		FinalBitmap.create(con).display(viewHandler.user_face, ConfigHttp.PICHTTP + newFriendEntity.user_face);

		viewHandler.user_name.setText(newFriendEntity.user_name);

		return convertView;
	}

	private class ViewHandler {

		ImageView user_face;
		TextView user_name;
		TextView message;
		Button agree;
		Button refuse;

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Posts one accept or refuse decision. type is sent as isAgree.
	 * The body is a single "data" form field holding a JSON string.
	 */
	private void sendData(String promoCode, String type) {
		// A new FinalHttp is made per call, so the Cookie header added below goes only with this
		// request.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		SharedPreferences sharedPreferences = con.getSharedPreferences("user", Context.MODE_PRIVATE);

		// "0" is sent for the id or token when none has been saved under these keys.
		String userid = sharedPreferences.getString("userId", "0");
		String token = sharedPreferences.getString("token", "0");
		// The saved token is sent as the JSESSIONID cookie.
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject jsonObject = new JSONObject();
		// If a put fails, the trace is printed and the object is still serialized and posted with
		// whatever fields were added.
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "618");
			jsonObject.put("promoCode", promoCode);
			jsonObject.put("isAgree", type);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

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
				Log.e("Hing", "添加状态" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "100" closes the screen; any other status leaves it open, and a
					// reply that is not JSON or has no status prints a stack trace instead.
					if (jsonObject.getString("status").equals("100")) {
						((Activity) con).finish();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
	}

}
