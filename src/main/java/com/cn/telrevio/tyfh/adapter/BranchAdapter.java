/*
 * Supplies one list row per BranchEntity, inflating branch_item and filling the branch name,
 * address and phone text plus a fixed image. Rows are recycled: the first inflation caches the
 * child views in a ViewHandler stored as the row's tag, and later calls reuse that handler instead
 * of searching the views again.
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
import com.cn.telrevio.tyfh.entity.BranchEntity;

import java.util.List;

public class BranchAdapter extends BaseAdapter {

	/**
	 * Public and held by reference, not copied; getCount and getView read it directly, so it must
	 * not be null, and positions index straight into it.
	 */
	public List<BranchEntity> data;
	private Context con;
	private LayoutInflater inflater;

	public BranchAdapter(List<BranchEntity> exchange, Context mcon) {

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
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler handler = null;

		BranchEntity recommendEntity = data.get(position);
		View view;
		if (convertView == null) {
			handler = new ViewHandler();
			// Inflated with no parent, so the layout parameters on the XML root are not applied to
			// the row.
			view = inflater.inflate(R.layout.branch_item, null);
			handler.branch_add = (TextView) view.findViewById(R.id.add_tex);
			handler.branch_cell = (TextView) view.findViewById(R.id.tel_tex);
			handler.branch_img = (ImageView) view.findViewById(R.id.branch_face);
			handler.branch_name = (TextView) view
					.findViewById(R.id.branch_name);
			view.setTag(handler);
		} else {
			view = convertView;
			handler = (ViewHandler) convertView.getTag();
		}
		handler.branch_add.setText(recommendEntity.getBranch_add());
		handler.branch_cell.setText(recommendEntity.getBranch_cell());
		// Every row shows the same drawable; nothing in the entity chooses the image.
		handler.branch_img.setImageResource(R.drawable.product_img);
		handler.branch_name.setText(recommendEntity.getBranch_name());

		return view;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHandler {
		ImageView branch_img;
		TextView branch_name;
		TextView branch_cell;
		TextView branch_add;
	}
}
