package cn.valnovia.mamhao.domain;

/**
 * An entry of HomeBean.shops, 关注店铺 (old home page). Nothing in the app reads its fields yet.
 */
public class Shops {
}
