package cn.valnovia.mamhao.domain;

/**
 * An entry of HomeBean.mamhaoFeatured, 平台推荐 (old home page). Nothing in the app reads its fields yet.
 */
public class MamhaoFeatured {
}
