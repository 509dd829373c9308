/*
 * Holds one topic channel: name, description, thumbnail, topic and follower counts, and sort,
 * status and recommendation values.
 */
package cn.valnovia.mamhao.domain.topic;

public class GetTopicChannel {
	public String channelId;

	public String name;

	public String channelDesc;

	public String thumbnail;

	public String createTime;

	public int topicCount;

	public int followCount;

	public int sort;

	public int isofficial;

	public int status;

	public int recommend;

}
