package cn.valnovia.mamhao.domain.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Section header row of the old store list (StorePage, StoreAdapter): its title, which section it
 * heads (titleType 1 service, 2 followed, 3 nearby stores) and whether a "more" link is shown
 * (isMore 1). Twin of fragment.physicalstore.domain.TitleStore on this package's BaseStore, like
 * the other store kinds here.
 */
public class TitleStore extends BaseStore {

    public String name;
    public int isMore;
    public int titleType;

    public TitleStore() {
        storeType = StoreType.TitleStore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(isMore);
        dest.writeInt(titleType);
        dest.writeInt(isCanSelected ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
    }

    public static final Parcelable.Creator<TitleStore> CREATOR = new Parcelable.Creator<TitleStore>() {
        @Override
        public TitleStore createFromParcel(Parcel source) {
            TitleStore store = new TitleStore();
            store.name = source.readString();
            store.isMore = source.readInt();
            store.titleType = source.readInt();
            store.isCanSelected = source.readInt() == 1;
            store.isSelected = source.readInt() == 1;
            return store;
        }

        @Override
        public TitleStore[] newArray(int size) {
            return new TitleStore[size];
        }
    };
}
