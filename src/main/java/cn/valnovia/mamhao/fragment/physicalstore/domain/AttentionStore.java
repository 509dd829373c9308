/*
 * Models a followed store as one record that Gson fills from server JSON keys, ORMLite persists in
 * the t_attention_store table, and Android passes between components as a Parcelable. The
 * constructor tags each record with StoreType.AttentionStore, so mixed BaseStore lists can tell it
 * apart. The two nested lists have no database column, so only the scalar fields reach the table.
 * writeToParcel and CREATOR exchange the fields in one fixed order, and equality rests on shopId,
 * name, address and proLabel.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "t_attention_store")
public class AttentionStore extends BaseStore {
    /**
     * Row key that ORMLite assigns on insert; it is not read from JSON, but it still travels
     * through the parcel so a copy keeps it.
     */
    @DatabaseField(generatedId = true, columnName = "_id", canBeNull = false)
    public long id;

    @SerializedName(value = "collectId")
    @DatabaseField(columnName = "collect_id")
    public int collectId;

    @SerializedName("shopId")
    @DatabaseField(columnName = "shop_id")
    public long shopId;

    @SerializedName(value = "shopName")
    @DatabaseField(columnName = "shop_name")
    public String name;

    @SerializedName(value = "adr")
    @DatabaseField(columnName = "shop_address")
    public String address;

    @SerializedName(value = "IndexLogoPic")
    @DatabaseField(columnName = "shop_index_logo_pic")
    public String indexLogoPic;

    @SerializedName(value = "outPageLogoPic")
    @DatabaseField(columnName = "shop_out_logo_pic")
    public String outPageLogoPic;

    /**
     * Not a table column; it starts as an empty list because CREATOR fills it in place with
     * readTypedList, which needs a non-null target.
     */
    @SerializedName("activities")
    public List<AttentionStoreActive> activities = new ArrayList<>();
    ;

    @SerializedName("shopServieLabels")
    public List<ShopServieLabel> shopServieLabels = new ArrayList<>();

    @SerializedName(value = "collectTime")
    @DatabaseField(columnName = "collection_time")
    public String collectTime;

    @DatabaseField(columnName = "city_name")
    public String cityName;

    @DatabaseField(columnName = "proLabel")
    public String proLabel;

    /**
     * Every instance gets its storeType here, including those rebuilt by CREATOR, because
     * BaseStore does not parcel that field.
     */
    public AttentionStore() {
        storeType = StoreType.AttentionStore;
    }

    @Override
    public int hashCode() {
        // Mixes address, name and shopId; leaving proLabel out still keeps equal records on equal
        // hashes. The long is folded by XOR of its two halves: shopId 1L<<32 gives 0x100000001,
        // which casts to the int 1.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + (int) (shopId ^ (shopId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        AttentionStore other = (AttentionStore) obj;
        if (address == null) {
            if (other.address != null) return false;
        } else if (!address.equals(other.address)) return false;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        if (shopId != other.shopId) return false;
        else if (proLabel == null ? other.proLabel != null : !proLabel.equals(other.proLabel)) return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this write order must match the read order in
        // CREATOR exactly; a new field goes at the same position in both.
        dest.writeLong(id);
        dest.writeInt(collectId);
        dest.writeLong(shopId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(indexLogoPic);
        dest.writeString(outPageLogoPic);
        dest.writeTypedList(activities);
        dest.writeTypedList(shopServieLabels);
        // Booleans travel as the ints 1 or 0, and only 1 reads back as true.
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeString(collectTime);
        dest.writeString(cityName);
        dest.writeString(proLabel);
    }

    public static final Creator<AttentionStore> CREATOR = new Creator<AttentionStore>() {
        @Override
        public AttentionStore createFromParcel(Parcel source) {
            AttentionStore store = new AttentionStore();
            store.id = source.readLong();
            store.collectId = source.readInt();
            store.shopId = source.readLong();
            store.name = source.readString();
            store.address = source.readString();
            store.indexLogoPic = source.readString();
            store.outPageLogoPic = source.readString();
            source.readTypedList(store.activities, AttentionStoreActive.CREATOR);
            source.readTypedList(store.shopServieLabels, ShopServieLabel.CREATOR);
            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            store.collectTime = source.readString();
            store.cityName = source.readString();
            store.proLabel = source.readString();
            return store;
        }

        @Override
        public AttentionStore[] newArray(int size) {
            return new AttentionStore[size];
        }
    };
}
