/*
 * Checks the home's bottom tabs: each tap shows one page, turns that tab's label green and its
 * icon to the green drawable, and greys the other two. Tabs are tapped from last to first so every
 * tap changes the selection and the loop ends on the health tab. Afterwards the activity is
 * recreated and must still hold exactly three pages with only the health page shown. shownTitle
 * finds the visible page by visibility and reads its header title.
 */
package com.cn.telrevio.tyfh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.cn.telrevio.tyfh.Stand.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	// The home opens on the health tab; a tapped tab shows its page and its label turns green;
	// rebuilt (as on rotation), it keeps one page per tab.
	@Test
	public void tabsShowTheirPagesAndTurnGreen() throws Exception {
		// The server and pedometer are prepared before the home is built, since the pages are
		// created during setup().
		Stand.server();
		Stand.pedometer();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = home.get();
		int[] tabs = {R.id.datainput_layout, R.id.analyze_layout, R.id.myaolan_layout};
		int[] labels = {R.id.datainput_text, R.id.analyze_text, R.id.myaolan_text};
		int[] icons = {R.id.datainput_image, R.id.analyze_image, R.id.myaolan_image};
		int[][] art = {{R.drawable.sjlr_gray, R.drawable.sjlr_green}, {R.drawable.fxzd_gray, R.drawable.fxzd_green},
				{R.drawable.myaolan_gray, R.drawable.myaolan_green}};
		String[] titles = {"健康管理", "魅力运动", "个人中心"};
		for (int t = 2; t >= 0; t--) {
			click(m, tabs[t]);
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < 3; i++) {
				// Unselected labels use the opaque grey 0xFF535353; the selected one uses the
				// app's green.
				assertEquals(i == t ? m.getResources().getColor(R.color.green) : 0xFF535353,
						((TextView) m.findViewById(labels[i])).getCurrentTextColor());
				// Icons are compared by the resource they were created from: index 1 is green, 0
				// grey.
				assertEquals(art[i][i == t ? 1 : 0],
						shadowOf(((ImageView) m.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
			}
			assertEquals(titles[t], shownTitle(m));
		}
		// Recreation mimics rotation; pages kept by the activity must not be added a second time.
		m = home.recreate().get();
		ShadowLooper.idleMainLooper();
		ViewGroup pages = (ViewGroup) m.findViewById(R.id.content);
		int shown = 0;
		for (int i = 0; i < pages.getChildCount(); i++) {
			shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(3, pages.getChildCount());
		assertEquals(1, shown);
		assertEquals(titles[0], shownTitle(m));
	}

	/** The title of the tab page that is shown. */
	static String shownTitle(MainActivity m) {
		ViewGroup pages = (ViewGroup) m.findViewById(R.id.content);
		// Null when no page is visible; with several visible, the last one's title wins.
		String shown = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown = ((TextView) pages.getChildAt(i).findViewById(R.id.head_title)).getText().toString();
			}
		}
		return shown;
	}
}
