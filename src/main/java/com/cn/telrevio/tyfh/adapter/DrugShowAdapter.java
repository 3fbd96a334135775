package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

/**
 * Shows one fixed row from drug_record_item: getCount always returns 1, and getView fills the name
 * and the three dose fields with constant text whatever the position. getItem returns null and
 * getItemId returns 0, so no data list backs the row.
 */
public class DrugShowAdapter extends BaseAdapter {
	Context context;

	private class Holder {
		private TextView name, morn, noon, night;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Holder is created on every call; when the row is recycled, it is replaced by the
		// one stored in the tag.
		Holder holder = new Holder();
		if (convertView == null) {
			// The context field is taken from the list, since no constructor sets it.
			context = parent.getContext();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.drug_record_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.drug_name);
			holder.morn = (TextView) convertView.findViewById(R.id.drug_morn);
			holder.noon = (TextView) convertView.findViewById(R.id.drug_noon);
			holder.night = (TextView) convertView.findViewById(R.id.drug_night);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Fixed values; no entity or list is read.
		holder.name.setText("阿莫西林");
		holder.morn.setText("2");
		holder.noon.setText("3");
		holder.night.setText("5");
		return convertView;
		
	}

}
