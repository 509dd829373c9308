/*
 * Shows the user's collected "chip" plans in a paged list with a multi-select delete mode.
 * initData wires the list and requests the first page, and scrolling to the bottom requests the
 * next one; both send a BeanRequest tagged GET_GOODLIST, and onResponseSuccess merges the result
 * through pageLoadUtil. The host activity toggles edit mode through setIsEditable and reads
 * selection state through getStatusItems. Checkboxes store their state in each item's isSelected
 * flag. deleteItems sends the selected planIds, and a successful DELETE_MBEAN_COLLECT response
 * removes those same flagged items from mDatas.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipGoodDetails;
import cn.valnovia.mamhao.activity.FavouriteActivity;
import cn.valnovia.mamhao.activity.MyFavouriteActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.allthechips.ChipListData;
import cn.valnovia.mamhao.domain.allthechips.GetChipList;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement FavBrandFragment.RightBtnChange (cast in initView), and the
 * success handler also casts it to MyFavouriteActivity.
 */
public class MyChipGoodItemFragment extends BaseFragment implements AdapterView.OnItemClickListener,FavouriteActivity.OnEditableStatusChangedListener, FavouriteActivity.OperaCollect{
	/**
	 * Page size sent as the "count" parameter and handed to PageLoadUtil, so paging and the
	 * request agree.
	 */
	public static final int pageCount = 20;
	private MyGoodAdapter mAdapter;
	private List<ChipListData> mDatas;
	private MyListView lv_chip_good;
	private boolean isEditable;//是否是编辑状态
	private PageLoadUtil pageLoadUtil;
	/**
	 * Remembers whether the latest list request was a first load; the response handlers read it to
	 * decide between a blank or error page and footer updates.
	 */
	private boolean isFirst;
	private FavBrandFragment.RightBtnChange rightBtnChange;
	private final int GET_GOODLIST = 1234;
	private final int DELETE_MBEAN_COLLECT = 2221;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_chipgood, null);
		lv_chip_good = (MyListView) view.findViewById(R.id.lv_chip_good);
		pageLoadUtil=new PageLoadUtil(pageCount);
		// A ClassCastException here means the activity does not implement RightBtnChange.
		rightBtnChange=(FavBrandFragment.RightBtnChange) baseActivity;
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mDatas = new ArrayList<ChipListData>();
		mAdapter = new MyGoodAdapter(baseActivity, mDatas, R.layout.layout_chipcood_item);
		lv_chip_good.setAdapter(mAdapter);
		lv_chip_good.setOnItemClickListener(this);
		// Reaching the list bottom asks for the next page by passing false, so paging continues
		// from the current page.
		lv_chip_good.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
			@Override
			public void onSrollToBottom() {
				getGoodList(false);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		getGoodList(true);
	}

	/**
	 * Records isFirst before the request so the asynchronous response handlers can read it, then
	 * lets pageLoadUtil move the page before reading getCurrentPage.
	 */
	private synchronized void getGoodList(boolean isFirst) {
		this.isFirst = isFirst;
		pageLoadUtil.updataPage(isFirst);
		getNetData(pageLoadUtil.getCurrentPage() + "", pageCount + "");
	}

	private void getNetData(String page, String count) {
		BeanRequest<GetChipList, DefaultMamahaoServerError> req = new BeanRequest<GetChipList, DefaultMamahaoServerError>(context, Constant.QUERY_PLAN_COLLECTLIST, this, GetChipList.class);
		req.setParam("count", count);
		req.setParam("page", page);
		// The GET_GOODLIST tag routes the response back to the GET_GOODLIST branches of
		// onResponseSuccess and onResponseFailure.
		baseActivity.addRequestQueue(req, GET_GOODLIST);
	}

	@Override
	protected void processClick(View v) {}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case GET_GOODLIST:
			// pageLoadUtil merges the new page into mDatas before the empty check, so the adapter
			// already holds the merged list.
			pageLoadUtil.handleDatas(mDatas, ((GetChipList) data).data);
			// The blank page appears only when a first load returns a non-null empty list; a null
			// list falls through to the footer update.
			if (isFirst && ((GetChipList) data).data!=null && ((GetChipList) data).data.size() == 0) {
				baseActivity.showBlankPage(this, R.drawable.img_error_page_collection, getString(R.string.nohas_goods), null, -1);
			} else {
				try {
					baseActivity.hideBlankPage(this);
				} catch (Exception e) {}
				// Footer state 1 is set when pageLoadUtil reports more data, and 3 otherwise.
				if(pageLoadUtil.judgeHasMoreData(((GetChipList) data).data)){
					lv_chip_good.setFooterState(1);
				}else{
					lv_chip_good.setFooterState(3);
				}
				if(mAdapter!=null) mAdapter.notifyDataSetChanged();
				((MyFavouriteActivity)baseActivity).setEditTextVisible(2, editIsVisible());
			}
			break;
		case DELETE_MBEAN_COLLECT:
			// Keeps only unselected items, matching the planIds that deleteItems sent, then
			// refills the same mDatas instance the adapter holds.
			List<ChipListData> list = new ArrayList<ChipListData>();
			for (ChipListData good : mDatas) {
				if (!good.isSelected) {
					list.add(good);
				}
			}
			if (mDatas != null) mDatas.clear();
			mDatas.addAll(list);
			if (mDatas.size() == 0) baseActivity.showBlankPage(this, R.drawable.img_error_page_collection, getString(R.string.nohas_goods), null, -1);
			else try {
				baseActivity.hideBlankPage(this);
			} catch (Exception e) {}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case GET_GOODLIST:
			// A NetworkError or NoConnectionError shows the error page only on a first load.
			if ((clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError
					|| clientError == AbstractRequest.MamaHaoError.NoConnectionError) && isFirst) {
				baseActivity.showErrorPage(this, -1);
				return;
			}else{
				// When the failed load was not a reset, footer state 1 is restored so paging can
				// continue.
				if(!pageLoadUtil.isResetData()){
					lv_chip_good.setFooterState(1);
				}
				if(isFirst) 	baseActivity.showBlankPage(this, R.drawable.img_error_page_collection, getString(R.string.nohas_goods), null,-1);
				if(mAdapter!=null) mAdapter.notifyDataSetChanged();
			}
			break;
		case DELETE_MBEAN_COLLECT:
			// On a failed delete the selection flags are left untouched, so the same items can be
			// deleted again.
			baseActivity.showToast("取消收藏失败");
			break;
		}
	}

	private class MyGoodAdapter extends CommonAdapter<ChipListData> {
		public MyGoodAdapter(Context context, List<ChipListData> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, final ChipListData itemData, final int position, ViewGroup parent) {
			holder.setImageByUrl(R.id.iv_chip_pic, itemData.pic, ImageOptionsConfiger.imgOptionsMiddle);
			if (!TextUtils.isEmpty(itemData.title)) holder.setText(R.id.tv_title, itemData.title);
			// Amounts of 10000 or more are divided by 10000 and shown with the 万 suffix; smaller
			// amounts are price-formatted with 元.
			if(itemData.raisingAmount >=10000){
				holder.setText(R.id.tv_fundraising, CommonUtils.get2BigDecale(itemData.raisingAmount/10000)+"万");
			}else holder.setText(R.id.tv_fundraising, CommonUtils.getPriceFormat(itemData.raisingAmount)+"元");
			TextView tv_status = holder.getView(R.id.tv_status);
			tv_status.setText(itemData.getStatus());
			// State 2 uses the "done" background; every other state uses the normal one.
			if(itemData.state==2){
				tv_status.setBackgroundResource(R.drawable.chip_statusdone_bg);
			}else tv_status.setBackgroundResource(R.drawable.chip_status_bg);
			ProgressBar chip_progressbar = holder.getView(R.id.chip_progressbar);
			chip_progressbar.setMax(100);
			chip_progressbar.setProgress(itemData.salePercent);
			holder.setText(R.id.tv_pregress, itemData.salePercent+"%");

			if(itemData.peopleCount>=10000) {holder.setText(R.id.tv_support, itemData.getPeopleCount());}
			else{
				holder.setText(R.id.tv_support, itemData.peopleCount+getString(R.string.person_company));
			}
			holder.setText(R.id.tv_time, itemData.days+getString(R.string.day_company));
			
			final CheckBox cb = holder.getView(R.id.cb_selected);
			// The listener is attached before setChecked below, so the callback that setChecked
			// fires on a recycled row writes to this row's position, not the row's previous one.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mDatas.get(position).isSelected = isChecked;
					buttonView.setChecked(isChecked);
					// Each toggle reports to the activity through checkStatusChange.
					checkStatusChange();
				}
			});
			if (isEditable) {
				cb.setVisibility(View.VISIBLE);
				cb.setChecked(mDatas.get(position).isSelected);
			} else cb.setVisibility(View.GONE);
		}
	}

	/**
	 * Notifies the activity only when nothing is selected (status 1 or 3), not while a selection
	 * exists (status 2).
	 */
	private void checkStatusChange() {
		if (getStatusItems() == 1 || getStatusItems() == 3) rightBtnChange.rightStatusChange();
	}

	@Override
	public void deleteItems() {
		StringBuilder collectIds = new StringBuilder();
		// Each selected item's planId is appended, with a comma after it unless it is the list's
		// last item; for example, selecting the first and third of three items gives "id1,id3".
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).isSelected) {
				if(i == mDatas.size() - 1 || mDatas.size() == 1){
					collectIds.append(mDatas.get(i).planId);
				}else{
					collectIds.append(mDatas.get(i).planId+",");
				}
			}
		}
		
		BeanRequest<StoreDetailActivity.SuccedNetBean, DefaultMamahaoServerError> req = new 
				BeanRequest<StoreDetailActivity.SuccedNetBean, DefaultMamahaoServerError>(context, Constant.PLAN_COLLECT_CANCLE, this, StoreDetailActivity.SuccedNetBean.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setParam("planId", collectIds.toString());
		baseActivity.addRequestQueue(req, DELETE_MBEAN_COLLECT);
	}

	/**
	 * Returns 2 when any item is selected, otherwise 3 in edit mode and 1 outside it; if the loop
	 * throws, it falls back to the 3/1 answer.
	 */
	@Override
	public int getStatusItems() {
		try {
			for (ChipListData chip : mDatas) {
				if (chip.isSelected) return 2;// 有选中的Item
			}
			return isEditable ? 3 : 1;
		} catch (Exception e) {
			return isEditable ? 3 : 1;
		}

	}

	@Override
	public int editIsVisible() {
		return mDatas!=null && mDatas.size()>0 ? View.VISIBLE:View.GONE;
	}

	@Override
	public void setIsEditable(boolean value) {
		// Rebinding happens only on a real change, which shows or hides every row's checkbox in
		// convert.
		if (isEditable != value) {
			isEditable = value;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selected);
		if (isEditable) {
			cb.setVisibility(View.VISIBLE);
			// The flag is set from the state before the toggle; setChecked then fires the row
			// listener, which writes the same value and calls checkStatusChange.
			mDatas.get(position).isSelected = !cb.isChecked();
			cb.setChecked(!cb.isChecked() ? true : false);
		} else {
			cb.setVisibility(View.GONE);
			// Outside edit mode a click opens ChipGoodDetails with the item's planId, and a failed
			// start is ignored.
			ChipListData item = mAdapter.getItem(position);
			if (item != null)
				try {
					startActivity(new Intent(context, ChipGoodDetails.class).putExtra("planId", mAdapter.getItem(position).planId));
				} catch (Exception e) {}
		}
	}

}
