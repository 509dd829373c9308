/*
 * A read-only pair of the reason's id and its display text, both strings.
 */
package cn.valnovia.mamhao.domain.refund;

/**
 * One refund reason offered in the apply form: its id (sent as causeId) and its text.
 */
public class RefundCase {
    private String id;
    private String des;

    public String getId() {
        return id;
    }

    public String getDes() {
        return des;
    }
}
