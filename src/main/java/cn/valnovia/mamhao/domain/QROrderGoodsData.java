package cn.valnovia.mamhao.domain;

/**
 * A goods of a QR-code order (element of QROrderData.orderData). Nothing in the app reads its
 * fields yet.
 */
public class QROrderGoodsData {
}
