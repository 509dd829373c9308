/*
 * Builds and caches a list from the inherited dataList on first request. The first item is marked
 * as a section title, and each item gets a fresh LabelStageData copying this stage's breedStr and
 * isCurrent.
 */
package cn.valnovia.mamhao.fragment.readlabel.domain;

import cn.valnovia.mamhao.fragment.readhome.domain.ReadStageBase;

import java.util.ArrayList;
import java.util.List;

public class LabelStageData extends ReadStageBase<LabelDetail>
{
    public List<LabelDetail> mDataList;

    public List<LabelDetail> getDataList()
    {
        // With no source list, a new empty list is returned on each call and the cache stays
        // unset.
        if (dataList == null)
        {
            return new ArrayList<LabelDetail>();
        }

        // An empty cache counts as unbuilt, so an empty dataList is walked again on every call.
        if (mDataList == null || mDataList.size() == 0)
        {
            mDataList = new ArrayList<LabelDetail>();
            int i = 0;
            for (LabelDetail items : dataList)
            {
                // Only index 0 gets isTitle true; for three items the flags are true, false,
                // false.
                items.isTitle = i == 0;
                items.mReadStageData = new LabelStageData();
                ((LabelStageData) items.mReadStageData).breedStr = this.breedStr;
                ((LabelStageData) items.mReadStageData).isCurrent = this.isCurrent;
                i++;
                mDataList.add(items);
            }
        }
        return mDataList;
    }
}
