/*
 * Wrapper around a list of SearchCityActivity.AreaBean entries with a plain getter and setter; the
 * list stays null until set.
 */
package cn.valnovia.mamhao.domain.city;

import cn.valnovia.mamhao.activity.SearchCityActivity;

import java.util.List;

public class GetAreaList {
    private List<SearchCityActivity.AreaBean> cityAreaList;

    public List<SearchCityActivity.AreaBean> getCityAreaList() {
        return cityAreaList;
    }

    public void setCityAreaList(List<SearchCityActivity.AreaBean> cityAreaList) {
        this.cityAreaList = cityAreaList;
    }
}
