/*
 * One page of comment replies, with the total and the page number.
 */
package cn.valnovia.mamhao.domain.allthechips;

import java.util.List;

/**
 * 获取评论回复
 *
 */
public class GetComentMore {
	public int total;
	public int page;
	public List<CommentDetails> data;

}
