package cn.valnovia.mamhao.domain.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One activity of a service store, filled from JSON by Gson and carried as a Parcelable inside
 * ServiceStore's activity list. Its five strings are written and read in the same fixed order.
 */
public class ServiceStoreActive implements Parcelable {
    /**
     * The JSON key is spelled activiyName, so the annotation must keep that spelling for Gson to
     * fill activityName.
     */
    @SerializedName("activiyName")
    public String activityName;

    @SerializedName("beginDay")
    public String beginDay;

    @SerializedName("endDay")
    public String endDay;

    /**
     * full and send are kept as raw strings; nothing here parses them.
     */
    @SerializedName("full")
    public String full;

    @SerializedName("send")
    public String send;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order CREATOR reads back.
        dest.writeString(activityName);
        dest.writeString(beginDay);
        dest.writeString(endDay);
        dest.writeString(full);
        dest.writeString(send);
    }

    /**
     * ServiceStore.CREATOR calls this through readTypedList for each activity.
     */
    public static final Parcelable.Creator<ServiceStoreActive> CREATOR = new Parcelable.Creator<ServiceStoreActive>() {
        @Override
        public ServiceStoreActive createFromParcel(Parcel source) {
            ServiceStoreActive activeData = new ServiceStoreActive();
            activeData.activityName = source.readString();
            activeData.beginDay = source.readString();
            activeData.endDay = source.readString();
            activeData.full = source.readString();
            activeData.send = source.readString();
            return activeData;
        }

        @Override
        public ServiceStoreActive[] newArray(int size) {
            return new ServiceStoreActive[size];
        }
    };

}
