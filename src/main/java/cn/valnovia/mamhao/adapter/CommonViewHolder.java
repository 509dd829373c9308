/*
 * Row holder used by the list adapters. The constructor inflates the row once and stores itself as
 * the row's tag, getView caches children by id, and the setters return this so calls can chain.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holder of one list row: inflates the item layout once, keeps it as the row's tag and caches the
 * child views looked up by id. BaseViewHolder is the name most adapters use for it.
 */
public class CommonViewHolder {
	private final SparseArray<View> mViews;
	private final View mConvertView;
	protected final Context mContext;

	public CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mContext = context;
		this.mViews = new SparseArray<View>();
		// attachToRoot is false: the list adds the row itself, while parent still supplies the
		// layout params.
		this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.mConvertView.setTag(this);
	}

	/** The row view itself. */
	public View getConvertView() {
		return mConvertView;
	}

	/** Looks a child view up by id, once per row. */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		// A miss is looked up once and cached in mViews, so later binds of a recycled row skip
		// findViewById.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: asking for the wrong view type fails at the caller's assignment,
		// not here.
		return (V) view;
	}

	public CommonViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public CommonViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** Shows a drawable resource through the image loader, so the options (round, fade...) apply. */
	public CommonViewHolder setImageByResource(int viewId, int drawableId, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		if (options == null) {
			view.setImageResource(drawableId);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + drawableId, view, options);
		}
		return this;
	}

	/** As above, with the drawable id written as a string (e.g. a chat group's icon). */
	public CommonViewHolder setImageByResource(int viewId, String drawableId, DisplayImageOptions options) {
		try {
			// A numeric string is taken as a drawable id; anything else, such as a URL, falls
			// through to setImageByUrl.
			return setImageByResource(viewId, Integer.parseInt(drawableId), options);
		} catch (NumberFormatException e) {
			return setImageByUrl(viewId, drawableId, options);
		}
	}

	public CommonViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		return setImageByUrl(view, url, options);
	}

	public CommonViewHolder setImageByUrl(ImageView view, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
		return this;
	}
}
