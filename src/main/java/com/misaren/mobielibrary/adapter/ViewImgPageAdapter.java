/*
 * Pager adapter that shows a fixed list of ImageViews, one per page, and reuses the same view
 * objects. instantiateItem attaches the view at a position to the container and destroyItem
 * detaches it, so each ImageView also serves as its own page key.
 */
package com.misaren.mobielibrary.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * @描述： 首页新闻图片轮播的适配器，每页一个 ImageView
 */
public class ViewImgPageAdapter extends PagerAdapter {

	private List<ImageView> views;

	public ViewImgPageAdapter(List<ImageView> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
