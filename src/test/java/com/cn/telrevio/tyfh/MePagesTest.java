package com.cn.telrevio.tyfh;

import android.widget.ListView;
import android.widget.TextView;

import com.cn.telrevio.tyfh.ui.main.myaolan.AboutActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.BranchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.AppServer;

import static com.cn.telrevio.tyfh.Stand.click;
import static com.cn.telrevio.tyfh.Stand.next;
import static com.cn.telrevio.tyfh.Stand.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MePagesTest {
	AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Stand.server();
	}

	// J27
	@Test
	public void branchesListShowsTheSeedBranches() throws Exception {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		click(about, R.id.about_collaborate_rel);
		final BranchActivity b = next(about, BranchActivity.class);
		final ListView list = (ListView) b.findViewById(R.id.branch_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView name = (TextView) list.getChildAt(1).findViewById(R.id.branch_name);
		assertEquals(server.seed.getJSONArray("branches").getJSONObject(1).getString("name"), name.getText().toString());
	}
}
