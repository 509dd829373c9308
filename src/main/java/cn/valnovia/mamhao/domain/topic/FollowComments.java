/*
 * Represents one comment on a topic with its author, target member and nested replies in
 * followComments, which form a tree of this same type. The fixed serialVersionUID keeps serialized
 * copies compatible while the fields stay the same.
 */
package cn.valnovia.mamhao.domain.topic;

import java.io.Serializable;
import java.util.List;

public class FollowComments implements Serializable{
   private static final long serialVersionUID = 1735056059380945126L;
   
   public String commentId;
   public String topicId;
   /**
    * Defaults to 1 in the no-argument and text-only constructors; the full constructor overwrites
    * it, even with null.
    */
   public Integer first = 1;
   public MemberObject fromMemberObject;
   public MemberObject toMemberObject;
   public String comment;
   public String createDate;
   public int replyCount;
   public List<String> commentPics;
   public List<FollowComments> followComments;
   public int ifGiveMbeans;
   public int mbeans;
   
   public FollowComments() {
   }
   
   public FollowComments(String comment) {
      this.comment = comment;
   }
   
   /**
    * Leaves replyCount, commentPics, ifGiveMbeans and mbeans at their Java defaults of 0 or null.
    */
   public FollowComments(String commentId, String topicId, Integer first,
         MemberObject fromMemberObject, MemberObject toMemberObject,
         String comment, List<FollowComments> followComments, String createDate) {
      super();
      this.commentId = commentId;
      this.topicId = topicId;
      this.first = first;
      this.fromMemberObject = fromMemberObject;
      this.toMemberObject = toMemberObject;
      this.comment = comment;
      this.followComments = followComments;
      this.createDate = createDate;
   }
   
   
}
