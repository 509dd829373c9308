/*
 * Carries a page of evaluation rows with a comment count and a percent rate, both kept as strings.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class EvalutionList {
	/**
	 * Kept as a string, so any numeric use needs parsing and a fallback for null or malformed
	 * text.
	 */
	private String percentRate;

	private String commentCount;

	private List<EvalutionListData> rows;
	
	
	
	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPercentRate() {
		return percentRate;
	}

	public void setPercentRate(String percentRate) {
		this.percentRate = percentRate;
	}

	public List<EvalutionListData> getRows() {
		return rows;
	}

	public void setRows(List<EvalutionListData> rows) {
		this.rows = rows;
	}

}
