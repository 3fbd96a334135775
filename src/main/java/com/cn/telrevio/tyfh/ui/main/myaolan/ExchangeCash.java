/*
 * Lets the signed-in user cash out coins. The user picks a payout method from a popup list and
 * fills in account, payee name and coin amount. Submitting checks the amount against the balance,
 * then a second popup asks for the payment password before the request is posted. The user id and
 * session token come from the "user" SharedPreferences, and the balance comes from the launching
 * intent; all of these are read once in onCreate. Both requests post a JSON string in the form
 * field "data" to ConfigHttp.HTTP, with a different "source" value, and both share the loading
 * dialog held in aler.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.Dialogc;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCash extends Activity implements OnClickListener {
	RelativeLayout back;
	RelativeLayout exc_way;
	private TextView exc_way_text;
	private Button sure_sumbit;
	String token;
	String userid;
	private TextView title;
	private TextView right_text;
	private EditText exc_account_edit;
	private EditText exc_name_edit;
	private EditText exc_sum_edit;
	private LoadingDialog aler;
	/**
	 * Labels for the payout-method popup; the chosen label is copied into exc_way_text, and
	 * SendData later sends that text as exchangeType.
	 */
	String[] type = { "支付宝", "微信"};
	/**
	 * The balance from the "coins" extra; it stays 0 when the extra is absent, so any positive
	 * amount then fails the balance check.
	 */
	int coins=0;
	/**
	 * The page number sent with the exchange-record request; nothing in this class changes it, so
	 * every record request asks for page 1.
	 */
	int page=1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exchange_cash);
		SharedPreferences shared=getSharedPreferences("user",MODE_PRIVATE);
		// Both values fall back to the string "0" when nothing is stored, and that string is then
		// sent as-is.
		userid=shared.getString("userId", "0");
		token=shared.getString("token", "0");
		coins=getIntent().getIntExtra("coins", 0);
		init();
	}

	private void init() {
		exc_account_edit=(EditText)findViewById(R.id.exc_account_edit);
		exc_name_edit=(EditText)findViewById(R.id.exc_name_edit);
		exc_sum_edit=(EditText)findViewById(R.id.exc_sum_edit);
		exc_way_text = (TextView) findViewById(R.id.exc_way_text);
		sure_sumbit=(Button)findViewById(R.id.sure_sumbit);
		sure_sumbit.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		exc_way = (RelativeLayout) findViewById(R.id.exc_way);
		exc_way.setOnClickListener(this);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("提现");
		right_text=(TextView)findViewById(R.id.head_right);
		right_text.setText("兑换记录");
		right_text.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// head_right is labelled as the exchange-record link.
		case R.id.head_right:
			//兑换记录
			referData();
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.exc_way:
			// Opens the method picker scrolled to the first entry; the picked label overwrites
			// exc_way_text.
			popu(type, exc_way_text, 0);
			break;
		case R.id.sure_sumbit:
			//提交
			try {
				// An empty or non-numeric amount throws NumberFormatException, which the catch
				// turns into a prompt to enter an amount. With coins 500, entering 500 opens the
				// password popup, while 501 shows the insufficient-coins toast.
				if(Integer.parseInt(exc_sum_edit.getText().toString())<=coins){
					payPopu();
				}else{
					Toast.makeText(getApplicationContext(), "对不起，您的金币数不足！",
							Toast.LENGTH_LONG).show();
				}
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "请输入提现金币数！",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Posts the exchange request and is reached only from the password popup's confirm button,
	 * after onClick has passed the balance check. The amount is parsed again from the edit field
	 * here.
	 */
	private void SendData(String paypwd){
		FinalHttp finalhttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		String url=ConfigHttp.HTTP;
		JSONObject object=new JSONObject();
		// The stored token travels as the JSESSIONID cookie, so the request carries the login
		// session.
		finalhttp.addHeader("Cookie", "JSESSIONID=" + token);
		JSONObject ob = new JSONObject();
		try {
			ob.put("userId", userid);
			ob.put("source", "15");
			ob.put("money", Integer.parseInt(exc_sum_edit.getText().toString()));
			ob.put("exchangeType", exc_way_text.getText());
			ob.put("accounName",exc_account_edit.getText().toString());
			ob.put("nameOfPayee", exc_name_edit.getText().toString());
			ob.put("payPwd", paypwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", ob.toString());
		finalhttp.post(url, params, new AjaxCallBack<Object>(){

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Closes the dialog that onStart opened, then shows the library's error message.
				if (aler!=null) {
					aler.dismiss();
				}
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// A new dialog is created for each request and stored in the shared field,
				// replacing any earlier one.
				aler=new LoadingDialog(ExchangeCash.this);
				aler.show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null) {
					aler.dismiss();
				}
				Log.e("Hing", "兑换"+t.toString());
				try {
					JSONObject jsn = new JSONObject(t.toString());
					// Status "100" shows a success toast and "202" opens a Dialogc. Any other
					// status shows nothing, and a body that is not JSON is only logged.
					if (jsn.getString("status").equals("100")) {
						Toast.makeText(getApplicationContext(), "恭喜您， 兑换成功！",
								Toast.LENGTH_LONG).show();
					}else if(jsn.getString("status").equals("202")){
						Dialogc dialogc=new Dialogc(ExchangeCash.this);
						dialogc.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}
	
	@SuppressWarnings("deprecation")
	private void popu(String[] typesarray, final TextView textView,
			int cuurentPosition) {
		// Builds a full-screen focusable popup listing typesarray through Adapter. Tapping a row
		// highlights it, writes its text into textView and closes the popup.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_drugway, null);

		final PopupWindow pwMyPopWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		ListView listView = (ListView) contentView.findViewById(R.id.lists);
		pwMyPopWindow.setContentView(contentView);
		// This background is replaced a few lines below by the transparent one.
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		pwMyPopWindow.setOutsideTouchable(true);
		// A non-null background lets outside taps and Back dismiss the popup on older platforms.
		// The ColorDrawable keeps that background transparent.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);

		ArrayList<LiEntity> list = new ArrayList<LiEntity>();

		// Each label is wrapped in a LiEntity because Adapter is given a LiEntity list.
		for (int i = 0; i < typesarray.length; i++) {
			LiEntity item = new LiEntity();
			item.textString = typesarray[i];
			list.add(item);
		}

		Adapter adapter = new Adapter(this,list,null);
		listView.setAdapter(adapter);
		// cuurentPosition only scrolls the list; it does not mark a row as chosen.
		listView.setSelection(cuurentPosition);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView sup = (ListView) parent;
				LiEntity item = (LiEntity) sup
						.getItemAtPosition(position);
				view.setBackgroundResource(R.drawable.background2);
				textView.setText(item.getTextString());
				pwMyPopWindow.dismiss();

			}

		});
	}
	
	@SuppressWarnings("deprecation")
	private void payPopu(){
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.cash_popu, null);

		final PopupWindow pwMyPopWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pwMyPopWindow.setContentView(contentView);
		final EditText getpassword=(EditText)contentView.findViewById(R.id.getpassword);
		Button pay_sure=(Button)contentView.findViewById(R.id.pay_sure);
		Button pay_cencle=(Button)contentView.findViewById(R.id.pay_cencle);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		pwMyPopWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		pay_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pwMyPopWindow.dismiss();
				SendData(getpassword.getText().toString());
			}
		});
		pay_cencle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pwMyPopWindow.dismiss();
			}
		});
	}
	
	/**
	 * Requests the exchange records for the current page with source 16. On success it logs the
	 * raw response body and shows it as a toast.
	 */
	private void referData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject jsn = new JSONObject();
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			jsn.put("userId", userid);
			jsn.put("source", "16");
			jsn.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data",jsn.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler!=null) {
					aler.dismiss();
				}
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// loading() does the same as the inline dialog setup in SendData's onStart.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler!=null) {
					aler.dismiss();
				}
				Log.e("Hing", "兑换记录"+t.toString());
				Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Used by referData; each call replaces aler with a fresh dialog so the callbacks can dismiss
	 * it.
	 */
	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
}
