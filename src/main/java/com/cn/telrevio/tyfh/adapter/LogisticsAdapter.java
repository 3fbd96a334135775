package com.cn.telrevio.tyfh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.LogisticsEntity;

import java.util.List;

/**
 * Adapter for logistics tracking entries, each with a date, a time and detail text.
 */
public class LogisticsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public List<LogisticsEntity> data;

	private Context con;

	public LogisticsAdapter(List<LogisticsEntity> exchange, Context mcon) {
		this.data = exchange;
		this.con = mcon;
		inflater = LayoutInflater.from(mcon);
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
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler = null;

		final LogisticsEntity entity = data.get(position);

		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.checklog_item, null);
			viewHandler.date = (TextView) convertView.findViewById(R.id.date);
			viewHandler.time = (TextView) convertView.findViewById(R.id.time);
			viewHandler.log_detailed_tex = (TextView) convertView
					.findViewById(R.id.log_detailed_tex);
			if (position == 0) {
				viewHandler.date.setTextColor(con.getResources().getColor(R.color.green));
			}
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		// The last date among the entries above this one, whatever order rows are bound in.
		dateString = "";
		for (int j = position - 1; j >= 0 && dateString.equals(""); j--) {
			dateString = data.get(j).getDate();
		}
		// An entry with an empty date shows no date, only its time and detail text.
		if (!entity.getDate().equals("")) {
			// The date shows only when it differs from the last date above. For example, two
			// entries on one day show it once.
			if (dateString.equals(entity.getDate())) {
				viewHandler.date.setVisibility(View.GONE);
			} else {
				viewHandler.date.setVisibility(View.VISIBLE);
				viewHandler.date.setText(entity.getDate());
				dateString = entity.getDate();
			}
		} else {
			viewHandler.date.setVisibility(View.GONE);
		}
		viewHandler.time.setText(entity.getTime());
		viewHandler.log_detailed_tex.setText(entity
				.getLog_detailed_tex());
		return convertView;
	}

	private class ViewHandler {
		TextView date;
		TextView time;
		TextView log_detailed_tex;

	}

	/**
	 * Set from the entries above the row being bound; empty for the first, so the first dated entry
	 * always shows its date.
	 */
	String dateString = "";

}
