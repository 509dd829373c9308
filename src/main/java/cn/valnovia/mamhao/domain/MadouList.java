/*
 * The balance is a separate int, not summed from the ledger page, so it does not depend on how
 * many entries are loaded.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * The member's beans (妈豆): the balance and one page of the ledger.
 */
public class MadouList {

	private int mbeanCount;
	private List<Madou> mbeans;

	public int getMbeanCount() {
		return mbeanCount;
	}

	public List<Madou> getMbeans() {
		return mbeans;
	}
}
