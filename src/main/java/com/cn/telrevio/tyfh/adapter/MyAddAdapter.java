/*
 * Shows address entries as list rows with a consignee name, a detailed address and a phone number.
 * getView inflates mydadd_item only when no row is recycled, caches the three TextViews in a
 * ViewHandler kept as the row's tag, and sets all three texts on every call.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.MyAddEntity;

import java.util.List;

public class MyAddAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public List<MyAddEntity> data;

	private Context con;

	public MyAddAdapter(List<MyAddEntity> exchange, Context mcon) {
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

	/**
	 * The id is just the position, so it follows the row's place in the list, not the entry
	 * itself.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHandler viewHandler = null;

		final MyAddEntity myAddEntity = data.get(position);

		// A new row costs one inflate and three lookups; recycled rows reuse the holder found in
		// the tag.
		if (convertView == null) {
			viewHandler = new ViewHandler();
			convertView = inflater.inflate(R.layout.mydadd_item, null);
			viewHandler.name = (TextView) convertView
					.findViewById(R.id.consignee_name);
			viewHandler.detailed_add = (TextView) convertView
					.findViewById(R.id.consignee_detailed);
			viewHandler.cell_phone = (TextView) convertView
					.findViewById(R.id.consignee_cell);

			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		// Texts are always rewritten, since a recycled row still holds the previous entry's
		// values.
		viewHandler.name.setText(myAddEntity.getName());
		viewHandler.detailed_add.setText(myAddEntity.getDetailed_add());
		viewHandler.cell_phone.setText(myAddEntity.getCell_phone());

		return convertView;
	}

	private class ViewHandler {

		public TextView name;
		public TextView detailed_add;
		public TextView cell_phone;
	}

}
