/*
 * Holds one notification about topic activity: the sender's side sits in the outer fields and the
 * replied-to side in Comment. Both classes build their toString text through ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain.topic;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class TopicMessage {
	public String createTime;
	public int type;
	public String commentId;
	public String fromNickName;
	public String fromMemberId;
	public String fromMessagePics;
	public String fromTitle;
	public String topicId;
	public String fromStage;
	public String jpushId;
	public String fromContent;
	public String fromAvatar;
	public Comment content;
	
	/**
	 * Inner, non-static class, so each instance is tied to an enclosing TopicMessage.
	 */
	public class Comment{
		public String toContent;
		public String toNickName;
		public String toMemberId;
		public String toTitle;
		public String toMessagePics;
		public String parentToNickName;
		public String parentToMemberId;
		
		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
		
		
	}
	
	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
