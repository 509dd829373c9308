/*
 * Wraps a list of DeliveryAddr entries under the single property data.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class AllAddress {
	private List<DeliveryAddr> data;

	public List<DeliveryAddr> getData() {
		return data;
	}

	public void setData(List<DeliveryAddr> data) {
		this.data = data;
	}

}
