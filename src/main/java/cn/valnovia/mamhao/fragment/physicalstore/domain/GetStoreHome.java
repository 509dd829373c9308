/*
 * Holds the store home reply and flattens it into one BaseStore list for display. getShopList
 * builds that list once, in order: a service section, a followed section, then a nearby section.
 * Each section opens with a TitleStore header whose titleType is 1, 2 or 3. The built list is
 * cached in mShopList, so later calls return the same list and ignore any later changes to the
 * source fields.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.content.Context;

import cn.valnovia.mamhao.R;

import java.util.ArrayList;
import java.util.List;

public class GetStoreHome {

    public String bannerImg;

    public List<ServiceStore> serviceShopList;
    public int totalServiceShopNumber;

    public List<AttentionStore> followShopList;
    public int totalFollowShopNumber;

    public List<NearStore> nearShopList;

    /**
     * getShopList fills this cache on its first call; null means the list has not been built yet.
     */
    private List<BaseStore> mShopList;

    /**
     * The context is used only on the first call, to read the string resources for the default
     * service entry.
     */
    public List<BaseStore> getShopList(Context mContext) {
        if (mShopList == null) {
            mShopList = new ArrayList<>();
            mShopList = initServiceStore(mShopList, mContext);
            mShopList = initAttenStore(mShopList);
            mShopList = initNearStore(mShopList);
        }
        return mShopList;
    }

    private List<BaseStore> initServiceStore(List<BaseStore> mShopList, Context mContext) {
        TitleStore service = new TitleStore();
        service.name = "我的服务店";
        // The header offers more only when the total exceeds two: a total of 3 sets isMore to 1,
        // and a total of 2 sets it to 0.
        if (totalServiceShopNumber > 2) {
            service.isMore = 1;
        } else {
            service.isMore = 0;
        }
        service.titleType = 1;
        mShopList.add(service);
        if (serviceShopList != null && serviceShopList.size() > 0) {
            mShopList.addAll(serviceShopList);
        } else {
            ServiceStore serviceStore = new ServiceStore();
            serviceStore.shopId = Long.MIN_VALUE;
            serviceStore.name = mContext.getString(R.string.sevice_store_main_title);
            serviceStore.address = mContext.getString(R.string.sevice_store_sub_title);
            serviceStore.isDefault = 1;
            mShopList.add(serviceStore);
        }
        return mShopList;
    }

    private List<BaseStore> initAttenStore(List<BaseStore> mShopList) {
        // Unlike the service section, this section and its header are skipped entirely when there
        // are no followed stores.
        if (followShopList != null && followShopList.size() > 0) {
            TitleStore atten = new TitleStore();
            atten.name = "我的关注店";
            if (totalFollowShopNumber > 2) {
                atten.isMore = 1;
            } else {
                atten.isMore = 0;
            }
            atten.titleType = 2;
            mShopList.add(atten);
            mShopList.addAll(followShopList);
        }
        return mShopList;
    }

    private List<BaseStore> initNearStore(List<BaseStore> mShopList) {

        if (nearShopList != null && nearShopList.size() > 0) {
            TitleStore store = new TitleStore();
            store.name = "最近的实体店";
            store.isMore = 0;
            store.titleType = 3;
            mShopList.add(store);
            mShopList.addAll(nearShopList);
        } else {
            mShopList.clear();
        }
        return mShopList;
    }
}
