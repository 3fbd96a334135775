/*
 * getInstance builds the whole dialog at once; the caller sets a listener and then calls show. The
 * positive button reads the picker only when pressed, so it uses whichever listener was set last
 * before the click. Cancel, or a missing listener, delivers nothing.
 */
package com.cn.telrevio.tyfh.date;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

import java.util.Locale;

/**
 * Dialog for picking a date from the given number of days back up to today. Saving hands the
 * date to the listener as yyyy-MM-dd, the form of Tools.getTime()'s date that the chart's caption
 * and request use.
 */
public class DateTimeSelectorDialogBuilder {
	private AlertDialog dialog;
	private DatePicker datePicker;
	private OnSaveListener onSaveListener;

	public static DateTimeSelectorDialogBuilder getInstance(Context context, String title, int days, String hint) {
		return new DateTimeSelectorDialogBuilder(context, title, days, hint);
	}

	private DateTimeSelectorDialogBuilder(Context context, String title, int days, String hint) {
		View view = LayoutInflater.from(context).inflate(R.layout.date_time_selector_dialog_layout, null);
		((TextView) view.findViewById(R.id.tv_date_time_subtitle)).setText(hint);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		long now = System.currentTimeMillis();
		// The 24L makes the multiply long, so 30 days gives 2,592,000,000 ms without int overflow.
		// Both bounds keep the current time of day.
		datePicker.setMinDate(now - days * 24L * 60 * 60 * 1000);
		datePicker.setMaxDate(now);
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (onSaveListener != null) {
							// DatePicker months run 0 to 11, hence the +1: month 0 and day 5
							// format as -01-05.
							onSaveListener.onSaveSelectedDate(String.format(Locale.US, "%04d-%02d-%02d",
									datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						}
					}
				}).setNegativeButton("取消", null).create();
	}

	public void setOnSaveListener(OnSaveListener onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}
}
