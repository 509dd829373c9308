/*
 * Groups the goods of one order by the shop or warehouse that ships them, together with the
 * delivery options offered for that group. getDefaultDelivery picks a delivery id lazily from
 * those options and caches it, and getId prefers the shop id over the warehouse id.
 */
package cn.valnovia.mamhao.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderAllGoodsDatas implements Serializable {

	private String shopId;
    private String shopName;
    private String warehouseId;
    private String warehouseName;
    private List<Delivery> delivery;
    /**
     * -1 marks an unset choice; any other value, whether set or derived, is returned as is.
     */
    private int defaultDelivery= -1;
    private List<OrderGoodsDatas> goodsList;

    public void setDefaultDelivery(int defaultDelivery) {
        this.defaultDelivery = defaultDelivery;
    }

    public int getDefaultDelivery() {
        // -1 means unset: derive it from whether delivery id 1 is offered
        if(defaultDelivery == -1) {
            // Derived once and then stored. Options [3, 1] give 1, while options [2] or a null
            // list give 3. A later setDelivery does not change the stored value unless
            // setDefaultDelivery(-1) is called first.
            if(isShop()) {
                defaultDelivery = 1;
            } else {
                defaultDelivery = 3;
            }
        }

        return defaultDelivery;
    }

    /**
     * Returns false for a null or empty list; otherwise it returns true as soon as any entry has
     * id 1.
     */
    public boolean isShop(){
        boolean flag = false;
        List<Delivery> delivery = getDelivery();
        if(delivery!=null){
            for (Delivery d : delivery) {
                if (d.id == 1) {
                flag = true;
                break;
            }
            }
        }
        return flag;
    }

    public List<Delivery> getDelivery() {
        return delivery;
    }

    public void setDelivery(List<Delivery> delivery) {
        this.delivery = delivery;
    }

    public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

    /**
     * TextUtils.isEmpty treats null and zero length alike, so an empty shopId falls back to
     * warehouseId.
     */
    public String getId() {
        return !TextUtils.isEmpty(shopId) ? shopId : warehouseId;
    }

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}

	public String getWarehouseName() {
		return warehouseName;
	}

	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}

	public List<OrderGoodsDatas> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<OrderGoodsDatas> goodsList) {
		this.goodsList = goodsList;
	}

}
