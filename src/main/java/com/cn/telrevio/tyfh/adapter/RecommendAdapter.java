/*
 * Binds recommended products into recycled recommed_item rows showing a name, content text, a
 * price prefixed with the ¥ sign and a product picture. getView caches the four child views in a
 * ViewHandler kept as the row's tag, rewrites them on every call, then asks FinalBitmap to load
 * ConfigHttp.PICHTTP plus the product's image path into the picture.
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
import com.cn.telrevio.tyfh.entity.RecommendEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public List<RecommendEntity> data;

	private Context con;

	public RecommendAdapter(List<RecommendEntity> exchange, Context mcon) {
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

		final RecommendEntity recommendEntity = data.get(position);

		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.recommed_item, null);

			viewHandler.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHandler.product_img = (ImageView) convertView
					.findViewById(R.id.product_img);
			viewHandler.product_content = (TextView) convertView
					.findViewById(R.id.product_content);
			viewHandler.product_price = (TextView) convertView
					.findViewById(R.id.product_price);

			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		viewHandler.product_name.setText(recommendEntity.getProduct_name());
		// The recycled row's old picture is replaced by the bundled product_img drawable before
		// FinalBitmap is asked below to load this product's image into the same view.
		viewHandler.product_img.setImageResource(R.drawable.product_img);
		viewHandler.product_content.setText(recommendEntity.getProduct_content());
		// A single space follows the sign; e.g. a price of 12.5 shows as "¥ 12.5".
		viewHandler.product_price.setText("¥ " + recommendEntity.getProduct_price());

		FinalBitmap.create(con).display(
				viewHandler.product_img,
				ConfigHttp.PICHTTP + recommendEntity.getProduct_img());

		return convertView;
	}

	private class ViewHandler {

		TextView product_name;
		ImageView product_img;
		TextView product_content;
		TextView product_price;

	}

}
