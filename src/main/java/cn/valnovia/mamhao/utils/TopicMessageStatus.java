/*
 * Integer codes for the kinds of push messages, per each constant's comment: topic and comment
 * reviews, follows, replies, new discussions, bean rewards and platform messages.
 */
package cn.valnovia.mamhao.utils;

public class TopicMessageStatus {
	/**审核了你的话题*/
	public static final int PUSH_CHECK_TOPIC=1;
	/***关注了你**/
	public static final int PUSH_FOLLOW=2;
	/***回复你的讨论**/
	public static final int PUSH_REPLY_COMMENT=3;
	/***分享了新的讨论**/
	public static final int PUSH_LC_NEW_COMMENT=4;
	
	/***你有新的马豆**/
	public static final int PUSH_LC_COMMENT_TO_MADOU=5;
	/***评论有新的马豆**/
	public static final int PUSH_COMMENT_TO_MADOU=6;
	
	/**马妈号的消息**/
	public static final int PUSH_MAMAHAO_MESSAGE=7;
	
	/**审核你的评论**/
	public static final int PUSH_CHECK_COMMENT_MESSAGE=8;

}
