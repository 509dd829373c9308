/*
 * Models one activity of a service store as five strings, filled by Gson from JSON and carried
 * inside ServiceStore parcels.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ServiceStoreActive implements Parcelable {
	/**
	 * The JSON key activiyName is spelled differently from the field name, so renaming either one
	 * breaks the mapping.
	 */
	@SerializedName("activiyName")
	public String activityName;
	@SerializedName("beginDay")
	public String beginDay;
	@SerializedName("endDay")
	public String endDay;
	@SerializedName("full")
	public String full;
	@SerializedName("send")
	public String send;

	public ServiceStoreActive() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order that createFromParcel reads.
		dest.writeString(activityName);
		dest.writeString(beginDay);
		dest.writeString(endDay);
		dest.writeString(full);
		dest.writeString(send);
	}

	public static final Creator<ServiceStoreActive> CREATOR = new Creator<ServiceStoreActive>() {
		@Override
		public ServiceStoreActive createFromParcel(Parcel source) {
			ServiceStoreActive active = new ServiceStoreActive();
			active.activityName = source.readString();
			active.beginDay = source.readString();
			active.endDay = source.readString();
			active.full = source.readString();
			active.send = source.readString();
			return active;
		}

		@Override
		public ServiceStoreActive[] newArray(int size) {
			return new ServiceStoreActive[size];
		}
	};
}
