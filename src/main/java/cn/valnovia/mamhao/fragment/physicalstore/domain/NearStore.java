/*
 * Models a nearby store from the server reply, with its location, distance and flags, tagged
 * StoreType.NearStore. Gson fills the fields from JSON keys, and the class has no database
 * mapping. Equality and hashing use shopId, shapName and address, while writeToParcel and CREATOR
 * exchange the fields in one fixed order.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearStore extends BaseStore {
    @SerializedName(value = "shopId")
    public long shopId;

    /**
     * Filled from the JSON key name; the field keeps its own spelling.
     */
    @SerializedName(value = "name")
    public String shapName;

    @SerializedName("address")
    public String address;

    @SerializedName("cityNumId")
    public int cityNumId;

    @SerializedName("areaNumId")
    public int areaNumId;

    @SerializedName("distance")
    public double distance;

    /**
     * Without SerializedName, Gson matches these two by their field names.
     */
    public String indexLogoPic;

    public String outPageLogoPic;

    /**
     * Kept as an int rather than a boolean, and copied through the parcel unchanged, like
     * isCollected.
     */
    @SerializedName("isCurrentCity")
    public int isCurrentCity;

    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;

    /**
     * Stays null unless the JSON supplies it; writeTypedList and createTypedArrayList carry a null
     * list back as null.
     */
    public List<ShopServieLabel> shopServieLabels;

    @SerializedName("isCollected")
    public int isCollected;

    public NearStore() {
        storeType = StoreType.NearStore;
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as AttentionStore: each null string adds 0, and the long is folded
        // by XOR of its upper and lower halves, so shopId 7 contributes 7.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((shapName == null) ? 0 : shapName.hashCode());
        result = prime * result + (int) (shopId ^ (shopId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        NearStore other = (NearStore) obj;
        if (address == null) {
            if (other.address != null) return false;
        } else if (!address.equals(other.address)) return false;
        if (shapName == null) {
            if (other.shapName != null) return false;
        } else if (!shapName.equals(other.shapName)) return false;
        if (shopId != other.shopId) return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR must read in exactly this sequence; the two selection flags sit between
        // isCollected and isCurrentCity.
        dest.writeLong(shopId);
        dest.writeString(shapName);
        dest.writeString(address);
        dest.writeInt(cityNumId);
        dest.writeInt(areaNumId);
        dest.writeDouble(distance);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeTypedList(shopServieLabels);
        dest.writeInt(isCollected);
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isCurrentCity);
    }

    public static final Creator<NearStore> CREATOR = new Creator<NearStore>() {
        @Override
        public NearStore createFromParcel(Parcel source) {
            NearStore store = new NearStore();
            store.shopId = source.readLong();
            store.shapName = source.readString();
            store.address = source.readString();
            store.cityNumId = source.readInt();
            store.areaNumId = source.readInt();
            store.distance = source.readDouble();
            store.lng = source.readDouble();
            store.lat = source.readDouble();
            store.shopServieLabels = source.createTypedArrayList(ShopServieLabel.CREATOR);
            store.isCollected = source.readInt();
            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            store.isCurrentCity = source.readInt();
            return store;
        }

        @Override
        public NearStore[] newArray(int size) {
            return new NearStore[size];
        }
    };
}
