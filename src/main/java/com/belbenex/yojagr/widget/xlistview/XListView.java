/*
 * ListView with a pull-down header and a load-more footer, both added at construction as
 * non-selectable rows. Finger moves at the top grow the header content's height by the travel
 * divided by PULL_RATIO. A release past headerHeight calls startRefresh, which pins the header and
 * calls the listener until the caller invokes stopRefresh. The footer's state comes only from
 * pullLoadEnable, loadComplete and loading, through updateFooter. A load starts from a footer
 * click or, when auto loading is on, when scrolling stops with the last row in view. An outside
 * scroll listener is stored and forwarded to, rather than replacing this list's own.
 */
package com.belbenex.yojagr.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.yojagr.R;

/**
 * 下拉刷新、加载更多的列表。位置0是头部：下拉时露出，松手时够高就开始刷新并停在那里显示刷新时间，
 * stopRefresh() 后收起。列表末尾是加载更多的底部：点击就加载，开启自动加载时滚到底部停下也加载；
 * setLoadComplete(true)（已全部加载）后底部隐藏，不再加载。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();

		/** 开始刷新时调用，更新头部显示的刷新时间 */
		void updateRefreshTime();
	}

	// 手指移动距离与头部拉开高度之比
	private static final float PULL_RATIO = 1.8f;

	private final View headerContent;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * 60 dp in pixels. A pull must exceed this height to start a refresh, and the header rests at
	 * exactly this height while refreshing.
	 */
	private final int headerHeight;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;

	private XListViewListener listener;
	/**
	 * Scroll listener set by callers. It receives every scroll event after this class has handled
	 * its own.
	 */
	private OnScrollListener scrollListener;
	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;
	private boolean autoLoadEnable;
	private boolean loadComplete;
	private boolean refreshing;
	private boolean loading;
	/**
	 * True once a move in the current gesture has been taken as a pull. From then until release,
	 * the superclass gets no further moves.
	 */
	private boolean pulling;
	/**
	 * -1 means no gesture is being tracked. onTouchEvent also treats it as "take the current
	 * position" if a gesture arrives without a DOWN.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progress);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Passing false for isSelectable keeps the header out of item clicks, though it still
		// occupies position 0.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progress);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footerContent.setOnClickListener(this);
		// The footer stays attached even when its content is hidden, so the list always has this
		// extra last position.
		addFooterView(footer, null, false);

		// The superclass is registered directly because this class overrides setOnScrollListener
		// to only store the caller's listener.
		super.setOnScrollListener(this);
		// pullLoadEnable starts false, so the footer content begins hidden until loading is
		// enabled.
		updateFooter();
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateFooter();
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	/** true：数据已全部加载，隐藏底部，不再加载更多 */
	public void setLoadComplete(boolean complete) {
		loadComplete = complete;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		// setHeaderHeight clamps to 0, so the header content collapses fully. A new refresh needs
		// a new pull, since refreshing is now false.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		// The footer content shows again only if loading is still enabled and not complete.
		updateFooter();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This covers gestures whose DOWN was not seen, so the first delta is 0 instead of
		// measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta independent of the list's own scrolling and of
			// the header changing height under the finger.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = getHeaderHeight();
			// Pulls apply only when position 0 is showing and no refresh is running, and only
			// while the header is already open or the finger moves down. That lets an upward move
			// close an open header before the list itself scrolls.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				if (!pulling) {
					// 这次手势归下拉所有：让列表放下按下状态，不当作点击
					pulling = true;
					// obtain copies the event, so changing its action does not touch the original,
					// and recycle returns the copy.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// At density 3, headerHeight is 180 px, so more than about 324 px of downward
				// travel from a closed header is needed. Each move's share is truncated to an int,
				// so many small moves add up to slightly less.
				setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
				headerHint.setText(getHeaderHeight() > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list at position 0 so the growing header stays in view instead of the
				// list scrolling with the drag.
				setSelection(0);
			}
			// Once pulling has started, every later move is swallowed even if the conditions above
			// stop holding, so the list never scrolls in the middle of a pull.
			if (pulling) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulling) {
				pulling = false;
				// A release past the threshold starts a refresh, and anything shorter collapses
				// the header. Either way the event is consumed, so no click fires.
				if (getHeaderHeight() > headerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// refreshing set above blocks new pulls until stopRefresh.
		setHeaderHeight(headerHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_hint_loading);
		if (listener != null) {
			// updateRefreshTime runs before onRefresh, so the header shows the time while the
			// refresh is in progress.
			listener.updateRefreshTime();
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Repeated triggers while a load is running, after loadComplete, or while loading is
		// disabled are ignored. loading stays true until the caller invokes stopLoadMore.
		if (!pullLoadEnable || loadComplete || loading) {
			return;
		}
		loading = true;
		updateFooter();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void updateFooter() {
		// The content hides when loading is disabled or complete. The progress bar and text follow
		// loading alone.
		footerContent.setVisibility(pullLoadEnable && !loadComplete ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? R.string.xlistview_hint_loading : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		// The header content's layout-param height is the only record of how far the header is
		// open. Both the pull and the refresh state read and write it.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		// Negative heights from upward moves are clamped to 0, so the header cannot go below
		// closed.
		params.height = Math.max(height, 0);
		headerContent.setLayoutParams(params);
	}

	/** 点击底部：加载更多 */
	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 自动加载：滚动停下时底部露出
		if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so count - 1 is the footer row. The load
			// starts only when scrolling stops with the footer in view.
			startLoadMore();
		}
		if (scrollListener != null) {
			// The outside listener is called after this class's own auto-load check, for every
			// state change.
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
