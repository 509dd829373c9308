/*
 * Models one activity attached to a followed store. Gson fills it from JSON, ORMLite keeps it in
 * t_attention_store_active, and AttentionStore carries lists of it through parcels by way of this
 * CREATOR. All fields are flat strings and numbers, written and read in one fixed order.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_attention_store_active")
public class AttentionStoreActive implements Parcelable {
    /**
     * ORMLite generates this on insert and it stays private, yet it is still parcelled so a copy
     * keeps its row key.
     */
    @DatabaseField(generatedId = true, columnName = "_id", canBeNull = false)
    private long id;

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    public int type;

    @SerializedName("companyId")
    @DatabaseField(columnName = "company_id")
    public int companyId;

    @SerializedName("companyName")
    @DatabaseField(columnName = "company_name")
    public String companyName;

    @SerializedName("activityName")
    @DatabaseField(columnName = "activity_name")
    public String activityName;

    @SerializedName("beginDate")
    @DatabaseField(columnName = "begin_date")
    public String beginDate;

    /**
     * The JSON key endDay lands in the end_date column; dates stay raw strings and are never
     * parsed here.
     */
    @SerializedName("endDay")
    @DatabaseField(columnName = "end_date")
    public String endDay;

    @SerializedName("key")
    @DatabaseField(columnName = "key")
    public String key;

    @SerializedName("value")
    @DatabaseField(columnName = "value")
    public String value;

    /**
     * Has no JSON key, so deserialised records hold 0 until code sets it; it is written and read
     * last in the parcel.
     */
    @DatabaseField(columnName = "attention_id")
    public long attentionStoreId;

    /**
     * ORMLite and CREATOR both rely on this no-argument constructor to build empty instances.
     */
    public AttentionStoreActive() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to the one in createFromParcel below.
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(companyId);
        dest.writeString(companyName);
        dest.writeString(activityName);
        dest.writeString(beginDate);
        dest.writeString(endDay);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeLong(attentionStoreId);
    }

    public static final Creator<AttentionStoreActive> CREATOR = new Creator<AttentionStoreActive>() {
        @Override
        public AttentionStoreActive createFromParcel(Parcel source) {
            AttentionStoreActive active = new AttentionStoreActive();
            active.id = source.readLong();
            active.type = source.readInt();
            active.companyId = source.readInt();
            active.companyName = source.readString();
            active.activityName = source.readString();
            active.beginDate = source.readString();
            active.endDay = source.readString();
            active.key = source.readString();
            active.value = source.readString();
            active.attentionStoreId = source.readLong();
            return active;
        }

        @Override
        public AttentionStoreActive[] newArray(int size) {
            return new AttentionStoreActive[size];
        }
    };
}
