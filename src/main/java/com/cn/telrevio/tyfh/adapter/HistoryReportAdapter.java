/*
 * Binds history report entries into recycled list rows, each showing a collapsible description, a
 * date, a year label, a "more pictures" marker and the first picture. getView inflates
 * history_report_item only when no row is recycled, keeps the child views in a ViewHandler stored
 * as the row's tag, and rebinds every field on each call. The year label is decided by comparing
 * each entry's year with the entry just before it in the list, using the shared year field.
 * Pictures load through FinalBitmap from ConfigHttp.PICHTTP plus the entry's first image path.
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
import com.cn.telrevio.tyfh.entity.HistoryReportEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.widget.CollapsibleTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HistoryReportAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Public and assigned by reference, so getCount and getView always read whatever the caller's
	 * list holds at that moment.
	 */
	public List<HistoryReportEntity> reportEntities;

	
	private Context con;

	View view;

	public HistoryReportAdapter(List<HistoryReportEntity> reportEntities,
			Context mcon, View view) {
		this.reportEntities = reportEntities;
		this.con = mcon;
		inflater = LayoutInflater.from(mcon);
		this.view = view;
	}

	@Override
	public int getCount() {
		return reportEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return reportEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHandler viewHandler = null;

		final HistoryReportEntity reportEntity = reportEntities.get(position);

		// A new row costs one inflate and five lookups; recycled rows get the same views back from
		// the tag instead.
		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.history_report_item, null);
			viewHandler.img = (ImageView) convertView
					.findViewById(R.id.pic_img);
			viewHandler.content = (CollapsibleTextView) convertView
					.findViewById(R.id.desc_collapse_tv);
			viewHandler.date = (TextView) convertView
					.findViewById(R.id.date_tex);
			viewHandler.year = (TextView) convertView
					.findViewById(R.id.year_tex);
			viewHandler.morePic = (ImageView) convertView
					.findViewById(R.id.more_img);
			viewHandler.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		viewHandler.content.setDesc(reportEntity.content,
				TextView.BufferType.NORMAL);

		viewHandler.date.setText(reportEntity.date);
		viewHandler.year.setText(reportEntity.year);
		// The year shows on the first report of each year, whichever row view shows it.
		year = position == 0 ? "0" : reportEntities.get(position - 1).getYear();
		// The label is hidden before the comparison so a recycled row that showed a year does not
		// keep showing it; e.g. years 2015, 2015, 2014 show the label on rows 0 and 2 only.
		viewHandler.year.setVisibility(View.GONE);
		if (!year.equals(reportEntity.getYear())) {
			viewHandler.year.setVisibility(View.VISIBLE);
			year = reportEntity.getYear();
		}
		// The marker appears only with two or more images; with one it is hidden, which also
		// clears it on recycled rows.
		if (reportEntity.imgList.size() > 1) {
			viewHandler.morePic.setVisibility(View.VISIBLE);
		} else {
			viewHandler.morePic.setVisibility(View.GONE);
		}

		// The address is ConfigHttp.PICHTTP with the first path in imgList appended.
		FinalBitmap.create(con).display(
				viewHandler.img,
				ConfigHttp.PICHTTP+ reportEntity.getImgList()
						.get(0));

		return convertView;
	}

	/**
	 * Scratch value for getView's year check; getView overwrites it from the previous entry before
	 * reading it, so what it holds between calls does not matter.
	 */
	String year = "0";

	private class ViewHandler {

		CollapsibleTextView content;
		ImageView morePic;
		ImageView img;
		TextView year;
		TextView date;

	}

}
