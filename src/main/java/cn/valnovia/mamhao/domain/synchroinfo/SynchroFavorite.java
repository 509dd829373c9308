/*
 * Fixed once built: the constructor sets all three codes as strings, e.g. collectType "1", a
 * template id, status "1" for a collected goods, and no getters exist.
 */
package cn.valnovia.mamhao.domain.synchroinfo;

/**
 * A favourite kept while signed out, sent on sign-in: collectType 1 goods, 2 brand; collectItemId
 * the template or brand id; status 1 collected.
 */
public class SynchroFavorite {
	private String collectType;
	private String collectItemId;
	private String status;

	public SynchroFavorite(String collectType, String collectItemId, String status) {
		this.collectType = collectType;
		this.collectItemId = collectItemId;
		this.status = status;
	}
}
