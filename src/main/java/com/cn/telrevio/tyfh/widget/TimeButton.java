package com.cn.telrevio.tyfh.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * "Get code" button: a tap runs its listener, then the button counts down for the given length,
 * showing the seconds left followed by the after-text, and cannot be tapped until it shows the
 * before-text again.
 */
public class TimeButton extends Button {
	private String textBefore = "";
	private String textAfter = "";
	private long lenght = 60 * 1000;

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textBefore = getText().toString();// the layout's word, until setTextBefore
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		setText(text);
		return this;
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
				setEnabled(false);
				new CountDownTimer(lenght, 1000) {
					@Override
					public void onTick(long left) {
						setText((left + 999) / 1000 + textAfter);
					}

					@Override
					public void onFinish() {
						setText(textBefore);
						setEnabled(true);
					}
				}.start();
			}
		});
	}
}
