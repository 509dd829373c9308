/*
 * Plain holder pairing a member status code, a bean count and a BabyBean reference. Each getter
 * returns its field unchanged, so the ints start at 0 and the BabyBean at null until set.
 */
package cn.valnovia.mamhao.domain;

/**
 * 宝贝 和平豆 宝贝状态
 *
 */
public class BeansAndBaby {
    private int memberStatus;
    private int mbeanCount;
    private BabyBean baby;

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public int getMbeanCount() {
        return mbeanCount;
    }

    public void setMbeanCount(int mbeanCount) {
        this.mbeanCount = mbeanCount;
    }

    public BabyBean getBaby() {
        return baby;
    }

    public void setBaby(BabyBean baby) {
        this.baby = baby;
    }
}
