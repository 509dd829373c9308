/*
 * Holds a list of BabyInfo entries in babylist, null until set, and builds its text form through
 * ObjectAnalyzer.toString(this).
 */
package cn.valnovia.mamhao.domain.pin;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

/**
 * 孩子列表
 */
public class BabyInfoList {
    private List<BabyInfo> babylist;

    public List<BabyInfo> getBabylist() {
        return babylist;
    }

    public void setBabylist(List<BabyInfo> babylist) {
        this.babylist = babylist;
    }

    @Override
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
