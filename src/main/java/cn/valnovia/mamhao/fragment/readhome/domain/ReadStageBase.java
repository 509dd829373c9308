/*
 * One reading stage: breed string, phase, week, day and the items under it.
 */
package cn.valnovia.mamhao.fragment.readhome.domain;

import java.util.List;

public class ReadStageBase<T extends ReadItemBase<?>> {
	public String breedStr;
	public String phase;
	public String week;
	public String day;
	public List<T> dataList;
	public boolean isLocationList;
	public boolean isCurrent;
}
