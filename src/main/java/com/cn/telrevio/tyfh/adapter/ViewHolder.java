/*
 * Package-private holder with a single public title TextView.
 */
package com.cn.telrevio.tyfh.adapter;

import android.widget.TextView;

final class ViewHolder {
	public TextView title;

}
