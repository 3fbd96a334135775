/*
 * Backs a list widget with one row per LiEntity and shows its text. getView reuses recycled rows
 * through a ViewHolder stored as the row's tag, so each row's title view is looked up only once,
 * when the row is first inflated.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.LiEntity;

import java.util.ArrayList;

/**
 * One text row per LiEntity, for the pick lists in popups. Every caller passes null as the third
 * argument, and nothing here reads it.
 */
public class Adapter extends BaseAdapter {
	private ArrayList<LiEntity> list;
	private LayoutInflater inflater;

	public Adapter(Context context, ArrayList<LiEntity> list, Object unused) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so item is inflated and its title
		// view is cached in the tag. Otherwise the cached holder is taken back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, so a reused row always shows the text of the entity now at this
		// position.
		holder.title.setText(list.get(position).getTextString());
		return convertView;
	}
}
