/*
 * Inflates the drug_inquire_item layout into this LinearLayout and exposes its name, id, type and
 * date text plus three editable dose fields as string getters and setters. Each constructor looks
 * the children up once and keeps them for the view's lifetime. The numbered accessors 1, 2 and 3
 * read and write drug_morn, drug_noon and drug_night. Renaming an id in the layout therefore means
 * updating both constructors.
 */
package com.cn.telrevio.tyfh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

@SuppressLint("ResourceAsColor")
public class DrugView extends LinearLayout {
	
	private TextView name;
	private TextView ID;
	private TextView type;
	private TextView drug_date;
	private EditText drug_morn;
	private EditText drug_noon;
	private EditText drug_night;
	
	
	public DrugView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view as the root, so view.findViewById and
		// the plain findViewById calls below search the same children.
		View view = inflater.inflate(R.layout.drug_inquire_item, this,true);
		drug_morn = (EditText) view.findViewById(R.id.drug_morn);
		drug_morn.getPaint().setColor(R.color.green);
		// setFlags replaces every paint flag with the underline flag alone, which is why
		// antialiasing is switched back on right after.
		drug_morn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		drug_morn.getPaint().setAntiAlias(true);
		drug_noon = (EditText) findViewById(R.id.drug_noon);
		drug_noon.getPaint().setColor(R.color.green);
		drug_noon.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		drug_noon.getPaint().setAntiAlias(true);
		drug_night = (EditText) findViewById(R.id.drug_night);
		drug_night.getPaint().setColor(R.color.green);
		drug_night.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		drug_night.getPaint().setAntiAlias(true);
		name = (TextView) findViewById(R.id.drug_name);
		ID = (TextView) findViewById(R.id.drug_id);
		type = (TextView) findViewById(R.id.drug_type);
		drug_date = (TextView) findViewById(R.id.drug_date);

	}

	/**
	 * Constructor used when the view is declared in XML; it binds the same children but applies
	 * none of the underline styling above.
	 */
	public DrugView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.drug_inquire_item, this,true);
		drug_morn = (EditText) view.findViewById(R.id.drug_morn);
		drug_noon = (EditText) findViewById(R.id.drug_noon);
		drug_night = (EditText) findViewById(R.id.drug_night);
		name = (TextView) findViewById(R.id.drug_name);
		ID = (TextView) findViewById(R.id.drug_id);
		type = (TextView) findViewById(R.id.drug_type);
		drug_date = (TextView) findViewById(R.id.drug_date);

	}

	public void setTextViewText1(String s) {
		drug_morn.setText(s);
	}
	public void setTextViewText2(String s) {
		drug_noon.setText(s);
	}
	public void setTextViewText3(String s) {
		drug_night.setText(s);
	}
	/**
	 * Returns whatever the field holds now, including text the user typed, as a String.
	 */
	public String getTextViewText1() {
		return drug_morn.getText().toString();
	}
	public String getTextViewText2() {
		return drug_noon.getText().toString();
	}
	public String getTextViewText3() {
		return drug_night.getText().toString();
	}
	public void setText(String s) {
		name.setText(s);
	}
	public void setTextid(String s) {
		ID.setText(s);
	}
	public void setTexttype(String s) {
		type.setText(s);
	}
	public String getName() {
		return name.getText().toString();
	}
	public String getID() {
		return ID.getText().toString();
	}
	public String getTtype() {
		return type.getText().toString();
	}
	public void setTextdate(String s){
		drug_date.setText(s);
	}
	public String getDate(){
		return drug_date.getText().toString();
	}
	
	

}
