/*
 * Fills ranking rows from rank list entries: a rank, a user name, a flower text and a face image.
 * getView inflates rank_list_item only when no row is recycled and keeps the four child views in a
 * ViewHandler stored as the row's tag. On every call it sets the three texts from the entity's
 * fields and loads the face through FinalBitmap from ConfigHttp.PICHTTP plus face_img.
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
import com.cn.telrevio.tyfh.entity.RankListEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RankListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Held by reference, so count and bind read the caller's list as it is now.
	 */
	public List<RankListEntity> rankListEntities;

	private Context con;

	public RankListAdapter(List<RankListEntity> rankListEntities, Context mcon) {
		this.rankListEntities = rankListEntities;
		this.con = mcon;
		inflater = LayoutInflater.from(mcon);
	}

	@Override
	public int getCount() {
		return rankListEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return rankListEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHandler viewHandler = null;

		final RankListEntity rankListEntity = rankListEntities.get(position);

		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.rank_list_item, null);
			viewHandler.face_img = (ImageView) convertView.findViewById(R.id.face_img);
			
			viewHandler.flower_tex = (TextView) convertView.findViewById(R.id.flower_tex);
			viewHandler.rank_int = (TextView) convertView.findViewById(R.id.rank_int);
			viewHandler.username = (TextView) convertView.findViewById(R.id.username);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		// Texts and face are all rebound on each call, so a recycled row never keeps the previous
		// user's values.
		viewHandler.flower_tex.setText(rankListEntity.flower_tex);
		viewHandler.rank_int.setText(rankListEntity.rank_int);
		viewHandler.username.setText(rankListEntity.username);
		// FinalBitmap.create is called on every bind with the adapter's stored context.
		FinalBitmap.create(con).display(viewHandler.face_img, ConfigHttp.PICHTTP + rankListEntity.face_img);
		return convertView;
	}

	private class ViewHandler {
		ImageView face_img;
		TextView rank_int;
		TextView username;
		TextView flower_tex;
	}

}
