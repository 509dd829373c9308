/*
 * Builds a UserHome from whatever MamIdentityStatus has cached for this context. For a GetUserInfo
 * it copies the avatar and each baby's gender, birthday, creation date and age description into
 * new Baby objects. A UserInfo yields an empty UserHome, and no cache or any other type yields
 * null.
 */
package cn.valnovia.mamhao.fragment.home;

import android.content.Context;

import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.UserInfo;
import cn.valnovia.mamhao.domain.mmq.Baby;
import cn.valnovia.mamhao.domain.mmq.UserHome;
import cn.valnovia.mamhao.utils.MamIdentityStatus;

import java.util.ArrayList;
import java.util.List;

public class CommCache {

    /**
     * Package-private, so only classes in this package can call it.
     */
    static UserHome getUserCache(Context mContext) {
        Object object = MamIdentityStatus.getUserInfo(mContext);

        UserHome mUserHome = null;
        if (object != null) {
            if (object instanceof GetUserInfo) {
                GetUserInfo mUserInfo = ((GetUserInfo) object);
                // 缓存
                mUserHome = new UserHome();
                // 头像
                mUserHome.setAvatar(mUserInfo.avatar);
                // 宝宝
                List<Baby> babies = new ArrayList<Baby>();
                // A null babies list would throw NullPointerException here, and an empty one gives
                // an empty baby list.
                for (GetUserInfo.Baby bady : mUserInfo.babies) {
                    Baby mBaby = new Baby();
                    mBaby.setBabyGender(bady.babyGender);
                    mBaby.setBabyBirthday(bady.babyBirthday);
                    mBaby.setCreateDate(bady.createDate);
                    mBaby.setBabyAgeDes(bady.babyAgeDes);
                    babies.add(mBaby);
                }
                mUserHome.setBabies(babies);
                mUserHome.setAvatar(mUserInfo.avatar);
                mUserHome.setAvatar(mUserInfo.avatar);
                mUserHome.setAvatar(mUserInfo.avatar);
            } else if (object instanceof UserInfo) {
                mUserHome = new UserHome();
            }
        }
        // Null means no usable cache, so callers must check for it before use.
        return mUserHome;
    }
}
