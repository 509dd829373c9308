package cn.valnovia.mamhao.domain;

/**
 * Share option. The no-arg constructor leaves type and system at 0 and the strings null, so
 * callers must fill them in.
 */
public class WShare {
	/**
	 * 0：不分享 （随便写一个除了 1 和 2 之外的数字 ） 
	 * 1：分享 
	 * 2：不提供插件分享
	 */
	public int type; // 1:分享
	public String name; // 系统，QQ给名字
	public String icon;// 系统，QQ的图标
	public String action;// 请求分享接口地址
	public  int system; //分享是否为系统  QQ 0    系统 1

	public WShare(int type, int system) {
		super();
		this.type = type;
		this.system = system;
	}

	public WShare() {
		super();
	}

}
