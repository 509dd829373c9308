/*
 * Plain city record; Citys overwrites its tag when its group is read.
 */
package cn.valnovia.mamhao.domain.city;

public class CityBean {
    /**
     * 城市ID
     */
    public String cityId;
    /**
     * Tag
     */
    public String tag;
    /**
     * 城市名称
     */
    public String cityName;

}
