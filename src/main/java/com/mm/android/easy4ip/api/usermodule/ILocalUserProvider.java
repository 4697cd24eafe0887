package com.mm.android.easy4ip.api.usermodule;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The logged-in user's profile as kept on the phone, found through ARouter at
 * "/userModule/provider/LocalUserProvider".
 */
public interface ILocalUserProvider extends IProvider {

    String getUserName();

    String getNickName();

    String getHeadImageUrl();

    String getHeadImageMD5();

    String getOldImageMD5();

    String getCountry();

    String getPreCountry();

    int getUserType();

    void setUserName(String userName);

    void setNickName(String nickName);

    void setEncryptNickName(String encryptNickName);

    void setHeadImageUrl(String imageUrl);

    void setHeadImageMD5(String imageMD5);

    void setOldImageMD5(String oldImageMD5);

    void setCountry(String country);

    void setPreCountry(String preCountry);

    void setUserType(int userType);

    /**
     * Takes the login answer as JSON (LoginInfo's fields) and stores the user's profile from it.
     */
    void saveUserInfo(String userInfoJson);
}
