/*
 * Response body for one category's label page; the fragment reads dataList.
 */
package cn.valnovia.mamhao.fragment.readtypes.domain;

import java.util.List;

public class GetReadLable {
	public String phaseName;//大的文章名称
	public int bigPhase;//大的文章id
	public List<ReadLable> dataList;//小的标签数据
	
	
}
