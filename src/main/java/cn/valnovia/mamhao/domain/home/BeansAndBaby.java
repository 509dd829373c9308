/*
 * Pairs a BabyBean with two int counters. If they are never set, the ints read as 0 but baby stays
 * null, so only baby needs a null check.
 */
package cn.valnovia.mamhao.domain.home;

import cn.valnovia.mamhao.domain.BabyBean;

public class BeansAndBaby{
	private BabyBean baby;
	private int mbeanCount;
	private int memberStatus;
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
