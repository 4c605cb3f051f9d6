/*
 * Vertical picker that draws adapter names in rows around a highlighted centre band. Drags reach
 * roll directly through the GestureDetector. A fling starts the Scroller, and computeScroll turns
 * its positions into roll calls frame by frame. roll keeps offset within half a row and steps
 * currentItem, and every step goes through moveTo, which notifies the listeners. When a gesture or
 * fling ends, offset returns to 0 so the current row sits on the band.
 */
package com.belbenex.yojagr.widget.ssqpick;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import wheel.WheelAdapter;

/**
 * 滚轮选择器：画出适配器中可见的几项，当前项在中间高亮；手指拖动或甩动时滚动，
 * 停下后对齐到一项。当前项每变一次就通知监听者。
 */
public class WheelView extends View {

	private final List<RegionPickObserver> changingListeners = new ArrayList<RegionPickObserver>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * Row height of 40 dp in pixels. It is used for measuring and as the row size before layout,
	 * when the view height is still 0.
	 */
	private final int itemHeight;

	private WheelAdapter adapter;
	private int currentItem;
	/**
	 * Rows shown in the view's height. The measured height and the row size are both derived from
	 * it.
	 */
	private int visibleItems = 5;
	// 当前项离中间的偏移（像素），向下为正
	private float offset;
	/**
	 * Scroller Y seen on the previous frame. computeScroll rolls by the difference, so it must be
	 * reset to 0 whenever a fling starts from 0.
	 */
	private int lastScrollY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		itemPaint.setTextSize(16 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(18 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0xFFE0E0E0);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching the wheel stops any fling in progress, so the finger takes over from
				// the current position.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so negating it makes a
				// downward drag positive, the same sign as offset.
				roll(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling may travel the whole list height in either direction. For example, 10
				// items in 48 px rows allow up to 480 px. roll still stops at the first and last
				// item.
				int max = getRowHeight() * adapter.getItemsCount();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Resetting currentItem directly, not through moveTo, means listeners are not told about
		// the jump back to 0.
		currentItem = 0;
		offset = 0;
		scroller.forceFinished(true);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter or an index out of range, the call does nothing and leaves the current
		// item as it was.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// offset is cleared first so the new item sits exactly on the band. moveTo notifies
		// listeners only if the index really changes.
		offset = 0;
		moveTo(index);
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(RegionPickObserver listener) {
		// Duplicates are not filtered, so adding a listener twice means it is called twice per
		// change.
		changingListeners.add(listener);
	}

	private void moveTo(int index) {
		int old = currentItem;
		// Setting the current index again fires no notification.
		if (index == old) {
			return;
		}
		currentItem = index;
		for (RegionPickObserver listener : changingListeners) {
			listener.onWheelChanged(this, old, index);
		}
	}

	private int getRowHeight() {
		// Once laid out, rows split the height evenly with integer division. For example, a 250 px
		// view with 5 visible items gives 50 px rows.
		return getHeight() > 0 ? getHeight() / visibleItems : itemHeight;
	}

	// 滚动 dy 像素：偏移超过半行就换到相邻一项，两端不再越过
	private void roll(float dy) {
		int row = getRowHeight();
		int count = adapter.getItemsCount();
		// Example with 50 px rows: an offset of 10 plus dy 30 gives 40, which is past 25. The
		// first loop subtracts 50, leaving -10, and moves to the previous item.
		offset += dy;
		while (offset > row / 2f && currentItem > 0) {
			offset -= row;
			moveTo(currentItem - 1);
		}
		// An upward drag past half a row moves to the next item, and the offset jumps back by one
		// row so the text does not visibly skip.
		while (offset < -row / 2f && currentItem < count - 1) {
			offset += row;
			moveTo(currentItem + 1);
		}
		// At the first or last item the loops stop early, and this clamp keeps the edge item
		// within half a row of the band.
		offset = Math.max(-row / 2f, Math.min(row / 2f, offset));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even without an adapter, so they never fall through to views behind
		// the wheel.
		if (adapter == null) {
			return true;
		}
		// On ACTION_UP the detector reports true only when onFling ran, since the default tap
		// callback returns false.
		boolean flung = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A slow release or a cancel snaps the partial offset back at once. After a fling, the
		// Scroller moves the wheel and computeScroll settles it.
		if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			offset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// This runs on each redraw while the Scroller is active. For example, getCurrY going 0,
		// 120, 200 produces roll(120) and then roll(80).
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			roll(y - lastScrollY);
			lastScrollY = y;
			// When the fling ends, any leftover partial offset is dropped so the wheel rests
			// exactly on currentItem.
			if (scroller.isFinished()) {
				offset = 0;
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height is visibleItems rows of itemHeight. resolveSize lets an exact or
		// at-most spec from the parent override it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int row = getRowHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// The centre band is drawn even without an adapter, so an empty wheel still shows where
		// the selection would be.
		canvas.drawRect(0, centerY - row / 2f, getWidth(), centerY + row / 2f, bandPaint);
		if (adapter == null) {
			return;
		}
		// One extra row is drawn beyond each visible half so rows that are partly scrolled in at
		// the edges appear. For example, 5 visible items give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			// drawText takes the baseline as y. Subtracting half of (descent + ascent) centres the
			// glyphs on the row's middle line, and offset shifts every row together.
			float y = centerY + i * row + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), centerX, y, paint);
		}
	}
}
