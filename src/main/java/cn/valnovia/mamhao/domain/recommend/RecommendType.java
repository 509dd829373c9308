/*
 * Recommendation categories, each paired with an int code; value() returns the code and
 * valueOf(int) maps a code back.
 */
package cn.valnovia.mamhao.domain.recommend;

public enum RecommendType {
	Featured(0), // 我的精选
	Food(1), // 食品
	Toy(2), // 玩具
	Using(3), // 日用
	Wear(4), // 服饰
	Education(5), // 教育
	ForMom(6), // 妈妈用品
	Other(Integer.MAX_VALUE);

	private int value;

	private RecommendType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Overloads the String-based Enum.valueOf; codes 0 to 6 map to their own constants and any
	 * other int, e.g. 7 or -1, falls to Other, so Other.value() (Integer.MAX_VALUE) also maps back
	 * to Other.
	 */
	public static RecommendType valueOf(int value) {
		RecommendType type;
		switch (value) {
		case 0:
			type = Featured;
			break;
		case 1:
			type = Food;
			break;
		case 2:
			type = Toy;
			break;
		case 3:
			type = Using;
			break;
		case 4:
			type = Wear;
			break;
		case 5:
			type = Education;
			break;
		case 6:
			type = ForMom;
			break;

		default:
			type = Other;
			break;
		}
		return type;
	}
}
