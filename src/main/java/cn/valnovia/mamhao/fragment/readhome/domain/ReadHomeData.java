/*
 * Wraps a response's list of reading stages, each with its items.
 */
package cn.valnovia.mamhao.fragment.readhome.domain;

import java.util.List;

public class ReadHomeData {
	public List<ReadStageData> data;
}
