/*
 * Binds information entries into recycled list rows showing a title, content text, a date and a
 * face image. getView inflates information_item only when no row is recycled, stores the four
 * child views in a ViewHandler set as the row's tag, and refills all of them on every call so a
 * recycled row shows the current entry. The image loads through FinalBitmap from
 * ConfigHttp.PICHTTP plus the entry's infor_img.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.InformationEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InformationAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Held by reference, so count and bind always reflect the caller's current list.
	 */
	public List<InformationEntity> data;

	private Context con;

	public InformationAdapter(List<InformationEntity> exchange, Context mcon) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHandler handler = null;

		final InformationEntity recommendEntity = data.get(position);
		
		Log.e("Hing", "卡的ddddddddddddddddddddddd");

		if (convertView == null) {
			handler = new ViewHandler();
			convertView = inflater.inflate(R.layout.information_item, null);

			handler.product_name = (TextView) convertView
					.findViewById(R.id.infor_title);
			handler.product_img = (ImageView) convertView
					.findViewById(R.id.information_face);

			handler.product_content = (TextView) convertView
					.findViewById(R.id.infor_content);
			handler.product_date = (TextView) convertView
					.findViewById(R.id.date);

			convertView.setTag(handler);
		} else {
			handler = (ViewHandler) convertView.getTag();
		}
		Log.e("Hing", "卡的解放军奥拉夫");
		// All three texts are rewritten on every bind; a recycled row would otherwise keep the
		// previous entry's values.
		handler.product_content.setText(recommendEntity
				.getInfor_content());
		handler.product_date.setText(recommendEntity.getInfor_date());
		handler.product_name.setText(recommendEntity.getInfor_name());

		// infor_img is read directly as a field and appended to ConfigHttp.PICHTTP to form the
		// image address.
		FinalBitmap.create(con).display(
				handler.product_img,
				 ConfigHttp.PICHTTP + recommendEntity.infor_img);

		return convertView;
	}

	private class ViewHandler {

		TextView product_name;
		ImageView product_img;
		TextView product_content;
		TextView product_date;

	}

}
