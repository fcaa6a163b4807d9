/*
 * Draws a vertical picker over a NumericWheelAdapter, with the current item in the middle band
 * between two lines and its neighbours above and below. Dragging shifts the rows by scrollOffset,
 * and each time half an item has passed, scrollItems moves currentItem through setCurrentItem.
 * setCurrentItem clamps or wraps the index, depending on cyclic, and notifies every listener on a
 * change, whether the change came from code or from a drag. Releasing the finger snaps the offset
 * back to zero. TEXT_SIZE drives row height, measured size and drawing, so a change to it takes
 * effect in the size only when the view is next measured.
 */
package com.ixbetia.huangshi3exp.view.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：显示当前项及上下相邻的项，上下拖动改变当前项，并通知监听者
 */
public class WheelView extends View {

	/** 可见的条目数（当前项上下各两项） */
	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFFAAAAAA;
	private static final int COLOR_LINE = 0xFFCCCCCC;

	/** 文字大小（像素），调用者按屏幕宽度设置 */
	public int TEXT_SIZE;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private String label;
	/**
	 * Index into the adapter, kept within 0..count-1 by setCurrentItem and setAdapter; it starts
	 * at 0.
	 */
	private int currentItem;
	/** 拖动中条目偏离原位置的距离（像素，向下为正） */
	private float scrollOffset;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Y of the previous touch event; each move scrolls by the difference from it.
	 */
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default of 20 scaled pixels converted to pixels, so it follows the user's font scale.
		TEXT_SIZE = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 条目变少时（如31天换成28天）当前项不超过最后一项
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Example: index 29 (day 30) followed by a 28-item adapter gives count 28, so currentItem
		// becomes 27; a null or empty adapter gives 0. No listener is told of this change.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	/** 是否循环滚动（最后一项之后接第一项） */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 显示在当前项右边的单位，如"年" */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/** 设置当前项，改变时通知监听者 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negative indexes too: with count 12, -1 gives (-1 % 12 + 12) % 12 = 11, and 12
			// gives 0.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners run only when the index really changes, and they already see the new
		// currentItem.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size tall, which is also how far a drag must travel to move
		// one item.
		return TEXT_SIZE * 2;
	}

	/** 第index项的文字；循环时按条目数取余，不循环时越界为null */
	private String getItemText(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = (index % count + count) % count;
		}
		return adapter.getItem(index);
	}

	/** 最宽条目的宽度（数字递增，首尾两项中取宽者） */
	private float getMaxItemWidth() {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return 0;
		}
		// Only the first and last items are measured, on the assumption that the widest text is at
		// one end of the range.
		return Math.max(paint.measureText(adapter.getItem(0)), paint.measureText(adapter.getItem(adapter.getItemsCount() - 1)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float labelWidth = label == null ? 0 : paint.measureText(label);
		// Width fits the widest item plus the label, with one text size of margin on each side;
		// height fits five rows, so TEXT_SIZE 40 gives 400 pixels plus padding. resolveSize lets
		// the parent's spec limit or override both.
		int width = (int) (getMaxItemWidth() + labelWidth) + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		// 中间的选中框
		paint.setColor(COLOR_LINE);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

		float labelWidth = label == null ? 0 : paint.measureText(label);
		float textX = (getWidth() - labelWidth) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Offset from a row's centre to the baseline that centres the text vertically: with ascent
		// -30 and descent 8 it is 11, so the text spans from 19 above to 19 below the centre.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		paint.setTextAlign(Paint.Align.CENTER);
		// Three rows are drawn on each side, one more than are visible, so a row sliding in during
		// a drag is already drawn when it enters.
		int range = VISIBLE_ITEMS / 2 + 1;
		for (int i = -range; i <= range; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
			// Row i is drawn i row heights from the middle, shifted by the drag offset; on a
			// non-cyclic wheel, rows past either end get null text and are skipped.
			canvas.drawText(text, textX, centerY + i * itemHeight + scrollOffset + baseline, paint);
		}
		if (label != null) {
			paint.setColor(COLOR_CURRENT);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label sits a quarter of the text size past the widest item's right edge, on the
			// middle row, and does not move with the drag.
			canvas.drawText(label, textX + getMaxItemWidth() / 2f + TEXT_SIZE / 4f, centerY + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项上
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/** 条目整体移动dy像素；移过半项就换一个当前项 */
	private void scrollItems(float dy) {
		int itemHeight = getItemHeight();
		scrollOffset += dy;
		int steps = 0;
		// Example with a row height of 40: an offset of 50 passes 20, so it drops to 10 and the
		// current index goes down by one, because dragging down brings earlier items into the
		// middle; one event can pass several items.
		while (scrollOffset > itemHeight / 2f) {
			scrollOffset -= itemHeight;
			steps--;
		}
		while (scrollOffset < -itemHeight / 2f) {
			scrollOffset += itemHeight;
			steps++;
		}
		if (steps != 0) {
			// setCurrentItem clamps or wraps the new index and notifies the listeners.
			setCurrentItem(currentItem + steps);
		}
		// 不循环时到头不再移动
		if (!cyclic && ((currentItem == 0 && scrollOffset > 0)
				|| (currentItem == adapter.getItemsCount() - 1 && scrollOffset < 0))) {
			// At a non-cyclic end the offset is dropped, so the rows cannot be pulled past the
			// first or last item.
			scrollOffset = 0;
		}
		invalidate();
	}

}
