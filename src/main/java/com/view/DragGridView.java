/*
 * Lets the user long-press a grid item and drag a translucent bitmap copy of it around while the
 * real item stays hidden. The long-click listener set in the constructor calls startDrag, which
 * relies on downX and downY having been recorded by dispatchTouchEvent for the same press. While
 * dragPosition is valid, onInterceptTouchEvent keeps the touch stream at the grid and onTouchEvent
 * moves the copy. On release the drop position is found and reported through onChange, and
 * reordering the data and the adapter is left to the listener.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的GridView：长按条目后拖动，放到另一个位置上时回调onChange(from, to)，由调用者调整数据
 */
public class DragGridView extends GridView {

	private OnChanageListener onChanageListener;
	/** 正在拖动的条目位置，没有拖动时为INVALID_POSITION */
	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();
	/**
	 * Press position in grid coordinates, recorded on every ACTION_DOWN before any child sees the
	 * event.
	 */
	private int downX;
	private int downY;
	private int moveX;
	private int moveY;
	/** 按下点在被拖动条目中的位置 */
	private int offsetX;
	private int offsetY;

	/**
	 * 条目位置改变的监听
	 */
	public interface OnChanageListener {
		/**
		 * @param from 拖动的条目原来的位置
		 * @param to 放下的位置
		 */
		void onChange(int from, int to);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 180 of 255 makes the dragged copy partly see-through.
		dragPaint.setAlpha(180);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	/** 拿起条目：画出它的影子，原条目先隐藏 */
	private void startDrag(View view, int position) {
		// An item that has not been laid out cannot be copied into a bitmap, so no drag starts.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		dragView = view;
		dragPosition = position;
		// Keeps the press point at the same place inside the copy: a press 15 pixels into an item
		// whose left edge is at 100 draws the copy at moveX - 15.
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		moveX = downX;
		moveY = downY;
		view.setVisibility(View.INVISIBLE);
		invalidate();
	}

	/** 放下条目：恢复原条目 */
	private void stopDrag() {
		dragView.setVisibility(View.VISIBLE);
		dragView = null;
		dragBitmap = null;
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = dragPosition;
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			stopDrag();
			// 让GridView结束这次触摸
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			// Only a release over a different item reports a change; a cancel, or a drop outside
			// any item (which pointToPosition gives as INVALID_POSITION), just puts the item back.
			if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
					&& onChanageListener != null) {
				onChanageListener.onChange(from, to);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so the copy floats above them.
			canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
		}
	}
}
