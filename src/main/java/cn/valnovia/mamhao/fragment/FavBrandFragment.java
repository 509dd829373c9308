/*
 * Shows the user's favourite brands in a grid, with an edit mode for selecting and removing them.
 * initData builds the adapter over the shared data list and requests the brand list. The list
 * response fills data and updates the host's edit button, and an empty or failed response shows a
 * blank or error page. setIsEditable switches the grid into or out of edit mode. deleteItems sends
 * the selected collect ids and keeps the chosen items in deleteData so the success response can
 * drop them. Selection changes are reported to the host through RightBtnChange.
 */
package cn.valnovia.mamhao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.FavouriteActivity;
import cn.valnovia.mamhao.activity.GoodsListActivity;
import cn.valnovia.mamhao.activity.MyFavouriteActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.collect.BrandInfo;
import cn.valnovia.mamhao.domain.collect.CollectBrandList;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.collect.CollectApiManager;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

import java.util.ArrayList;
import java.util.List;

public class FavBrandFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		FavouriteActivity.OnEditableStatusChangedListener, FavouriteActivity.OperaCollect {
	/**
	 * Request tags; the response callbacks branch on them, and onDestroy cancels any request still
	 * pending under either tag.
	 */
	private static final String COLLECT_LISTTAG = "FavBrandFragment.collectList";
	private static final String DELETE_MBEAN_COLLECT = "FavBrandFragment.cancleCollect";

	private GridView gdContent;
	private BrandAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place and never replaced
	 * after initData, so the adapter keeps seeing the current items.
	 */
	private List<BrandInfo> data;
	private boolean isEditable;
	private boolean isSplashEditable = false;
	private ProgressDialog progressdialog;
	/**
	 * Items sent in the last deleteItems call, removed from data once the cancel request succeeds;
	 * cleared at the start of every call.
	 */
	private List<BrandInfo> deleteData = new ArrayList<BrandInfo>();
	private RightBtnChange rightBtnChange;

	/**
	 * 改变右上角菜单
	 *
	 */
	public interface RightBtnChange {
		void rightStatusChange();
	}

