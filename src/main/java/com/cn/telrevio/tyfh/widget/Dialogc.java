package com.cn.telrevio.tyfh.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.ui.main.myaolan.setting.PayPasswordActivity;

/**
 * Shown when the server answers a wallet request with status "202": the account has no pay
 * password yet. Its link opens the pay password screen.
 */
public class Dialogc extends Dialog implements View.OnClickListener {

	public Dialogc(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		findViewById(R.id.txtchgedpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		getContext().startActivity(new Intent(getContext(), PayPasswordActivity.class));
	}
}
