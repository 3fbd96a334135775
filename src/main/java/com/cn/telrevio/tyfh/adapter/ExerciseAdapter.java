/*
 * Binds exercise entries to exercise_iem rows, each row showing three names and three images taken
 * from one entity. Images are fetched through FinalBitmap from entity.img1 to img3 exactly as
 * stored, with no ConfigHttp prefix, unlike the other adapters here. Child views are found once
 * per inflated row and cached in a tag holder.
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
import com.cn.telrevio.tyfh.entity.ExerciseEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ExerciseAdapter extends BaseAdapter {
	public List<ExerciseEntity> entities;
	private Context con;

	public ExerciseAdapter(List<ExerciseEntity> entities, Context mcon) {
		this.entities = entities;
		con = mcon;
		inflater = LayoutInflater.from(mcon);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler handler = null;
		// One entity fills a whole row, so the row count equals the entity count, not the image
		// count.
		ExerciseEntity entity = entities.get(position);
		if (convertView == null) {
			handler = new ViewHandler();
			convertView = inflater.inflate(R.layout.exercise_iem, null);
			handler.imageView1 = (ImageView) convertView.findViewById(R.id.img1);
			handler.imageView2 = (ImageView) convertView.findViewById(R.id.img2);
			handler.imageView3 = (ImageView) convertView.findViewById(R.id.img3);
			handler.name1=(TextView) convertView.findViewById(R.id.tex1);
			handler.name2=(TextView) convertView.findViewById(R.id.tex2);
			handler.name3=(TextView) convertView.findViewById(R.id.tex3);
			convertView.setTag(handler);
		} else
			handler = (ViewHandler) convertView.getTag();
		handler.name1.setText(entity.getName1());
		handler.name2.setText(entity.getName2());
		handler.name3.setText(entity.getName3());
		// Display is called on every bind, so a recycled row's image views are pointed at this
		// entity's images.
		FinalBitmap.create(con).display(handler.imageView1,
				entity.img1);
		FinalBitmap.create(con).display(handler.imageView2,
				entity.img2);
		FinalBitmap.create(con).display(handler.imageView3,
				entity.img3);
		return convertView;
	}

	/**
	 * Cache of a row's three name labels and three image views.
	 */
	private class ViewHandler {
		TextView name1;
		TextView name2;
		TextView name3;
		ImageView imageView1, imageView2, imageView3;
	}
}
