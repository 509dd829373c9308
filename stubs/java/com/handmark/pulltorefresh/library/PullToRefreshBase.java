// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, the app's customised fork of
// Chris Banes' Android-PullToRefresh): a LinearLayout holding the refreshable view (made by the subclass in
// createRefreshableView) between a header and a footer indicator. Dragging down at the start (or up at the
// end) beyond the indicator's height and letting go, or setRefreshing(), starts a refresh and calls the
// listener (OnRefreshListener.onRefresh, or OnRefreshListener2.onPullDownToRefresh / onPullUpToRefresh by
// direction); onRefreshComplete() ends it. The mode picks the directions allowed.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The pull is this many times the finger's travel. */
	static final float FRICTION = 2.0f;

	public enum Mode {
		/**
		 * The library also has MANUAL_REFRESH_ONLY (0x4); here a ptrMode of 4 finds no match in
		 * mapIntToValue and falls back to the default, PULL_FROM_START, and "manualOnly" fails
		 * Integer.decode, so the mode is left as it was.
		 */
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3);

		private final int intValue;

		Mode(int intValue) {
			this.intValue = intValue;
		}

		static Mode getDefault() {
			return PULL_FROM_START;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.intValue == value) {
					return mode;
				}
			}
			return getDefault();
		}

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** The refreshable view (public in the app's fork). */
	public T mRefreshableView;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.getDefault();
	private Mode mCurrentMode;
	private State mState = State.RESET;
	private int mTouchSlop;
	private int mTriggerDistance;
	private float mInitialMotionX, mInitialMotionY, mLastMotionX, mLastMotionY;
	private boolean mIsBeingDragged;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	/** Makes the view that is refreshed; attrs are those of this view's layout tag. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract Orientation getPullToRefreshScrollDirection();

	/** Whether the refreshable view is scrolled to its start, so a pull from the start may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view is scrolled to its end, so a pull from the end may begin. */
	protected abstract boolean isReadyForPullEnd();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Fixed at 60dp, where the library switches to release-to-refresh once the pull passes the
		// indicator's own measured size.
		mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		// Only ptrMode is read here; the library's other ptr attributes, such as the header
		// background or animation style, are ignored by this stub.
		Mode fromXml = modeFromAttributes(attrs);
		if (fromXml != null) {
			mMode = fromXml;
		}

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addViewInternal(mRefreshableViewWrapper, -1, getOrientation() == LinearLayout.VERTICAL
				? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
				: new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		updateUIForMode();
	}

	/** The ptrMode attribute of the layout tag, by name or value, if there is one. */
	private static Mode modeFromAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return null;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (!"ptrMode".equals(attrs.getAttributeName(i))) {
				continue;
			}
			String value = attrs.getAttributeValue(i);
			if (value == null) {
				return null;
			}
			value = value.trim();
			if ("disabled".equals(value)) {
				return Mode.DISABLED;
			} else if ("pullFromStart".equals(value) || "pullDownFromTop".equals(value)) {
				return Mode.PULL_FROM_START;
			} else if ("pullFromEnd".equals(value) || "pullUpFromBottom".equals(value)) {
				return Mode.PULL_FROM_END;
			} else if ("both".equals(value)) {
				return Mode.BOTH;
			}
			try {
				return Mode.mapIntToValue(Integer.decode(value));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** Children given in the layout go into the refreshable view, as in the library. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** Starts a refresh as if the user had pulled: the listener is called (on the main looper). */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			// The indicators are hidden at once; the library scrolls them back out of view before
			// resetting.
			setState(State.RESET, false);
		}
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The indicators at the start and/or the end, as far as the current mode shows them. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart && mMode.showHeaderLoadingLayout()) {
			proxy.addLayout(mHeaderLayout);
		}
		if (includeEnd && mMode.showFooterLoadingLayout()) {
			proxy.addLayout(mFooterLayout);
		}
		return proxy;
	}

	/** The fork's: the indicators show the icons set with setLodingIcon/setPullToRefreshResId. */
	public void setNormalIcon(boolean normal) {
		mHeaderLayout.setNormalIcon(normal);
		mFooterLayout.setNormalIcon(normal);
	}

	private void updateUIForMode() {
		if (mHeaderLayout.getParent() == this) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			addViewInternal(mHeaderLayout, 0, indicatorParams());
		}
		if (mFooterLayout.getParent() == this) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			addViewInternal(mFooterLayout, -1, indicatorParams());
		}
		// Hidden with GONE, so the refreshable view fills the layout until a pull; the library
		// keeps its indicators laid out and hides them with negative padding.
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
		if (isRefreshing()) {
			showIndicator(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private LinearLayout.LayoutParams indicatorParams() {
		return getOrientation() == LinearLayout.VERTICAL
				? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private LoadingLayout currentIndicator() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	/** Shows the indicator of the current direction, size in pixels (or WRAP_CONTENT). */
	private void showIndicator(int size) {
		// The library scrolls the whole layout to reveal its indicator; this stub resizes the
		// indicator instead (height when vertical, width when horizontal) and shows it at once,
		// with no smooth-scroll animation.
		LoadingLayout indicator = currentIndicator();
		if (indicator.getParent() != this) {
			return;
		}
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		if (getOrientation() == LinearLayout.VERTICAL) {
			lp.height = size;
		} else {
			lp.width = size;
		}
		indicator.setLayoutParams(lp);
		indicator.setVisibility(View.VISIBLE);
	}

	final void setState(State state, final boolean doScroll) {
		mState = state;
		switch (state) {
		case RESET:
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			mHeaderLayout.setVisibility(View.GONE);
			mFooterLayout.setVisibility(View.GONE);
			break;
		case PULL_TO_REFRESH:
			currentIndicator().pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			currentIndicator().releaseToRefresh();
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			currentIndicator().refreshing();
			showIndicator(ViewGroup.LayoutParams.WRAP_CONTENT);
			if (doScroll) {
				// the library calls the listener once the indicator has scrolled into view
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isRefreshing()) {
							callRefreshListener();
						}
					}
				});
			} else {
				callRefreshListener();
			}
			break;
		}
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			return isReadyForPullStart() || isReadyForPullEnd();
		default:
			return false;
		}
	}

	private float along(MotionEvent event) {
		return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? event.getX() : event.getY();
	}

	private float across(MotionEvent event) {
		return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? event.getY() : event.getX();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// the view keeps still while refreshing
			if (isRefreshing()) {
				return true;
			}
			if (isReadyForPull()) {
				float diff = along(event) - mLastMotionY;
				float oppositeDiff = across(event) - mLastMotionX;
				if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
					if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
						mLastMotionY = along(event);
						mLastMotionX = across(event);
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_START;
					} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
						mLastMotionY = along(event);
						mLastMotionX = across(event);
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_END;
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = along(event);
				mLastMotionX = mInitialMotionX = across(event);
				mIsBeingDragged = false;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		if (isRefreshing()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotionY = along(event);
				mLastMotionX = across(event);
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = along(event);
				mLastMotionX = mInitialMotionX = across(event);
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH
						&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING, true);
				} else {
					setState(State.RESET, false);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/** Follows the finger: the indicator grows with the pull and says "release" past the trigger distance. */
	private void pullEvent() {
		float travel = mCurrentMode == Mode.PULL_FROM_START ? Math.max(mLastMotionY - mInitialMotionY, 0)
				: Math.max(mInitialMotionY - mLastMotionY, 0);
		int pull = Math.round(travel / FRICTION);
		showIndicator(pull);
		if (pull != 0) {
			if (mState != State.PULL_TO_REFRESH && pull <= mTriggerDistance) {
				setState(State.PULL_TO_REFRESH, false);
			} else if (mState == State.PULL_TO_REFRESH && pull > mTriggerDistance) {
				setState(State.RELEASE_TO_REFRESH, false);
			}
		}
	}
}
