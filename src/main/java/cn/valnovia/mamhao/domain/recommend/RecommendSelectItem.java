/*
 * One selectable recommendation entry: title, RecommendType and selection state.
 */
package cn.valnovia.mamhao.domain.recommend;

public class RecommendSelectItem {
	public String title;
	public RecommendType type;
	public boolean isSelect;
}
