/*
 * One tagged group of cities as read from the data source. getCitys stamps the group tag onto each
 * CityBean before returning the list, so every city reports the tag of the group it was last read
 * through.
 */
package cn.valnovia.mamhao.domain.city;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

public class Citys {
    private String tag;
    private List<CityBean> citys;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<CityBean> getCitys() {
        // The tag is copied on every read, so a setTag call made after setCitys still reaches the
        // cities on the next getCitys.
        if (citys != null) {
            for (CityBean city : citys) {
                city.tag = tag;
            }
            return citys;
        }
        return null;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }

    @Override
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
