/*
 * A store review summary. The rating totals and per-score counts sit at the top level, and each
 * EvaluationDetail is one review that extends MemberHeadLable and lists the Goods it covers. Only
 * the nested classes declare serialVersionUID. Goods implements Serializable, while
 * GetStoreEvaluation itself does not.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.member.MemberHeadLable;

import java.io.Serializable;
import java.util.List;

/**
 * A store's reviews: the overall rating, how many people rated and how many gave each score
 * (score_1 .. score_5), and one page of reviews.
 */
public class GetStoreEvaluation {

	/**
	 * A float, so an average such as 4.6 can be kept.
	 */
	private float serviceRating;
	private int personSum;
	/**
	 * score_1 through score_5 are stored apart from personSum, and nothing here checks that they
	 * add up to it; for example, counts 1, 0, 2, 3 and 4 would go with a personSum of 10.
	 */
	private int score_1;
	private int score_2;
	private int score_3;
	private int score_4;
	private int score_5;
	private List<EvaluationDetail> evaluationDetail;

	public float getServiceRating() {
		return serviceRating;
	}

	public int getPersonSum() {
		return personSum;
	}

	public int getScore_1() {
		return score_1;
	}

	public int getScore_2() {
		return score_2;
	}

	public int getScore_3() {
		return score_3;
	}

	public int getScore_4() {
		return score_4;
	}

	public int getScore_5() {
		return score_5;
	}

	public List<EvaluationDetail> getEvaluationDetail() {
		return evaluationDetail;
	}

	/**
	 * One review: the member (with the VIP label fields), the baby's birthday, city, rating, text,
	 * when the goods were bought and the goods it covers.
	 */
	public static class EvaluationDetail extends MemberHeadLable {
		private static final long serialVersionUID = 1L;

		private String memberHeadPic;
		private String memberNickname;
		private String babyBirthday;
		private String city;
		/**
		 * The rating of this one review, separate from the store-wide serviceRating.
		 */
		private float serviceRating;
		private String content;
		private String createTime;
		private List<Goods> goodsList;

		public String getMemberHeadPic() {
			return memberHeadPic;
		}

		public String getMemberNickname() {
			return memberNickname;
		}

		public String getBabyBirthday() {
			return babyBirthday;
		}

		public String getCity() {
			return city;
		}

		public float getServiceRating() {
			return serviceRating;
		}

		public String getContent() {
			return content;
		}

		/**
		 * The only setter in the class; it lets a screen replace the review text in place.
		 */
		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public List<Goods> getGoodsList() {
			return goodsList;
		}

		/**
		 * A bought goods and its own review (commenter 0: reviewed on its own).
		 */
		public static class Goods implements Serializable {
			private static final long serialVersionUID = 1L;

			private String itemId;
			private String styleNumId;
			private String itemPic;
			private String content;
			private int commenter;

			public String getItemId() {
				return itemId;
			}

			public String getStyleNumId() {
				return styleNumId;
			}

			public String getItemPic() {
				return itemPic;
			}

			public String getContent() {
				return content;
			}

			public int getCommenter() {
				return commenter;
			}
		}
	}
}
