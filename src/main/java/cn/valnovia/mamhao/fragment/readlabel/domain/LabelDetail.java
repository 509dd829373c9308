/*
 * Extends ReadItemBase with LabelStageData as its type argument and renders itself as text through
 * ObjectAnalyzer.
 */
package cn.valnovia.mamhao.fragment.readlabel.domain;

import cn.valnovia.mamhao.fragment.readhome.domain.ReadItemBase;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class LabelDetail extends ReadItemBase<LabelStageData>
{

    @Override
    public String toString()
    {
        return ObjectAnalyzer.toString(this);
    }
}
