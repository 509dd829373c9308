/*
 * Holds one baby's details as plain fields, each with a getter and a setter; nothing is computed
 * or checked, so the setters accept null and any value.
 */
package cn.valnovia.mamhao.domain.mmq;

public class Baby {

    private String babyAgeDes;
    private String createDate;
    private int babyGender;
    /**
     * This is a String here, while MonthBless.babyId is a Long, so linking the two needs a
     * conversion.
     */
    private String babyId;
    /**
     * The birthday is kept twice, as text here and as a long in babyBirthdayDate; the class never
     * syncs them, so setting one leaves the other unchanged.
     */
    private String babyBirthday;
    private long babyBirthdayDate;
    private String babyName;

    public long getBabyBirthdayDate() {
        return babyBirthdayDate;
    }

    public void setBabyBirthdayDate(long babyBirthdayDate) {
        this.babyBirthdayDate = babyBirthdayDate;
    }

    public String getBabyAgeDes() {
        return babyAgeDes;
    }

    public void setBabyAgeDes(String babyAgeDes) {
        this.babyAgeDes = babyAgeDes;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public int getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
