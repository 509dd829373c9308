/*
 * Describes one goods entry in a promotion list and lets Android pass it between components as a
 * Parcelable. The constructor, writeToParcel and CREATOR.createFromParcel all handle the same ten
 * values in the same order: seven strings, two floats, then a final string. That shared order is
 * what makes a round trip work. equals and hashCode compare all ten fields, so equal objects
 * always hash alike.
 */
package cn.valnovia.mamhao.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录活动列表商品数据
 */
public class PromotionGoods implements Parcelable {

	/**
	 * This is the only constructor and it takes every field, so the class has no no-argument
	 * constructor. createFromParcel relies on this parameter order.
	 */
	public PromotionGoods(String itemId, String templateId, String styleTitle,
			String goodsPic, String companyId, String areaId, String shopId,
			float showPrice, float delPrice,String formartTotalSale) {
		super();
		this.itemId = itemId;
		this.templateId = templateId;
		this.styleTitle = styleTitle;
		this.goodsPic = goodsPic;
		this.companyId = companyId;
		this.areaId = areaId;
		this.shopId = shopId;
		this.showPrice = showPrice;
		this.delPrice = delPrice;
		this.formartTotalSale = formartTotalSale;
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

	public String getStyleTitle() {
		return styleTitle;
	}

	public void setStyleTitle(String styleTitle) {
		this.styleTitle = styleTitle;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public float getShowPrice() {
		return showPrice;
	}

	public void setShowPrice(float showPrice) {
		this.showPrice = showPrice;
	}

	public float getDelPrice() {
		return delPrice;
	}

	public void setDelPrice(float delPrice) {
		this.delPrice = delPrice;
	}

	
	public String getFormartTotalSale() {
		return formartTotalSale;
	}


	public void setFormartTotalSale(String formartTotalSale) {
		this.formartTotalSale = formartTotalSale;
	}


	/**
	 * Returns 0 because writeToParcel writes only strings and floats, no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Standard 31-multiplier hash over all ten fields: a null String adds 0, and each float adds
	 * its bit pattern from Float.floatToIntBits. A field added to equals must be added here too,
	 * or equal objects could hash differently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((areaId == null) ? 0 : areaId.hashCode());
		result = prime * result
				+ ((companyId == null) ? 0 : companyId.hashCode());
		result = prime * result + Float.floatToIntBits(delPrice);
		result = prime
				* result
				+ ((formartTotalSale == null) ? 0 : formartTotalSale.hashCode());
		result = prime * result + ((goodsPic == null) ? 0 : goodsPic.hashCode());
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		result = prime * result + ((shopId == null) ? 0 : shopId.hashCode());
		result = prime * result + Float.floatToIntBits(showPrice);
		result = prime * result
				+ ((styleTitle == null) ? 0 : styleTitle.hashCode());
		result = prime * result
				+ ((templateId == null) ? 0 : templateId.hashCode());
		return result;
	}


	/**
	 * Requires the exact same class, so a subclass instance never equals a PromotionGoods. Strings
	 * compare by value, with null equal only to null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PromotionGoods other = (PromotionGoods) obj;
		if (areaId == null) {
			if (other.areaId != null)
				return false;
		} else if (!areaId.equals(other.areaId))
			return false;
		if (companyId == null) {
			if (other.companyId != null)
				return false;
		} else if (!companyId.equals(other.companyId))
			return false;
		// Floats compare by bit pattern, not with ==, so NaN equals NaN while 0.0f and -0.0f
		// differ, matching what hashCode does.
		if (Float.floatToIntBits(delPrice) != Float.floatToIntBits(other.delPrice))
			return false;
		if (formartTotalSale == null) {
			if (other.formartTotalSale != null)
				return false;
		} else if (!formartTotalSale.equals(other.formartTotalSale))
			return false;
		if (goodsPic == null) {
			if (other.goodsPic != null)
				return false;
		} else if (!goodsPic.equals(other.goodsPic))
			return false;
		if (itemId == null) {
			if (other.itemId != null)
				return false;
		} else if (!itemId.equals(other.itemId))
			return false;
		if (shopId == null) {
			if (other.shopId != null)
				return false;
		} else if (!shopId.equals(other.shopId))
			return false;
		if (Float.floatToIntBits(showPrice) != Float.floatToIntBits(other.showPrice))
			return false;
		if (styleTitle == null) {
			if (other.styleTitle != null)
				return false;
		} else if (!styleTitle.equals(other.styleTitle))
			return false;
		if (templateId == null) {
			if (other.templateId != null)
				return false;
		} else if (!templateId.equals(other.templateId))
			return false;
		return true;
	}


	/**
	 * The fields are declared after the methods. Their order here does not matter; only the order
	 * in writeToParcel does.
	 */
	private String itemId; //<!-- 商品ID -->
	private String templateId; // <!-- 模版ID -->
	private String styleTitle; //<!-- 商品名称 -->
	private String goodsPic; //<!-- 商品列表图片 -->
	private String companyId; //<!-- 商家ID -->
	private String areaId; //<!-- 区域ID -->
	private String shopId; //<!-- 店铺ID -->
	private float showPrice; //<!-- 现价 -->
	private float delPrice; //<!-- 市场价 -->
	private String formartTotalSale;//售价

    public static final Parcelable.Creator<PromotionGoods> CREATOR = new Creator<PromotionGoods>() {  
        @Override 
        public PromotionGoods createFromParcel(Parcel source) { 
        	// Java evaluates arguments left to right, so the reads run in parameter order: itemId
        	// through shopId, then showPrice and delPrice, then formartTotalSale.
        	PromotionGoods goods = new PromotionGoods( source.readString(),source.readString(),source.readString(), source.readString(),
    				source.readString(),  source.readString(),source.readString(), source.readFloat(),
    				source.readFloat(), source.readString());  
            return goods;  
        }  
  
        @Override  
        public PromotionGoods[] newArray(int size) {                
            // Supplies typed arrays when a Parcel holds an array of this class; the entries start
            // as null.
            return new PromotionGoods[size];  
        }  
          
    };  
	
	/**
	 * Writes through the getters in the order createFromParcel reads them. Reordering, adding or
	 * removing a write without the matching read shifts every later value. The flags argument is
	 * not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getItemId());
		dest.writeString(getTemplateId());
		dest.writeString(getStyleTitle());
		dest.writeString(getGoodsPic());
		dest.writeString(getCompanyId());
		dest.writeString(getAreaId());
		dest.writeString(getShopId());
		dest.writeFloat(getShowPrice());
		dest.writeFloat(getDelPrice());
		dest.writeString(getFormartTotalSale());
	}
	
	
}
