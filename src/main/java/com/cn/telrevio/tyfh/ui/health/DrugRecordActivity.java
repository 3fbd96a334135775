/*
 * Lists the user's drugs from SQLiteDB and adds one from the DrugView row when 添加 is tapped.
 * onCreate wires the header, reads the user id and calls show. Each add inserts a row, clears the
 * inputs and calls show again, so the list is rebuilt from a fresh query.
 */
package com.cn.telrevio.tyfh.ui.health;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.DrugInquireAdapter;
import com.cn.telrevio.tyfh.db.SQLiteDB;
import com.cn.telrevio.tyfh.widget.DrugView;

/**
 * Medication record: the user's drugs with their morning, noon and night doses, kept on this
 * device in SQLiteDB. The row at the top (a DrugView) adds a drug; the doses in the list are
 * changed in place and saved as they are typed (DrugInquireAdapter).
 */
public class DrugRecordActivity extends Activity implements View.OnClickListener {
	RelativeLayout back;
	TextView title, add;
	DrugView drugView;
	ListView drug_list;
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drug_record);
		// When no userId is stored, queries and inserts use "0".
		userid = getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "0");
		title = (TextView) findViewById(R.id.head_title);
		title.setText("用药记录");
		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);
		add = (TextView) findViewById(R.id.head_right);
		add.setText("添加");
		add.setOnClickListener(this);
		drugView = (DrugView) findViewById(R.id.drug_view);
		drug_list = (ListView) findViewById(R.id.drug_list);
		show();
	}

	private void show() {
		// Each call makes a new adapter over a new query, so the list matches the table right
		// after an insert.
		drug_list.setAdapter(new DrugInquireAdapter(SQLiteDB.single(this).queryDrugs(userid), this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.head_right:
			// A blank or spaces-only name shows a toast and saves nothing; the three doses may be
			// empty.
			if (drugView.getName().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入药名！", Toast.LENGTH_LONG).show();
			} else {
				// The name is stored trimmed; the three dose texts are stored as typed.
				SQLiteDB.single(this).insert(userid, drugView.getName().trim(), drugView.getTextViewText1(),
						drugView.getTextViewText2(), drugView.getTextViewText3());
				// Clearing the inputs leaves the row ready for the next drug.
				drugView.setText("");
				drugView.setTextViewText1("");
				drugView.setTextViewText2("");
				drugView.setTextViewText3("");
				show();
			}
			break;
		default:
			break;
		}
	}
}
