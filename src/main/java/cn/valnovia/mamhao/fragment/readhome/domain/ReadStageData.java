/*
 * A stage holding ReadHomeItems, whose getDataList prepares those items for the grouped list.
 */
package cn.valnovia.mamhao.fragment.readhome.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.ArrayList;
import java.util.List;

public class ReadStageData extends ReadStageBase<ReadHomeItems>{
	public List<ReadHomeItems> mDataList;
	/**
	 * Builds and caches mDataList from dataList. Only the first item is marked as a group title,
	 * and each item gets its own ReadStageData copying breedStr, phase, week, day and
	 * isLocationList. The items are the same objects as in dataList and are changed in place. A
	 * null dataList yields a new empty list that is not cached, and an empty cache is rebuilt on
	 * the next call.
	 */
	public List<ReadHomeItems> getDataList() {
		if (dataList == null) {
			return new ArrayList<ReadHomeItems>();
		}
		if (mDataList == null||mDataList.size()==0) {
			mDataList = new ArrayList<ReadHomeItems>();
			int i=0;
			for (ReadHomeItems listItem : dataList) {
				listItem.isTitle = (i==0)?true:false;
				listItem.mReadStageData = new ReadStageData();
				listItem.mReadStageData.breedStr = this.breedStr;
				listItem.mReadStageData.phase = this.phase;
				listItem.mReadStageData.week = this.week;
				listItem.mReadStageData.day = this.day;
				listItem.mReadStageData.isLocationList = this.isLocationList;
				i++;
				mDataList.add(listItem);
			}
		} 
		return mDataList;
	}

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
	
	
}
