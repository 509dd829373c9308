/*
 * Integer codes for landing targets: no action, goods, type, H5 page.
 */
package cn.valnovia.mamhao.fragment.coupons.util;

public class LandingStatus {
    public static final int NOACTION = 0;

    public static final int TOGOODS = 1;

    public static final int TOTYPE = 2;

    public static final int TOH5PAGE = 3;
}
