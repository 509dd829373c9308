/*
 * Builds the view state of one topic from author, likes, pictures, counters, follow comments and
 * time strings. It can also nest further topics through data. The object is filled by the full
 * constructor or by setters. changeDetailDataBack later overwrites the counters and like state
 * from a TopicDetails and counts one more read. getLikeTopicMemeberPic derives and caches avatar
 * strings from the liker list when none were supplied. The read, like and comment getters turn
 * null into 0; getMbeans does not.
 */
package cn.valnovia.mamhao.domain.interest;

import cn.valnovia.mamhao.domain.topic.FollowComments;
import cn.valnovia.mamhao.domain.topic.MemberObject;
import cn.valnovia.mamhao.domain.topic.TopicDetails;

import java.util.ArrayList;
import java.util.List;

public class TopicViewObject {

//    评论类型
    private Integer topicType=0; //0普通评论；1跟评；2关注
    private int topicId;
    private MemberObject memberObject;
    private List<MemberObject> likeTopicMemberList;
    private Long channelId;
    private String cityName;
    private String message;
    private List<TopicPics> pics;
    private Long commentAmount;// 评论数量
    private int hot;
    private Long readAmount;// 阅读数量
    private Long likeAmount;//喜欢数量
    private int ifLike; //点赞情况   0:未点赞 1:点赞
    private Long mbeans;
    private String createTime;
    private String updateTime;
    private List<FollowComments> followComments;
    /**
     * Either set directly, copied from a TopicDetails, or built lazily from likeTopicMemberList by
     * its getter.
     */
    private List<String> likeTopicMemeberPic;
    /**
     * Child topics of the same type, so instances can nest to any depth.
     */
    private List<TopicViewObject> data;
    private String hotTime;
//    记录使用该TopicViewObject的页面adapter
    public Object mAdapter;

    public TopicViewObject() {
    }

    /**
     * The parameter order differs from the field order: hot comes before topicType, and the
     * counters come in read, like, comment order. Neither likeTopicMemeberPic nor mAdapter is set
     * here.
     */
    public TopicViewObject(int topicId, MemberObject memberObject, List<MemberObject> likeTopicMemberList, Long channelId, String cityName, String message, List<TopicPics> pics, int hot, Integer topicType, Long readAmount, Long likeAmount, Long commentAmount, Long mbeans, List<FollowComments> followComments, String createTime, String updateTime, String hotTime,int ifLike, List<TopicViewObject> data) {
        this.topicId = topicId;
        this.memberObject = memberObject;
        this.likeTopicMemberList = likeTopicMemberList;
        this.channelId = channelId;
        this.cityName = cityName;
        this.message = message;
        this.pics = pics;
        this.hot = hot;
        this.topicType = topicType;
        this.readAmount = readAmount;
        this.likeAmount = likeAmount;
        this.commentAmount = commentAmount;
        this.mbeans = mbeans;
        this.followComments = followComments;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.hotTime = hotTime;
        this.ifLike=ifLike;
        this.data = data;
    }

    /**
     * Replaces the like, comment and mbeans counters, the follow comments, the liker pictures and
     * the like state with the detail's values. It does not merge them. The read count is bumped
     * locally instead of copied.
     */
    public void changeDetailDataBack(TopicDetails detail) {
        this.likeAmount = (long) detail.likeAmount;
        this.commentAmount = (long) detail.commentAmount;
        this.mbeans = (long) detail.mbeans;
        this.followComments = detail.followComments;
        // If the detail's list is null, the getter can later rebuild the pictures from
        // likeTopicMemberList.
        this.likeTopicMemeberPic = detail.likeTopicMemeberPic;
        this.ifLike = detail.ifLike;
        // Goes through getReadAmount, so a null count becomes 0 + 1 = 1 and a count of 41 becomes
        // 42.
        this.readAmount = getReadAmount() + 1L;
    }

    /**
     * Builds the list only when no pictures are cached and the liker list is non-null and
     * non-empty. It returns null for an empty liker list. The result is cached, so later changes
     * to likeTopicMemberList are not reflected until the setter resets the pictures to null.
     */
    public List<String> getLikeTopicMemeberPic() {
        if (likeTopicMemeberPic == null && likeTopicMemberList != null && likeTopicMemberList.size() > 0) {
            likeTopicMemeberPic = new ArrayList<>();
            for (MemberObject bean : likeTopicMemberList) {
                // Takes each liker's headPortrait in list order, so the pictures line up index for
                // index with the likers.
                likeTopicMemeberPic.add(bean.headPortrait);
            }
        }
        return likeTopicMemeberPic;
    }

    public void setLikeTopicMemeberPic(List<String> likeTopicMemeberPic) {
        this.likeTopicMemeberPic = likeTopicMemeberPic;
    }

    public List<TopicViewObject> getData() {
        return data;
    }

    public int getIfLike() {
        return ifLike;
    }

    public void setIfLike(int ifLike) {
        this.ifLike = ifLike;
    }

    public void setData(List<TopicViewObject> data) {
        this.data = data;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public MemberObject getMemberObject() {
        return memberObject;
    }

    public void setMemberObject(MemberObject memberObject) {
        this.memberObject = memberObject;
    }

    public List<MemberObject> getLikeTopicMemberList() {
        return likeTopicMemberList;
    }

    public void setLikeTopicMemberList(List<MemberObject> likeTopicMemberList) {
        this.likeTopicMemberList = likeTopicMemberList;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<TopicPics> getPics() {
        return pics;
    }

    public void setPics(List<TopicPics> pics) {
        this.pics = pics;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public Integer getTopicType() {
        return topicType;
    }

    public void setTopicType(Integer topicType) {
        this.topicType = topicType;
    }

    public Long getReadAmount() {
        // The int 0 and the Long are promoted to long and boxed, so callers always get a non-null
        // Long.
        return readAmount == null ? 0 : readAmount;
    }

    public void setReadAmount(Long readAmount) {
        this.readAmount = readAmount;
    }

    public Long getLikeAmount() {
        // Same null-to-0 default as getReadAmount.
        return likeAmount == null ? 0 : likeAmount;
    }

    public void setLikeAmount(Long likeAmount) {
        this.likeAmount = likeAmount;
    }

    public Long getCommentAmount() {
        // Same null-to-0 default as getReadAmount.
        return commentAmount == null ? 0 : commentAmount;
    }

    public void setCommentAmount(Long commentAmount) {
        this.commentAmount = commentAmount;
    }

    public Long getMbeans() {
        // Unlike the three counters above, this returns null when mbeans was never set.
        return mbeans;
    }

    public void setMbeans(Long mbeans) {
        this.mbeans = mbeans;
    }

    public List<FollowComments> getFollowComments() {
        return followComments;
    }

    public void setFollowComments(List<FollowComments> followComments) {
        this.followComments = followComments;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getHotTime() {
        return hotTime;
    }

    public void setHotTime(String hotTime) {
        this.hotTime = hotTime;
    }
}
