/*
 * Inflates the xlistview_footer layout into this LinearLayout and keeps three of its views, so the
 * owning list drives the footer only through setState, the margin pair and hide/show. setState
 * shows the spinner in the loading state alone. Margin and visibility act on the inner content
 * view, never on the footer itself, so the footer keeps its place in the list while its content
 * folds or grows.
 */
package com.cn.telrevio.tyfh.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

/**
 * Footer of a pull-to-refresh list: "查看更多" normally, "松开载入更多" while pulled far enough,
 * a spinner while loading. Its bottom margin is how far the list's end is pulled up.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mContent = findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * Any value besides STATE_LOADING and STATE_READY, STATE_NORMAL included, gives the normal
	 * hint with the spinner gone.
	 */
	public void setState(int state) {
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			mHintView.setText("正在加载...");
		} else if (state == STATE_READY) {
			mHintView.setText("松开载入更多");
		} else {
			mHintView.setText("查看更多");
		}
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	public void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Negative values are clamped, so a margin of -12 is stored as 0; the params are set back
		// so the layout is redone.
		lp.bottomMargin = Math.max(margin, 0);
		mContent.setLayoutParams(lp);
	}

	/** Folds the footer to no height. */
	public void hide() {
		mContent.setVisibility(View.GONE);
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}
}
