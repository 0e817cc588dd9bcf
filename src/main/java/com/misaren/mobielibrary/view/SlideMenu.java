/*
 * A horizontal scroll view that holds a menu pane and a main pane side by side and shows one or
 * the other. onMeasure sizes the panes from the view's width and records menuWidth. A scroll of 0
 * shows the menu, and a scroll of menuWidth shows the main pane. onLayout restores the scroll
 * position after a size change. Touch handling and focus scrolling are disabled, so only openMenu
 * and closeMenu move the view; each sets mainScreenShowing and animates scrollX.
 */
package com.misaren.mobielibrary.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * @描述： 侧滑菜单。唯一的子 View 是横向 LinearLayout，其第 0 个子 View 是菜单（宽为屏宽的 4/5），
 *       第 1 个是主界面（宽为屏宽）。只由 openMenu/closeMenu 滑动（属性动画），手指拖动不滑动。
 */
public class SlideMenu extends HorizontalScrollView {

	private int menuWidth;
	private boolean mainScreenShowing = true;
	private ObjectAnimator animator;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup panes = (ViewGroup) getChildAt(0);
		// Integer arithmetic is used. For example, a width of 1080 gives a menu of 864, and the
		// main pane stays 1080 wide, so the content is 1944 wide.
		menuWidth = width * 4 / 5;
		// The layout params are changed before super.onMeasure so that the children are measured
		// with the new widths in the same pass.
		panes.getChildAt(0).getLayoutParams().width = menuWidth;
		panes.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A new size puts the view back where the current state says.
		if (changed) {
			// Scrolling by menuWidth pushes the menu off the left edge. After a rotation, for
			// example, the main pane is still the one shown.
			scrollTo(mainScreenShowing ? menuWidth : 0, 0);
		}
	}

	/** Focus moving into a pane must not slide it into view; only the two methods below slide. */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves every touch to the children, so taps inside the panes still
		// work.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here consumes no drags, so the scroll view never moves by touch.
		return false;
	}

	/** 菜单隐藏时为 true */
	public boolean isMainScreenShowing() {
		return mainScreenShowing;
	}

	public void openMenu() {
		mainScreenShowing = false;
		slideTo(0);
	}

	public void closeMenu() {
		mainScreenShowing = true;
		slideTo(menuWidth);
	}

	/** A property animation rather than smoothScrollTo, whose scroller only moves while drawing. */
	private void slideTo(int x) {
		if (animator != null) {
			// Cancelling leaves the view at the current scroll position, and the new animation
			// starts from there. A quick open then close reverses smoothly.
			animator.cancel();
		}
		// ObjectAnimator drives the scrollX property through setScrollX. Its 250 ms duration runs
		// in time with animation frames, not with drawing.
		animator = ObjectAnimator.ofInt(this, "scrollX", x).setDuration(250);
		animator.start();
	}
}
