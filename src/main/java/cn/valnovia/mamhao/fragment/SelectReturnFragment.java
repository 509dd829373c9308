/*
 * Shows a paged list of crowdfunding reward options for one plan and lets the user pick one to
 * back. The first time the fragment becomes visible, it builds the adapter and list listeners and
 * requests page one. Responses come back tagged with SELECTRETURN and are merged into the shared
 * mDatas list. For free-support items (type 3), a bottom input bar collects a custom amount, which
 * is written into the item at mCurrPage. The support button opens the order screen with the price
 * held in the row's tag.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipGoodDetails;
import cn.valnovia.mamhao.activity.ConfirmOrderRaise;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.allthechips.ChipReturn;
import cn.valnovia.mamhao.domain.allthechips.GetChipReturnList;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.RequestActivityViews;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MmHButton;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.MyListLinearLayout;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择回报
 */
public class SelectReturnFragment extends BaseFragment {
	/**  选择回报列表 */
	private final int SELECTRETURN = 22221;
	private MyListView lv;
	private LinearLayout lil_empty;
	private MyEditText edit_input;
	private MmHButton btn_send;
	private LinearLayout lil_bottoms;
	
	private InputMethodManager manager;
	/**
	 * Created in onFirstUserVisible rather than initView, so it and mAdapter stay null until the
	 * fragment is first shown; the response handlers check mAdapter for that reason.
	 */
	private List<ChipReturn> mDatas;
	private ReturnAdapter mAdapter;
	/**
	 * Sent as the "count" parameter and also used by PageLoadUtil to decide whether more pages
	 * remain.
	 */
	public  static  final int  pageCount = 20;
	private PageLoadUtil    pageLoadUtil;
	
	private int     limitEms = 200;
	private String  planId;
	/**
	 * True while the current request is a reset load, so the empty view is only shown when the
	 * first page comes back empty or fails.
	 */
	private boolean isFirst = true;
	public static  boolean isSupportPay = false;
   
