package cn.valnovia.mamhao.fragment.home.domain;

/**
 * An entry of RecommendList (data, and the page). Nothing in the app reads its fields yet.
 */
public class RecommendListBeans {
}
