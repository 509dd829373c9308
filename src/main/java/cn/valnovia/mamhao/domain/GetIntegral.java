/*
 * A points ledger page made of the balance, a Page with the paging numbers and the Integral
 * entries, all read through getters with no setters.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * One page of the member's points ledger, with the points balance (totalPoint) and the paging
 * (page.page the page number sent back, page.size the number of pages).
 */
public class GetIntegral {

	private int totalPoint;
	private Page page;
	private List<Integral> list;

	public int getTotalPoint() {
		return totalPoint;
	}

	public Page getPage() {
		return page;
	}

	public List<Integral> getList() {
		return list;
	}

	public static class Page {
		private int page;
		private int size;

		public int getPage() {
			return page;
		}

		public int getSize() {
			return size;
		}
	}

	/**
	 * One ledger entry: what it was for, when, the related order, and how many points were added
	 * (math_operator 1) or taken (0).
	 */
	public static class Integral {
		private String des;
		private String create_time;
		private String related_no;
		/**
		 * With 1 the entry adds point_num and with 0 it subtracts it, so an entry of 0 and 20
		 * lowers the balance by 20.
		 */
		private int math_operator;
		private int point_num;

		public String getDes() {
			return des;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getRelated_no() {
			return related_no;
		}

		public int getMath_operator() {
			return math_operator;
		}

		public int getPoint_num() {
			return point_num;
		}
	}
}
