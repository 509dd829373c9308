/*
 * Wraps the list of combinations found under the answer's itemGroups key.
 */
package cn.valnovia.mamhao.domain.goodsstyle;

import java.util.List;

/**
 * The combinations a goods is sold in.
 */
public class ItemGroups {

	private List<ItemGroup> itemGroups;

	public List<ItemGroup> getItemGroups() {
		return itemGroups;
	}
}
