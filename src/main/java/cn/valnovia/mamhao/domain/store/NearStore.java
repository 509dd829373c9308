package cn.valnovia.mamhao.domain.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A nearby store filled from JSON by Gson and passed between components as a Parcelable, with no
 * database mapping. The constructor marks it as StoreType.NearStore. equals and hashCode use only
 * shopId, shapName and address, so the same store with a different distance or collected state
 * compares equal. writeToParcel and CREATOR must keep one shared order of twelve values, including
 * the two BaseStore flags in the middle.
 */
public class NearStore extends BaseStore {

    /**
     * 所属区域ID
     */
    @SerializedName("areaNumId")
    public int areaNumId;

    /**
     * JSON key shopId; it is also part of equality.
     */
    @SerializedName("shopId")
    public long shopId;

    /**
     * 门店名称
     */
    @SerializedName("name")
    public String shapName;

    /**
     * 门店地址
     */
    @SerializedName("address")
    public String address;

    /**
     * 门店纬度
     */
    @SerializedName("lat")
    public double lat;
    /**
     * 门店经度
     */
    @SerializedName("lng")
    public double lng;

    /**
     * 所属城市ID
     */
    @SerializedName("cityNumId")
    public int cityNumId;

    /**
     * Read as a plain int from JSON and carried unchanged through the parcel.
     */
    @SerializedName("isCollected")
    public int isCollected;

    /**
     * 是否是当前城市的门店
     */
    @SerializedName("isCurrentCity")
    public int isCurrentCity;

    /**
     * 距离
     */
    @SerializedName("distance")
    public double distance;

    /**
     * Sets the kind because BaseStore leaves storeType null and the parcel does not restore it.
     */
    public NearStore() {
        super();
        storeType = StoreType.NearStore;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((shapName == null) ? 0 : shapName.hashCode());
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
        // Comparing exact classes keeps a NearStore from equaling another store kind with the same
        // shopId and name.
        if (getClass() != obj.getClass())
            return false;
        NearStore other = (NearStore) obj;
        if (address == null) {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
        if (shapName == null) {
            if (other.shapName != null)
                return false;
        } else if (!shapName.equals(other.shapName))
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
     * Writes the BaseStore flags itself after isCollected instead of calling super; CREATOR reads
     * back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(shopId);
        dest.writeString(shapName);
        dest.writeString(address);
        dest.writeInt(cityNumId);
        dest.writeInt(areaNumId);
        dest.writeDouble(distance);
        // lng is written before lat, and CREATOR reads them in the same order; swapping only one
        // side would exchange the coordinates.
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeInt(isCollected);
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isCurrentCity);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a NearStore.
     */
    public static final Parcelable.Creator<NearStore> CREATOR = new Parcelable.Creator<NearStore>() {
        @Override
        public NearStore createFromParcel(Parcel source) {
            // The no-argument constructor sets storeType again before the fields are read.
            NearStore store = new NearStore();
            store.shopId = source.readLong();
            store.shapName = source.readString();
            store.address = source.readString();
            store.cityNumId = source.readInt();
            store.areaNumId = source.readInt();
            store.distance = source.readDouble();
            store.lng = source.readDouble();
            store.lat = source.readDouble();
            store.isCollected = source.readInt();
            // Flags travel as ints, so only 1 reads back as true.
            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            // isCurrentCity is read last, after the flags, to match its last place in
            // writeToParcel.
            store.isCurrentCity = source.readInt();
            return store;
        }

        @Override
        public NearStore[] newArray(int size) {
            return new NearStore[size];
        }
    };

}
