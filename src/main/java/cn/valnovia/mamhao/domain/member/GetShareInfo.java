/*
 * Public-field share payload: a URL, title, description, image and a callback flag.
 */
package cn.valnovia.mamhao.domain.member;

import android.text.TextUtils;

public class GetShareInfo {

    public String shareUrl;
    public String shareTitle;
    public String shareDesc;
    public String shareImage;
    public boolean callback;

    /**
     * Returns true only when the title, description, URL and image are all non-null and non-empty;
     * callback plays no part.
     */
    public boolean isShareNormal(){
        return !TextUtils.isEmpty(shareTitle)&&!TextUtils.isEmpty(shareDesc)&&!TextUtils.isEmpty(shareUrl)&&!TextUtils.isEmpty(shareImage);
    }

}
