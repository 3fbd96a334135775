/*
 * Holds a popup window and two public buttons, with no behaviour of its own.
 */
package com.cn.telrevio.tyfh.login;

import android.widget.Button;
import android.widget.PopupWindow;

public class NotLogin  {
	PopupWindow popupWindow;
	public Button cencle,sure;

}
