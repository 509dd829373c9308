/*
 * Declares no members; it behaves exactly as OrderGoodsDatas under a separate type name.
 */
package cn.valnovia.mamhao.domain;

public class OrderDetailGoodsData extends OrderGoodsDatas {

}
