/*
 * Holds the reply to posting a comment: a message, a success code and the saved comment, which can
 * be turned into a FollowComments entry for a topic's comment list.
 */
package cn.valnovia.mamhao.domain.topic;

import cn.valnovia.mamhao.utils.DateUtils;

import java.util.List;

public class AddMessage {
   
   public String msg;
   
   public Comments data;
   
   public String success_code;
   
   public class Comments{
      
      public String comment;
      public String commentId;
      public int commentType;
      public List<String> commentPics;
      public String fromMemberId;
      public String mbeans;
      public int delete;
      public String toMmeberId ;
      public String topicId;
      public String parentId; 
      public String topicMemberId;
      public int first;
      
      private FollowComments follow;
      
      /**
       * Builds the entry once and caches it in follow, so later calls return the same object and
       * ignore their arguments. The entry takes id and pictures from this comment, text and topic
       * from the parameters, the current time as its date, and zero for the counters.
       */
      public FollowComments getFollowComments(String topicId, String content, MemberObject fromObj, MemberObject toObject) {
         if(follow == null) {
            follow = new FollowComments();
            follow.comment = content;
            follow.commentId = commentId;
            follow.commentPics = commentPics;
            follow.createDate = DateUtils.getDateYMDHMS();
            follow.fromMemberObject = fromObj;
            follow.ifGiveMbeans = 0;
            follow.mbeans = 0;
            follow.replyCount = 0;
            follow.toMemberObject = toObject;
            follow.topicId = topicId;
         }
         return follow;
      }
   }
}
