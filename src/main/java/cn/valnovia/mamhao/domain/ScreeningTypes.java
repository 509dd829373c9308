/*
 * A read-only id and name pair for one category filter.
 */
package cn.valnovia.mamhao.domain;

/**
 * A category offered as a filter.
 */
public class ScreeningTypes {

	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}
}
