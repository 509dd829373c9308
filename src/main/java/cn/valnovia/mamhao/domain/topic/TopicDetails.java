/*
 * Holds a whole topic: author, text, type, pictures, comment and like counts, like and mbean
 * flags, its comments, and avatar lists of members who liked it or gave mbeans.
 */
package cn.valnovia.mamhao.domain.topic;

import java.io.Serializable;
import java.util.List;

public class TopicDetails implements Serializable{
   
   private static final long serialVersionUID = 1L;
   
   public MemberObject memberObject;
   /** 评论数量**/
   public int commentAmount;
   public int ifGiveMBean;
   public int likeAmount;
   public int ifLike;
   public String topicId;
   public String createTimeStr;
   public String message;
   public String topicType;
   public int mbeans;
   public List<String> topicPics;
   public List<FollowComments> followComments;
   public List<String> likeTopicMemeberPic;
   public List<String> giveMbeanMerberPic;
 
 }