	/**
	 * Index of the row whose support button was last tapped; set before the order screen opens.
	 */
	private int  currSupportPosition = -1;
	
          
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_selectreturn, null);
		// Kept for hideSoftInputFromWindow, which closes the keyboard from whichever view
		// currently has focus.
		manager = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		lv = (MyListView) view.findViewById(R.id.lv_chip_selectreturn);
		lil_empty = (LinearLayout) view.findViewById(R.id.lil_empty);
		edit_input = (MyEditText) view.findViewById(R.id.edit_input);
		edit_input.cursorManager(baseActivity);
		btn_send = (MmHButton) view.findViewById(R.id.btn_send);
		lil_bottoms = (LinearLayout) view.findViewById(R.id.lil_bott);
		pageLoadUtil = new PageLoadUtil(pageCount);
		// Clicks are routed through BaseFragment to processClick.
		btn_send.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Returns this so it can be chained after construction; planId must be set before the first
	 * list request, because it is sent as a request parameter.
	 */
	public SelectReturnFragment setPlanId(String planId){
		this.planId = planId;
		return this;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {}
	
	public void hideSoftInputFromWindow(){
		try{
			// getCurrentFocus can return null when nothing is focused; the resulting exception is
			// swallowed, so the call simply does nothing.
			manager.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){}
	}
	
	/**
	 * Parses the typed amount and stores it as the money of the row at mAdapter.mCurrPage, then
	 * hides the keyboard. Any exception, including a parse error, is ignored. Empty input shows a
	 * toast instead. It always returns "", and callers write that back into the field, so the
	 * input is cleared after every send. For example, "50" stores 50.0 on the selected row.
	 */
	private String sendMessage(String message){
		if(!TextUtils.isEmpty(message)){
			try{
				double money = Double.valueOf(message);
				mAdapter.setMoney(mAdapter.mCurrPage, money);
				hideSoftInputFromWindow();
			}catch(Exception e){
				
			}
		}else{
			baseActivity.showToast("请输入金额");
		}
			
		return "";
	}
	
	/**
	 * 获取回报列表
	 * @param clean
	 */
	private synchronized  void  getReturnList(boolean clean) {
		// Recorded before the request so the response handlers can tell a reset load from a
		// next-page load.
		this.isFirst = clean;
		// With clean true the page counter is reset; otherwise it advances to the next page.
		pageLoadUtil.updataPage(clean);
		getReturnList(baseActivity, this, pageLoadUtil.getCurrentPage()+"",pageCount+"");
	}
	
	/** 回报列表接口方法 */
	private void  getReturnList(Context context,AbstractRequest.ApiCallBack apiCallBack,String page,String count){
		BeanRequest<GetChipReturnList, DefaultMamahaoServerError> req = new BeanRequest<GetChipReturnList, DefaultMamahaoServerError>(			
				context, Constant.QUERY_PLANREWARDLIST, apiCallBack, GetChipReturnList.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setParam("planId", planId);
		req.setParam("page", page);
		req.setParam("count", count);
		// Queued on the host activity with the SELECTRETURN id, which decides which onResponse
		// case handles the result.
		baseActivity.addRequestQueue(req, SELECTRETURN);
	}
	
	@Override
	protected void processClick(View v) {
		switch(v.getId()){
		case R.id.btn_send:
			// Send button path; it shares the same parse, store and clear flow as the keyboard's
			// done action.
			edit_input.setText(sendMessage(edit_input.getText().toString()));
			break;
		}
	}
	
	/**
	 * Makes the field focusable and focused before asking for the keyboard, because showSoftInput
	 * acts on the view that has focus.
	 */
	private void showSoftInputFromWindow(EditText editText) {
	       editText.setFocusable(true);
	       editText.setFocusableInTouchMode(true);
	       editText.requestFocus();
	       InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	       inputManager.showSoftInput(editText, 0);
	}
	
	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		
		mDatas = new ArrayList<ChipReturn>();
		mAdapter = new ReturnAdapter(baseActivity, mDatas, R.layout.layout_return_items);
		
		lv.setAdapter(mAdapter);
		lv.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
            @Override
            public void onSrollToBottom() {
            	// Reaching the bottom loads the next page without resetting the list.
            	getReturnList(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// touchable is passed as false only when scrolling is idle and the first row sits
            	// exactly at the list's top padding, that is, when the list is at its very top;
            	// every other state passes true.
            	if(scrollState == 0 && view.getChildCount() > 0){
					if(view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == view.getPaddingTop() ){
						lv.setTouchAble(false);
					}else{
						lv.setTouchAble(true);
					}
				}else{
					lv.setTouchAble(true);
				}
				
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
		
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ChipGoodDetails)baseActivity).hideSoftInputFromWindow();
				}
				// Returning false leaves the touch to the list, so scrolling and clicks still work
				// after the keyboard is hidden.
				return false;
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		edit_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher runs again after each setText below, but the new text ("" or "999")
				// passes both checks, so it does not loop.
				if(!TextUtils.isEmpty(s)){
					try{
						double price = Double.valueOf(s.toString());
						// A zero amount such as "0" is cleared from the field.
						if(price == 0){
							edit_input.setText("");
						}
						// Values above the cap are clamped. Typing "1500" replaces the text with
						// "999" and moves the cursor to its end.
						if(price > 999){
							edit_input.setText("999");
							edit_input.setSelection(edit_input.getText().length());
						}
					}catch(Exception e){
						
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is closed before the amount is applied, which matches the send
					// button path.
					if (imm.isActive()){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					edit_input.setText(sendMessage(edit_input.getText().toString()));
					// Returning true consumes the done action so no default editor handling
					// follows.
					return true;
				}
				return false;
			}
		});		
		
		// The layout listener is registered in a posted runnable, so it runs on a later
		// main-thread pass rather than inside this method.
		baseActivity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				RequestActivityViews.assistActivity(baseActivity, new RequestActivityViews.OnActivityLayoutChange() {
					@Override
					public void onActivityLayoutChange(boolean isUpKeybord, int heightDifference) {
						if(isUpKeybord){
							lil_bottoms.setVisibility(View.VISIBLE);
							// When the keyboard rises, the list scrolls to the row being edited so
							// it stays in view above the input bar.
							lv.setSelection(mAdapter.mCurrPage);
						}else{
							lil_bottoms.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		
		// Starts from a reset page only after the adapter and listeners above are in place.
		getReturnList(true);//从网络获取数据
	}
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch(tag.getReqId()){
		  case SELECTRETURN:
			  GetChipReturnList bean = (GetChipReturnList)data;
			  // PageLoadUtil merges the new page into mDatas.
			  pageLoadUtil.handleDatas(mDatas, bean.data);
			  
			  // A null page is not treated as empty, so the empty view stays hidden in that case.
			  if(isFirst && bean.data != null && bean.data.size() == 0){
				  lil_empty.setVisibility(View.VISIBLE);
		      }else {
		    	  lil_empty.setVisibility(View.GONE);
		      }
			  
			  // Footer state 1 when another page is expected, 3 when the list is complete.
			  if(pageLoadUtil.judgeHasMoreData(bean.data)){
				  lv.setFooterState(1);
			  }else{
				  lv.setFooterState(3);
			  }
			 
			  if(mAdapter != null) mAdapter.notifyDataSetChanged();
			  
			  break;
		}
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch(tag.getReqId()){
		case SELECTRETURN:
			// On a failed next-page load, the footer is put back to state 1.
			if(!pageLoadUtil.isResetData()) lv.setFooterState(1);
			if(isFirst){
				lil_empty.setVisibility(View.VISIBLE);
			}
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * 回报列表
	 *
	 */
	private class ReturnAdapter extends CommonAdapter<ChipReturn>{
		/**
		 * Position of the free-support row that the bottom input bar edits; -1 until a row's
		 * amount is tapped.
		 */
		public  int mCurrPage = -1;
		
		public ReturnAdapter(Context context, List<ChipReturn> datas, int layout) {
			super(context, datas, layout);
		}
		
		/**
		 * Mutates the ChipReturn held in the list and refreshes the rows, so convert redraws the
		 * new amount.
		 */
		public void setMoney(int mCurrPage,double value){
			ChipReturn t = (ChipReturn) getItem(mCurrPage);
			t.money      = value;
			notifyDataSetChanged();
		}
		
		@Override
		public void convert(final BaseViewHolder holder, final ChipReturn itemData,final int position, ViewGroup parent) {
			
			// Every view from the holder is fully set or reset for both branches below, because
			// rows are recycled between items.
			final MyListLinearLayout hlv_pics = (MyListLinearLayout)holder.getView(R.id.hlv_pics);
			final  MmHButton btn_support = (MmHButton)holder.getView(R.id.btn_support);
			//有图片才显示图片区域
			if (itemData.pics != null&&itemData.pics.size()>0) {
				// A new PicAdapter is built for each bound row with pics; rows without pics hide
				// the strip instead.
				PicAdapter  mAdapter = new PicAdapter(SelectReturnFragment.this.context, itemData.pics, R.layout.layout_returnhlist_items);
				hlv_pics.setAdapter(mAdapter);
				hlv_pics.setVisibility(View.VISIBLE);
			}else{
				hlv_pics.setVisibility(View.GONE);
			}
			
			holder.setText(R.id.tv_support_money, CommonUtils.getPriceFormat(itemData.amount)+getString(R.string.money_company));
			// The tag carries the price that the support button passes on; type 3 rows overwrite
			// it below.
			holder.getView(R.id.tv_support_money).setTag(itemData.amount+"");
			holder.setText(R.id.tv_people, itemData.peopleCount+getString(R.string.person_company));
			if(itemData.peopleMaxCount>0){
				holder.setText(R.id.tv_quota, String.format(getString(R.string.chipdetails_maxpeople), itemData.peopleMaxCount+""));
			}else{
				holder.setText(R.id.tv_quota, getString(R.string.chipdetails_nopeople));
			}
			
			if(!TextUtils.isEmpty(itemData.des))
			holder.setText(R.id.tv_return_content, itemData.des);
				
			if(itemData.mailPrice >0){
				holder.setText(R.id.tv_return_sendcost, String.format(getString(R.string.chipdetails_sendcost), itemData.mailPrice+""));
			}else{
				holder.setText(R.id.tv_return_sendcost, getString(R.string.chipdetails_nosendcost));
			}
			
			holder.setText(R.id.tv_return_explain, String.format(getString(R.string.chipdetails_devilydays), itemData.deliveryDays+""));
			
			//无偿支持
			if(itemData.type == 3){
				if(itemData.money != -1d){
					holder.setText(R.id.tv_support_money, "无偿支持"+CommonUtils.getPriceFormat(itemData.money)+getString(R.string.money_company));
					holder.getView(R.id.tv_support_money).setTag(itemData.money+"");
				}else{
					holder.setText(R.id.tv_support_money, "无偿支持"+CommonUtils.getPriceFormat(itemData.amount)+getString(R.string.money_company));
					holder.getView(R.id.tv_support_money).setTag(itemData.amount+"");
				}
				
				holder.getView(R.id.edit_input_money).setVisibility(View.VISIBLE);
				holder.getView(R.id.tv_return_sendcost).setVisibility(View.GONE);
				holder.getView(R.id.tv_return_explain).setVisibility(View.GONE);
			}else{
				holder.getView(R.id.edit_input_money).setVisibility(View.GONE);
				holder.getView(R.id.tv_return_sendcost).setVisibility(View.VISIBLE);
				holder.getView(R.id.tv_return_explain).setVisibility(View.VISIBLE);
			}

			// Tapping the amount editor selects this row and opens the bottom input bar with the
			// keyboard.
			holder.getView(R.id.edit_input_money).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					mCurrPage = position;
					lil_bottoms.setVisibility(View.VISIBLE);
					showSoftInputFromWindow(edit_input);
				}
			});
			
			if(itemData.type == 3){
				holder.getView(R.id.tv_support_money).setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View arg0) {
						mCurrPage = position;
						lil_bottoms.setVisibility(View.VISIBLE);
						showSoftInputFromWindow(edit_input);
					}
				});
			}else{
				// Cleared on other rows so a recycled view keeps no listener from an earlier
				// free-support item.
				holder.getView(R.id.tv_support_money).setOnClickListener(null);
			}

			holder.getView(R.id.btn_support).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					currSupportPosition = position;
					// The price is read from the row's tag at click time, so an amount entered
					// after binding is sent. A type 3 row with money 50 passes "50.0".
					baseActivity.startActivity(new Intent(baseActivity, ConfirmOrderRaise.class).
							putExtra("planId", planId).
							putExtra("rewardId", itemData.rewardId).
							putExtra("price", holder.getView(R.id.tv_support_money).getTag()+"").
							putExtra("count", 1).
							putExtra("isfree", itemData.type == 3)
							);
				}
			});
			
			// Clickability is reset both ways because the button view is reused across rows.
			if(itemData.isDisable){
				btn_support.setClickable(false);
			}else{
				btn_support.setClickable(true);
			}
		}
	}
	
	/**
	 * Binds one image URL per cell and opens a pager at the tapped index.
	 */
	private class PicAdapter extends CommonAdapter<String>{

		public PicAdapter(Context context, List<String> datas, int layout) {
			super(context, datas, layout);
		}

		@Override
		public void convert(BaseViewHolder holder, String itemData,final int position, ViewGroup parent) {
			holder.setImageByUrl(R.id.iv_chiph_pic, itemData, ImageOptionsConfiger.getImageOptions(R.drawable.mmh_pic_occupying_300));
			holder.getView(R.id.iv_chiph_pic).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SelectReturnFragment.this.context, ImagePagerActivity.class);
					// The list of URLs is converted to a String array for the "image_urls" extra,
					// and "image_index" selects the page that opens first.
					String[] array = mDatas.toArray(new String[mDatas.size()]);
					intent.putExtra("image_urls", array);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}
			});
		}
	}
}
