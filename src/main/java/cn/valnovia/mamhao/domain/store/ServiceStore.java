package cn.valnovia.mamhao.domain.store;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A service store filled from JSON by Gson and passed between components as a Parcelable, with no
 * database mapping. The constructor marks it as StoreType.ServiceStore. equals and hashCode use
 * only name and shopId, so two entries for the same shop with different addresses or activities
 * compare equal. In the parcel, the activity list goes through ServiceStoreActive and createTime
 * travels last inside a Bundle.
 */
public class ServiceStore extends BaseStore {

    /**
     * 服务门店ID
     */
    @SerializedName("ssid")
    public long ssid;

    /**
     * JSON key shopId; it is part of equality, while ssid is not.
     */
    @SerializedName("shopId")
    public long shopId;
    /**
     * 门店名称
     */
    @SerializedName("shopName")
    public String name;

    /**
     * 服务门店地址
     */
    @SerializedName("adr")
    public String address;

    /**
     * The JSON key indexLogoPic fills shopLogoPic.
     */
    @SerializedName("indexLogoPic")
    public String shopLogoPic;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public Date createTime;

    /**
     * 是否是默认门店
     */
    public int isDefault;

    // 该门店参与的活动
    public List<ServiceStoreActive> activies = new ArrayList<ServiceStoreActive>();

    /**
     * Sets the kind because BaseStore leaves storeType null and the parcel does not carry it.
     */
    public ServiceStore() {
        super();
        storeType = StoreType.ServiceStore;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        // Folds the 64-bit shopId into an int by XORing its high and low halves; for example,
        // shopId 5 adds 5 to result.
        result = prime * result + (int) (shopId ^ (shopId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes keeps a ServiceStore from equaling other store kinds.
        if (getClass() != obj.getClass())
            return false;
        ServiceStore other = (ServiceStore) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (shopId != other.shopId)
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the BaseStore flags itself, placed after the activity list; CREATOR must read in this
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ssid);
        dest.writeLong(shopId);
        dest.writeString(name);
        dest.writeString(shopLogoPic);
        dest.writeString(address);
        // The list goes in as a count followed by each ServiceStoreActive entry.
        dest.writeTypedList(activies);
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isDefault);
        // Date has no direct Parcel writer here, so it is put into a Bundle as a Serializable
        // under the key createTime.
        Bundle bundle = new Bundle();
        bundle.putSerializable("createTime", createTime);
        dest.writeBundle(bundle);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a ServiceStore.
     */
    public static final Parcelable.Creator<ServiceStore> CREATOR = new Parcelable.Creator<ServiceStore>() {
        @Override
        public ServiceStore createFromParcel(Parcel source) {
            ServiceStore store = new ServiceStore();
            store.ssid = source.readLong();
            store.shopId = source.readLong();
            store.name = source.readString();
            store.shopLogoPic = source.readString();
            store.address = source.readString();
            // Fills the list already created by the field initializer, building each entry with
            // ServiceStoreActive.CREATOR.
            source.readTypedList(store.activies, ServiceStoreActive.CREATOR);

            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            store.isDefault = source.readInt();

            Bundle bundle = source.readBundle();
            // The guard leaves createTime null when the bundle or its key is missing; a null date
            // that was written reads back as null.
            if (bundle != null && bundle.containsKey("createTime")) {
                store.createTime = (Date) bundle.getSerializable("createTime");
            }
            return store;
        }

        @Override
        public ServiceStore[] newArray(int size) {
            return new ServiceStore[size];
        }
    };
}
