/*
 * Wraps the grouped city list in one read-only field, which is null until filled.
 */
package cn.valnovia.mamhao.domain.city;

import java.util.List;

/**
 * The cities the app delivers to, in tagged groups (letters and "HotCity").
 */
public class CityList {
    private List<Citys> cityList;

    public List<Citys> getCityList() {
        return cityList;
    }
}
