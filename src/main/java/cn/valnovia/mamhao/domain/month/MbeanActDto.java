package cn.valnovia.mamhao.domain.month;

/**
 * The beans (妈豆) activity of the monthly purchase answer (MonthGoodsZuHe.mbean). Nothing in the
 * app reads its fields yet.
 */
public class MbeanActDto {
}
