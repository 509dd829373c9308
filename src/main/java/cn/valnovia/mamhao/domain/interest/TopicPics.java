/*
 * Holds one picture address, read through getPic, with no setter.
 */
package cn.valnovia.mamhao.domain.interest;

/**
 * A picture of a topic.
 */
public class TopicPics {
    private String pic;

    public String getPic() {
        return pic;
    }
}
