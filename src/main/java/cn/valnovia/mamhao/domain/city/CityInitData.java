/*
 * Splits city groups into three lists for a city picker: cities of the group tagged "HotCity", all
 * other cities in input order, and the tags of the non-hot groups. Call initData before any
 * getter, because each getter returns null until initData has run with a non-null list. Only the
 * first non-null call fills the lists, so the same instance cannot be reloaded.
 */
package cn.valnovia.mamhao.domain.city;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.ArrayList;
import java.util.List;

public class CityInitData {
    private List<CityBean> list;
    private List<String> letter;
    private List<CityBean> favorCityList;

    public CityInitData() {

    }

    public void initData(List<Citys> cityList) {
        // The list == null check makes this run once: a second call would otherwise reset the
        // lists, and after this check later calls return without touching them.
        if (cityList != null && list == null) {
            list = new ArrayList<CityBean>();
            letter = new ArrayList<String>();
            favorCityList = new ArrayList<CityBean>();
            for (Citys citys : cityList) {
                if (citys.getCitys() != null) {
                    // Each getCitys call copies the group tag onto every city, so hot cities carry
                    // the tag "HotCity". Their entries go only to favorCityList and never to list.
                    if (citys.getCitys() != null && citys.getCitys().size() > 0 && citys.getTag().equals("HotCity")) {
                        for (CityBean city : citys.getCitys()) {
                            favorCityList.add(city);
                        }
                    } else if (citys.getCitys() != null && citys.getCitys().size() > 0) {
                        for (CityBean city : citys.getCitys()) {
                            list.add(city);
                        }
                    }
                    // A non-hot group adds its tag whenever its city list is non-null, even if it
                    // is empty. For example, groups A with two cities and B with none give letter
                    // [A, B] but only two entries in list.
                    if (!citys.getTag().equals("HotCity")) {
                        letter.add(citys.getTag());
                    }
                }
            }
        }
    }

    public List<CityBean> getCityList() {
        return list;
    }

    public List<String> getLetter() {
        return letter;
    }

    public List<CityBean> getFavorCityList() {
        return favorCityList;
    }

    @Override
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
