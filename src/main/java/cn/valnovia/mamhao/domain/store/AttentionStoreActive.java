package cn.valnovia.mamhao.domain.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One activity of a followed store, kept in the ORMLite table t_attention_store_active and linked
 * to its parent row through the attention_id column. Most fields are filled from JSON by Gson,
 * while attentionStoreId has no SerializedName and Gson maps it only by its field name. The class
 * is also a Parcelable whose writeToParcel and CREATOR go through the same ten fields in the same
 * order, and AttentionStore uses this CREATOR when it reads its activities list.
 */
@DatabaseTable(tableName = "t_attention_store_active")
public class AttentionStoreActive implements Parcelable {

    /**
     * ORMLite generates this key on insert; it is private, so outside ORMLite only the nested
     * CREATOR sets it.
     */
    @DatabaseField(columnName = "_id", generatedId = true, canBeNull = false)
    private long id;

    @DatabaseField(columnName = "type")
    @SerializedName("type")
    public int type;

    @DatabaseField(columnName = "company_id")
    @SerializedName("companyId")
    public int companyId;

    @DatabaseField(columnName = "company_name")
    @SerializedName("companyName")
    public String companyName;

    @DatabaseField(columnName = "activity_name")
    @SerializedName("activityName")
    public String activityName;

    /**
     * beginDate comes from the JSON key beginDate, while the end field below comes from the key
     * endDay.
     */
    @DatabaseField(columnName = "begin_date")
    @SerializedName("beginDate")
    public String beginDate;

    /**
     * The JSON key endDay is stored in the column end_date, so a rename on either side must keep
     * this pairing.
     */
    @DatabaseField(columnName = "end_date")
    @SerializedName("endDay")
    public String endDay;

    /**
     * key and value are stored as free strings; nothing here parses them.
     */
    @DatabaseField(columnName = "key")
    @SerializedName("key")
    public String key;

    @DatabaseField(columnName = "value")
    @SerializedName("value")
    public String value;

    /**
     * 关系字段
     */
    @DatabaseField(columnName = "attention_id")
    public long attentionStoreId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, id first and attentionStoreId last, is the order CREATOR reads.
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

    /**
     * AttentionStore.CREATOR calls this through readTypedList for each entry of its activities
     * list.
     */
    public static final Parcelable.Creator<AttentionStoreActive> CREATOR = new Parcelable.Creator<AttentionStoreActive>() {
        @Override
        public AttentionStoreActive createFromParcel(Parcel source) {
            // Built with the implicit no-argument constructor; the nested class can set the
            // private id directly.
            AttentionStoreActive activeData = new AttentionStoreActive();
            activeData.id = source.readLong();
            activeData.type = source.readInt();
            activeData.companyId = source.readInt();
            activeData.companyName = source.readString();
            activeData.activityName = source.readString();
            activeData.beginDate = source.readString();
            activeData.endDay = source.readString();
            activeData.key = source.readString();
            activeData.value = source.readString();
            // attentionStoreId is restored from the parcel, so an entry keeps the link to its
            // parent row after passing between components.
            activeData.attentionStoreId = source.readLong();
            return activeData;
        }

        @Override
        public AttentionStoreActive[] newArray(int size) {
            return new AttentionStoreActive[size];
        }
    };

}
