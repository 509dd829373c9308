package cn.valnovia.mamhao.fragment.readhome.util;

import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadTypeList;

/*读咪版主页接口----ReadShowManager*/
public interface ReadHomeInterface {
	/*阅读list为空*/
	public void isEmptyView();
	/*分类数据闪屏*/
	public void splashStatus();
	/*获取antenal和Stage分类数据*/
	public void initTypeListDatas(GetReadTypeList readType,boolean isSucced);
}
