/*
 * Binds a mixed list of store entries to five kinds of row: section titles, selectable service
 * stores, default service stores, followed stores and nearby stores. It also tracks which row has
 * its swipe menu slid open. getItemViewType maps each item's storeType (and, for service stores,
 * isDefault) to a type number, getViewHolder inflates the layout for that number, and convert
 * dispatches to the matching init method. Service and followed rows register their
 * SwipeHorizontalView in swipeViews by position, and their scroll callbacks record the open row in
 * isOpenViewPosition. While a row is open, taps on titles, labels and row bodies only close it
 * through setInitRightView(true), and every notifyDataSetChanged closes it as well.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.NearStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopServieLabel;
import cn.valnovia.mamhao.fragment.physicalstore.domain.TitleStore;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * <pre>
 * Title:list of stores
 * </pre>
 */
public class NStoreAdapter extends CommonAdapter<BaseStore> {

    /**
     * Receives "more" taps, label taps and delete taps; every use checks for null, so leaving it
     * unset just drops those events.
     */
    private StoreListInterface mListener;

    /**
     * Receives row-body taps with the bound position; null-checked before each call.
     */
    private StoreOnItemClickListener mStoreOnItemClickListener;

    /**
     * Optional; when set it fills each row's SwipeMenuOption before binding, and isDelete from
     * that option decides whether the delete button shows.
     */
    private SwipeMenuOptionCreater mSwipeMenuCreator;

    /**
     * Holds the last value passed to setInitRightView; inside this adapter only its getter reads
     * it.
     */
    private boolean isInitRightView = false;

    /**
     * When true, service and followed rows show their view_top and view_bottom spacers; other row
     * types ignore it.
     */
    private boolean isSingleMode = false;

    /**
     * Position of the row whose swipe menu is open, or -1 when none is; every tap handler checks
     * it first so a tap closes the menu instead of acting.
     */
    private int isOpenViewPosition = -1;

    /**
     * Maps an adapter position to the swipe container last bound there; an entry is replaced only
     * when that position is bound again.
     */
    private SparseArray<SwipeHorizontalView> swipeViews = new SparseArray<SwipeHorizontalView>();

    /**
     * item_store goes to the base class; getViewHolder chooses its own layout for each of the five
     * known types.
     */
    public NStoreAdapter(Context context, List<BaseStore> mDatas) {
        super(context, mDatas, R.layout.item_store);
    }

    @Override
    public void convert(BaseViewHolder holder, BaseStore itemData, int position, ViewGroup parent) {
        // A fresh option is built on every bind and tagged with the row's type, so the creator can
        // vary the menu per type; only the service and followed paths read it.
        SwipeMenuOption menu = new SwipeMenuOption(mContext);
        menu.menuType = getItemViewType(position);
        createMenu(menu);

        // These numbers must match both getItemViewType and the layouts picked in getViewHolder,
        // or a view would be cast to the wrong layout's children.
        switch (getItemViewType(position)) {
            case 0:
                initTitleView(holder, itemData, position, parent, menu);
                break;
            case 1:
                initServiceView(holder, itemData, position, parent, menu);
                break;
            case 2:
                initAttenView(holder, itemData, position, parent, menu);
                break;
            case 3:
                initNearView(holder, itemData, position, parent, menu);
                break;
            case 4:
                initDefaultServiceView(holder, itemData, position, parent, menu);
                break;
            default:
                break;
        }
    }

    /**
     * Without a creator the option keeps whatever defaults SwipeMenuOption sets.
     */
    public void createMenu(SwipeMenuOption menu) {
        if (mSwipeMenuCreator != null) {
            mSwipeMenuCreator.create(menu);
        }
    }

