/*
 * Describes a member shown beside topics and comments, adding id, avatar, nickname, stage and type
 * name to the fields inherited from MemberHeadLable.
 */
package cn.valnovia.mamhao.domain.topic;

import cn.valnovia.mamhao.domain.member.MemberHeadLable;

import java.io.Serializable;

public  class MemberObject extends MemberHeadLable implements Serializable{
   
   private static final long serialVersionUID = -5120778109517150908L;
   public String memberId;
   public String headPortrait;
   public String nickName;
   public  String stage;
   public String memberTypeName;
   
   public MemberObject(String memberId, String headPortrait) {
      super();
      // Concatenating with an empty string turns a null memberId into the four-character string
      // "null" instead of keeping null.
      this.memberId = memberId + "";
      this.headPortrait = headPortrait;
   }
   
   /**
    * Leaves memberId, nickName, stage and memberTypeName null, so only the avatar is known.
    */
   public MemberObject(String headPortrait) {
      super();
      this.headPortrait = headPortrait;
   }
   
   public MemberObject(String memberId, String headPortrait, String nickName,
	         String stage, String memberTypeName) {
      super();
      this.memberId = memberId + "";
      this.headPortrait = headPortrait;
      this.nickName = nickName;
      this.stage = stage;
      this.memberTypeName = memberTypeName;
   }
   
}
