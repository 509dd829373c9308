/*
 * Owns a FrameLayout footer holding the inflated my_footview layout, whose visibility and text
 * follow the footer state, and adds it to one list. setOnScrollListener installs the list's scroll
 * listener. That listener pauses and resumes the shared image loader, passes events on to the
 * caller's listeners, and tracks the last visible position and the item count. onSrollToBottom
 * fires at most once per footer state, so the caller must set a state after each page arrives. The
 * footer is added to the list again when state 1 or 2 follows state 3.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The "loading more / no more" footer of a paged list, and the scroll listener that asks for the
 * next page when the list reaches its end.
 * Footer states: 0 hidden, 1 more to load (spinner and "加载数据中"), 2 nothing more
 * ("没有更多的数据"), 3 no footer (the list views remove it).
 */
public class FooterListViewUtil {

	/** Scroll listener of a paged list; onSrollToBottom asks for the next page. */
	public interface FooterScrollListener extends AbsListView.OnScrollListener {
		void onSrollToBottom();
	}

	/** Told of every scroll of the list (besides the FooterScrollListener). */
	public interface OnScroll {
		void OnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public static final int STATE_HIDE = 0;
	public static final int STATE_MORE = 1;
	public static final int STATE_NO_MORE = 2;
	public static final int STATE_NONE = 3;

	/**
	 * false: the next page is asked for when the list comes to rest at its end;
	 * true: as soon as the last row scrolls into view.
	 */
	public boolean isNewApi;

	/**
	 * The lists hold this wrapper; the states hide only footerContent, so the wrapper itself stays
	 * in the list.
	 */
	private final FrameLayout footerView;
	private final View footerContent;
	private final TextView tvProbar;
	private final ProgressBar probar;
	private int footerState = STATE_HIDE;
	/** Set when the next page was asked for; cleared by the next footer state. */
	private boolean loading;
	private int lastVisible;
	private int total;
	private OnScroll onScroll;
	/** The list the footer belongs to (set by setOnScrollListener). */
	private AbsListView list;
	/**
	 * Whether footerView is in the list now; attach checks it so the footer is never added twice.
	 */
	private boolean attached;

	public FooterListViewUtil(Context context) {
		footerView = new FrameLayout(context);
		footerContent = LayoutInflater.from(context).inflate(R.layout.my_footview, footerView, false);
		footerView.addView(footerContent);
		tvProbar = (TextView) footerContent.findViewById(R.id.tv_probar);
		probar = (ProgressBar) footerContent.findViewById(R.id.probar);
		setFooterState(STATE_HIDE);
	}

	/** The footer to add to the list (its R.id.tv_probar is the message). */
	public View getFooterView() {
		return footerView;
	}

	public int getFooterState() {
		return footerState;
	}

	public void setFooterState(int state) {
		footerState = state;
		// Every state set, even a repeat of the current one, clears loading so the next end of the
		// list may ask again.
		loading = false;
		if (state == STATE_NONE) {
			// the list views take the footer off for this state
			attached = false;
		} else if ((state == STATE_MORE || state == STATE_NO_MORE) && list != null) {
			// shown again after state 3 took it off the list
			attach(list);
		}
		switch (state) {
		case STATE_MORE:
			footerContent.setVisibility(View.VISIBLE);
			probar.setVisibility(View.VISIBLE);
			tvProbar.setText("加载数据中");
			break;
		case STATE_NO_MORE:
			footerContent.setVisibility(View.VISIBLE);
			probar.setVisibility(View.GONE);
			tvProbar.setText("没有更多的数据");
			break;
		default:
			footerContent.setVisibility(View.GONE);
			break;
		}
	}

	public void setOnScroll(OnScroll onScroll) {
		this.onScroll = onScroll;
	}

	/**
	 * Adds the footer to list (a ListView or HeaderFooterGridView) and listens to its scrolling:
	 * listener hears every scroll and, in footer state 1, onSrollToBottom once at the end.
	 * pauseOnScroll / pauseOnFling pause image loading while the list moves.
	 */
	public void setOnScrollListener(AbsListView list, final FooterScrollListener listener,
			final boolean pauseOnScroll, final boolean pauseOnFling) {
		this.list = list;
		attach(list);
		// This replaces any scroll listener the list had; the caller's listeners are reached
		// through listener and setOnScroll.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ImageLoader loader = ImageLoader.getInstance();
				// Image loading is paused or resumed only once ImageLoader has been initialised.
				if (loader.isInited()) {
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll
							|| scrollState == SCROLL_STATE_FLING && pauseOnFling) {
						loader.pause();
					} else if (scrollState == SCROLL_STATE_IDLE) {
						loader.resume();
					}
				}
				if (listener != null) {
					listener.onScrollStateChanged(view, scrollState);
				}
				// In the default mode the list must be at rest with the last visible position at
				// the last one. With 20 rows plus the footer, total is 21 and lastVisible 20 >=
				// 20.
				if (!isNewApi && scrollState == SCROLL_STATE_IDLE && lastVisible >= total - 1) {
					toBottom(listener);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position of the last visible row: first 12 with 8 visible gives 19.
				lastVisible = firstVisibleItem + visibleItemCount - 1;
				total = totalItemCount;
				if (listener != null) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (onScroll != null) {
					onScroll.OnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// totalItemCount > 0 keeps an empty list, where lastVisible is -1 and total - 1 is
				// -1, from counting as the end.
				if (isNewApi && totalItemCount > 0 && lastVisible >= totalItemCount - 1) {
					toBottom(listener);
				}
			}
		});
	}

	private void attach(AbsListView list) {
		if (!attached) {
			attached = true;
			// With isSelectable false, the footer row cannot be selected or clicked as an item.
			if (list instanceof ListView) {
				((ListView) list).addFooterView(footerView, null, false);
			} else if (list instanceof HeaderFooterGridView) {
				((HeaderFooterGridView) list).addFooterView(footerView);
			}
		}
	}

	private void toBottom(FooterScrollListener listener) {
		// An ask needs state 1, no ask pending, a non-empty list and a listener; loading then
		// blocks repeats until setFooterState.
		if (footerState == STATE_MORE && !loading && total > 0 && listener != null) {
			loading = true;
			listener.onSrollToBottom();
		}
	}
}
