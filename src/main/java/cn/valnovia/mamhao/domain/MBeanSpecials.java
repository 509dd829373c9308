package cn.valnovia.mamhao.domain;

/**
 * An entry of HomeBean.mBeanSpecials, 限时特惠 (old home page). Nothing in the app reads its fields yet.
 */
public class MBeanSpecials {
}
