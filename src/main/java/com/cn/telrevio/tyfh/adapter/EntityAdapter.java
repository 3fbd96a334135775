/*
 * Binds order records to entity_order_item rows in a list view, showing amount, date, order
 * number, product name, status and total price, with the same drawable as product image on every
 * row. Child views are looked up once when a row is inflated and kept in a ViewHandler tag, so
 * recycled rows are only refilled.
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
import com.cn.telrevio.tyfh.entity.NetWorkEntity;

import java.util.List;

public class EntityAdapter extends BaseAdapter {
	/**
	 * Backing list read on every adapter call; it is public, so callers may replace or change it.
	 */
	public List<NetWorkEntity> data;
	private Context con;

	public EntityAdapter(List<NetWorkEntity> exchange, Context mcon) {
		data = exchange;
		con = mcon;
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

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler handler = null;
		final NetWorkEntity entity = data.get(position);
		if (convertView == null) {
			handler = new ViewHandler();
			convertView = inflater.inflate(R.layout.entity_order_item, null);
			handler.amount = (TextView) convertView
					.findViewById(R.id.order_amount);
			handler.date = (TextView) convertView.findViewById(R.id.order_date);
			handler.order_no = (TextView) convertView
					.findViewById(R.id.order_no);
			handler.product_img = (ImageView) convertView
					.findViewById(R.id.product_img);
			handler.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			handler.struts = (TextView) convertView
					.findViewById(R.id.order_stucts);
			handler.total_price = (TextView) convertView
					.findViewById(R.id.order_prices);
			convertView.setTag(handler);
		} else
			handler = (ViewHandler) convertView.getTag();
		// Concatenation with an empty string turns the amount into text, so setText(CharSequence)
		// runs instead of the int overload, which treats its argument as a string resource id.
		handler.amount.setText("" + entity.getAmount());
		handler.date.setText(entity.getDate());
		handler.order_no.setText(entity.getOrder_no());
		handler.product_img.setImageResource(R.drawable.product_img);
		handler.product_name.setText(entity.getProduct_name());
		handler.struts.setText(entity.getStruts());
		// Same string conversion as the amount, for the same reason.
		handler.total_price.setText(entity.getTotal_price() + "");
		return convertView;
	}

	/**
	 * Holds one row's child views between binds.
	 */
	private class ViewHandler {
		public TextView date;
		public ImageView product_img;
		public TextView order_no;
		public TextView product_name;
		public TextView struts;
		public TextView total_price;
		public TextView amount;
	}
}
