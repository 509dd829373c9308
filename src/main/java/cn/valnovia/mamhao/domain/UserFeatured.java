package cn.valnovia.mamhao.domain;

/**
 * An entry of HomeBean.userFeatured, 真实买家推荐 (old home page). Nothing in the app reads its fields yet.
 */
public class UserFeatured {
}
