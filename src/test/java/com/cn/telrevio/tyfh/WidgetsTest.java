package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;

import com.cn.telrevio.tyfh.date.DateTimeSelectorDialogBuilder;
import com.cn.telrevio.tyfh.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules of the shared widgets that the list and chart screens rest on (J6, J11, J25). */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	// Pull-down refreshes, the footer loads more, and clearing before a refresh keeps both.
	@Test
	public void pullListAsksItsListenerAndClearsRows() {
		Activity a = Robolectric.setupActivity(Activity.class);
		XListView list = new XListView(a, null);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		a.setContentView(list);
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		ShadowLooper.idleMainLooper();

		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 60);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		assertEquals("[refresh, more]", calls.toString());

		list.removeAllViews();
		assertEquals(2, list.getCount());
	}

	// The chosen start date comes back as yyyy-MM-dd, the form the chart screen sends and shows.
	@Test
	public void dateDialogHandsBackTheChosenDay() {
		Activity a = Robolectric.setupActivity(Activity.class);
		final String[] saved = new String[1];
		DateTimeSelectorDialogBuilder builder = DateTimeSelectorDialogBuilder.getInstance(a, "请选择起始日期(仅限一年内)：", 366, "");
		builder.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
			public void onSaveSelectedDate(String selectedDate) {
				saved[0] = selectedDate;
			}
		});
		builder.show();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -40);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(String.format("%tF", day), saved[0]);
	}

	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
