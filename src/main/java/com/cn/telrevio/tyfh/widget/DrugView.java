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
	private EditText iv1;
	private EditText iv2;
	private EditText iv3;
	
	
	public DrugView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this layout, so view.findViewById and the plain
		// findViewById calls below search the same tree.
		View view = inflater.inflate(R.layout.drug_inquire_item, this,true);
		iv1 = (EditText) view.findViewById(R.id.drug_morn);
		iv1.getPaint().setColor(R.color.green);
		// setFlags replaces every paint flag, so anti-aliasing has to be set again after it.
		// Swapping these two calls loses it.
		iv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		iv1.getPaint().setAntiAlias(true);
		iv2 = (EditText) findViewById(R.id.drug_noon);
		iv2.getPaint().setColor(R.color.green);
		iv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		iv2.getPaint().setAntiAlias(true);
		iv3 = (EditText) findViewById(R.id.drug_night);
		iv3.getPaint().setColor(R.color.green);
		iv3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		iv3.getPaint().setAntiAlias(true);
		name = (TextView) findViewById(R.id.drug_name);
		ID = (TextView) findViewById(R.id.drug_id);
		type = (TextView) findViewById(R.id.drug_type);
		drug_date = (TextView) findViewById(R.id.drug_date);

	}

	/**
	 * This constructor, used when the view is declared in XML, applies none of the underline or
	 * paint styling above.
	 */
	public DrugView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.drug_inquire_item, this,true);
		iv1 = (EditText) view.findViewById(R.id.drug_morn);
		iv2 = (EditText) findViewById(R.id.drug_noon);
		iv3 = (EditText) findViewById(R.id.drug_night);
		name = (TextView) findViewById(R.id.drug_name);
		ID = (TextView) findViewById(R.id.drug_id);
		type = (TextView) findViewById(R.id.drug_type);
		drug_date = (TextView) findViewById(R.id.drug_date);

	}

	public void setTextViewText1(String s) {
		iv1.setText(s);
	}
	public void setTextViewText2(String s) {
		iv2.setText(s);
	}
	public void setTextViewText3(String s) {
		iv3.setText(s);
	}
	/**
	 * These getters return the text currently shown, including anything the user typed.
	 */
	public String getTextViewText1() {
		return iv1.getText().toString();
	}
	public String getTextViewText2() {
		return iv2.getText().toString();
	}
	public String getTextViewText3() {
		return iv3.getText().toString();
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