	/**
	 * Uses gdContent, so initView must already have run; the progress dialog built here is shown
	 * only while a removal request is pending.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		data = new ArrayList<BrandInfo>();
		progressdialog = new ProgressDialog(getActivity());
		progressdialog.setMessage("正在取消收藏...");

		mAdapter = new BrandAdapter(context, data,
				R.layout.fav_brand_gridview_item);
		gdContent.setAdapter(mAdapter);
		gdContent.setOnItemClickListener(this);

		baseActivity.showProgressBar(this);
		getNetList();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		getNetList();
	}

	private void getNetList() {
		MamaHaoApi.getInstance().add(
				CollectApiManager.getBrandList(baseActivity, FavBrandFragment.this,
						COLLECT_LISTTAG, "2"));
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater
				.inflate(R.layout.fragment_fav_brand, container, false);
		gdContent = (GridView) v.findViewById(R.id.gd_fav);
		// The host activity must implement RightBtnChange, or this cast throws ClassCastException.
		rightBtnChange = (RightBtnChange) baseActivity;
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selected);
		// In edit mode a tap flips the checkbox; setChecked also fires the listener set in
		// convert, which stores the same value and reports the change to the host.
		if (isEditable) {
			cb.setVisibility(View.VISIBLE);
			data.get(position).isSelected = !cb.isChecked();
			cb.setChecked(!cb.isChecked() ? true : false);
		} else {
			cb.setVisibility(View.GONE);
			BrandInfo itemData = mAdapter.getItem(position);
			if (itemData != null) {
				Intent brandIntent = new Intent(baseActivity,
						GoodsListActivity.class);
				brandIntent.putExtra("brandId", itemData.getB_id());
				brandIntent.putExtra("brandName", itemData.getB_name());
				startActivity(brandIntent);
			}
		}
	}

	private class BrandAdapter extends CommonAdapter<BrandInfo> {

		public BrandAdapter(Context context, List<BrandInfo> mDatas,
				int itemLayoutId) {

			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, final BrandInfo itemData,
				final int position, ViewGroup parent) {
			CheckBox cb = (CheckBox) holder.getView(R.id.cb_selected);
			holder.setImageByUrl(R.id.iv_fav_logo, itemData.getB_logo(),
					ImageOptionsConfiger.imgOptionsSmall);
			if (!TextUtils.isEmpty(itemData.getB_name())) {
				holder.setText(R.id.tv_brand_label, itemData.getB_name());
			}
			// The listener is set before setChecked below, so a recycled checkbox writes to this
			// position and not to the one it showed before.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					data.get(position).isSelected = isChecked;
					buttonView.setChecked(isChecked);
					checkStatusChange();
				}
			});
			if (isEditable) {
				cb.setVisibility(View.VISIBLE);
				cb.setChecked(data.get(position).isSelected);
			} else {
				cb.setVisibility(View.GONE);
			}
		}

	}

	private void checkStatusChange() {
		// Notifies the host when getStatusItems reports nothing selected (1 or 3), and stays quiet
		// while any item is selected (2).
		if (getStatusItems() == 1 || getStatusItems() == 3) {
			rightBtnChange.rightStatusChange();
		}
	}

	@Override
	public void setIsEditable(boolean value) {
		// Repeated values are ignored, so the grid is redrawn only when the mode actually changes.
		if (isEditable != value) {
			this.isEditable = value;
			isSplashEditable = true;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		MamaHaoApi.getInstance().cacelAll(COLLECT_LISTTAG);
		MamaHaoApi.getInstance().cacelAll(DELETE_MBEAN_COLLECT);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public <T> boolean backResults(T bean) {
		if (super.backResults(bean)) {
			if (bean instanceof CollectBrandList) {
				CollectBrandList netBean = (CollectBrandList) bean;
				if (netBean.getCollectlist() == null
						|| netBean.getCollectlist().size() <= 0) {
					if (baseActivity != null) {
						baseActivity.showBlankPage(FavBrandFragment.this,
								R.drawable.img_error_page_collection,
								getString(R.string.nohas_band), null, -1);
					}
					return true;
				} else {
					try {
						baseActivity.hideBlankPage(FavBrandFragment.this);
					} catch (Exception e) {
					}
					if (data != null) {
						data.clear();
					}
					data.addAll(netBean.getCollectlist());
					mAdapter.notifyDataSetChanged();
				}
			} else if (bean instanceof String) {
				String response = (String) bean;
				if (TextUtils.isEmpty(response)) {
					baseActivity.showBlankPage(FavBrandFragment.this,
							R.drawable.img_error_page_collection,
							getString(R.string.nohas_band), null, -1);
				}
			}
			((MyFavouriteActivity) baseActivity).setEditTextVisible(1,
					editIsVisible());
		}
		return true;
	}

	@Override
	public void deleteItems() {
		deleteData.clear();
		StringBuilder collectIds = new StringBuilder();
		// Each selected collect id is followed by a comma unless it sits at the last index:
		// selecting indices 0 and 2 of three items gives "a,c". With nothing selected, the request
		// still goes out with an empty string.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelected) {
				deleteData.add(data.get(i));
				if (i != data.size() - 1 && data.size() != 1) {
					collectIds.append(data.get(i).getCollect_id() + ",");
				} else {
					collectIds.append(data.get(i).getCollect_id());
				}
			}
		}

		progressdialog.show();
		MamaHaoApi.getInstance().add(
				CollectApiManager.cancleCollect(baseActivity, FavBrandFragment.this,
						DELETE_MBEAN_COLLECT, collectIds.toString()));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object bean) {
		super.onResponseSuccess(tag, bean);
		baseActivity.hideProgressBar(this);
		if (tag.getTag().equals(COLLECT_LISTTAG)) {
			CollectBrandList netBean = (CollectBrandList) bean;
			if (netBean.getCollectlist() != null
					&& netBean.getCollectlist().size() > 0) {

				try {
					baseActivity.hideBlankPage(FavBrandFragment.this);
				} catch (Exception e) {
				}

				if (data != null) {
					data.clear();
				}
				data.addAll(netBean.getCollectlist());
				mAdapter.notifyDataSetChanged();
				((MyFavouriteActivity) baseActivity).setEditTextVisible(1,
						editIsVisible());

			} else {
				if (baseActivity != null) {
					baseActivity.showBlankPage(FavBrandFragment.this,
							R.drawable.img_error_page_collection,
							getString(R.string.nohas_band), null, -1);

				}
			}
		} else if (tag.getTag().equals(DELETE_MBEAN_COLLECT)) {
			// removeAll drops items by equals, so BrandInfo equality decides what leaves the grid;
			// the progress dialog is dismissed here only when the bean is not null.
			StoreDetailActivity.SuccedNetBean succedNetBean = (StoreDetailActivity.SuccedNetBean) bean;
			if (succedNetBean != null) {
				baseActivity.handleSimpleHttpRes(succedNetBean.toString(),
						getString(R.string.cancle_collect_success), this);

				data.removeAll(deleteData);
				if (data.size() == 0) {
					baseActivity.showBlankPage(FavBrandFragment.this,
							R.drawable.img_error_page_collection,
							getString(R.string.nohas_band), null, -1);
				} else {
					try {
						baseActivity.hideBlankPage(FavBrandFragment.this);
					} catch (Exception e) {
					}
				}
				mAdapter.notifyDataSetChanged();
				progressdialog.dismiss();
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag,
			MamaHaoServerError respBeanError, AbstractRequest.MamaHaoError errorStr) {
		super.onResponseFailure(tag, respBeanError, errorStr);
		baseActivity.hideProgressBar(this);
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		if (tag.getTag().equals(COLLECT_LISTTAG)) {
			// The condition reads as (not null and NetworkError) or NoConnectionError: either
			// connection error shows the error page, and any other failure shows the
			// empty-favourites page.
			if (errorStr != null && errorStr == AbstractRequest.MamaHaoError.NetworkError
					|| errorStr == AbstractRequest.MamaHaoError.NoConnectionError) {
				baseActivity.showErrorPage(FavBrandFragment.this, -1);
			} else {
				baseActivity.showBlankPage(FavBrandFragment.this,
						R.drawable.img_error_page_collection,
						getString(R.string.nohas_band), null, -1);
			}
		} else if (tag.getTag().equals(DELETE_MBEAN_COLLECT)) {
		}
	}

	/**
	 * Tells the host whether to show its edit control: visible only while at least one brand is
	 * listed.
	 */
	@Override
	public int editIsVisible() {
		if (data != null && data.size() > 0) {
			return View.VISIBLE;
		}
		return View.GONE;
	}

	/**
	 * Status codes: 2 when any item is selected, otherwise 3 in edit mode and 1 outside it; an
	 * exception while iterating, such as from a null data list, falls through to 3 or 1.
	 */
	@Override
	public int getStatusItems() {
		try {
			for (BrandInfo itemData : data) {
				if (itemData.isSelected) {
					return 2;
				}
			}
		} catch (Exception e) {

		}
		return isEditable ? 3 : 1;
	}
}
