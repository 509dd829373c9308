/*
 * One page of reward options, with the total and the page number.
 */
package cn.valnovia.mamhao.domain.allthechips;

import java.util.List;

/**
 * 获取众筹回报商品列表
 * 
 */
public class GetChipReturnList {
	public int total;
	public int page;
	public List<ChipReturn> data;

}
