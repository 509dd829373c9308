/*
 * Int codes that ViewFindUtils.getType compares against HomeNewBean.getType() to choose the view
 * for each home feed block, plus three location status codes. Block codes must stay distinct from
 * one another because getType uses them as case labels.
 */
package cn.valnovia.mamhao.fragment.home.utils;

public class HomePageItemTypeConstant {
    public static final int LVSTOREITEM = 0;//店铺条目
    public static final int LVPREGOODITEM = 1;//爱物商品条目
    public static final int LVYJDAOHANGITEM = 3;//一级导航条目
    public static final int LVTWOXFITEM = 4;//两布局
    public static final int LVGRIDVITEM = 5;//灰静方图
    public static final int LVTHREEITEM = 6;//三图
    public static final int LVFIVEITEM = 7;//五图
    public static final int LVSEVENITEM = 8;//七图
    public static final int LVTWOITEM = 9;//二图
    public static final int LVHTHREEITEM = 10;//横向三图
    public static final int LVFOURITEM = 11;//四图
    public static final int LVSIXITEM = 12;//六图
    public static final int LVNINEITEM = 13;//九图
    public static final int LVBANNER_TOPITEM = 14;//Im轮播
    /**
     * No case in getType matches -1, so a bean with this type gets no view.
     */
    public static final int LVSIZEITEM = -1;//有多少条
    /**
     * The location codes share the values 1 to 3 with block codes such as LVPREGOODITEM and
     * LVYJDAOHANGITEM, so they must only be compared with location results, never with block
     * types.
     */
    public static final int LOCATIONSUCCESS = 1;//定位成功
    public static final int LOCATIONFAILGPS = 2;//定位失败--未开启GPS
    public static final int LOCATIONFAIL = 3;//定位失败--定位超时或者定位失败

    public static final int LVCEILVITEM = 19;//顶部大图
    public static final int LVHORIZONTALVITEM = 20;//横向滑动轮播
    public static final int LVGOODFLOORVITEM = 21;//商品楼层栏
    public static final int LVGOODLISTVITEM = 22;//商品列表

    public static final int TYPE_H5_PAGE = 23;              //网址跳转
    public static final int TYPE_HORIZON_GOODS = 24;       //方形商品列表
    /**
     * These values fill the gaps 15, 16, 25 and 2 in the numbering above. TYPE_FLASH and
     * TYPE_H5_PAGE have no case in getType.
     */
    public static final int TYPE_BANNER_ACTIVITY_NORMAL = 15;//活动轮播
    public static final int TYPE_BANNER_ACTIVITY_LARGE = 16;//活动轮播（通长图）
    public static final int TYPE_BANNER_ACTIVITY_NORMAL_CIRCLE = 25;//活动轮播(一行多图)
    public static final int TYPE_FLASH = 2;
    public static final int LVXMYBANNERVITEM = 17;//轮播条目
    public static final int LVTEXTBANNERVITEM = 18;//文本轮播条目
}
