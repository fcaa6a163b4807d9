/*
 * Auto-advancing image carousel. The caller passes dot views and a click callback, sets titles,
 * image URLs and a page-number view through the init methods, then calls startRoll, which sets the
 * adapter once and starts a task that reposts itself and turns the page every four seconds. Every
 * page change, by swipe or by the task, runs showPageInfo to update the title, n/N text and dots.
 * Touching pauses rolling and a tap reports the page; attaching to a window resumes the task and
 * detaching stops it.
 */
package com.ixbetia.huangshi3exp.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetia.huangshi3exp.util.BitmapUtil;

/**
 * 自动轮播的图片ViewPager：显示图片，同步标题、"n/N"页码和圆点，点击某页时回调viewOnclick
 */
public class RollViewPager extends ViewPager {

	/** 自动翻页的间隔 */
	private static final long ROLL_DELAY = 4000;

	private final List<View> dots;
	private final ViewOnclickListener viewOnclickListener;
	/** 当前页圆点与其他圆点的背景，取自调用者准备好的第一个与第二个圆点 */
	private Drawable.ConstantState focusedDot;
	private Drawable.ConstantState normalDot;

	/**
	 * Empty until initTitleList is called; showPageInfo checks its size before indexing.
	 */
	private List<String> titleList = new ArrayList<String>();
	private TextView titleView;
	private List<String> imgUrlList = new ArrayList<String>();
	private TextView numView;

	private final int touchSlop;
	private float downX;
	private float downY;
	/** 调用过startRoll后为true：贴到窗口上时才真正翻页 */
	private boolean rolling;

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			int count = imgUrlList.size();
			if (count > 1) {
				// Wraps to the first page, e.g. with 3 images page 2 goes to 0; the task reposts
				// itself even with one image, so it runs until removed.
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			postDelayed(this, ROLL_DELAY);
		}
	};

	/**
	 * 点击某一页的回调
	 */
	public interface ViewOnclickListener {
		void viewOnclick(int position);
	}

	public RollViewPager(Context context, List<View> dots, ViewOnclickListener viewOnclickListener) {
		super(context);
		this.dots = dots;
		this.viewOnclickListener = viewOnclickListener;
		// Backgrounds are kept as ConstantState so each dot gets its own Drawable through
		// newDrawable; with fewer than two dots normalDot stays null and the other dots keep their
		// backgrounds.
		if (dots.size() > 0 && dots.get(0).getBackground() != null) {
			focusedDot = dots.get(0).getBackground().getConstantState();
		}
		if (dots.size() > 1 && dots.get(1).getBackground() != null) {
			normalDot = dots.get(1).getBackground().getConstantState();
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both swipes and rollTask page changes pass through here.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageInfo(position);
			}
		});
	}

	/**
	 * 设置各页标题及显示标题的控件
	 */
	public void initTitleList(List<String> titleList, TextView titleView) {
		this.titleList = titleList;
		this.titleView = titleView;
		showPageInfo(getCurrentItem());
	}

	/**
	 * 设置各页图片的地址
	 */
	public void initImgUrl(List<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	/**
	 * 设置显示"当前页/总页数"的控件
	 */
	public void initNum(TextView numView) {
		this.numView = numView;
		showPageInfo(getCurrentItem());
	}

	/**
	 * 显示图片并开始自动轮播
	 */
	public void startRoll() {
		// The adapter is created only once, and later calls just restart the timer; it reads
		// imgUrlList on every call, so URLs set through initImgUrl beforehand show at once.
		if (getAdapter() == null) {
			setAdapter(new RollAdapter());
		}
		rolling = true;
		// Removing first keeps a single chain of rollTask posts, so calling startRoll twice does
		// not double the turning rate.
		removeCallbacks(rollTask);
		postDelayed(rollTask, ROLL_DELAY);
	}

	/** 把第position页的标题、页码和圆点显示出来 */
	private void showPageInfo(int position) {
		if (titleView != null && position < titleList.size()) {
			titleView.setText(titleList.get(position));
		}
		// The page count comes from titleList, not imgUrlList, e.g. position 0 with 5 titles shows
		// 1/5.
		if (numView != null && titleList.size() > 0) {
			numView.setText((position + 1) + "/" + titleList.size());
		}
		for (int i = 0; i < dots.size(); i++) {
			Drawable.ConstantState state = i == position ? focusedDot : normalDot;
			if (state != null) {
				dots.get(i).setBackground(state.newDrawable());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在不限高度的父控件（如ListView的头部）里时，高度取宽度的一半
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// e.g. a width of 720 gives an exact height of 360.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// 手指按住时暂停轮播
			removeCallbacks(rollTask);
			break;
		case MotionEvent.ACTION_UP:
			// 按下和抬起之间没有拖动，算作点击
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
					&& viewOnclickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
				viewOnclickListener.viewOnclick(getCurrentItem());
			}
			resumeRoll();
			break;
		case MotionEvent.ACTION_CANCEL:
			resumeRoll();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void resumeRoll() {
		removeCallbacks(rollTask);
		// Rolling resumes only after startRoll, so touches or attaching never start it on their
		// own.
		if (rolling) {
			postDelayed(rollTask, ROLL_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-attaching restarts the timer that detaching removed.
		resumeRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// 移出界面（被新的轮播图替换）后不再翻页
		removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	/** 每页一张图片 */
	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapUtil.display(getContext(), imageView, imgUrlList.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added and returned as the page key.
			container.removeView((View) object);
		}
	}
}
