/*
 * Shows a list of DoctorOpinonEntity items in the doctor_item layout, one row per entry, with the
 * opinion text, the doctor's name and a date. On first inflation the child views are cached in a
 * ViewHandler set as the row's tag; when the list hands back a recycled row, the cached views are
 * rebound to the new position.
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
import com.cn.telrevio.tyfh.entity.DoctorOpinonEntity;

import java.util.List;

public class DoctorOpinionAdapter extends BaseAdapter {

	/**
	 * Read directly by every adapter callback; a null list makes getCount and getView throw, and
	 * positions index straight into it.
	 */
	public List<DoctorOpinonEntity> data;
	private Context con;
	private LayoutInflater inflater;

	public DoctorOpinionAdapter(List<DoctorOpinonEntity> exchange, Context mcon) {

		data = exchange;
		con = mcon;

		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler handler = null;

		DoctorOpinonEntity recommendEntity = data.get(position);
		View view;
		if (convertView == null) {
			handler = new ViewHandler();
			// Inflated with no parent, so the XML root's layout parameters are not applied.
			view = inflater.inflate(R.layout.doctor_item, null);
			handler.doctor_face = (ImageView) view
					.findViewById(R.id.doctor_face);
			handler.opinion_content = (TextView) view
					.findViewById(R.id.opinion_content);
			handler.opinion_name = (TextView) view
					.findViewById(R.id.opinion_name);
			handler.date = (TextView) view.findViewById(R.id.date);
			view.setTag(handler);
		} else {
			view = convertView;
			handler = (ViewHandler) convertView.getTag();
		}
		handler.opinion_content.setText(recommendEntity.getOpinion_content());
		// The name comes from the public doctor_name field, not through a getter.
		handler.opinion_name.setText(recommendEntity.doctor_name);
		handler.date.setText(recommendEntity.getDate());
		return view;
	}

	/**
	 * Caches the four child views of one row so lookups happen only when the row is first
	 * inflated.
	 */
	private class ViewHandler {
		ImageView doctor_face;
		TextView opinion_content;
		TextView opinion_name;
		TextView date;
	}
}
