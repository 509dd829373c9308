/*
 * One page of crowdfunding plan rows, with the total and the page number.
 */
package cn.valnovia.mamhao.domain.allthechips;

import java.util.List;

/**
 * 获取众筹
 * 
 */
public class GetChipList {
	public int total;
	public int page;
	public List<ChipListData> data;

}
