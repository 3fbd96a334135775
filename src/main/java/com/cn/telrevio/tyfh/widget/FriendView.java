/*
 * Inflates friend_item into this LinearLayout and keeps references to its name text and face image
 * so that callers can fill them in directly.
 */
package com.cn.telrevio.tyfh.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

public class FriendView extends LinearLayout{
	
	TextView user_name;
	ImageView user_face;
	
	public FriendView (Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.friend_item, this,true);
		user_name = (TextView)view.findViewById(R.id.user_name);
		user_face = (ImageView)view.findViewById(R.id.user_face);
	}

	public TextView getUser_name() {
		return user_name;
	}

	/**
	 * Replaces only the stored reference; the inflated child stays in the layout and the new view
	 * is not added to it.
	 */
	public void setUser_name(TextView user_name) {
		this.user_name = user_name;
	}

	public ImageView getUser_face() {
		return user_face;
	}

	public void setUser_face(ImageView user_face) {
		this.user_face = user_face;
	}
	
	
}
