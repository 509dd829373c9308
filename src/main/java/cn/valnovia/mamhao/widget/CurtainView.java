/*
 * Holds one inflated content view and toggles it between shown, with a slide down from one content
 * height above, and gone. init must run first: until it sets content, onRopeClick does nothing.
 * The open flag is the only state; it drives both this view's and the background view's
 * visibility. Every toggle calls the listener's onChange.
 */
package cn.valnovia.mamhao.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A panel that drops down like a curtain over the page below its title bar. onRopeClick opens a
 * closed curtain and closes an open one; a background view (setViewbg) dims the page while it is
 * open.
 */
public class CurtainView extends FrameLayout {

	/** Builds the curtain's content and hears it open or close. */
	public interface OnPopCreateViewListener {
		/** view: the inflated layout; groupView: this curtain. Returns the content to show. */
		View getView(View view, View groupView);

		/** The curtain opened or closed. */
		void onChange();
	}

	private static final int ANIM_MS = 250;

	private View content;
	private View viewBg;
	private boolean open;
	private OnPopCreateViewListener listener;

	public CurtainView(Context context) {
		super(context);
	}

	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Inflates layoutId as the curtain's content (closed); listener finishes it. */
	public void init(Activity activity, int layoutId, OnPopCreateViewListener listener) {
		this.listener = listener;
		removeAllViews();
		// attachToRoot is false because the listener may return a different view, and only what it
		// returns gets added.
		View view = LayoutInflater.from(activity).inflate(layoutId, this, false);
		View built = listener == null ? view : listener.getView(view, this);
		content = built == null ? view : built;
		// A view that already has a parent cannot be added again without addView throwing. A
		// returned view the listener has already placed is therefore left where it is.
		if (content.getParent() == null) {
			addView(content);
		}
		// init always leaves the curtain closed, even when it was open before, so the next
		// onRopeClick opens it.
		open = false;
		content.setVisibility(GONE);
		setVisibility(GONE);
		if (viewBg != null) {
			viewBg.setVisibility(GONE);
		}
	}

	/** The view that dims the page behind the open curtain. */
	public void setViewbg(View viewBg) {
		this.viewBg = viewBg;
		if (viewBg != null) {
			viewBg.setVisibility(open ? VISIBLE : GONE);
		}
	}

	public boolean isOpen() {
		return open;
	}

	/** Opens or closes the curtain. */
	public void onRopeClick() {
		if (content == null) {
			return;
		}
		open = !open;
		if (open) {
			setVisibility(VISIBLE);
			content.setVisibility(VISIBLE);
			// The content moves from -1 to 0 of its own height: it starts just above its place and
			// slides down to it in ANIM_MS.
			TranslateAnimation drop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			drop.setDuration(ANIM_MS);
			content.startAnimation(drop);
		} else {
			// clearAnimation stops a drop that is still running, so a quick second click hides the
			// content at once.
			content.clearAnimation();
			content.setVisibility(GONE);
			setVisibility(GONE);
		}
		if (viewBg != null) {
			viewBg.setVisibility(open ? VISIBLE : GONE);
		}
		if (listener != null) {
			listener.onChange();
		}
	}
}
