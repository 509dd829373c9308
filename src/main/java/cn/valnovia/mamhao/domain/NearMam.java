/*
 * One class plays both roles: the outer answer uses members and totalCount, and each element of
 * members uses memberPic, lng and lat.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * Mothers who shop at a store, for the old home page: the answer holds them in members and their
 * count in totalCount (text); each mother her picture and position.
 */
public class NearMam {

	private List<NearMam> members;
	private String totalCount;
	private String memberPic;
	/**
	 * The coordinates are text, so they must be parsed before any map or distance use.
	 */
	private String lng;
	private String lat;

	public List<NearMam> getMembers() {
		return members;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getMemberPic() {
		return memberPic;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
}
