/*
 * Carries a success flag and a list of VipRight entries, each made of a title, a description and a
 * picture string.
 */
package cn.valnovia.mamhao.domain.member;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, together with the inner VipRight type.
 */
public class GetVipRights implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    public List<VipRight> viprights;

    /**
     * VipRight is a non-static inner class, so each instance holds a reference to its enclosing
     * GetVipRights, which is serialized along with it.
     */
    public class VipRight implements Serializable {
        public String rightTitle;
        public String rightDesc;
        public String rightPic;

    }
}
