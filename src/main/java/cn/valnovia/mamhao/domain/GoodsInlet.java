/*
 * Carries the ids that open a goods detail page through an Intent as a Parcelable. writeToParcel
 * and CREATOR move the six strings in one fixed order. The Builder fills a private instance and
 * copies it out on build. Only itemId and templateId have setters; the rest are set through the
 * Builder or the parcel.
 */
package cn.valnovia.mamhao.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the goods detail page was reached: the ids that pick the goods (or the bar code scanned),
 * passed to GoodsDetailsActivity under "goodsInlet".
 */
public class GoodsInlet implements Parcelable {

	private String itemId;
	private String templateId;
	private String shopId;
	private String warehouseId;
	private String barCode;
	/**
	 * No setter or Builder method sets deviceId, so it stays null unless it was read from a
	 * parcel.
	 */
	private String deviceId;

	public GoodsInlet() {
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel field by field; a new field has to be written and
		// read at the same position in both.
		dest.writeString(itemId);
		dest.writeString(templateId);
		dest.writeString(shopId);
		dest.writeString(warehouseId);
		dest.writeString(barCode);
		dest.writeString(deviceId);
	}

	public static final Parcelable.Creator<GoodsInlet> CREATOR = new Parcelable.Creator<GoodsInlet>() {
		@Override
		public GoodsInlet createFromParcel(Parcel source) {
			GoodsInlet inlet = new GoodsInlet();
			inlet.itemId = source.readString();
			inlet.templateId = source.readString();
			inlet.shopId = source.readString();
			inlet.warehouseId = source.readString();
			inlet.barCode = source.readString();
			inlet.deviceId = source.readString();
			return inlet;
		}

		@Override
		public GoodsInlet[] newArray(int size) {
			return new GoodsInlet[size];
		}
	};

	/**
	 * Builds an inlet from the ids at hand: new GoodsInlet.Builder().itemId(a).templateId(b).build().
	 */
	public static class Builder {
		/**
		 * Final, so repeated calls keep changing the same fields, which build copies out.
		 */
		private final GoodsInlet inlet = new GoodsInlet();

		public Builder itemId(String itemId) {
			inlet.itemId = itemId;
			return this;
		}

		public Builder templateId(String templateId) {
			inlet.templateId = templateId;
			return this;
		}

		public Builder shopId(String shopId) {
			inlet.shopId = shopId;
			return this;
		}

		public Builder warehouseId(String warehouseId) {
			inlet.warehouseId = warehouseId;
			return this;
		}

		public Builder barCode(String barCode) {
			inlet.barCode = barCode;
			return this;
		}

		/**
		 * A new inlet each call, so the builder can be reused.
		 */
		public GoodsInlet build() {
			// Copies each field, so later builder calls leave inlets already built alone; after
			// itemId(a), build, itemId(b) and build, the first inlet still has a.
			GoodsInlet copy = new GoodsInlet();
			copy.itemId = inlet.itemId;
			copy.templateId = inlet.templateId;
			copy.shopId = inlet.shopId;
			copy.warehouseId = inlet.warehouseId;
			copy.barCode = inlet.barCode;
			copy.deviceId = inlet.deviceId;
			return copy;
		}
	}
}
