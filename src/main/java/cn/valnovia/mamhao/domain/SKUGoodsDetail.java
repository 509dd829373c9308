/*
 * Adds templateId and the spec list to the id, price and picture inherited from
 * SKUGoodsDetailBase, which together describe the default SKU.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * A goods with its default SKU and all its SKUs' specs, for the SKU chooser.
 */
public class SKUGoodsDetail extends SKUGoodsDetailBase {

	private String templateId;
	private List<GoodsSpec> specs;

	public String getTemplateId() {
		return templateId;
	}

	public List<GoodsSpec> getSpecs() {
		return specs;
	}
}
