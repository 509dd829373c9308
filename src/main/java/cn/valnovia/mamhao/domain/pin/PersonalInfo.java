/*
 * A read-only profile record; memberDueDate is text that only has meaning when status is 1, so
 * parse it only in that case.
 */
package cn.valnovia.mamhao.domain.pin;

/**
 * The member's own profile: picture, nickname, phone, and status (1 pregnant, with its due date
 * memberDueDate as yyyy-MM-dd).
 */
public class PersonalInfo {
    private String headPic;
    private String nickName;
    private String phone;
    private int status;
    private String memberDueDate;

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getMemberDueDate() {
        return memberDueDate;
    }
}
