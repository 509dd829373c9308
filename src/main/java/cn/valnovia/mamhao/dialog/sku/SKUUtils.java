/*
 * Lets the user pick one value for each spec attribute of a product, and optionally a quantity, in
 * a popup at the bottom of the screen, and reports the item that matches the picks. resetSKUDatas
 * must run before showSKUPopWin: it turns the GoodsSpec list into the attribute titles
 * (SKUTitles), each title's values (SKUTitleDatas), a map from item id to attribute values
 * (SKUItemDatas) and the picked value per title (choosedSKUs). SKUAdapter draws one row per title,
 * and each row holds a MySKUAdapter grid of value buttons. A button click writes choosedSKUs,
 * resolves itemId and calls the OnSKUChangeListener. Size data delivered to updateSkuData moves
 * each picked value to the front of its row and drives a SizePopWindow beside the picked button.
 */
package cn.valnovia.mamhao.dialog.sku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.dialog.sku.domain.SkuDetails;
import cn.valnovia.mamhao.dialog.sku.util.CustomAdapter;
import cn.valnovia.mamhao.dialog.sku.util.CustomListView;
import cn.valnovia.mamhao.dialog.sku.util.SizePopWindow;
import cn.valnovia.mamhao.dialog.sku.util.SkuAction;
import cn.valnovia.mamhao.dialog.sku.util.SkuViewHolder;
import cn.valnovia.mamhao.dialog.sku.util.SkuViewInterface;
import cn.valnovia.mamhao.domain.GoodsSpec;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.MyCheckedButton;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SKUUtils implements OnClickListener,SkuViewInterface {
	private Activity context;
	/**
	 * Set by resetSKUDatas. While it is true, showSKUPopWin resets the quantity, list visibility,
	 * adapter and selection text before showing the popup.
	 */
	private boolean isRestData;
	private PopupWindow popwinSKUs;
	public ImageView iv_goods_img;
	public TextView tv_goods_price;
	private TextView tv_sel_num;
	private TextView tv_choosed_skus;
	private View devider_view;
	/*选择了SKU之后的ListView*/
	private ListView listview_skus;
	/**
	 * Built once, on the first showSKUPopWin call that has fresh data. Later calls only re-arm its
	 * first-show flag.
	 */
	private SKUAdapter adapter;
	/*存放SKU属性和值*/
	private ArrayMap<String,LinkedHashSet<String>> SKUTitleDatas;
	/*选择的SKU*/
	private String [] choosedSKUs;
	/*存放SKU属性名*/
	private List<String> SKUTitles=new ArrayList<String>();
	/**
	 * Maps item id to that item's attribute values, taken in spec order. Only items whose isUp()
	 * is true are stored. ArrayMap orders its entries by key hash, not by insertion.
	 */
	private ArrayMap<String, List<String>> SKUItemDatas;
	/*是否有SKU*/
	private boolean hasSKUDatas=true;
	private boolean isFirst=true;
	/**
	 * Bound to the thread that builds this object, so dismissSKU runs the dismiss there.
	 */
	Handler handler=new Handler();
	/**
	 * Holds the "please choose" prompt for the first empty slot. While it is non-empty, bt_ok
	 * shows it and does not settle an item.
	 */
	private StringBuilder noSKUToast=new StringBuilder();
	/*SKUitemId*/
	private String itemId;
	/**
	 * Zero or less means onClick places no upper cap on the quantity.
	 */
	private int limitBuyNum;
	/*当前购买数量*/
	private int currentBuyNum=1;
	/**减少数量的按钮*/
	private ImageView bt_reduce_num;
	/**SKU变化及加载完成的回调*/
	private OnSKUChangeListener onSKUChangeListener;
	/**展示尺码小助手的pop*/
	private SizePopWindow  mSizePopWindow;
	/**
	 * Set by a successful updateSkuData and cleared to null on failure. Each size-assistant check
	 * reads it.
	 */
	private SkuDetails mSkuDetails;
	/**SKU接口*/
	private SkuAction mSkuAction;

	public interface OnSKUChangeListener{
		public void onSKUChange(String itemId_);
		public void onSKUDismiss();
		public void onSKUFinishInit();
		public void onSKUSettled(String itemId_);
	}

	/**
	 * SkuAction gets this object as its SkuViewInterface, which is how updateSkuData can be called
	 * back. A new instance always creates it here.
	 */
	public SKUUtils(Activity activity, final OnSKUChangeListener mOnSKUChangeListener) {
		this.context=activity;
		this.onSKUChangeListener=mOnSKUChangeListener;
		if (mSkuAction==null) {
			mSkuAction=new SkuAction(activity, this);
		}
	}

	/**skuDatas
	 * 加载skuDatas数据
	 * @param skuDatas */
	public void resetSKUDatas(String templateId,String defaultItemId,List<? extends GoodsSpec> skuDatas){
		// Passes templateId to SkuAction for the size-assistant lookup. The rest of this method
		// does not wait for that lookup.
		mSkuAction.initSkuDetails(templateId);//加载尺码小助手
		hasSKUDatas=true;
		isRestData=true;
		itemId=defaultItemId;
		// The data counts as spec-less when the list is null or empty, or when the first item has
		// no spec entries. That case clears all state below.
		if(skuDatas==null || skuDatas.size()==0){
			hasSKUDatas=false;
		}
		if(hasSKUDatas){
			if(skuDatas.get(0).getSpec()==null 
					|| skuDatas.get(0).getSpec().size()==0){
				hasSKUDatas=false;
			}
		}
		if(hasSKUDatas){
			if (SKUItemDatas==null) {
				SKUItemDatas=new ArrayMap<String, List<String>>();
			}
			else {
				SKUItemDatas.clear();
			}
			/*存放SKU属性和值*/
			if (SKUTitleDatas==null) {
				SKUTitleDatas=new ArrayMap<String,LinkedHashSet<String>>();
			}
			else {
				SKUTitleDatas.clear();
			}
			if (SKUTitles==null) {
				SKUTitles=new ArrayList<String>();
			}
			else {
				SKUTitles.clear();
			}
			List<String> firstSKUs=null;
			// Titles and their order come only from the first item. Each later item must use keys
			// the first item has, because get(key) is dereferenced. For example, {Color: red,
			// Size: S} then {Color: blue, Size: S} gives titles [Color, Size], with Color→{red,
			// blue} and Size→{S}.
			for (int i = 0,size=skuDatas.size(); i <size;i++) {
				GoodsSpec goodsSpec = skuDatas.get(i);
				List<String> attrs=new ArrayList<String>();
				for(ShoppingCartGoodsSpec scgs:goodsSpec.getSpec()){
					String key=scgs.getKey();
					String value=scgs.getValue();
					attrs.add(value);
					if(i==0){
						LinkedHashSet<String> set=new LinkedHashSet<String>();
						set.add(value);
						SKUTitleDatas.put(key, set);
						SKUTitles.add(key);
					}
					else {
						SKUTitleDatas.get(key).add(value);
					}
				}
				// itemId must be non-null here. The first item with isUp() true and the default id
				// supplies the initial picks.
				if(firstSKUs==null && goodsSpec.isUp() 
						&& itemId.equals(goodsSpec.getItemId())){
					firstSKUs=new ArrayList<String>();
					firstSKUs.addAll(attrs);
				}
				// Values of every item reach SKUTitleDatas, but only items with isUp() true can be
				// matched. Values found only on other items therefore show as buttons with no
				// match.
				if(goodsSpec.isUp()){
					SKUItemDatas.put(goodsSpec.getItemId(), attrs);
				}
			}
			// One slot per title, in the same index order as SKUTitles.
			choosedSKUs=new String [SKUTitles.size()];
			// Falls back to the first up item. With no up item, every slot is left empty.
			if(firstSKUs==null){
				firstSKUs=new ArrayList<String>();
				itemId="";
				if(SKUItemDatas.size()>0){
					// Index 0 is the key with the lowest hash, not the first key put in.
					itemId=SKUItemDatas.keyAt(0);
					firstSKUs.addAll(SKUItemDatas.get(itemId));
				}
				else {
					for (int i = 0; i < choosedSKUs.length; i++) choosedSKUs[i]="";
				}
			}
			// Copies by index, which relies on each item's attrs following the first item's key
			// order.
			if(firstSKUs.size()>0){
				for (int i = 0,size=firstSKUs.size(); i < size;i++) {
					choosedSKUs[i]=firstSKUs.get(i);
				}
			}
		} else {
			SKUItemDatas=null;
			SKUTitleDatas=null;
			// SKUTitles is cleared rather than nulled, because showSKUPopWin iterates it.
			SKUTitles.clear();
			choosedSKUs=null;
		}
	}

	/**show_simpleSKUs
	 * 展示SKU,当showNumView为true时，展示带数量选择器的PopupWindow
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void showSKUPopWin(View parentView, boolean showNumView){
		// For each title whose first value has a size-assistant entry, the picked value moves to
		// the front of that title's set. For example, {S, M, L} with M picked becomes {M, S, L}. j
		// walks choosedSKUs in step with SKUTitles.
		int j=0;
		for(String itemData:SKUTitles){
			List<String> details=new ArrayList<String>(SKUTitleDatas.get(itemData));
			if (mSkuDetails!=null && details!=null &&details .size()>0) {
				if (mSkuDetails.getSizeAssistant()!=null
						&& mSkuDetails.getSizeAssistant().get(details.get(0))!=null) {
					String chi="";//当前选中的尺码
					for (int i = 0; i < details.size(); i++) {
						if (choosedSKUs[j].equals(details.get(i))) {
							chi=details.get(i);
							details.remove(i);
						}
					}
					LinkedHashSet<String> set=new LinkedHashSet<String>();
					// The set is replaced only when a picked value was found. Otherwise the row
					// keeps its order.
					if (!TextUtils.isEmpty(chi)) {
						set.add(chi);
						set.addAll(details);
						SKUTitleDatas.put(itemData, set);
					}
				}
			}
			j++;
		}
		// The popup and its views are built once. showNumView counts only on this first build,
		// because that is the only time the quantity ViewStub is inflated.
		if(popwinSKUs==null){
			View sku_popwin=View.inflate(context, R.layout.sku_popwin, null);
			popwinSKUs=new PopupWindow(sku_popwin, LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT, true);
			popwinSKUs.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popwinSKUs.setAnimationStyle(R.style.popwin_anim_style_toTop);
			// On close, the listener is told, the adapter is re-armed so the size chart can show
			// again on the next open, and any open size popup is closed.
			popwinSKUs.setOnDismissListener(new OnDismissListener(){
				@Override
				public void onDismiss() {
					onSKUChangeListener.onSKUDismiss();
					if (adapter!=null) adapter.setFirst(true);
					if (mSizePopWindow!=null) {
						mSizePopWindow.popupWindow.dismiss();
					}
				}
			});
			iv_goods_img=(ImageView)sku_popwin.findViewById(R.id.iv_goods_img);
			tv_goods_price=(TextView)sku_popwin.findViewById(R.id.tv_goods_price);
			if(showNumView){
				/*是否展示数量选择器*/
				ViewStub view_num=(ViewStub)sku_popwin.findViewById(R.id.view_num);
				view_num.inflate();
				tv_sel_num=(TextView)sku_popwin.findViewById(R.id.tv_sel_num);
				bt_reduce_num=(ImageView)sku_popwin.findViewById(R.id.bt_reduce_num);
				sku_popwin.findViewById(R.id.bt_add_num).setOnClickListener(SKUUtils.this);
				sku_popwin.findViewById(R.id.bt_reduce_num).setOnClickListener(SKUUtils.this);
			}
			tv_choosed_skus=(TextView)sku_popwin.findViewById(R.id.tv_choosed_skus);
			listview_skus=(ListView)sku_popwin.findViewById(R.id.listview_skus);
			listview_skus.setOverScrollMode(ListView.OVER_SCROLL_NEVER);//设置拉到顶之后没有回弹效果
			devider_view=sku_popwin.findViewById(R.id.pop_divider_line);
			sku_popwin.findViewById(R.id.bt_dismiss).setOnClickListener(SKUUtils.this);
			sku_popwin.findViewById(R.id.bt_ok).setOnClickListener(SKUUtils.this);
			// Called after the image and price views are found, so the listener can fill
			// iv_goods_img and tv_goods_price.
			onSKUChangeListener.onSKUFinishInit();//加载完成后回调
		}
		if(isRestData){
			// Quantity restarts at 1 with the reduce button shown as disabled.
			if(showNumView && bt_reduce_num!=null){
				currentBuyNum=1;//初始化buy num
				bt_reduce_num.setImageResource(R.drawable.sku_ic_subtract_disabled);
				tv_sel_num.setText("1");
			}
			if(hasSKUDatas){
				devider_view.setVisibility(View.VISIBLE);
				listview_skus.setVisibility(View.VISIBLE);
			}
			else {
				devider_view.setVisibility(View.GONE);
				listview_skus.setVisibility(View.GONE);
			}
			if(adapter==null){
				adapter=new SKUAdapter(context, SKUTitles, R.layout.sku_popwin_list_item);
				listview_skus.setAdapter(adapter);
			}
			else {
				adapter.setFirst(true);
			}

			// Each MOVE, UP or CANCEL adds its offset from the DOWN point, not from the previous
			// event. For example, DOWN at y=200 then MOVEs at 190, 180 and 170 add 10+20+30=60,
			// which passes 50, so the total resets and the size popup closes. Returning false
			// leaves list scrolling untouched.
			listview_skus.setOnTouchListener(new OnTouchListener() {
				private static final int SCROLL_DISTANCE=50;
				private int totalScrollDistance;
				private float dy=0;
				private float mStartY=0;
				private float mEndY=0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						mStartY=event.getY();
					}
					if (event.getAction()==MotionEvent.ACTION_CANCEL
							||event.getAction()==MotionEvent.ACTION_UP
							||event.getAction()==MotionEvent.ACTION_MOVE) {
						mEndY=event.getY();
						dy=mStartY-mEndY;
						if (dy>0||dy<0) {
							totalScrollDistance+=dy;
						}
						if (totalScrollDistance>SCROLL_DISTANCE || totalScrollDistance<-SCROLL_DISTANCE) {
							totalScrollDistance=0;
							if (mSizePopWindow!=null && mSizePopWindow.popupWindow.isShowing()) {
								mSizePopWindow.popupWindow.dismiss();
							}
						}
					}
					return false;
				}
			});
			// With no spec data there is nothing to pick, so the prompt is cleared and bt_ok goes
			// straight to itemId.
			if(choosedSKUs!=null)
				setChoosedSKUs();
			else {
				noSKUToast.setLength(0);
				tv_choosed_skus.setText("");
			}
		}
		// Shown again on every call, anchored to the bottom of parentView's window.
		popwinSKUs.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	public void dismissSKU() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// popwinSKUs exists only after showSKUPopWin has run once.
				popwinSKUs.dismiss();
			}
		});
	}

	/**
	 * Shows the picks quoted and separated by two spaces, for example ["red","M"] gives "red"  "M"
	 * with quotes. The loop stops at the first empty slot and shows "please choose" with that
	 * title. Clearing noSKUToast on each pass leaves it empty only when every slot is filled.
	 */
	private void setChoosedSKUs() {
		StringBuilder str=new StringBuilder();
		for (int i = 0,size=choosedSKUs.length; i < size; i++) {
			if (noSKUToast.length()>0) noSKUToast.delete(0, noSKUToast.length());
			if(TextUtils.isEmpty(choosedSKUs[i])){
				noSKUToast.append(context.getResources().getString(R.string.please_choose_a))
				.append(SKUTitles.get(i));
				tv_choosed_skus.setText(noSKUToast);
				break;
			}
			if(i!=size-1){
				str.append("\"").append(choosedSKUs[i]).append("\"").append("  ");
			}
			else {
				str.append("\"").append(choosedSKUs[i]).append("\"");
			}

			tv_choosed_skus.setText(str);
		}
	}

	/**
	 * Joins slots with commas, so empty slots stay as empty entries: ["red",""] gives "red,".
	 * choosedSKUs must be non-null.
	 */
	public CharSequence getChoosedSKUStr() {
		StringBuilder str=new StringBuilder();
		for (int i = 0,size=choosedSKUs.length; i < size; i++) {
			if(i!=size-1){
				str.append(choosedSKUs[i]).append(",");
			}
			else {
				str.append(choosedSKUs[i]);
			}
		}
		return str;
	}

	/**
	 * With isCertain false and slot 1 empty, returns "-1" if any matched item has slot 0's value.
	 * This path needs at least two slots. Otherwise it returns the key whose sorted attributes
	 * equal the sorted non-empty picks, so ["M","red"] matches [red, M] and a partial pick never
	 * matches. It returns "" when nothing qualifies.
	 */
	private String getSKUItemId(String [] choosedSKUs,boolean isCertain){
		String item="";
		if (choosedSKUs!=null) {
			List<String> choosedSKUList=new ArrayList<String>();
			for (String s:choosedSKUs) {
				if(!TextUtils.isEmpty(s)){
					choosedSKUList.add(s);
				}
			}
			Set<String> keys=SKUItemDatas.keySet();
			for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
				String key=iterator.next();
				List<String> itemAttrs=SKUItemDatas.get(key);
				if (!isCertain && TextUtils.isEmpty(choosedSKUs[1])) {
					if(itemAttrs.contains(choosedSKUs[0])){
						item="-1";
						break;
					}
				}else {
					if(itemAttrs.size()==choosedSKUList.size()){
						/*sort list to avoid disorder*/
						Collections.sort(itemAttrs);
						Collections.sort(choosedSKUList);
						if(itemAttrs.equals(choosedSKUList)){
							item=key;
							break;
						}
					}
				}
			}
		}
		return item;
	}


	/** Returns an up item holding value and every other chosen value, or "" if there is none. */
	private String getMatchingItemId(String value, int pos){
		for (String key : SKUItemDatas.keySet()) {
			List<String> itemAttrs=SKUItemDatas.get(key);
			boolean match=itemAttrs.contains(value);
			// The row at pos is skipped, so the current pick in the same row does not rule out its
			// sibling values. For example, picks [red, "", L] with value M at pos 1 match an item
			// [red, M, L].
			for (int i = 0; match && i < choosedSKUs.length; i++) {
				if (i!=pos && !TextUtils.isEmpty(choosedSKUs[i]) && !itemAttrs.contains(choosedSKUs[i])) {
					match=false;
				}
			}
			if (match) return key;
		}
		return "";
	}

	/**
	 * One row per title. isFirst is passed to each row's grid so a picked value with size data can
	 * open the size chart once after layout.
	 */
	public class SKUAdapter extends CommonAdapter<String>{
		private boolean isFirst=false;
		public SKUAdapter(Context context, List<String> mDatas,int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		@Override
		public void convert(BaseViewHolder holder, String itemData,final int position,ViewGroup parent) {
			holder.setText(R.id.tv_sku_title, itemData);
			final CustomListView popwin_list_grid=(CustomListView)holder.getView(R.id.gridview_skus);
			popwin_list_grid.setDividerWidth(CommonUtils.dip2px(mContext, 10));
			popwin_list_grid.setDividerHeight(CommonUtils.dip2px(mContext, 8));
			// A copy of SKUTitleDatas, so the front-moved picked value shows first in the row.
			final List<String> details=new ArrayList<String>(SKUTitleDatas.get(itemData));
			// A reused holder keeps its grid adapter, which gets the new values and row index
			// instead of a new instance.
			if (holder instanceof SkuViewHolder) {
				SkuViewHolder skuHolder=(SkuViewHolder) holder;
				if (skuHolder.skuAdapter==null) {
					skuHolder.skuAdapter=new MySKUAdapter(context, details,
							R.layout.sku_popwin_grid_item, position,popwin_list_grid);
					skuHolder.skuAdapter.setFirst(isFirst);
					popwin_list_grid.setAdapter(skuHolder.skuAdapter);
				}else {
					skuHolder.skuAdapter.setData(details);
					skuHolder.skuAdapter.setAttrPos(position);
					skuHolder.skuAdapter.setFirst(isFirst);
					skuHolder.skuAdapter.notifyDataSetChanged();
				}
			}
			/*最后一条分割线不展示*/
			if (position!=getCount()-1) {
				holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
			}else {
				holder.getView(R.id.view_divider).setVisibility(View.GONE);
			}
			/*尺码小助手的入口*/
			TextView tv_sku_hint=(TextView)holder.getView(R.id.tv_sku_hint);
			// The size-helper link shows only when there is a picture and the row's first value
			// has a non-empty size-assistant entry. details must be non-empty here.
			if (mSkuDetails!=null
					&& !TextUtils.isEmpty(mSkuDetails.picture)
					&& mSkuDetails.getSizeAssistant().get(details.get(0))!=null 
					&& mSkuDetails.getSizeAssistant().get(details.get(0)).size()>0) {
				tv_sku_hint.setVisibility(View.VISIBLE);
			}else {
				tv_sku_hint.setVisibility(View.GONE);
			}
			tv_sku_hint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mSkuDetails!=null
							&& !TextUtils.isEmpty(mSkuDetails.picture)) {
						mContext.startActivity(new Intent(context, WebViewActivity.class)
								.putExtra("title", "尺码小助手")
								.putExtra("URI", mSkuDetails.picture));
					}
				}
			});
		}

		@Override
		public BaseViewHolder getViewHolder(int position, View convertView,
				ViewGroup parent) {
			return SkuViewHolder.getHolder_2(mContext, convertView, parent, mItemLayoutId);
		}

		public boolean isFirst() {
			return isFirst;
		}

		/**
		 * Only true triggers a redraw. false just stops later auto-shows.
		 */
		public void setFirst(boolean isFirst) {
			this.isFirst = isFirst;
			if (this.isFirst) {
				this.notifyDataSetChanged();
			}
		}
	}


	/**
	 * One button per value of a title. attrPos is that title's index into SKUTitles and
	 * choosedSKUs.
	 */
	public class MySKUAdapter extends CustomAdapter<String>{
		private MyGridView popwin_list_grid;
		private boolean isFirst=false;
		private int attrPos;
		public int getAttrPos() {
			return attrPos;
		}
		public void setAttrPos(int attrPos) {
			this.attrPos = attrPos;
		}
		public MySKUAdapter(Context context, List<String> mDatas,int itemLayoutId,int attrPos,CustomListView popwin_list_grid) {
			super(context, mDatas, itemLayoutId);
			this.attrPos=attrPos;
		}
		@Override
		public void convert(BaseViewHolder holder, final String itemData,final int position,ViewGroup parent) {
			final MyCheckedButton my_button=(MyCheckedButton)holder.getView(R.id.bt_sku_item);
			my_button.setText(itemData);
			// A value with no size-assistant entry turns isFirst off, so this grid skips the
			// delayed auto-show.
			if (mSkuDetails!=null && mSkuDetails.getSizeAssistant()!=null
					&& mSkuDetails.getSizeAssistant().get(itemData)==null  ) {
				isFirst=false;
			}
			//测量文字长度
			Paint paint=new Paint();
			paint.setTextSize(my_button.getTextSize());
			// Text width plus 10dp. Wider text gets a wrap-content button with 5dp side padding.
			// Narrower text gets the fixed minimum width and no padding. Height is 30dp either
			// way.
			int textSize=(int)paint.measureText(itemData)+CommonUtils.dip2px(mContext, 10);
			if (textSize>getMinWidth()) {
				LinearLayout.LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, 
						CommonUtils.dip2px(mContext, 30));//内容高度固定
				my_button.setLayoutParams(params);
				my_button.setPadding(CommonUtils.dip2px(mContext, 5), 0, CommonUtils.dip2px(mContext, 5), 0);
			}else {
				LinearLayout.LayoutParams params=new LayoutParams(getMinWidth(), 
						CommonUtils.dip2px(mContext, 30));//内容高度固定
				my_button.setPadding(CommonUtils.dip2px(mContext, 0), 0, CommonUtils.dip2px(mContext, 0), 0);
				my_button.setLayoutParams(params);
			}
			my_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MyCheckedButton my_button=(MyCheckedButton)arg0;
					// Only buttons marked available by the checks at the end of convert react.
					// isChecked still holds the state from before this click.
					if (my_button.isUnabled()) {
						// A click on the picked value clears the slot, and a click on any other
						// value picks it.
						if(my_button.isChecked()){
							choosedSKUs[attrPos]="";
						}
						else {
							choosedSKUs[attrPos]=itemData;
						}
						setChoosedSKUs();
						// isCertain true, so only a full, exact pick yields an id and a partial
						// one yields "".
						itemId=getSKUItemId(choosedSKUs,true);
						if(!TextUtils.isEmpty(itemId)){
							onSKUChangeListener.onSKUChange(itemId);
						}
						if (mSizePopWindow!=null && mSkuDetails!=null && mSkuDetails.getSizeAssistant()!=null) {
							mSizePopWindow.initData(mSkuDetails.sizeDetailHeads, mSkuDetails.getSizeAssistant().get(itemData));
						}
						// Any click ends the first-show mode for every row.
						isFirst=false;
						adapter.setFirst(false);//第一次选中展示尺码对照表
						// The button was unchecked before the click, so it has just been picked.
						// The size chart opens to its left, above it or to its right, based on
						// getLocationBtn.
						if (!my_button.isChecked() && mSizePopWindow!=null) {//选中并且SizePopWindow没有显示被点击，
							if (mSizePopWindow.popupWindow.isShowing() 
									&& mSizePopWindow.isCanShow()) {
								mSizePopWindow.popupWindow.dismiss();
							}
							switch (getLocationBtn(my_button)) {
							case 0:
								mSizePopWindow.showAtLeftView(arg0);
								break;
							case 2:
								mSizePopWindow.showAtRightView(arg0);
								break;
							case 1:
								mSizePopWindow.showAtUpView(arg0);
								break;
							default:
								break;
							}
						}else if(mSizePopWindow!=null){//没选中并且mSizePopWindow处于出现状态,mSizePopWindow消失
							if (mSizePopWindow.popupWindow.isShowing() 
									&& mSizePopWindow.isCanShow()) {
								mSizePopWindow.popupWindow.dismiss();
							}

						}
						// Rebuilds every row, so checked states and availability follow the new
						// picks.
						adapter.notifyDataSetChanged();	
					}
				}
			});
			if(choosedSKUs!=null){
				if(!choosedSKUs[attrPos].equals(itemData)){
					my_button.setIsChecked(false);
					my_button.setTextColor(Color.parseColor("#333333"));
				}
				else {
					my_button.setIsChecked(true);
					my_button.setTextColor(mContext.getResources().getColor(R.color.C21));
					// Runs after layout, so getLocationOnScreen returns real coordinates. A zero
					// coordinate means the button is not on screen yet, and the pick is checked
					// again because it may have changed.
					my_button.post(new Runnable() {
						@Override
						public void run() {
							if (choosedSKUs[attrPos].equals(itemData)) {
								int [] locations = new int[2];
								my_button.getLocationOnScreen(locations);
								if(mSizePopWindow!=null && isFirst){
									if (mSkuDetails!=null && mSkuDetails.getSizeAssistant()!=null) {
										mSizePopWindow.initData(mSkuDetails.sizeDetailHeads, mSkuDetails.getSizeAssistant().get(itemData));
									}
									if (mSizePopWindow.isCanShow()
											&& locations[0]!=0 && locations[1]!=0) {
										isFirst=false;
										adapter.setFirst(false);//第一次选中展示尺码对照表
										switch (getLocationBtn(my_button)) {
										case 0:
											mSizePopWindow.showAtLeftView(my_button);
											break;
										case 2:
											mSizePopWindow.showAtRightView(my_button);
											break;
										case 1:
											mSizePopWindow.showAtUpView(my_button);
											break;
										default:
											break;
										}
									}}
							}
						}
					});
				}
			}
			// With one title, {value, ""} takes the existence check, which gives "-1" when some
			// matched item has the value.
			if(SKUTitles.size()==1){
				String tempId=getSKUItemId(new String[]{itemData,""},false);
				if(TextUtils.isEmpty(tempId)) {
					my_button.setUnabled(false);//不可用
				}
			}
			else if(SKUTitles.size()>1){
				/*+1以将索引数值0，1颠倒,*/
				String tempId = SKUTitles.size()>2 ? getMatchingItemId(itemData, attrPos)
						: getSKUItemId(new String[] { itemData, choosedSKUs[(attrPos + 1) % 2] }, false);
				if (TextUtils.isEmpty(tempId)) {
					my_button.setUnabled(false);// 不可用
				} else {
					my_button.setUnabled(true);
				}
			}
			else {
				// Reached only with no titles.
				my_button.setUnabled(true);
			}
		}
		
		/**
		 * @param my_button
		 * @return 左0，中1，右2
		 */
		private int getLocationBtn(MyCheckedButton my_button){
			int location=0;
			int locations[] = new int[2];
			my_button.getLocationOnScreen(locations);
			if (locations[0]>getMinWidth()
					&& CommonUtils.getScreenSize(mContext)[0]-(locations[0]+my_button.getWidth())>getMinWidth()) {//中
				location=1;
			}
			else if (locations[0]>=getMinWidth()) {//右
				location=2;
			}
			return location;
		}

		public boolean isFirst() {
			return isFirst;
		}
		public void setFirst(boolean isFirst) {
			this.isFirst = isFirst;
		}
	}

	public int getBuyNum(){
		return currentBuyNum;
	}

	public void setLimitBuyNum(int limitBuyNum) {
		this.limitBuyNum = limitBuyNum;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_num:
			// The first increment from 1 switches the reduce button to its enabled image.
			if(currentBuyNum==1){
				bt_reduce_num.setImageResource(R.drawable.bt_detail_reduce_num);
			}
			// At the limit the count stays put and a toast shows the limit. A limit of zero or
			// less never blocks.
			if(limitBuyNum>0 && currentBuyNum==limitBuyNum){
				Toast.makeText(context, 
						String.format(context.getString(R.string.buy_limit), currentBuyNum), 
						Toast.LENGTH_SHORT).show();
			}
			else {
				tv_sel_num.setText(String.valueOf(++currentBuyNum));
			}
			break;
		case R.id.bt_reduce_num:
			// The quantity never drops below 1, and stepping down to 1 shows the disabled image
			// again.
			if(currentBuyNum>1){
				if(currentBuyNum==2){
					bt_reduce_num.setImageResource(R.drawable.sku_ic_subtract_disabled);
				}
				tv_sel_num.setText(String.valueOf(--currentBuyNum));
			}
			break;
		case R.id.bt_ok:
			// An empty slot blocks settling. With every slot filled, itemId is "" when no matched
			// item equals the picks, and that leads to the no-stock toast.
			if (noSKUToast.length()>0) {
				Toast.makeText(context,noSKUToast , Toast.LENGTH_SHORT).show();
			}
			else {
				if(!TextUtils.isEmpty(itemId) && !itemId.equals("-1")){
					onSKUChangeListener.onSKUSettled(itemId);
				}
				else {
					Toast.makeText(context, context.getString(R.string.no_stock), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.bt_dismiss:
			popwinSKUs.dismiss();
			break;
		}
	}

	@Override
	public void updateSkuData(SkuDetails mSkuDetails_, boolean isSucced) {
		if (isSucced) {
			mSkuDetails=mSkuDetails_;
			if (mSizePopWindow==null) {
				mSizePopWindow=new SizePopWindow(context);
			}
			mSizePopWindow.setCanShow(true);
			int j=0;
			for(String itemData:SKUTitles){
				List<String> details=new ArrayList<String>(SKUTitleDatas.get(itemData));
				if (mSkuDetails!=null && details!=null &&details .size()>0) {
					if (mSkuDetails.getSizeAssistant()!=null
							&& mSkuDetails.getSizeAssistant().get(details.get(0))!=null) {
						String chi="";//当前选中的尺码
						for (int i = 0; i < details.size(); i++) {
							if (choosedSKUs[j].equals(details.get(i))) {
								chi=details.get(i);
								details.remove(i);
							}
						}
						LinkedHashSet<String> set=new LinkedHashSet<String>();
						// Unlike showSKUPopWin, the picked value is put in even when no match was
						// found.
						set.add(chi);
						set.addAll(details);
						SKUTitleDatas.put(itemData, set);
					}
				}
				j++;
			}
			if (adapter!=null) adapter.setFirst(true);
		}else {
			if (mSizePopWindow!=null) {
				mSizePopWindow.setCanShow(false);
			}
			mSkuDetails=null;
		}
	};
	
}
