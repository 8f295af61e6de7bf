/*
 * Draws a five-row picker straight onto the canvas from a WheelAdapter and turns touches into
 * steps of whole rows. onTouchEvent converts drag distance and taps into indexes. setCurrentItem
 * bounds-checks them, stores the index, redraws and notifies the listeners. onDraw paints
 * currentItem between two lines with two neighbours on each side. Without an adapter nothing is
 * drawn and touches are refused.
 */
package com.weldara.o2o.ui.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: shows the current item in the middle with its neighbours above and below.
 * Dragging up or down by one row moves to the next or previous item; every change of the current
 * item is reported to the changing listeners.
 */
public class WheelView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;
	private float lastTouchY;
	private float downY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		// Row height is 40dp; at density 2 that is 80px, so five rows ask for 400px.
		itemHeight = (int) (40 * density);
	}

	/**
	 * Sets the items; the current item goes back to the first one without notifying listeners.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects index; an index outside the items is ignored. A change notifies the listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Listeners run over a copy, so one that adds a listener during the callback does not
		// break the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows but yields to an exact or at-most height from the parent.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		// With height 400 and rows of 80, centerY is 200 and the lines fall at 160 and 240,
		// bracketing the middle row.
		float top = centerY - itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		if (adapter == null) {
			return;
		}
		// Ascent is negative, so this half-sum moves the baseline down just enough to centre the
		// glyphs on the row's middle.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			// Indexes run from currentItem-2 to currentItem+2 and may fall outside the items near
			// the ends; a null text leaves that row blank.
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			downY = lastTouchY;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero: with 40px rows, a 90px drag up gives 2 rows and a
			// 30px drag gives 0.
			int rows = (int) ((lastTouchY - event.getY()) / itemHeight);
			if (rows != 0) {
				// At the ends the index is clamped but the rows are still used up, so dragging
				// past the last item does not build up a backlog.
				int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows));
				// lastTouchY moves by whole rows only, so the 10px left over from a 90px drag
				// counts toward the next step.
				lastTouchY -= rows * itemHeight;
				setCurrentItem(index);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap above or below the middle row moves one item that way.
			if (Math.abs(event.getY() - downY) < itemHeight / 4f) {
				float offset = event.getY() - getHeight() / 2f;
				if (offset < -itemHeight / 2f) {
					setCurrentItem(currentItem - 1);
				} else if (offset > itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

}
