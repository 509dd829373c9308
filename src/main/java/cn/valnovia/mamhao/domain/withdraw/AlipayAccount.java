/*
 * Holds the Alipay account and real name used for withdrawals, plus a modification flag, and
 * passes them between Android components as a Parcelable. Gson fills each field from the JSON key
 * named in its annotation.
 */
package cn.valnovia.mamhao.domain.withdraw;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 支付宝账号
 */
public class AlipayAccount implements Parcelable {

	@SerializedName("alipayAccount")
	public String alipayAccount;

	@SerializedName("alipayRealName")
	public String alipayRealName;

	@SerializedName("isModified")
	public int isModified;

	/**
	 * 判断是否为空
	 */
	public boolean isVoid() {
		// True when either value is null or empty, so both must be present for the account to
		// count as set.
		return TextUtils.isEmpty(alipayAccount)
				|| TextUtils.isEmpty(alipayRealName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		// Written as account, real name, flag; createFromParcel reads in exactly this order, and
		// changing one side without the other puts values into the wrong fields.
		arg0.writeString(alipayAccount);
		arg0.writeString(alipayRealName);
		arg0.writeInt(isModified);
	}

	public static final Parcelable.Creator<AlipayAccount> CREATOR = new Parcelable.Creator<AlipayAccount>() {

		@Override
		public AlipayAccount createFromParcel(Parcel source) {
			AlipayAccount alipayAccount = new AlipayAccount();

			alipayAccount.alipayAccount = source.readString();
			alipayAccount.alipayRealName = source.readString();
			alipayAccount.isModified = source.readInt();

			return alipayAccount;
		}

		@Override
		public AlipayAccount[] newArray(int size) {
			// Returns an array of nulls of the given size, as the Creator contract expects.
			return new AlipayAccount[size];
		}
	};
}
