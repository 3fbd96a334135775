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
 * Adapter showing a merchant name and merchant text per row. The holder fields are named product_*
 * but hold merchant fields.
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

		ViewHandler viewHandler1 = null;

		final ProductCodeEntity recommendEntity = data.get(position);

		// Views are looked up once per inflated row, and recycled rows reuse the holder stored in
		// the tag.
		if (convertView == null) {
			viewHandler1 = new ViewHandler();
			convertView = inflater.inflate(R.layout.productcode_item, null);

			viewHandler1.product_name = (TextView) convertView
					.findViewById(R.id.merchant_name);
			viewHandler1.product_content = (TextView) convertView
					.findViewById(R.id.merchant_name_tex);

			convertView.setTag(viewHandler1);
		} else {
			viewHandler1 = (ViewHandler) convertView.getTag();
		}

		// Both fields are set on every call so recycled rows show the current entity.
		viewHandler1.product_name.setText(recommendEntity.getMerchant_name());
		viewHandler1.product_content.setText(recommendEntity.getMerchant_content());
		return convertView;
	}

	private class ViewHandler {

		TextView product_name;
		TextView product_content;
	}

}
