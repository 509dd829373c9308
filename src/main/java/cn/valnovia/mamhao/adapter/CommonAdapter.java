/*
 * Base list adapter: getView gets or makes the row holder, then hands it with the row's item to
 * convert, which subclasses fill. The list is held as given, not copied, and mMaxCount caps the
 * rows shown.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Generic adapter over a List&lt;T&gt;: every row is the item layout, filled by convert(...).
 * Subclasses override convert with either holder type (BaseViewHolder, or the older
 * CommonViewHolder). Views of a row given to addClickListener report clicks to onClick, which
 * hands them to processClick with the row's item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements View.OnClickListener {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	protected LayoutInflater mInflater;
	/** At most this many rows are shown. */
	protected int mMaxCount = Integer.MAX_VALUE;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	/** Shows no more than maxCount rows of the list. */
	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId, int maxCount) {
		this(context, mDatas, itemLayoutId);
		this.mMaxCount = maxCount;
	}

	public void setData(List<T> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mDatas;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so getItem is never asked on null. For example, 10 items with
		// maxCount 3 show rows 0 to 2.
		return mDatas == null ? 0 : Math.min(mDatas.size(), mMaxCount);
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = getViewHolder(position, convertView, parent);
		// The row view returned is the holder's own, whether it was recycled or new.
		convert(holder, getItem(position), position, parent);
		return holder.getConvertView();
	}

	/** The holder of a row: the recycled one or a new one of mItemLayoutId. */
	public BaseViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return BaseViewHolder.getHolder(mContext, convertView, parent, mItemLayoutId);
	}

	/** Fills one row; by default hands over to the CommonViewHolder form. */
	public void convert(BaseViewHolder holder, T itemData, int position, ViewGroup parent) {
		// The cast always holds because BaseViewHolder extends CommonViewHolder; a subclass that
		// overrides neither form leaves its rows unfilled.
		convert((CommonViewHolder) holder, itemData, position, parent);
	}

	/** Older form of convert; subclasses override one of the two. */
	public void convert(CommonViewHolder holder, T itemData, int position, ViewGroup parent) {
	}

	/**
	 * Makes a click on v (a view of row position) reach onClick; v's tag becomes the row's item.
	 */
	public void addClickListener(View v, int position) {
		// The item rides on the view's tag, so one listener, the adapter itself, serves every row;
		// calling this on each bind gives a recycled view its new item.
		v.setTag(getItem(position));
		v.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		// The unchecked cast holds for views given to addClickListener, whose tag is always an
		// item of this list.
		processClick(v.getId(), (T) v.getTag());
	}

	/** A click on a view given to addClickListener: its id and the item of its row. */
	public void processClick(int viewId, T itemData) {
	}
}
