/*
 * Common base for every entry in the store home list. It carries the type tag and two selection
 * flags, and it parcels only those two flags.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseStore implements Parcelable {

    public enum StoreType{
        TitleStore, ServiceStore, AttentionStore, NearStore
    }

    /**
     * Subclass constructors set this. It is not parcelled, so each subclass restores it when its
     * own CREATOR calls the constructor.
     */
    public StoreType storeType;
    /**
     * Both flags start false and are written to the parcel as the ints 1 or 0.
     */
    public boolean isCanSelected = false;
    public boolean isSelected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
    }

    /**
     * This creator is a static field, so Android can find it as the static CREATOR.
     */
    public static final Creator<BaseStore> CREATOR = new Creator<BaseStore>() {
        @Override
        public BaseStore createFromParcel(Parcel source) {
            BaseStore base = new BaseStore();
            base.isCanSelected = source.readInt() == 1;
            base.isSelected = source.readInt() == 1;
            return base;
        }

        @Override
        public BaseStore[] newArray(int size) {
            return new BaseStore[size];
        }
    };
}
