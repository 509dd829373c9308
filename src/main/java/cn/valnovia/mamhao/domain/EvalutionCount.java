/*
 * Wraps one list of integer rating counts; the getter returns the stored list itself, which is
 * null until set.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class EvalutionCount {
    public List<Integer> getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(List<Integer> ratingCount) {
        this.ratingCount = ratingCount;
    }

    private List<Integer> ratingCount;
}
