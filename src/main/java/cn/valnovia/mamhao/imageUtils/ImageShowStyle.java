/*
 * Declares a class with no fields or methods.
 */
package cn.valnovia.mamhao.imageUtils;

public class ImageShowStyle {
}
