/*
 * Lists drugs with three editable dose fields (morning, noon and night) and writes each non-empty
 * edit back to the entity in data and, through SQLiteDB, to the database. Each field carries its
 * row position as a view tag. Its touch and focus listeners copy that tag into index1, index2 or
 * index3, and getView uses those values to give focus back to the same field when rows are
 * rebound. Each field gets one MyTextWatcher when its row is first inflated, and the watcher stays
 * attached while the row is recycled, so it finds its current row through the field's tag rather
 * than a captured position.
 */
package com.cn.telrevio.tyfh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.db.SQLiteDB;
import com.cn.telrevio.tyfh.entity.DrugInquireEntity;

import java.util.ArrayList;
import java.util.List;

public class DrugInquireAdapter extends BaseAdapter {

	public List<DrugInquireEntity> data;
	private Context con;
	private LayoutInflater inflater;
	private List<DrugInquireEntity> testList = new ArrayList<DrugInquireEntity>();
	/**
	 * Position of the row whose morning, noon or night field was last touched or focused, or -1
	 * before any has been; getView compares these with each position it binds.
	 */
	private Integer index1 = -1;
	private Integer index2 = -1;
	private Integer index3 = -1;

	public DrugInquireAdapter(List<DrugInquireEntity> exchange, Context mcon) {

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHandler vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drug_inquire_item, null);
			vh = new ViewHandler();
			vh.morning = (EditText) convertView.findViewById(R.id.drug_morn);
			vh.noon = (EditText) convertView.findViewById(R.id.drug_noon);
			vh.night = (EditText) convertView.findViewById(R.id.drug_night);
			vh.drugsName = (TextView) convertView.findViewById(R.id.drug_name);
			// The listeners and the watcher read this tag. It is set here for a new row and set
			// again in the else branch whenever the row is reused.
			vh.morning.setTag(position);
			vh.morning.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					index1 = (Integer) v.getTag();
				}
			});
			vh.morning.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the EditText still handle the touch.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index1 = (Integer) v.getTag();

					}
					return false;
				}
			});
			vh.noon.setTag(position);
			vh.noon.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					index2 = (Integer) v.getTag();

				}
			});
			vh.noon.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index2 = (Integer) v.getTag();

					}
					return false;
				}
			});
			vh.night.setTag(position);
			vh.night.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					index3 = (Integer) v.getTag();

				}
			});
			vh.night.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index3 = (Integer) v.getTag();

					}
					return false;
				}
			});

			class MyTextWatcher implements TextWatcher {

				private ViewHandler mHolder;
				private EditText editTexts;

				public MyTextWatcher(ViewHandler holder, EditText editText) {
					mHolder = holder;
					editTexts = editText;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null && !"".equals(s.toString())) {
						// The position is read from the tag at edit time, not fixed when the
						// watcher was built, so a recycled row writes to the entity it currently
						// shows.
						int position = (Integer) editTexts.getTag();
						// Each field keeps its own dose: morning, noon or night.
						String column = editTexts == mHolder.noon ? "noon"
								: editTexts == mHolder.night ? "night" : "morning";
						if (column.equals("noon")) {
							data.get(position).noon = s.toString();
						} else if (column.equals("night")) {
							data.get(position).night = s.toString();
						} else {
							data.get(position).setMorning(s.toString());
						}
						// The row's id, the column chosen above and the new text are passed to
						// SQLiteDB's update, keeping the database in step with the entity.
						SQLiteDB.single(con).update(
								data.get(position).getId(), column, s.toString());
					}
				}
			}
			vh.morning.addTextChangedListener(new MyTextWatcher(vh, vh.morning));
			vh.noon.addTextChangedListener(new MyTextWatcher(vh, vh.noon));
			vh.night.addTextChangedListener(new MyTextWatcher(vh, vh.night));
			convertView.setTag(vh);
		} else {
			vh = (ViewHandler) convertView.getTag();
			// These tags must be reset before the setText calls below, because setText on an
			// EditText fires its TextWatcher, which uses the tag to choose the entity and database
			// row.
			vh.morning.setTag(position);
			vh.noon.setTag(position);
			vh.night.setTag(position);
		}

		vh.drugsName.setText(data.get(position).getName());
		String value1 = data.get(position).getMorning();
		String value2 = data.get(position).getNoon();
		String value3 = data.get(position).getNight();

		// A null or empty dose is shown as empty text, so a recycled row does not keep the
		// previous row's value; the watcher skips empty text.
		if (value1 == null || "".equals(value1))
			vh.morning.setText("");
		else
			vh.morning.setText(value1.toString());
		// Focus is cleared on every bind and asked for again only when the position matches
		// index1; for example, after a touch on row 2's morning field index1 is 2, so only row 2
		// takes focus back when the list redraws.
		vh.morning.clearFocus();
		if (index1 != -1 && index1 == position) {
			vh.morning.requestFocus();
		}

		if (value2 == null || "".equals(value2))
			vh.noon.setText("");
		else
			vh.noon.setText(value2.toString());
		vh.noon.clearFocus();
		if (index2 != -1 && index2 == position) {
			vh.noon.requestFocus();
		}

		if (value3 == null || "".equals(value3))
			vh.night.setText("");
		else
			vh.night.setText(value3.toString());
		vh.night.clearFocus();
		if (index3 != -1 && index3 == position) {
			vh.night.requestFocus();
		}

		return convertView;
	}

	private class ViewHandler {
		TextView drugsbillId;
		EditText morning;
		EditText noon;
		EditText night;
		TextView drugsName;
	}
}
