/*
 * Holds one member listed against a topic, with avatar, name, type, baby birthday and gender,
 * follow state and mbeans, on top of MemberHeadLable.
 */
package cn.valnovia.mamhao.domain.topic;

import cn.valnovia.mamhao.domain.member.MemberHeadLable;

public class PraiseBean extends MemberHeadLable{
	public int commentType;
	public String fromMemberId;
	public String memberPic;
	public String memberName;
	public int memberType;
	public String memberTypeDes;
	public String babyBirthday;
	public int babyGender;
	public boolean isFollow;
	public int mbeans;
}
