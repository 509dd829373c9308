/*
 * Holds the list of LabelStageData entries in its public data field.
 */
package cn.valnovia.mamhao.fragment.readlabel.domain;

import java.util.List;

public class GetLabelDetails
{
    public List<LabelStageData> data;
}
