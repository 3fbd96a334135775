/*
 * Personal-centre tab fragment. onCreateView reads userId and token from the "user" preferences,
 * looks up the rows in init, and switches the header between a logged-out form (login and register
 * links) and a logged-in form (name, promo code, avatar, logout button). onClick sends each row to
 * an activity through Skip; several rows first require userid to be neither "0" nor empty and
 * otherwise show a toast. The share row posts the userId with the token as session cookie, and on
 * status "100" passes the returned QR image path and share URL to showShare, which opens the
 * one-key share dialog.
 */
package com.cn.telrevio.tyfh.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.login.LoginActivity;
import com.cn.telrevio.tyfh.login.LoginActivityt;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.main.myaolan.AboutActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.BranchActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.EarnCoinsActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.EvaluateActvity;
import com.cn.telrevio.tyfh.ui.main.myaolan.HealthRecord;
import com.cn.telrevio.tyfh.ui.main.myaolan.ReferActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.WalletActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.SettingActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.store.RecommendActivity;
import com.cn.telrevio.tyfh.widget.RoundAngleImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyaolanActivity extends Fragment implements View.OnClickListener {

	private RelativeLayout refer_rel;
	private RelativeLayout back;
	private RelativeLayout health_file_rel;
	private RelativeLayout recommend_rel;
	private RelativeLayout wallet_rel;
	private RelativeLayout setting_rel;
	private RelativeLayout evaluate_rel;
	private RelativeLayout about_rel;
	private RelativeLayout recom_rel;
	private RelativeLayout share_rel;
	private RelativeLayout layout;
	private TextView title;
	private TextView friend_tex;
	private TextView user_name;
	private TextView loging;
	private TextView register;
	private Button out_login;
	private RelativeLayout about_intro_rel;
	private ImageView shuxian;
	RoundAngleImageView user_img;
	ImageView user_name_transverse;
	ImageView user_rank;
	/**
	 * Holds "0" when no userId was ever stored and "" after logout; the gated rows in onClick
	 * treat both as not logged in. It is read only in onCreateView, so it reflects the state at
	 * view creation.
	 */
	String userid;
	/**
	 * Used only as the JSESSIONID cookie value in shareData.
	 */
	String token;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myaol, container, false);
		// The same "user" file and keys are rewritten by the logout branch of onClick.
		SharedPreferences share=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		userid=share.getString("userId", "0");
		token=share.getString("token", "0");
		// init has to run before the visibility calls below, which use the view fields it fills.
		init(view);

		// This local token reads with default "", so both a never-stored key and a logout blank
		// select the logged-out header; the token field above defaults to "0" instead.
		String token = share.getString("token", "");
		if (token.equals("")) {
			user_name.setVisibility(View.GONE);
			loging.setVisibility(View.VISIBLE);
			loging.setOnClickListener(this);
			register.setVisibility(View.VISIBLE);
			register.setOnClickListener(this);
			out_login.setVisibility(View.GONE);
			shuxian.setVisibility(View.VISIBLE);
			friend_tex.setVisibility(View.GONE);
			user_rank.setVisibility(View.GONE);
			user_name_transverse.setVisibility(View.GONE);
		} else {
			user_name.setVisibility(View.VISIBLE);
			loging.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			out_login.setVisibility(View.VISIBLE);
			shuxian.setVisibility(View.GONE);
			user_name.setText(share.getString("userName", ""));
			friend_tex.setVisibility(View.VISIBLE);
			friend_tex.setText("邻友号："+share.getString("promoCode", ""));
			// The avatar URL is ConfigHttp.PICHTTP followed by the stored myPhoto path, loaded
			// into user_img by FinalBitmap.
			FinalBitmap.create(getActivity()).display(user_img, ConfigHttp.PICHTTP+ share.getString("myPhoto", ""));
			user_rank.setVisibility(View.VISIBLE);
			user_name_transverse.setVisibility(View.GONE);
		}
		return view;
	}

	private void init(View view) {
		refer_rel = (RelativeLayout) view.findViewById(R.id.refer_rel);
		refer_rel.setOnClickListener(this);
		back = (RelativeLayout) view.findViewById(R.id.head_back);
		back.setVisibility(View.GONE);
		health_file_rel = (RelativeLayout) view
				.findViewById(R.id.health_file_rel);
		health_file_rel.setOnClickListener(this);
		recommend_rel = (RelativeLayout) view.findViewById(R.id.recommend_rel);
		recommend_rel.setOnClickListener(this);
		about_rel = (RelativeLayout) view.findViewById(R.id.about_rel);
		about_rel.setOnClickListener(this);
		share_rel = (RelativeLayout) view.findViewById(R.id.share_rel);
		share_rel.setOnClickListener(this);
		wallet_rel = (RelativeLayout) view.findViewById(R.id.wallet_rel);
		wallet_rel.setOnClickListener(this);
		setting_rel = (RelativeLayout) view.findViewById(R.id.setting_rel);
		setting_rel.setOnClickListener(this);

		user_name = (TextView) view.findViewById(R.id.user_name);
		loging = (TextView) view.findViewById(R.id.loging);
		register = (TextView) view.findViewById(R.id.register);
		out_login = (Button) view.findViewById(R.id.out_login);
		out_login.setOnClickListener(this);
		evaluate_rel = (RelativeLayout) view.findViewById(R.id.evaluate_rel);
		evaluate_rel.setOnClickListener(this);
		shuxian = (ImageView) view.findViewById(R.id.shuxian);
		recom_rel = (RelativeLayout) view.findViewById(R.id.recom_rel);
		recom_rel.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.head_title);
		title.setText("个人中心");
		friend_tex = (TextView) view.findViewById(R.id.friend_tex);
		user_img = (RoundAngleImageView) view.findViewById(R.id.user_img);
		user_name_transverse = (ImageView) view
				.findViewById(R.id.user_name_transverse);
		user_rank = (ImageView) view.findViewById(R.id.user_rank);
	}

	@Override
	public void onClick(View view) {
		// Login opens LoginActivityt and finishes the host activity, whereas register goes through
		// Skip and keeps the host on the back stack.
		switch (view.getId()) {
		case R.id.loging: {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivityt.class);
			startActivity(intent);
			getActivity().finish();
		}
			break;
		case R.id.register: {
			Skip(LoginActivity.class);
		}
			break;
		case R.id.health_file_rel: {
			// This login gate recurs for the health record, wallet, evaluate, earn-coins and share
			// rows; only the target differs.
			if(userid.equals("0")||userid.equals("")){
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}else{
				Skip(HealthRecord.class);
			}
		}
			break;
		case R.id.wallet_rel:
			if(userid.equals("0")||userid.equals("")){
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}else{
				Skip(WalletActivity.class);
			}
			;
			break;
		case R.id.evaluate_rel:
			if(userid.equals("0")||userid.equals("")){
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}else{
				Skip(EvaluateActvity.class);
			}
			break;
		case R.id.recommend_rel:
			Skip(RecommendActivity.class);
			break;
		case R.id.refer_rel:
			Skip(ReferActivity.class);
			break;
		case R.id.about_rel:
			Skip(AboutActivity.class);
			break;
		case R.id.recom_rel:
			if(userid.equals("0")||userid.equals("")){
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}else{
				Skip(EarnCoinsActivity.class);
			}
			break;
		case R.id.share_rel:
			if(userid.equals("0")||userid.equals("")){
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
			}else{
			shareData();
			}
			break;
		case R.id.setting_rel:
			Skip(SettingActivity.class);
			break;
		// Logout blanks the token and the userId that the entries above test.
		case R.id.out_login: {
			SharedPreferences share = getActivity().getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("token", "");
			editor.putString("userId", "");
			// commit writes synchronously, so the MainActivity started next already sees the blank
			// values.
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			startActivity(intent);
			// The new MainActivity opens on tab 0; when this tab is chosen again, a fresh fragment
			// is built and shows the logged-out header.
			getActivity().finish();
		}
			break;

		case R.id.branch_rel:
			Skip(BranchActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the given activity without finishing the host, so Back returns to this tab.
	 */
	private void Skip(Class activity) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), activity);
		startActivity(intent);
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		
	}
	/**
	 * 分享
	 */

	private void showShare(String img, String url) {
		// The SDK is initialised with the host activity before the share dialog is configured.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText("邻大夫");

		// img is the qrImagePath returned by shareData, an image on the server; url is the link
		// to share.
		oks.setImageUrl(ConfigHttp.PICHTTP + img);
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * 获取二维码
	 */
	private void shareData() {
		// The request sends a form field "data" holding JSON with source "1001" and the userId,
		// posted to ConfigHttp.HTTP.
		FinalHttp http = new FinalHttp();

		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		// The stored token is sent as the session cookie for this request.
		http.addHeader("Cookie", "JSESSIONID=" + token);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("source", "1001");
			jsonObject.put("userId", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("data", jsonObject.toString());

		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On a network or HTTP failure, the library's message is shown to the user.
				Toast.makeText(getActivity(), strMsg, Toast.LENGTH_LONG).show();
				;
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {

				super.onSuccess(t);
				Log.e("Hing", "分享" + t.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					// Status "100" means success. Example:
					// {"status":"100","data":{"qrImagePath":"a.png","shareUrlPath":"u"}} calls
					// showShare("a.png","u"), which shares the image at PICHTTP+"a.png" with link
					// "u". Any other status shows the response's "message" field.
					if (status.equals("100")) {
						JSONObject data = jsonObject.getJSONObject("data");
						String img = data.getString("qrImagePath");
						String url = data.getString("shareUrlPath");
						showShare(img, url);
					} else {
						Toast.makeText(getActivity(),
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
}
