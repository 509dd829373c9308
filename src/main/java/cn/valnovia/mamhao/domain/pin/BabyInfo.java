/*
 * A mutable record in which each field has a getter and a setter, so an edit changes the object in
 * place. Serializable lets the whole baby travel as one extra.
 */
package cn.valnovia.mamhao.domain.pin;

import java.io.Serializable;

/**
 * One of the member's babies; passed back from the edit screen under "babyInfo". isChange marks a
 * baby edited on this device.
 */
public class BabyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String babyId;
    private String babyNickName;
    private int babyGender;
    /**
     * The birthday is kept as text, so any age or date math needs parsing first.
     */
    private String babyBirthday;
    private String babyImg;
    /**
     * Public, with no accessor, and false by default, so a freshly built or parsed baby counts as
     * unedited until code sets it.
     */
    public boolean isChange;

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getBabyNickName() {
        return babyNickName;
    }

    public void setBabyNickName(String babyNickName) {
        this.babyNickName = babyNickName;
    }

    public int getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyImg() {
        return babyImg;
    }

    public void setBabyImg(String babyImg) {
        this.babyImg = babyImg;
    }
}
