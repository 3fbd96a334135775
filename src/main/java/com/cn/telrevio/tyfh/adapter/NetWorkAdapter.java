/*
 * Shows order entries as list rows: amount, date, order number, product name, a struts text and a
 * total price, plus a fixed product drawable. getView inflates network_item only when no row is
 * recycled and caches its seven child views in a ViewHandler set as the row's tag. Every call then
 * rewrites all of them from the entry, so recycled rows never keep an older order's values.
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

public class NetWorkAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public List<NetWorkEntity> data;

	private Context con;

	public NetWorkAdapter(List<NetWorkEntity> exchange, Context mcon) {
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

		ViewHandler viewHandler = null;

		final NetWorkEntity entity = data.get(position);

		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.network_item, null);
			viewHandler.amount = (TextView) convertView
					.findViewById(R.id.order_amount);

			viewHandler.date = (TextView) convertView
					.findViewById(R.id.order_date);
			viewHandler.order_no = (TextView) convertView
					.findViewById(R.id.order_no);
			viewHandler.product_img = (ImageView) convertView
					.findViewById(R.id.product_img);
			viewHandler.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			// The struts holder field is bound to the order_stucts view id.
			viewHandler.struts = (TextView) convertView
					.findViewById(R.id.order_stucts);
			viewHandler.total_price = (TextView) convertView
					.findViewById(R.id.order_prices);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		// Concatenating with an empty string turns whatever getAmount returns into its string
		// form; e.g. 3 becomes "3". total_price is handled the same way below.
		viewHandler.amount.setText("" + entity.getAmount());
		viewHandler.date.setText(entity.getDate());
		viewHandler.order_no.setText(entity.getOrder_no());
		// The picture is always the bundled product_img drawable; this adapter loads no remote
		// image.
		viewHandler.product_img.setImageResource(R.drawable.product_img);
		viewHandler.product_name.setText(entity.getProduct_name());
		viewHandler.struts.setText(entity.getStruts());
		viewHandler.total_price.setText("" + entity.getTotal_price());
		return convertView;
	}

	private class ViewHandler {

		TextView product_name;
		TextView struts;
		ImageView product_img;
		TextView amount;
		TextView date;
		TextView order_no;
		TextView total_price;

	}

}
