/*
 * Holds a member's profile in public fields: identity, VIP data, bean count, default region and
 * babies. The inner DefaultGeo and Baby classes hold the region names and ids and each baby's
 * details. All three types print themselves through ObjectAnalyzer. Because DefaultGeo and Baby
 * are non-static inner classes, each instance is tied to a GetUserInfo.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.io.Serializable;
import java.util.List;

public class GetUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public class DefaultGeo implements Serializable {
		/**
		 * Unlike the other classes here, this one declares a long explicit serial version rather
		 * than 1L.
		 */
		private static final long serialVersionUID = 2594837659059119523L;

		public String areaId;
		public String areaName;
		public String cityId;
		public String cityName;
		public String provinceId;
		public String provinceName;

		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

	public class Baby implements Serializable {

		private static final long serialVersionUID = 1L;

		public String babyId;

		public String babyName;

		public int babyGender;

		public String babyAvatar;

		public String createDate;

		public boolean birthdayModifiability;

		/**
		 * The birthday is held twice, as a long and as a string; nothing here keeps the two in
		 * step.
		 */
		public long babyBirthdayDate;

		public String babyBirthday;
		public String babyAgeDes;

		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

	public String memberId;

	public String mobile;

	public String nickname;

	public String avatar;

	public String defaultCityId;

	public String defaultAreaId;

	/** 点击添加宝贝剩余次数 */
	public int addBreedResidueTimes;
	public boolean perfectInfo;

	public Baby youngestBaby;

	public String vipLevelName;

	public int mbeanCnt;

	/**
	 * Like the baby birthday, this date has a numeric form and a separate string form, duoDateStr,
	 * that are set independently.
	 */
	public long duoDate;

	public String duoDateStr;

	public int vipLevel;

	public boolean vip;

	public String vipLevelLogo;

	public DefaultGeo defaultGeo;

	/**
	 * youngestBaby and lastBaby are separate references and are not derived from this list.
	 */
	public List<Baby> babies;

	public int babyCnt;
	public int breedStatus;
	public String breedStatusDes;
	/** 会员类型 */
	public int memberType;
	public Baby lastBaby;

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
