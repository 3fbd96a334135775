/*
 * Inflates common_view_top_bar into itself and keeps its three text views. setTopBarToStatus
 * configures both buttons the same way through setButton.
 */
package com.cn.telrevio.tyfh.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

/**
 * 聊天界面的标题栏：左按钮、标题（可带副标题）、右按钮
 */
public class TopBarView extends LinearLayout {
	private TextView mLeft, mTitle, mRight;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_view_top_bar, this, true);
		mLeft = (TextView) findViewById(R.id.text_left);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (TextView) findViewById(R.id.text_right);
	}

	/**
	 * type: 标题栏样式，本应用只有一种；leftRes/rightRes: 按钮背景，-1 为无；
	 * 无背景又无文字的按钮隐藏。两个按钮的点击交给 l
	 */
	public void setTopBarToStatus(int type, int leftRes, int rightRes, String leftText,
			String rightText, String title, String subTitle, View.OnClickListener l) {
		setButton(mLeft, leftRes, leftText, l);
		setButton(mRight, rightRes, rightText, l);
		// A subtitle goes on a second line of the same TextView; type is not read.
		mTitle.setText(subTitle == null ? title : title + "\n" + subTitle);
	}

	private void setButton(TextView button, int res, String text, View.OnClickListener l) {
		if (res != -1) {
			button.setBackgroundResource(res);
		}
		button.setText(text);
		// For example, a drawable with null text shows the button, while -1 with null text hides
		// it. The listener is attached in both cases.
		button.setVisibility(res == -1 && text == null ? View.GONE : View.VISIBLE);
		button.setOnClickListener(l);
	}
}
