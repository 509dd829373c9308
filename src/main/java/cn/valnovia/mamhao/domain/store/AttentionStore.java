package cn.valnovia.mamhao.domain.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A followed store that is stored locally in the ORMLite table t_attention_store, filled from JSON
 * by Gson through the SerializedName keys, and passed between Android components as a Parcelable.
 * The constructor marks it as StoreType.AttentionStore. Equality and hashing use only shopId, name
 * and address, so copies with a different local id, collectId or collectTime compare equal. The
 * activities list has no DatabaseField, so it is not a column of this table and is only carried
 * through JSON and the parcel. writeToParcel and CREATOR must keep the same field order.
 */
@DatabaseTable(tableName = "t_attention_store")
public class AttentionStore extends BaseStore {

    /**
     * 本地数据库ID
     */
    @DatabaseField(columnName = "_id", generatedId = true, canBeNull = false)
    public long id;

    @DatabaseField(columnName = "shop_id")
    @SerializedName("shopId")
    public long shopId;

    @DatabaseField(columnName = "collect_id")
    @SerializedName("collectId")
    public int collectId;

    /**
     * 门店名称
     */
    @DatabaseField(columnName = "shop_name")
    @SerializedName("shopName")
    public String name;

    /**
     * 门店地址
     */
    @DatabaseField(columnName = "shop_address")
    @SerializedName("adr")
    public String address;

    @DatabaseField(columnName = "shop_index_logo_pic")
    @SerializedName("IndexLogoPic")
    public String indexLogoPic;

    @DatabaseField(columnName = "shop_out_logo_pic")
    @SerializedName("outPageLogoPic")
    public String outPageLogoPic;

    /**
     * 活动列表
     */
    @SerializedName("activities")
    public List<AttentionStoreActive> activities = new ArrayList<AttentionStoreActive>();

    @DatabaseField(columnName = "collection_time")
    @SerializedName("collectTime")
    public String collectTime;

    /**
     * With no SerializedName, Gson maps this field by its own name, cityName.
     */
    @DatabaseField(columnName = "city_name")
    public String cityName;

    /**
     * BaseStore leaves storeType null, so this constructor must set it; the parcel never carries
     * storeType.
     */
    public AttentionStore() {
        super();
        storeType = StoreType.AttentionStore;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        // Folds the 64-bit shopId into an int by XORing its high and low halves; for example,
        // shopId 5 has a zero high half and adds 5.
        result = prime * result + (int) (shopId ^ (shopId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an AttentionStore never equals a NearStore or
        // ServiceStore, even with the same shopId.
        if (getClass() != obj.getClass())
            return false;
        AttentionStore other = (AttentionStore) obj;
        if (address == null) {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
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
     * Writes the two BaseStore flags itself instead of calling super, placing them after
     * activities; CREATOR reads back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(collectId);
        dest.writeLong(shopId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(indexLogoPic);
        dest.writeString(outPageLogoPic);
        // The list goes in as a count followed by each entry, written with
        // AttentionStoreActive.writeToParcel.
        dest.writeTypedList(activities);
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeString(collectTime);
        dest.writeString(cityName);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds an AttentionStore from
     * a parcel.
     */
    public static final Parcelable.Creator<AttentionStore> CREATOR = new Parcelable.Creator<AttentionStore>() {
        @Override
        public AttentionStore createFromParcel(Parcel source) {
            // The no-argument constructor sets storeType again, since the parcel does not carry
            // it.
            AttentionStore store = new AttentionStore();
            store.id = source.readLong();
            store.collectId = source.readInt();
            store.shopId = source.readLong();
            store.name = source.readString();
            store.address = source.readString();
            store.indexLogoPic = source.readString();
            store.outPageLogoPic = source.readString();
            // Fills the list already created by the field initializer, building each entry with
            // AttentionStoreActive.CREATOR.
            source.readTypedList(store.activities, AttentionStoreActive.CREATOR);
            // Flags travel as ints, so only 1 reads back as true.
            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            store.collectTime = source.readString();
            store.cityName = source.readString();
            return store;
        }

        @Override
        public AttentionStore[] newArray(int size) {
            return new AttentionStore[size];
        }
    };
}
