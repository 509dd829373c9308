/*
 * Two named theme values, CLASSIC and SKYBLUE, with no attached data.
 */
package cn.valnovia.mamhao.utils.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC,
	
	SKYBLUE
}
