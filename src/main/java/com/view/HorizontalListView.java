/*
 * Lays out every adapter item side by side in one row, creating all the children at once in
 * onLayout rather than recycling them as they scroll, and scrolls the row through the view's
 * scrollX. A DataSetObserver sets dataChanged and requests a layout, so adapter changes rebuild
 * the children on the next layout pass, and setAdapter goes through the same path. Touch handling
 * tells a drag from a tap by the system touch slop. Drags scroll within clampScrollX's range, and
 * a release without a drag clicks the item under the finger through performItemClick.
 */
package com.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列条目的列表：条目从左到右排成一行，左右拖动滚动，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** 数据变化后下次布局时重新取条目 */
	private boolean dataChanged;
	private final int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated adapter is handled like a change, so the children are rebuilt from
			// whatever the adapter then reports.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Runs even for a null adapter, so the old children are removed on the next layout.
		dataObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 不支持选中条目
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		if (dataChanged) {
			dataChanged = false;
			// 旧条目作为convertView交给适配器重用
			List<View> oldChildren = new ArrayList<View>();
			for (int i = 0; i < getChildCount(); i++) {
				oldChildren.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			int count = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < count; i++) {
				// Old children are matched by position, so child i is passed as convertView for
				// item i; old children beyond the new count are dropped.
				View child = adapter.getView(i, i < oldChildren.size() ? oldChildren.get(i) : null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params get wrap_content width and full height.
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds the child without asking for another layout, which would
				// otherwise be requested again from inside onLayout.
				addViewInLayout(child, -1, params, true);
			}
		}
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A child with a positive width gets exactly that width; any other child, including
			// match_parent, is measured at its natural width, since the row has no width limit.
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// A fixed height is capped at the inner height, match_parent fills the inner height
			// exactly, and wrap_content may use up to it.
			int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(Math.min(params.height, height), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, params.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			child.measure(widthSpec, heightSpec);
			// Each child is centred vertically: a 60-pixel child in an inner height of 100 starts
			// 20 below the top padding.
			int childTop = getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
			child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamps the scroll again, so a row that has shrunk does not stay scrolled past its end.
		scrollTo(clampScrollX(getScrollX()), 0);
	}

	/** 滚动范围：0到（条目总宽度-控件宽度） */
	private int clampScrollX(int scrollX) {
		int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
		// Example: content 900 wide in a 400-wide view allows 0..500; content narrower than the
		// view makes the upper bound negative, and max turns it into 0.
		return Math.max(0, Math.min(scrollX, contentWidth - getWidth()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastX = downX;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger moves past the slop, the gesture is taken from the children, which
			// get a cancel, and this view's onTouchEvent receives the rest.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastX = downX;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Moving the finger left makes lastX - x positive, which raises scrollX and shows
				// items further right.
				scrollTo(clampScrollX(getScrollX() + (int) (lastX - ev.getX())), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// 没有拖动，点击手指下的条目
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return true;
	}
}
