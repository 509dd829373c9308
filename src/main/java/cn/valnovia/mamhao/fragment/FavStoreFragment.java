/*
 * Shows the member's favourited offline stores in a list, with an edit mode for picking stores
 * whose favourites get cancelled. initView registers the fragment with the host FavouriteActivity,
 * which then drives it through setIsEditable, getStatusItems, editIsVisible and deleteItems;
 * onDestroyView unregisters it. initData and reQueryHttp request the favourite list, and
 * backResults handles both that list and the reply to a delete request, telling them apart by
 * result type. The isSelected flag on each StoreInfo in data is the selection state that row
 * checkboxes, clicks and deletion all read or write.
 */
package cn.valnovia.mamhao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.FavouriteActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.collect.CollectStoreList;
import cn.valnovia.mamhao.domain.collect.StoreInfo;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DistanceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收藏的线下店铺列表fragment
 */
public class FavStoreFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, FavouriteActivity.OnEditableStatusChangedListener,
		FavouriteActivity.OperaCollect {

	private ListView lvContent;
	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place and never replaced,
	 * so the adapter keeps seeing the same list object.
	 */
	private List<StoreInfo> data;
	private StoreAdapter mAdapter;
	/**
	 * Shown while a delete request runs; backResults dismisses it on each callback.
	 */
	private ProgressDialog progressdialog;
	private boolean isEditable;
	private FavouriteActivity favActivity;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater
				.inflate(R.layout.fragment_fav_store, container, false);
		progressdialog = new ProgressDialog(getActivity());
		progressdialog.setMessage("正在取消收藏...");
		lvContent = (ListView) view.findViewById(R.id.lv_fav);
		lvContent.setOnItemClickListener(this);

		// The cast requires the host to be a FavouriteActivity; registering here lets it call the
		// edit-mode callbacks, and onDestroyView undoes it.
		favActivity = (FavouriteActivity) baseActivity;
		favActivity.register(this);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		data = new ArrayList<StoreInfo>();
		mAdapter = new StoreAdapter(context, data, R.layout.fav_store_lv_item);
		lvContent.setAdapter(mAdapter);

		//TODO 获取当前位置的  经纬度坐标数组
		curPosition = new double[]{10, 10};
		baseActivity.showProgressBar(this);
		// Same request parameters as reQueryHttp; the reply, a CollectStoreList, arrives in
		// backResults.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", "1");
		map.put("collectType", "3");
		myHttpRequest.getRequestData(Constant.COLLECT_LIST, map,
				CollectStoreList.class, this);
	}

	@Override
	protected void processClick(View v) {
	}
	
	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", "1");
		map.put("collectType", "3");
		myHttpRequest.getRequestData(Constant.COLLECT_LIST, map,
				CollectStoreList.class, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selected);
		if (isEditable) {
			// The listener is detached while the box is toggled in code, so onCheckedChanged does
			// not also write the flag; both the item's flag and the box take the inverse of the
			// box's old state, e.g. an unchecked box becomes checked and isSelected becomes true.
			cb.setOnCheckedChangeListener(null);
			cb.setVisibility(View.VISIBLE);
			cb.setTag(position);
			data.get(position).isSelected = !cb.isChecked();
			cb.setChecked(cb.isChecked() ? false : true);
			cb.setOnCheckedChangeListener(mAdapter);
		} else {
			cb.setVisibility(View.GONE);
			Toast.makeText(context, "coming soon...", 0).show();
		}
		
	}

	private class StoreAdapter extends CommonAdapter<StoreInfo> implements android.widget.CompoundButton.OnCheckedChangeListener {

		public StoreAdapter(Context context, List<StoreInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, StoreInfo itemData,
				int position, ViewGroup parent) {

			ImageView iv = (ImageView) holder.getView(R.id.iv_fav_logo);
			holder.setImageByUrl(iv, itemData.getLOGO_PIC(),
					ImageOptionsConfiger.imgOptionsMiddle);
			holder.setText(R.id.tv_fav_store_name, itemData.getSUB_UNIT_NAME());
			holder.setText(R.id.tv_fav_store_addr, itemData.getAddress());
			holder.setText(
					R.id.tv_fav_store_dis,
					getString(R.string.fav_distance)
							+ DistanceUtils.getInstance().getDistanceStr(curPosition[0],
									curPosition[1], itemData.getMAPLOCATION_X(), itemData.getMAPLOCATION_Y()));
			// 同步编辑状态
			CheckBox cb = (CheckBox) holder.getView(R.id.cb_selected);
			// Rows are recycled, so the listener is detached before setChecked; otherwise
			// restoring this item's state would fire onCheckedChanged with the old row's tag and
			// overwrite another item's flag.
			if (isEditable) {
				cb.setVisibility(View.VISIBLE);
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(itemData.isSelected);
				cb.setOnCheckedChangeListener(this);
				cb.setTag(position);
			} else {
				cb.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds the row position set in convert or onItemClick, used directly as the
			// index into data.
			data.get((Integer) buttonView.getTag()).isSelected = isChecked;
			
		}
	}

	@Override
	public void setIsEditable(boolean value) {
		// notifyDataSetChanged makes convert run again for the visible rows, which shows or hides
		// their checkboxes.
		isEditable = value;
		// 刷新界面
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		favActivity.unregister(this);
	}

	private double[] curPosition;
	
	@Override
	public <T> boolean backResults(T t) {
		// Dismissed first because every reply, whether the list or a delete, comes through here.
		progressdialog.dismiss();
		if (super.backResults(t)) {
			if (t instanceof CollectStoreList) {
				CollectStoreList collect = (CollectStoreList) t;
				// The list is shown only when it has at least one entry and its first entry is not
				// null; otherwise the blank page is shown.
				if (collect.getCollectlist() != null && collect.getCollectlist().size() > 0 && collect.getCollectlist().get(0) != null) {
					try {
						// Any exception from hiding the blank page is ignored so the list is still
						// refreshed.
						baseActivity.hideBlankPage(this);
					} catch (Exception e) {
					}
					
					if (data != null)
						data.clear();
					
					// Replaces the contents in place: e.g. 3 old items and 5 returned leave 5.
					data.addAll(collect.getCollectlist());
					
					mAdapter.notifyDataSetChanged();
				} else {
					baseActivity.showBlankPage(this, R.drawable.coupons_img_nocoupons, getString(R.string.nohas_coupons), null, -1);
				}
			} else if (t instanceof String) {
				String res = (String) t;
				if (!TextUtils.isEmpty(res)) {
					baseActivity.handleSimpleHttpRes(res,
							getString(R.string.cancle_collect_success), this);
					// After a delete reply, every item still flagged isSelected is removed
					// locally; the iterator's remove avoids ConcurrentModificationException during
					// the loop.
					Iterator<StoreInfo> iterator = data.iterator();
					while (iterator.hasNext()) {
						if (iterator.next().isSelected) {
							iterator.remove();
						}
					}
					mAdapter.notifyDataSetChanged();
					progressdialog.dismiss();
					return true;
				}
			}
		}
		return true;
	}

	@Override
	public void deleteItems() {
		// Joins the collect ids of selected items with commas: with three items where items 0 and
		// 2 are selected with ids 7 and 9, item 0 appends "7," and the last item appends "9",
		// giving "7,9".
		StringBuilder collectIds = new StringBuilder();
		for(int i = 0 ; i < data.size(); i++) {
			if (data.get(i).isSelected) {
				if (i != data.size() -1 &&data.size() != 1)
					collectIds.append(data.get(i).getCollect_id() +",");
				else 
					collectIds.append(data.get(i).getCollect_id());
			}
		}
		// The dialog is dismissed in backResults on any reply.
		progressdialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", "1");
		map.put("collectIds", collectIds.toString());
		// The String reply comes back to backResults, which removes the selected items.
		myHttpRequest.getRequestData(Constant.DELETE_MBEAN_COLLECT, map,
				String.class, this);
	}

	@Override
	public int getStatusItems() {
		try {
			for (StoreInfo brand : data) {
				if (brand.isSelected) {
					return 2;
				}
			}
		} catch (Exception e) {
		}

		return isEditable ? 3 : 1;
	}

	@Override
	public int editIsVisible() {
		// The edit control is offered only when at least one store is loaded; null or empty data
		// gives GONE.
		return (data != null && data.size() > 0) ? View.VISIBLE : View.GONE;
	}
}