    /**
     * titleType 1 hides both divider strips while any other value shows them; the function text
     * appears only when isMore is 1.
     */
    private void initTitleView(BaseViewHolder holder, BaseStore itemData, int position,
            ViewGroup parent, SwipeMenuOption menu) {
        TitleStore titleStore = (TitleStore) itemData;
        if (titleStore.titleType == 1) {
            holder.getView(R.id.v_header_divider).setVisibility(View.GONE);
            holder.getView(R.id.divider_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.v_header_divider).setVisibility(View.VISIBLE);
            holder.getView(R.id.divider_line).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_content, titleStore.name);
        if (titleStore.isMore == 1) {
            holder.getView(R.id.tv_funtion).setTag(titleStore);
            holder.getView(R.id.tv_funtion).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_funtion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While any row's swipe menu is open the tap only closes it, so the "more"
                    // callback needs a second tap.
                    if (getIsOpenViewPosition() >= 0) {
                        setInitRightView(true);
                    } else if (mListener != null) {
                        // The tag holds the TitleStore bound to this view, which the callback
                        // receives.
                        TitleStore store = (TitleStore) v.getTag();
                        mListener.onMoreListener(store);
                    }
                }
            });
        } else {
            holder.getView(R.id.tv_funtion).setVisibility(View.GONE);
        }

    }

    /**
     * Body of a non-default service store: the swipe setup runs first, then the name, the optional
     * checkbox, the address, the logo and the labels are bound.
     */
    private void initServiceView(BaseViewHolder holder, BaseStore itemData, int position,
            ViewGroup parent, SwipeMenuOption menu) {
        if (isSingleMode) {
            holder.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view_bottom).setVisibility(View.GONE);
            holder.getView(R.id.view_top).setVisibility(View.GONE);
        }

        initRightView(holder, itemData, position, parent, menu);

        ServiceStore serviceStore = (ServiceStore) itemData;

        holder.setText(R.id.tv_main, serviceStore.name);
        CheckBox mCbSelect = (CheckBox) holder.getView(R.id.cb_selected);
        // The checkbox appears only for selectable stores; its tag is set before setChecked, so if
        // a listener from this view's previous bind is still attached it reads this store and
        // writes this store's own isSelected value to the items sharing its shopId.
        if (serviceStore.isCanSelected) {
            mCbSelect.setVisibility(View.VISIBLE);
            mCbSelect.setTag(serviceStore);
            mCbSelect.setChecked(serviceStore.isSelected);
            mCbSelect
                    .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // A change is copied to every ServiceStore item with the same shopId,
                            // so duplicate entries of one store stay in step; followed entries are
                            // not touched.
                            ServiceStore store = (ServiceStore) buttonView.getTag();
                            for (int i = 0; i < getCount(); i++) {
                                if (getItem(i).storeType == BaseStore.StoreType.ServiceStore) {
                                    if (((ServiceStore) getItem(i)).shopId == store.shopId) {
                                        getItem(i).isSelected = isChecked;
                                    }
                                }
                            }

                        }
                    });
        } else {
            // Removing the listener stops a recycled view's old handler from changing another item
            // when the checkbox state is later set.
            mCbSelect.setVisibility(View.GONE);
            mCbSelect.setOnCheckedChangeListener(null);
        }

        holder.setText(R.id.tv_address, serviceStore.address);
        holder.getView(R.id.tv_address).setVisibility(View.VISIBLE);

        // The logo is requested at 100 by 80 dp converted to pixels for this device.
        String url = ImageOptionsConfiger.getCompressImgUrl(mContext, serviceStore.shopLogoPic,
                CommonUtils.dip2px(mContext, 100), CommonUtils.dip2px(mContext, 80), 70);
        ImageCacheUtils.showImage(url, (ImageView) holder.getView(R.id.iv_near_store),
                ImageOptionsConfiger.imgOptionsMiddle);

        if (serviceStore.isDefault != 1) {// 非默认门店
            initServiceLable(holder, serviceStore.shopServieLabels);
        }

    }

    /**
     * Row for a service store whose isDefault is 1: it uses the standard layout, has no swipe
     * registration and no checkbox, and shows the address in tv_sub with tv_address hidden.
     */
    private void initDefaultServiceView(BaseViewHolder holder, BaseStore itemData, int position,
            ViewGroup parent, SwipeMenuOption menu) {

        ServiceStore serviceStore = (ServiceStore) itemData;

        holder.getView(R.id.cb_selected).setVisibility(View.GONE);
        ((CheckBox) holder.getView(R.id.cb_selected)).setOnCheckedChangeListener(null);

        holder.setText(R.id.tv_main, serviceStore.name);
        TextView mTvSub = (TextView) holder.getView(R.id.tv_sub);
        // Clearing the compound drawables keeps icons from another binding off this text.
        mTvSub.setCompoundDrawables(null, null, null, null);
        mTvSub.setText(serviceStore.address);
        mTvSub.setVisibility(View.VISIBLE);

        holder.getView(R.id.tv_address).setVisibility(View.GONE);

        // The image comes from a fixed source string instead of the store's logo.
        ImageCacheUtils.showImagebysrc("2130838274",
                (ImageView) holder.getView(R.id.iv_near_store));
    }

    /**
     * Same flow as a service row, but the logo comes from outPageLogoPic and labels are bound for
     * every followed store.
     */
    private void initAttenView(BaseViewHolder holder, BaseStore itemData, int position,
            ViewGroup parent, SwipeMenuOption menu) {
        if (isSingleMode) {
            holder.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view_bottom).setVisibility(View.GONE);
            holder.getView(R.id.view_top).setVisibility(View.GONE);
        }

        initRightView(holder, itemData, position, parent, menu);
        AttentionStore attentionStore = (AttentionStore) itemData;

        CheckBox mCbSelect = (CheckBox) holder.getView(R.id.cb_selected);

        if (attentionStore.isCanSelected) {
            mCbSelect.setVisibility(View.VISIBLE);
            mCbSelect.setTag(attentionStore);
            mCbSelect.setChecked(attentionStore.isSelected);
            mCbSelect
                    .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The sync is limited to AttentionStore items with the same shopId; a
                            // service entry for the same shop keeps its own selection.
                            AttentionStore store = (AttentionStore) buttonView.getTag();
                            for (int i = 0; i < getCount(); i++) {
                                if (getItem(i).storeType == BaseStore.StoreType.AttentionStore) {
                                    if (((AttentionStore) getItem(i)).shopId == store.shopId) {
                                        getItem(i).isSelected = isChecked;
                                    }
                                }
                            }

                        }
                    });
        } else {
            mCbSelect.setVisibility(View.GONE);
            mCbSelect.setOnCheckedChangeListener(null);
        }

        holder.setText(R.id.tv_main, attentionStore.name);
        holder.setText(R.id.tv_address, attentionStore.address);
        holder.getView(R.id.tv_address).setVisibility(View.VISIBLE);

        initServiceLable(holder, attentionStore.shopServieLabels);
        String url = ImageOptionsConfiger.getCompressImgUrl(mContext, attentionStore.outPageLogoPic,
                CommonUtils.dip2px(mContext, 100), CommonUtils.dip2px(mContext, 80), 70);
        ImageCacheUtils.showImage(url, (ImageView) holder.getView(R.id.iv_near_store),
                ImageOptionsConfiger.imgOptionsMiddle);

    }

    /**
     * Nearby rows get no swipe registration, so the body tap below repeats the open-menu check
     * itself.
     */
    private void initNearView(BaseViewHolder holder, BaseStore itemData, final int position,
            ViewGroup parent, SwipeMenuOption menu) {
        NearStore nearStore = (NearStore) itemData;

        holder.setText(R.id.tv_main, nearStore.shapName);
        holder.setText(R.id.tv_address, nearStore.address);
        holder.getView(R.id.tv_address).setVisibility(View.VISIBLE);

        TextView mTvDis = (TextView) holder.getView(R.id.tv_disnace);
        // Distance is hidden when isCurrentCity is 0 and shown for any other value.
        if (nearStore.isCurrentCity == 0) {
            mTvDis.setVisibility(View.GONE);
        } else {
            mTvDis.setVisibility(View.VISIBLE);
            // Values above 1000 show in kilometres rounded half-up to one decimal, for example
            // 1250 gives 1.25, rounded to 1.3, and 1234 gives 1.2; exactly 1000 is still shown in
            // metres.
            if (nearStore.distance > 1000) {
                BigDecimal bd1 = new BigDecimal(nearStore.distance);
                BigDecimal bd2 = new BigDecimal(1000);
                mTvDis.setText(mContext.getString(R.string.distance_units_kilometer,
                        String.valueOf(bd1.divide(bd2, 1, BigDecimal.ROUND_HALF_UP).doubleValue())));
            } else {
                mTvDis.setText(mContext.getString(R.string.distance_units_meter,
                        String.valueOf(nearStore.distance)));
            }

        }

        initServiceLable(holder, nearStore.shopServieLabels);
        String url = ImageOptionsConfiger.getCompressImgUrl(mContext, nearStore.outPageLogoPic,
                CommonUtils.dip2px(mContext, 100), CommonUtils.dip2px(mContext, 80), 70);
        ImageCacheUtils.showImage(url, (ImageView) holder.getView(R.id.iv_near_store),
                ImageOptionsConfiger.imgOptionsMiddle);

        RelativeLayout realy = (RelativeLayout) holder.getView(R.id.realy);
        // The position is captured at bind time, so the callback gets the index this view was last
        // bound to.
        realy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getIsOpenViewPosition() >= 0) {
                    setInitRightView(true);
                } else {
                    if (mStoreOnItemClickListener != null) {
                        mStoreOnItemClickListener.onItemClickListener(position, arg0);
                    }
                }
            }
        });
    }

    @Override
    public BaseViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // Types 1 and 2 share item_store, which holds the swipe container and checkbox; type 3 and
        // type 4 have their own layouts.
        BaseViewHolder holder;
        switch (getItemViewType(position)) {
            case 0:
                holder = BaseViewHolder.getHolder(mContext, convertView, parent,
                        R.layout.listview_standard_header);
                break;
            case 1:
                holder = BaseViewHolder.getHolder(mContext, convertView, parent, R.layout.item_store);
                break;
            case 2:
                holder = BaseViewHolder.getHolder(mContext, convertView, parent, R.layout.item_store);
                break;
            case 3:
                holder = BaseViewHolder.getHolder(mContext, convertView, parent,
                        R.layout.item_nearstore);
                break;
            case 4:
                holder = BaseViewHolder.getHolder(mContext, convertView, parent,
                        R.layout.item_standard_store);
                break;
            default:
                // Any other type falls back to the base class holder built from the constructor's
                // layout.
                holder = super.getViewHolder(position, convertView, parent);
                break;
        }
        return holder;
    }

    /**
     * Shows at most four service labels in fixed icon and text slots; a null or empty list hides
     * the whole label strip.
     */
    private void initServiceLable(BaseViewHolder holder, final List<ShopServieLabel> shopServieLabels) {
        LinearLayout rela_lable = (LinearLayout) holder.getView(R.id.rela_lable);
        ImageView[] ivs = {(ImageView) holder.getView(R.id.iv_one),
                (ImageView) holder.getView(R.id.iv_two),
                (ImageView) holder.getView(R.id.iv_three),
                (ImageView) holder.getView(R.id.iv_four)};

        TextView[] tvs = {(TextView) holder.getView(R.id.tv_one),
                (TextView) holder.getView(R.id.tv_two), (TextView) holder.getView(R.id.tv_three),
                (TextView) holder.getView(R.id.tv_four)};

        if (shopServieLabels != null && shopServieLabels.size() > 0) {
            rela_lable.setVisibility(View.VISIBLE);
            // All four slots are hidden before filling, so a recycled row never keeps labels from
            // its previous store; with two labels, slots 0 and 1 show and slots 2 and 3 stay
            // hidden.
            setImageViewsGo(ivs, tvs);
            int i = 0;
            for (ShopServieLabel lable : shopServieLabels) {
                // With more than four labels only the first four are shown, then the loop stops.
                if (i < 4) {
                    ivs[i].setVisibility(View.VISIBLE);
                    tvs[i].setVisibility(View.VISIBLE);
                    String url = ImageOptionsConfiger.getCompressImgUrl(mContext, lable.tagPic,
                            CommonUtils.dip2px(mContext, 28), CommonUtils.dip2px(mContext, 28), 70);
                    ImageCacheUtils.showImage(url, ivs[i], ImageOptionsConfiger
                            .getImageOptionsNload(R.drawable.default_storelable));
                    tvs[i].setText(lable.tagTitle);
                    // Each icon passes the whole label list to the callback, not just the tapped
                    // label.
                    ivs[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getIsOpenViewPosition() >= 0) {
                                setInitRightView(true);
                            } else {
                                if (mListener != null) {
                                    mListener.onServiceLableListener(shopServieLabels);
                                }
                            }
                        }
                    });
                    i++;
                } else {
                    break;
                }
            }
        } else {
            rela_lable.setVisibility(View.GONE);
        }
    }

    /**
     * Expects both arrays to hold at least four views.
     */
    private void setImageViewsGo(ImageView[] ivs, TextView[] tvs) {
        for (int i = 0; i < 4; i++) {
            ivs[i].setVisibility(View.GONE);
            tvs[i].setVisibility(View.GONE);
        }
    }

    /**
     * Registers this row's swipe container and sizes the content panel to the full screen width,
     * so the menu sits off to the right until the row is swiped.
     */
    private void initRightView(final BaseViewHolder holder, final BaseStore itemData,
            final int position, ViewGroup parent, SwipeMenuOption menu) {
        final SwipeHorizontalView hs_root = (SwipeHorizontalView) holder.getView(R.id.hs_root);

        // Registration is by position so setInitRightView can find the open row's view and scroll
        // it shut.
        swipeViews.put(position, hs_root);
        // 内容view
        RelativeLayout realy = (RelativeLayout) holder.getView(R.id.realy);
        // Width comes from the first element of CommonUtils.getScreenSize, and height fills the
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                CommonUtils.getScreenSize(mContext)[0], LinearLayout.LayoutParams.MATCH_PARENT);
        realy.setLayoutParams(params);

        // 接口回调
        // 删除
        if (menu.isDelete) {
            holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_delete).setVisibility(View.GONE);
        }

        // The delete tap does not check for an open menu; it passes the item and the position
        // captured at this bind.
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onDelete(itemData, position);
                }
            }
        });

        hs_root.setOnScrollViewListener(new SwipeHorizontalView.ScrollViewsListener() {

            @Override
            public void onScrollToBottom(SwipeHorizontalView scrollView) {

            }

            @Override
            public void onScrollChanged(SwipeHorizontalView scrollView, int x, int y, int oldx,
                    int oldy) {
                // A rightward scroll on a row not yet recorded either closes the row already open
                // or records this one. For example, with row 3 open, swiping row 5 first scrolls
                // row 3 shut and resets to -1, and a later scroll event on row 5 then records 5.
                // Scrolling the open row back to x 0 clears the record.
                int disnce = x - oldx;
                if (disnce > 0 && x > 0 && position != getIsOpenViewPosition()) {
                    if (getIsOpenViewPosition() >= 0) {
                        setInitRightView(true);
                    } else {
                        setIsOpenViewPosition(position);
                    }

                } else if (disnce < 0 && x == 0 && getIsOpenViewPosition() == position) {
                    setIsOpenViewPosition(-1);
                }
            }
        });

        // This replaces any earlier listener on the content panel with one that closes an open
        // menu before it reports a row tap.
        realy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getIsOpenViewPosition() >= 0) {
                    setInitRightView(true);
                } else {
                    if (mStoreOnItemClickListener != null) {
                        mStoreOnItemClickListener.onItemClickListener(position, arg0);
                    }
                }
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        // Types run from 0 to 4; any value getItemViewType returns, including the base class
        // fallback, must stay in this range.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Title items give 0, service stores give 1 or 4, followed stores give 2 and nearby stores
        // give 3.
        int itemType = 1;
        BaseStore store = getItem(position);
        switch (store.storeType) {
            case TitleStore:
                itemType = 0;
                break;
            case ServiceStore:
                ServiceStore serviceStore = (ServiceStore) store;
                // A default service store (isDefault 1) gets its own type so it uses the standard
                // layout without swipe or checkbox.
                if (serviceStore.isDefault == 1) {
                    itemType = 4;
                } else {
                    itemType = 1;
                }
                break;
            case AttentionStore:
                itemType = 2;
                break;
            case NearStore:
                itemType = 3;
                break;

            default:
                itemType = super.getItemViewType(position);
                break;
        }
        return itemType;
    }

    public void setStoreListInterface(StoreListInterface mListener) {
        this.mListener = mListener;
    }

    public boolean isSingleMode() {
        return isSingleMode;
    }

    public void setSingleMode(boolean isSingleMode) {
        this.isSingleMode = isSingleMode;
    }

    public void setSwipeMenuCreator(SwipeMenuOptionCreater mSwipeMenuCreator) {
        this.mSwipeMenuCreator = mSwipeMenuCreator;
    }

    public boolean isInitRightView() {
        return isInitRightView;
    }

    /**
     * Passing true scrolls the registered view at the open position back to 0,0 and clears the
     * position; with nothing open, get(-1) finds no view and nothing changes. Passing false only
     * stores the flag.
     */
    public void setInitRightView(boolean isInitRightView) {
        this.isInitRightView = isInitRightView;
        if (isInitRightView && swipeViews != null && swipeViews.get(getIsOpenViewPosition()) != null) {
            swipeViews.get(getIsOpenViewPosition()).smoothScrollTo(0, 0);
            setIsOpenViewPosition(-1);
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Any open swipe menu is scrolled shut and the open position cleared after every data
        // change.
        setInitRightView(true);
    }

    public int getIsOpenViewPosition() {
        return isOpenViewPosition;
    }

    /**
     * This setter only records the position; it does not scroll any view.
     */
    public void setIsOpenViewPosition(int isOpenViewPosition) {
        this.isOpenViewPosition = isOpenViewPosition;
    }

    public void setStoreOnItemClickListener(StoreOnItemClickListener mStoreOnItemClickListener) {
        this.mStoreOnItemClickListener = mStoreOnItemClickListener;
    }
}
