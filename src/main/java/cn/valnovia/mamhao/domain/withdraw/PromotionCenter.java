/*
 * A read-only record; introduceList keeps the introduction lines in the order received.
 * shareTitle, sharePIC and shareDescription are read together to build a share, with sharePIC
 * holding a picture address.
 */
package cn.valnovia.mamhao.domain.withdraw;

import java.util.List;

/**
 * The promotion centre page: its introduction lines, the page it returns to and what a share
 * sends.
 */
public class PromotionCenter {
    private String returnUrl;
    private List<String> introduceList;
    private String shareTitle;
    private String sharePIC;
    private String shareDescription;

    public String getReturnUrl() {
        return returnUrl;
    }

    public List<String> getIntroduceList() {
        return introduceList;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSharePIC() {
        return sharePIC;
    }

    public String getShareDescription() {
        return shareDescription;
    }
}
