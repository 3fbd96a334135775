/*
 * An activity that only calls the superclass onCreate and sets no layout.
 */
package com.cn.telrevio.tyfh.login;

import android.app.Activity;
import android.os.Bundle;

public class Userinfo extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
