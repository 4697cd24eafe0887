package com.mm.android.easy4ip.api.usermodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mm.android.common.baseclass.BaseSubscriber;

/**
 * Changes to the user's account on the server, found through ARouter at
 * "/userModule/provider/ServiceUserProvider". Each call reports the server's result code.
 */
public interface IServiceUserProvider extends IProvider {

    void updateUserImage(byte[] imgData, BaseSubscriber<Integer> subscriber);

    void modifyUserPassword(String oldPassword, String newPassword, BaseSubscriber<Integer> subscriber);

    void modifyNickName(String nickName, String phoneID, String sendID, BaseSubscriber<Integer> subscriber);

    void modifyCountry(String country, String phoneID, String sendID, BaseSubscriber<Integer> subscriber);

    void modifyPhoneID(String phoneID, String sendID, BaseSubscriber<Integer> subscriber);
}
