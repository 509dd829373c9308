/*
 * Models a service store entry from the server reply, tagged StoreType.ServiceStore and filled by
 * Gson from JSON keys. GetStoreHome also builds a default instance with isDefault set to 1 when
 * the reply lists no service stores. Equality and hashing rest on name and shopId only. The fields
 * are parcelled in one fixed order, and getCreateDate turns the createTime string into a Date.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valnovia.mamhao.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceStore extends BaseStore {
    /**
     * Has no SerializedName, so Gson matches it by field name; GetStoreHome sets it to 1 on the
     * default entry it adds.
     */
    public int isDefault;

    @SerializedName("ssid")
    public long ssid;

    @SerializedName("shopId")
    public long shopId;

    @SerializedName(value = "shopName")
    public String name;

    /**
     * Filled from the JSON key indexLogoPic.
     */
    @SerializedName(value = "indexLogoPic")
    public String shopLogoPic;

    @SerializedName(value = "adr")
    public String address;

    @SerializedName(value = "proLabel")
    public String proLabel;

    @SerializedName(value = "createTime")
    public String createTime;

    /**
     * Has no annotation, so Gson matches the key activies. It starts empty because CREATOR fills
     * it in place with readTypedList.
     */
    public List<ServiceStoreActive> activies = new ArrayList<>();

    /**
     * May be null; createTypedArrayList in CREATOR returns either a fresh list or null to match.
     */
    public List<ShopServieLabel> shopServieLabels;

    public ServiceStore() {
        storeType = StoreType.ServiceStore;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only name and shopId feed the hash, matching equals, so two entries with the same shop
        // and name compare equal even if their addresses differ.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + (int) (shopId ^ (shopId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ServiceStore other = (ServiceStore) obj;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        if (shopId != other.shopId) return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ssid);
        dest.writeLong(shopId);
        dest.writeString(name);
        dest.writeString(shopLogoPic);
        dest.writeString(address);
        dest.writeTypedList(activies);
        dest.writeTypedList(shopServieLabels);
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isDefault);
        dest.writeString(createTime);
    }

    public static final Creator<ServiceStore> CREATOR = new Creator<ServiceStore>() {
        @Override
        public ServiceStore createFromParcel(Parcel source) {
            ServiceStore store = new ServiceStore();
            store.ssid = source.readLong();
            store.shopId = source.readLong();
            store.name = source.readString();
            store.shopLogoPic = source.readString();
            store.address = source.readString();
            source.readTypedList(store.activies, ServiceStoreActive.CREATOR);
            store.shopServieLabels = source.createTypedArrayList(ShopServieLabel.CREATOR);
            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            store.isDefault = source.readInt();
            store.createTime = source.readString();
            return store;
        }

        @Override
        public ServiceStore[] newArray(int size) {
            return new ServiceStore[size];
        }
    };

    /**
     * Parses createTime through DateUtils with the pattern yyyy-MM-dd HH:mm:ss.
     */
    public Date getCreateDate() {
        return DateUtils.getDateByString(createTime, "yyyy-MM-dd HH:mm:ss");
    }
}
