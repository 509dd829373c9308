package cn.valnovia.mamhao.domain.home;

/**
 * A banner of the old home page (top, icons, diamonds, types, bottom). Nothing in the app reads
 * its fields yet.
 */
public class BannerBase {
}
