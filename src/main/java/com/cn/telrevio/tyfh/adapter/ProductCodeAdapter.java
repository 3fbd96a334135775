/*
 * Binds product code entries into recycled productcode_item rows with two text fields. getView
 * inflates a row only when none is recycled, stores both TextViews in a ViewHandler set as the
 * row's tag, and rewrites both texts from the entry on every call.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.ProductCodeEntity;

import java.util.List;

/**
 * Adapter showing a merchant name and merchant text per row.
 */
public class ProductCodeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public List<ProductCodeEntity> data;

	private Context con;

	public ProductCodeAdapter(List<ProductCodeEntity> exchange, Context mcon) {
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

		final ProductCodeEntity entity = data.get(position);

		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.productcode_item, null);

			viewHandler.merchant_name = (TextView) convertView
					.findViewById(R.id.merchant_name);
			// merchant_content is bound to the merchant_name_tex view id.
			viewHandler.merchant_content = (TextView) convertView
					.findViewById(R.id.merchant_name_tex);

			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		// Both texts are set on each bind, so a recycled row drops the previous entry's values.
		viewHandler.merchant_name.setText(entity.getMerchant_name());
		viewHandler.merchant_content.setText(entity.getMerchant_content());
		return convertView;
	}

	private class ViewHandler {

		TextView merchant_name;
		TextView merchant_content;
	}

}
