/*
 * One page of plan comments, with count, total and page number.
 */
package cn.valnovia.mamhao.domain.allthechips;

import java.util.List;

public class GetCommentList {
	public int count;
	public int total;
	public int page;
	public List<ChipComment> data;

}
