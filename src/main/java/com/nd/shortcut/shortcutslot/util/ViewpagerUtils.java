/*
 * Passes page views, the start page and a page-change listener through to a ViewPager held since
 * construction.
 */
package com.nd.shortcut.shortcutslot.util;

import android.view.View;

import java.util.List;

public class ViewpagerUtils {
	
	/***ViewPager控件*/
	private ViewPager viewPager;
	
	/**
	 * 构造函数
	 * @param viewPager
	 */
 	public ViewpagerUtils(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
 	
 	/**
 	 * 初始化信息
 	 */
 	public void initDisplay() {
 		
 	}

	/**
	 * 设置ViewPager的数据
	 * @param lists
	 */
	public void setDates(List<View> lists){
		// Existing children are removed first, so each call replaces the pages rather than
		// appending; views are added in list order.
		viewPager.removeAllViews();
		for (int i = 0; i < lists.size(); i++) {
			viewPager.addView(lists.get(i));
		}
	}
	
	/**
	 * 设置起始页面
	 * @param index 页面位置索引
	 */
	public void setCurrentItem(int index){
		viewPager.setToScreen(index);
	}
	
	/**
	 * 设置事件监听器
	 * @param listener 监听器
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
		viewPager.setOnPageChangeListener(listener);
	}
}
