/*
 * Shows three inflated pages in the custom ViewPager, locked to portrait, with one indicator image
 * per page. onCreate fills indexList first, then adds the pages and the page listener.
 * pageChangeListener marks the indicator at the reported index as selected, and the back image
 * closes the activity.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nd.shortcut.shortcutslot.util.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：体验高级功能
 */
public class AdvancedActivity extends Activity {
	private String TAG = "AdvancedActivity";
	private ViewPager viewPager;
	private View pageOne, pageTwo, pageThree;
	private LayoutInflater inflater;
	private ImageView img_FisrtIndex, img_SecondIndex, img_ThirdIndex,
			img_back;

	// 滑动切换索引,便于页面的选中
	private List<ImageView> indexList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_slot_advanced_experince);
		inflater = LayoutInflater.from(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// indexList is filled before the pager gets its listener and initial tab, so any page
		// report finds its indicator.
		initIndex();

		initViewPages();

		img_back = (ImageView) findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * 初始化索引
	 */
	private void initIndex() {
		img_FisrtIndex = (ImageView) findViewById(R.id.first_indicator);
		img_SecondIndex = (ImageView) findViewById(R.id.second_indicator);
		img_ThirdIndex = (ImageView) findViewById(R.id.third_indicator);
		indexList.clear();
		indexList.add(img_FisrtIndex);
		indexList.add(img_SecondIndex);
		indexList.add(img_ThirdIndex);

	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPages() {
		viewPager = (ViewPager) findViewById(R.id.advance_viewpager);
		pageOne = inflater.inflate(R.layout.advanced_pageone, null);
		pageTwo = inflater.inflate(R.layout.advanced_pagetwo, null);
		pageThree = inflater.inflate(R.layout.advanced_pagethree, null);

		// Clearing first keeps the pager's child order equal to the indicator order, so page i
		// matches indexList entry i.
		viewPager.removeAllViews();
		viewPager.addView(pageOne);
		viewPager.addView(pageTwo);
		viewPager.addView(pageThree);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setInitTab(0);

	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onUpdate(int id) {

			// Example: id 1 selects the second indicator and resets the first and third; an id
			// outside 0 to 2 throws IndexOutOfBoundsException.
			indexList.get(id).setImageResource(R.drawable.advanced_index_select);

			// 选中某项图片并让其它恢复常规图片
			for (int i = 0; i < indexList.size(); i++) {
				if (i != id) {
					indexList.get(i).setImageResource(
							R.drawable.advanced_index_normal);
				}

			}

		}

	};

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
