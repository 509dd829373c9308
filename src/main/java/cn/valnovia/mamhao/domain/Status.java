/*
 * Carries a basic reply status: an int success code, a message string and a boolean ck, each with
 * a plain getter and setter.
 */
package cn.valnovia.mamhao.domain;

/**
 * 基础状态实体类
 *
 */
public class Status {

    private int success_code;
    private String msg;

    /**
     * ck is false unless set.
     */
    private boolean ck;

    public int getSuccess_code() {
        return success_code;
    }

    public void setSuccess_code(int success_code) {
        this.success_code = success_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCk() {
        return ck;
    }

    public void setCk(boolean ck) {
        this.ck = ck;
    }
}
