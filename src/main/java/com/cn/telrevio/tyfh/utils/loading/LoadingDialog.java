package com.cn.telrevio.tyfh.utils.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.cn.telrevio.tyfh.R;

/**
 * Modal "loading" dialog shown while a server request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_loading_diloag);
		setCanceledOnTouchOutside(false);
	}
}
