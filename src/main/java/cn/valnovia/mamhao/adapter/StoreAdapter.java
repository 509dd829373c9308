/*
 * Adapter that renders a mixed list of BaseStore items in a ListView: section titles, service
 * stores, followed (attention) stores and nearby stores, each with its own row layout and view
 * holder. getItemViewType maps each item's storeType, and for service stores its isDefault flag,
 * to one of five row types. getView uses that type to inflate a new row and holder, or to rebind a
 * recycled row through the holder kept in its tag. Checkbox toggles write isSelected back into the
 * items of the shared list, so selection lives in the data, not in the views. Taps on a title's
 * "more" text and on a nearby store's follow area go to the StoreOnClickListener given at
 * construction.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.db.StoreDao;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.NearStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.TitleStore;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.util.List;

/**
 * Keeps the caller's list by reference and never copies it, so the caller's later edits to that
 * list show up here after notifyDataSetChanged.
 */
public class StoreAdapter  extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BaseStore> mList;
	/**
	 * Title rows check this for null before calling it, but the nearby-store follow handler calls
	 * it directly, so rows of type 3 need a non-null listener.
	 */
	private final StoreOnClickListener mOnClickListener;
	private DisplayImageOptions options;

	public StoreAdapter(Context context, List<BaseStore> list,StoreOnClickListener clickListener) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		this.mOnClickListener=clickListener;
		// One shared image configuration: a placeholder for loading, empty URI and failure, memory
		// and disk caching, integer-factor downsampling, and RGB_565 decoding, which uses 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loadingimg700)
		.showImageForEmptyUri(R.drawable.loadingimg700)
		.showImageOnFail(R.drawable.loadingimg700)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	/**
	 * Caches the views of a title row; the constructor stores the holder as the row's tag, which
	 * is how getView gets it back when the row is recycled.
	 */
	public class TitleHolder{
		View mVHeaderDivider, mVLineDivider;
		ImageView mIvLeft;
		TextView mTvContent, mTvRight;
		public TitleHolder(View view) {
			this.mVHeaderDivider= view.findViewById(R.id.v_header_divider);
			this.mVLineDivider=view.findViewById(R.id.divider_line);
			mIvLeft = (ImageView) view.findViewById(R.id.iv_img);
			mTvContent = (TextView) view.findViewById(R.id.tv_content);
			mTvRight = (TextView) view.findViewById(R.id.tv_funtion);
			view.setTag(this);
		}
	}
	
	/**
	 * Holder for service-store rows of types 1 and 4; it tags the row with itself in the same way.
	 */
	public class ServiceHolder{
		ImageView mImageView;
		CheckBox mCbSelect;
		TextView mTvName, mTvSub, mTvAddress;
		public ServiceHolder(View view) {
			mCbSelect = (CheckBox)view.findViewById(R.id.cb_selected);
			mImageView = (ImageView) view.findViewById(R.id.iv_near_store);
			mTvName = (TextView) view.findViewById(R.id.tv_main);
			mTvSub = (TextView) view.findViewById(R.id.tv_sub);
			mTvAddress = (TextView) view.findViewById(R.id.tv_address);
			view.setTag(this);
		}
	}
	/**
	 * Looks up the same ids in the same layout as ServiceHolder, but it is a separate class so the
	 * tag cast for recycled rows of type 2 matches.
	 */
	public class AttentionHolder{
		CheckBox mCbSelect;
		ImageView mImageView;
		TextView mTvName, mTvSub, mTvAddress;
		public AttentionHolder(View view) {
			mCbSelect = (CheckBox)view.findViewById(R.id.cb_selected);
			mImageView = (ImageView) view.findViewById(R.id.iv_near_store);
			mTvName = (TextView) view.findViewById(R.id.tv_main);
			mTvSub = (TextView) view.findViewById(R.id.tv_sub);
			mTvAddress = (TextView) view.findViewById(R.id.tv_address);
			view.setTag(this);
		}
	}
	
	/**
	 * Holder for nearby-store rows, which use their own layout with a distance text and a follow
	 * button inside a clickable area.
	 */
	public class NearHolder{
		LinearLayout mRlMainLayout;
		TextView mTvName,mTvAddress,mTvDis;
		Button mBtAttention;
		RelativeLayout mLLAttention;
		
		public NearHolder(View view) {
			mRlMainLayout = (LinearLayout) view.findViewById(R.id.rl_main);
			mTvDis = (TextView) view.findViewById(R.id.tv_distance);
			mTvName = (TextView) view.findViewById(R.id.tv_main);
			mTvAddress = (TextView) view.findViewById(R.id.tv_sub);
			mTvDis = (TextView) view.findViewById(R.id.tv_distance);
			mBtAttention = (Button) view.findViewById(R.id.bt_attention);
			mLLAttention = (RelativeLayout) view.findViewById(R.id.ll_attention);
			view.setTag(this);
		}
		
	}
	
	public static interface StoreOnClickListener
	{
		/**
		 * Called with the TitleStore whose "more" text was tapped; that text is shown only when
		 * isMore is 1.
		 */
		public void onMoreClick(TitleStore store);
		/**
		 * Called with the NearStore whose follow area was tapped; the store comes from the tag set
		 * on that area during binding.
		 */
		public void onAttention(NearStore store);
	}

	/**
	 * Must match the range getItemViewType returns, 0 to 4, because ListView only passes back a
	 * recycled row of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Maps items to row types: 0 title, 1 service store with isDefault other than 1, 2 followed
	 * store, 3 nearby store, 4 service store with isDefault 1. For example, a ServiceStore with
	 * isDefault 0 gets type 1 and one with isDefault 1 gets type 4.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		BaseStore basestore =  mList.get(position);
		switch (basestore.storeType) {
		case AttentionStore:
			type=2;
			break;

		case NearStore:
			type=3;
			break;

		case ServiceStore:
			ServiceStore store = (ServiceStore) basestore;
			if (store.isDefault==1) {
				type=4;
			}else {
				type=1;
			}
			break;
		case TitleStore:
			type=0;
			break;
			
		default:
			 // BaseAdapter returns 0 here, the same type as title rows, so getView would then
			 // treat the item as a TitleStore.
			 type = super.getItemViewType(position);
			break;
		}
		return type;
	}
	@Override
	public int getCount(){
		// A null list shows as zero rows; the other methods call mList.get without a null check
		// and are only reached for positions below this count.
		return null==mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position){
		return mList.get(position);
	}
	@Override
	public long getItemId(int position){
		// The position serves as the id, so ids move when items are inserted or removed.
		return position;
	}
	/**
	 * Has two branches of the same type switch: with no convertView it inflates a row and builds
	 * its holder, otherwise it takes the holder from the recycled row's tag and rebinds it. Since
	 * a recycled row still carries the previous item's state, each visible property a case sets
	 * must also be reset in the rebind branch.
	 */
	@Override
	public View getView(final int position, View convertView,ViewGroup parent){
		int type=getItemViewType(position);
		BaseStore basestore =  mList.get(position);
		if (convertView==null) {
			switch (type) {
			case 0: {
				final TitleStore store = (TitleStore) basestore;
				convertView = mInflater.inflate(R.layout.listview_standard_header, null);
				TitleHolder holder = new TitleHolder(convertView);
				holder.mTvContent.setText(store.name);
				// Only a title at position 0 hides both dividers, so the list does not open with a
				// separator; a title at, say, position 5 shows them.
				if(position == 0)
				{
					holder.mVHeaderDivider.setVisibility(View.GONE);
					holder.mVLineDivider.setVisibility(View.GONE);
				}
				else
				{
					holder.mVHeaderDivider.setVisibility(View.VISIBLE);
					holder.mVLineDivider.setVisibility(View.VISIBLE);
				}
				
				if (store.isMore == 1) {
					holder.mTvRight.setVisibility(View.VISIBLE);
					// The store travels in the view's tag and the handler reads it back from
					// there, so after rebinding it reports the current item rather than the one
					// first bound.
					holder.mTvRight.setTag(store);
					holder.mTvRight.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mOnClickListener != null) {
								TitleStore store = (TitleStore) v.getTag();
								mOnClickListener.onMoreClick(store);
							}
						}
					});
				}else {
					holder.mTvRight.setVisibility(View.GONE);
				}
				break;
			}
				
			case 1:{
				// By getItemViewType, isDefault is not 1 for rows of this type, so only the
				// isDefault 0 branch or the final else branch below runs here.
				final ServiceStore store = (ServiceStore) basestore;
				convertView = mInflater.inflate(R.layout.item_standard_store, null);
				ServiceHolder holder = new ServiceHolder(convertView);
				holder.mTvName.setText(store.name);
				holder.mCbSelect = (CheckBox) convertView.findViewById(R.id.cb_selected);
				if (store.isCanSelected) {
					holder.mCbSelect.setVisibility(View.VISIBLE);
					holder.mCbSelect.setTag(store);
					// The checked state is set before the listener is attached, so filling in a
					// new row does not fire a change back into the list.
					holder.mCbSelect.setChecked(store.isSelected);
					holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Every ServiceStore in the list with the tapped store's shopId gets
							// the new value, so a shop listed in more than one section stays in
							// step; with two entries for the same shopId, both become checked.
							ServiceStore store1 = (ServiceStore) buttonView.getTag();
							for (int i = 0; i < mList.size(); i++) {
								BaseStore basesotre2 =  mList.get(i);
								if (basesotre2.storeType==BaseStore.StoreType.ServiceStore) {
									if (((ServiceStore) basesotre2).shopId==store1.shopId) {
										basesotre2.isSelected=isChecked;
									}
								}
							}
							
						}
					});
				
				}else {
					holder.mCbSelect.setVisibility(View.GONE);
					// The listener is removed so a hidden checkbox no longer writes into the list.
					holder.mCbSelect.setOnCheckedChangeListener(null);
				}

				// With isDefault 0 the sub line shows the first activity name with a minus icon on
				// its left, or is hidden when there are no activities; the address line and the
				// store logo from shopLogoPic are always shown.
				if (store.isDefault == 0) {
					if (store.activies != null && !store.activies.isEmpty()) {
						holder.mTvSub.setVisibility(View.VISIBLE);
						holder.mTvSub.setText(store.activies.get(0).activityName);
						holder.mTvSub.setCompoundDrawablesWithIntrinsicBounds( mContext.getResources().getDrawable(R.drawable.pro_icon_minus),null, null, null);
						holder.mTvAddress.setText(store.address);
					} else {
						holder.mTvSub.setVisibility(View.GONE);
					}
					holder.mTvAddress.setText(store.address);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);

				} else if(store.isDefault == 1){
					// The left icon is cleared with null drawables so an icon from an earlier bind
					// does not remain; the address moves into the sub line, the address line is
					// hidden, and the image comes from a fixed drawable URI instead of the store
					// logo.
					holder.mTvSub.setCompoundDrawables(null, null, null, null);
					holder.mTvSub.setText(store.address);
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://2130837993", holder.mImageView, options);
				}else {
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);
				}
				break;
			}
			case 2:{
				// Followed stores use the same row layout as service stores, but they take
				// activities from the activities field and the logo from outPageLogoPic, and they
				// never show the minus icon.
				AttentionStore store = (AttentionStore) basestore;
				convertView = mInflater.inflate(R.layout.item_standard_store, null);
				AttentionHolder holder = new AttentionHolder(convertView);
				
				if (store.isCanSelected) {
					holder.mCbSelect.setVisibility(View.VISIBLE);
					holder.mCbSelect.setTag(store);
					holder.mCbSelect.setChecked(store.isSelected);
					holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Updates every AttentionStore entry that has the tapped shopId, like
							// the service-store handler.
							AttentionStore store1 = (AttentionStore) buttonView.getTag();
							for (int i = 0; i < mList.size(); i++) {
								BaseStore basesotre2 =  mList.get(i);
								if (basesotre2.storeType==BaseStore.StoreType.AttentionStore) {
									if (((AttentionStore) basesotre2).shopId==store1.shopId) {
										((AttentionStore) basesotre2).isSelected=isChecked;
									}
								}
							}
						}
					});
				
				}else {
					holder.mCbSelect.setVisibility(View.GONE);
					holder.mCbSelect.setOnCheckedChangeListener(null);
				}
				
				holder.mTvName.setText(store.name);
				if (store.activities != null && !store.activities.isEmpty()) {
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvSub.setText(store.activities.get(0).activityName);

				} else {
					holder.mTvSub.setVisibility(View.GONE);
				}
				holder.mTvAddress.setText(store.address);
				ImageLoader.getInstance().displayImage(store.outPageLogoPic, holder.mImageView, options);
				convertView.setTag(holder);
				break;
			}
			case 3:{
				// The follow area gets a tap handler first; the collected checks below then clear
				// it again for stores shown as already followed, so those rows do not pass taps
				// on.
				final NearStore store = (NearStore) basestore;
				convertView = mInflater.inflate(R.layout.item_physical_store, null);
				NearHolder nearHolder = new NearHolder(convertView);
				nearHolder.mLLAttention.setTag(store);
				nearHolder.mLLAttention.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NearStore store1 = (NearStore) v.getTag();
						mOnClickListener.onAttention(store1);
					}
				});
				if(store.isCollected==0){
					nearHolder.mBtAttention.setVisibility(View.VISIBLE);
					// When no memberId string is stored and StoreDao reports this shopId as
					// followed, the row shows the followed icon and drops the tap handler, even
					// though isCollected is 0.
					if(TextUtils.isEmpty(SharedPreference.getString(mContext, "memberId"))&&StoreDao.isContainAttentionStore(mContext, store.shopId)){
						nearHolder.mBtAttention.setBackgroundResource(R.drawable.pro_icon_focus_s);
						nearHolder.mLLAttention.setOnClickListener(null);
					}else{
						nearHolder.mBtAttention.setBackgroundResource(R.drawable.pro_icon_focus);
					}
				}else{
					nearHolder.mBtAttention.setBackgroundResource(R.drawable.pro_icon_focus_s);
					nearHolder.mLLAttention.setOnClickListener(null);
				}
				nearHolder.mTvName.setText(store.shapName);
				nearHolder.mTvAddress.setText(store.address);
				if (store.isCurrentCity==0) {
					nearHolder.mTvDis.setVisibility(View.GONE);
				} else {
					nearHolder.mTvDis.setVisibility(View.VISIBLE);
					// Distances above 1000 are divided by 1000 to one decimal, rounding half up,
					// and shown with the kilometer string; for example 1250 gives 1.25, which
					// rounds to 1.3, and 2000 gives 2.0. A distance of exactly 1000 or less is
					// shown unchanged with the meter string.
					if(store.distance>1000){
						BigDecimal bigDecimal= new  BigDecimal(store.distance);
						BigDecimal bigDecimal2= new  BigDecimal(1000);
						nearHolder.mTvDis.setText(mContext.getString(R.string.distance_units_kilometer,String.valueOf(bigDecimal.divide(bigDecimal2, 1, BigDecimal.ROUND_HALF_UP).doubleValue())));
					}else{
						nearHolder.mTvDis.setText(mContext.getString(R.string.distance_units_meter, String.valueOf(store.distance)));
					}
					
				}
			
				break;
			}
			case 4:{
				ServiceStore store = (ServiceStore) basestore;
				// By getItemViewType, isDefault is 1 for every row of this type, so the isDefault
				// 1 branch below is the one that runs.
				convertView = mInflater.inflate(R.layout.item_standard_store, null);
				ServiceHolder holder = new ServiceHolder(convertView);
				
				holder.mTvName.setText(store.name);
				holder.mCbSelect = (CheckBox) convertView.findViewById(R.id.cb_selected);
				if (store.isCanSelected) {
					holder.mCbSelect.setVisibility(View.VISIBLE);
					holder.mCbSelect.setTag(store);
					holder.mCbSelect.setChecked(store.isSelected);
					holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ServiceStore store1 = (ServiceStore) buttonView.getTag();
							for (int i = 0; i < mList.size(); i++) {
								BaseStore basesotre2 =  mList.get(i);
								if (basesotre2.storeType==BaseStore.StoreType.ServiceStore) {
									if (((ServiceStore) basesotre2).shopId==store1.shopId) {
										basesotre2.isSelected=isChecked;
									}
								}
							}
							
						}
					});
				
				}else {
					holder.mCbSelect.setVisibility(View.GONE);
					holder.mCbSelect.setOnCheckedChangeListener(null);
				}

				if (store.isDefault == 0) {
					if (store.activies != null && !store.activies.isEmpty()) {
						holder.mTvSub.setVisibility(View.VISIBLE);
						holder.mTvSub.setText(store.activies.get(0).activityName);
						holder.mTvSub.setCompoundDrawablesWithIntrinsicBounds( mContext.getResources().getDrawable(R.drawable.pro_icon_minus), null,null, null);
						holder.mTvAddress.setText(store.address);
					} else {
						holder.mTvSub.setVisibility(View.GONE);
					}
					holder.mTvAddress.setText(store.address);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);

				} else if(store.isDefault == 1){
					holder.mTvSub.setCompoundDrawables(null, null, null, null);
					holder.mTvSub.setText(store.address);
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://2130837993", holder.mImageView, options);
				}else {
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);
				}
				break;
			}

			default:
				break;
			}
		}else {
			switch (type) {
			case 0: {
				final TitleStore store = (TitleStore) basestore;
				TitleHolder holder = (TitleHolder) convertView.getTag();
				holder.mTvContent.setText(store.name);
				if(position == 0)
				{
					holder.mVHeaderDivider.setVisibility(View.GONE);
					holder.mVLineDivider.setVisibility(View.GONE);
				}
				else
				{
					holder.mVHeaderDivider.setVisibility(View.VISIBLE);
					holder.mVLineDivider.setVisibility(View.VISIBLE);
				}
				
				holder.mTvContent.setText(store.name);
				if (store.isMore == 1) {
					holder.mTvRight.setVisibility(View.VISIBLE);
					holder.mTvRight.setTag(store);
					// A new click listener replaces the previous one on every rebind; it reads the
					// store from the tag set just above.
					holder.mTvRight.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mOnClickListener != null) {
								TitleStore store = (TitleStore) v.getTag();
								mOnClickListener.onMoreClick(store);
							}
						}
					});
				}else {
					holder.mTvRight.setVisibility(View.GONE);
				}
				break;
			}
				
			case 1:{
				final ServiceStore store = (ServiceStore) basestore;
				
				ServiceHolder holder = (ServiceHolder) convertView.getTag();
				
				if (store.isCanSelected) {
					holder.mCbSelect.setVisibility(View.VISIBLE);
					// The tag is updated before setChecked, because the previous listener is still
					// attached and fires on a state change; reading the new tag, it writes the new
					// store's own isSelected back, which leaves the data unchanged.
					holder.mCbSelect.setTag(store);
					holder.mCbSelect.setChecked(store.isSelected);
					holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ServiceStore store1 = (ServiceStore) buttonView.getTag();
							for (int i = 0; i < mList.size(); i++) {
								BaseStore basesotre2 =  mList.get(i);
								if (basesotre2.storeType==BaseStore.StoreType.ServiceStore) {
									if (((ServiceStore) basesotre2).shopId==store1.shopId) {
										basesotre2.isSelected=isChecked;
									}
								}
							}
							
						}
					});
				
				}else {
					holder.mCbSelect.setVisibility(View.GONE);
					holder.mCbSelect.setOnCheckedChangeListener(null);
				}
				
				// On recycled rows the name is set after the checkbox, but the binding is the same
				// as for a freshly inflated row of this type.
				holder.mTvName.setText(store.name);
				if (store.isDefault == 0) {
					if (store.activies != null && !store.activies.isEmpty()) {
						holder.mTvSub.setVisibility(View.VISIBLE);
						holder.mTvSub.setText(store.activies.get(0).activityName);
						holder.mTvSub.setCompoundDrawablesWithIntrinsicBounds( mContext.getResources().getDrawable(R.drawable.pro_icon_minus), null,null, null);
						holder.mTvAddress.setText(store.address);
					} else {
						holder.mTvSub.setVisibility(View.GONE);
					}
					holder.mTvAddress.setText(store.address);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);

				} else if(store.isDefault == 1){
					holder.mTvSub.setCompoundDrawables(null, null, null, null);
					holder.mTvSub.setText(store.address);
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://2130837993", holder.mImageView, options);
				}else {
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);
				}
				break;
			}
			case 2:{
				AttentionStore store = (AttentionStore) basestore;
				
				AttentionHolder holder = (AttentionHolder) convertView.getTag();
				
				if (store.isCanSelected) {
					holder.mCbSelect.setVisibility(View.VISIBLE);
					holder.mCbSelect.setTag(store);
					holder.mCbSelect.setChecked(store.isSelected);
					holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unlike the handler on freshly inflated rows, this one stops at the
							// first AttentionStore with the tapped shopId, so a later entry for
							// the same shop keeps its old isSelected.
							AttentionStore store1 = (AttentionStore) buttonView.getTag();
							for (int i = 0; i < mList.size(); i++) {
								BaseStore basesotre2 =  mList.get(i);
								if (basesotre2.storeType==BaseStore.StoreType.AttentionStore) {
									if (((AttentionStore) basesotre2).shopId==store1.shopId) {
										((AttentionStore) basesotre2).isSelected=isChecked;
										break;
									}
								}
							}
							
						}
					});
				
				}else {
					holder.mCbSelect.setVisibility(View.GONE);
					holder.mCbSelect.setOnCheckedChangeListener(null);
				}
				holder.mTvName.setText(store.name);
				if (store.activities != null && !store.activities.isEmpty()) {
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvSub.setText(store.activities.get(0).activityName);

				} else {
					holder.mTvSub.setVisibility(View.GONE);
				}
				holder.mTvAddress.setText(store.address);
				ImageLoader.getInstance().displayImage(store.outPageLogoPic, holder.mImageView, options);
				break;
			}
			case 3:{
				NearStore store = (NearStore) basestore;
				NearHolder nearHolder = (NearHolder) convertView.getTag();
				nearHolder.mRlMainLayout = (LinearLayout) convertView.findViewById(R.id.rl_main);
				// The tag is replaced before the handler below is rebuilt, so a tap reports the
				// store now shown in this row.
				nearHolder.mLLAttention.setTag(store);
				nearHolder.mTvName.setText(store.shapName);
				nearHolder.mTvAddress.setText(store.address);
				if (store.isCurrentCity==0) {
					nearHolder.mTvDis.setVisibility(View.GONE);
				} else {
					nearHolder.mTvDis.setVisibility(View.VISIBLE);
					if(store.distance>1000){
						BigDecimal bigDecimal= new  BigDecimal(store.distance);
						BigDecimal bigDecimal2= new  BigDecimal(1000);
						nearHolder.mTvDis.setText(mContext.getString(R.string.distance_units_kilometer,String.valueOf(bigDecimal.divide(bigDecimal2, 1, BigDecimal.ROUND_HALF_UP).doubleValue())));
					}else{
						nearHolder.mTvDis.setText(mContext.getString(R.string.distance_units_meter, String.valueOf(store.distance)));
					}
					
				}
				// The handler is attached on every rebind, and the collected checks below here
				// change only the button background, so on a recycled row the follow area stays
				// tappable even when the followed icon is shown.
				nearHolder.mLLAttention.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NearStore store1 = (NearStore) v.getTag();
						mOnClickListener.onAttention(store1);
					}
				});
				// This branch, like the one on a freshly inflated row, shows the button only when
				// isCollected is 0 and does not set its visibility otherwise.
				if(store.isCollected==0){
					nearHolder.mBtAttention.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(SharedPreference.getString(mContext, "memberId"))&&StoreDao.isContainAttentionStore(mContext, store.shopId)){
						nearHolder.mBtAttention.setBackgroundResource(R.drawable.pro_icon_focus_s);
					}else{
						nearHolder.mBtAttention.setBackgroundResource(R.drawable.pro_icon_focus);
					}
				}else{
					nearHolder.mBtAttention.setBackgroundResource(R.drawable.pro_icon_focus_s);
				}
				nearHolder.mTvName.setText(store.shapName);
				break;
			}
			case 4:{
				ServiceStore store = (ServiceStore) basestore;
				
				ServiceHolder holder = (ServiceHolder) convertView.getTag();
				
				if (store.isCanSelected) {
					holder.mCbSelect.setVisibility(View.VISIBLE);
					holder.mCbSelect.setTag(store);
					holder.mCbSelect.setChecked(store.isSelected);
					holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ServiceStore store1 = (ServiceStore) buttonView.getTag();
							for (int i = 0; i < mList.size(); i++) {
								BaseStore basesotre2 =  mList.get(i);
								if (basesotre2.storeType==BaseStore.StoreType.ServiceStore) {
									if (((ServiceStore) basesotre2).shopId==store1.shopId) {
										basesotre2.isSelected=isChecked;
									}
								}
							}
							
						}
					});
				
				}else {
					holder.mCbSelect.setVisibility(View.GONE);
					holder.mCbSelect.setOnCheckedChangeListener(null);
				}
				
				holder.mTvName.setText(store.name);
				// Rows of this type always have isDefault 1, so they show the address in the sub
				// line and the fixed drawable image.
				if (store.isDefault == 0) {
					if (store.activies != null && !store.activies.isEmpty()) {
						holder.mTvSub.setVisibility(View.VISIBLE);
						holder.mTvSub.setText(store.activies.get(0).activityName);
						holder.mTvSub.setCompoundDrawablesWithIntrinsicBounds( mContext.getResources().getDrawable(R.drawable.pro_icon_minus), null,null, null);
						holder.mTvAddress.setText(store.address);
					} else {
						holder.mTvSub.setVisibility(View.GONE);
					}
					holder.mTvAddress.setText(store.address);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);

				} else if(store.isDefault == 1){
					holder.mTvSub.setCompoundDrawables(null, null, null, null);
					holder.mTvSub.setText(store.address);
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://2130837993", holder.mImageView, options);
				}else {
					holder.mTvSub.setVisibility(View.VISIBLE);
					holder.mTvAddress.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(store.shopLogoPic, holder.mImageView, options);
				}
				break;
			}

			default:
				break;
			}
		}

		// Every type from 0 to 4 inflates or reuses a row above, so the view returned here is the
		// one bound for this position.
		return convertView;
	}

}
