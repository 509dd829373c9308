package cn.valnovia.mamhao.domain.member;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but the inner VipRight type does not implement it, so a non-empty list fails to
 * serialize.
 */
public class GetVipRights implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    public List<VipRight> viprights;

    /**
     * An inner class, not static, so each instance is bound to an enclosing GetVipRights and must
     * be created through one.
     */
    public class VipRight {
        public String rightTitle;
        public String rightDesc;
        public String rightPic;

    }
}
