package cn.valnovia.mamhao.domain;

/**
 * An entry of HomeBean.customers (old home page). Nothing in the app reads its fields yet.
 */
public class Customers {
}
