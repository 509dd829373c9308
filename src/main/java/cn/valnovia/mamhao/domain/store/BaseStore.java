package cn.valnovia.mamhao.domain.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common base for the store list items, holding the kind of store and two selection flags used by
 * list screens. Subclass constructors set storeType, and each subclass writes the two flags itself
 * in its own parcel layout, so this class parcels only those flags.
 */
public class BaseStore implements Parcelable {
    /**
     * Kinds of list entries; each subclass constructor shown here sets its own kind.
     */
    public enum StoreType {
        TitleStore, // 标题数据
        ServiceStore, // 服务门店
        AttentionStore, // 关注门店
        NearStore, // 附近门店
    }

    /**
     * Null unless a subclass constructor sets it; it is never written to a parcel.
     */
    public StoreType storeType;

    /**
     * 是否需要添加选择框
     */
    public boolean isCanSelected = false;

    /**
     * 是否选中,删除时使用
     */
    public boolean isSelected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as 1 or 0, and the reader takes only 1 as true.
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
    }

    /**
     * Rebuilds only the two flags, leaving storeType null.
     */
    public Parcelable.Creator<BaseStore> CREATOR = new Parcelable.Creator<BaseStore>() {
        @Override
        public BaseStore createFromParcel(Parcel source) {
            BaseStore store = new BaseStore();
            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            return store;
        }

        @Override
        public BaseStore[] newArray(int size) {
            return new BaseStore[size];
        }
    };

}
