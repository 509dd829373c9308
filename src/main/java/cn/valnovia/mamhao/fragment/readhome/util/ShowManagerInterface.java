package cn.valnovia.mamhao.fragment.readhome.util;

/**
 *  主页面接口，
 */
public interface ShowManagerInterface { 	
	/*隐藏分类类型页面*/
	public void hideTypeLabelPage();
}
