package com.cn.telrevio.tyfh.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A strip of tabs over a ViewPager: one page per map entry, its tab titled with the key, in the
 * map's order. Tapping a tab or swiping shows that page; its title turns green and the line under
 * the strip follows.
 */
public class ViewPagerIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private LinearLayout mTabs;
	private View mLine;
	private ViewPager mPager;

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.tab_indicator_layout, this);
		mTabs = (LinearLayout) findViewById(R.id.tab_indicator_tabs);
		mLine = findViewById(R.id.tab_indicator_line);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setOnPageChangeListener(this);
	}

	public void setupLayout(Map<String, View> map) {
		final List<View> pages = new ArrayList<View>();
		mTabs.removeAllViews();
		for (Map.Entry<String, View> entry : map.entrySet()) {
			TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(
					R.layout.tab_indicator_item, mTabs, false);
			tab.setText(entry.getKey());
			final int position = pages.size();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab);
			pages.add(entry.getValue());
		}
		((LinearLayout) mLine.getParent()).setWeightSum(Math.max(pages.size(), 1));
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		onPageSelected(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mLine.setTranslationX((position + positionOffset) * mLine.getWidth());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.green : R.color.grey));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
