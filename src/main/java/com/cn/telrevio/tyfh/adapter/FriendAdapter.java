/*
 * Binds friend entries to friend_item rows in a list view, showing each friend's avatar and name.
 * Child views are looked up only when a row is inflated and kept in a ViewHandler tag; every bind
 * reloads the avatar through FinalBitmap and resets the name.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.FriendEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FriendAdapter extends BaseAdapter {
	public List<FriendEntity> friendEntities;
	private Context con;

	public FriendAdapter(List<FriendEntity> friendEntities, Context mcon) {
		this.friendEntities = friendEntities;
		con = mcon;
		inflater = LayoutInflater.from(mcon);
	}

	@Override
	public int getCount() {
		return friendEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return friendEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler handler = null;
		FriendEntity friendEntity = friendEntities.get(position);
		if (convertView == null) {
			handler = new ViewHandler();
			convertView = inflater.inflate(R.layout.friend_item, null);
			//用户图片
			handler.user_face = (ImageView) convertView
					.findViewById(R.id.user_face);
			//用户名称
			handler.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			
			convertView.setTag(handler);
		} else
			handler = (ViewHandler) convertView.getTag();
		
		// The avatar address is ConfigHttp.PICHTTP followed by the stored user_face path, the same
		// scheme DynanmicAdapter uses.
		FinalBitmap.create(con).display(handler.user_face,
				ConfigHttp.PICHTTP + friendEntity.user_face);
		
		handler.user_name.setText(friendEntity.user_name);
		return convertView;
	}

	/**
	 * Holds the avatar and name views of one row between binds.
	 */
	private class ViewHandler {
		TextView user_name;
		ImageView user_face;
	}
}
