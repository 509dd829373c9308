/*
 * Mutable record of one channel: a numeric id, a name, a description, a thumbnail string, and int
 * counters and flags. Each value is exposed through a matching getter and setter, and none of them
 * is checked.
 */
package cn.valnovia.mamhao.domain.interest;

public class Channel {

    /**
     * channelId is a primitive long, so a channel that was never set reads as 0 rather than null.
     */
    private long channelId;
    private String name;
    private String channelDesc;
    private String thumbnail;
    /**
     * topicCount and followCount are plain ints. Their setters accept any value, including
     * negative ones.
     */
    private int topicCount;
    private int followCount;
    private int sort;
    /**
     * isofficial and status are stored as raw ints. No range or set of codes is enforced here.
     */
    private int isofficial;
    private int status;

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIsofficial() {
        return isofficial;
    }

    public void setIsofficial(int isofficial) {
        this.isofficial = isofficial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
