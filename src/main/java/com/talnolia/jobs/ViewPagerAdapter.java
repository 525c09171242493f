/*
 * Gives a ViewPager a fixed list of prebuilt views, and each page's key object is the view itself.
 * instantiateItem adds the view for a position to the pager and returns it, isViewFromObject
 * matches by identity, and destroyItem removes the view again.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;

	private Context context;

	public ViewPagerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	/**
	 * 获取当前窗体界面数
	 */
	@Override
	public int getCount() {

		return views.size();
	}

	/**
	 * 判断是否由对象生成界面
	 */

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Identity works because instantiateItem returns the view itself as the page key.
		return view == obj;

	}

	/**
	 * 销毁position位置的界面
	 */
	@Override
	public void destroyItem(View view, int position, Object obj) {

		if (obj == null) {
			return;
		}

		((ViewPager) view).removeView((View) obj);

	}

	/**
	 * 获得相应位置上的view
	 * 
	 * container view的容器，其实就是viewpager自身
	 * 
	 * position 相应的位置
	 */

	@Override
	public Object instantiateItem(View container, int position) {

		(((ViewPager) container)).addView(views.get(position));

		// addView throws IllegalStateException if the view still has a parent, so destroyItem must
		// remove a view before it is instantiated again.
		return views.get(position);

	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved, and restoreState ignores whatever it
		// receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
