package com.cn.telrevio.tyfh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

/**
 * Text shown in at most three lines; when longer, a "展开" link under it shows all of it and
 * "收起" folds it again.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	private static final int MAX_LINES = 3;

	private TextView mDesc;
	private TextView mOp;
	private boolean mSpread;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.collapsible_textview, this);
		mDesc = (TextView) findViewById(R.id.desc_tv);
		mOp = (TextView) findViewById(R.id.desc_op_tv);
		mOp.setOnClickListener(this);
	}

	public void setDesc(CharSequence text, TextView.BufferType type) {
		mDesc.setText(text, type);
		mDesc.setMaxLines(Integer.MAX_VALUE);
		mOp.setVisibility(View.GONE);
		mSpread = false;
		// The line count is known once the new text has been laid out.
		post(new Runnable() {
			@Override
			public void run() {
				if (mDesc.getLineCount() > MAX_LINES) {
					mDesc.setMaxLines(MAX_LINES);
					mOp.setText(R.string.desc_spread);
					mOp.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		mSpread = !mSpread;
		mDesc.setMaxLines(mSpread ? Integer.MAX_VALUE : MAX_LINES);
		mOp.setText(mSpread ? R.string.desc_shrinkup : R.string.desc_spread);
	}
}
