/*
 * Keeps the signed-in user's profile on the device by putting two caches, both built from the same
 * cache name, in front of a SharedPreferences store reached through UserPreferencesUtil. Each
 * string getter reads the one-level cache first. On a miss it loads the value from preferences and
 * puts it into the cache. Each string setter writes the cache and preferences together, so the two
 * stay in step. The user type lives only in the two-level cache. saveUserInfo turns a JSON profile
 * into calls to these setters. init must run first, because it is the only place that sets up the
 * caches and preferences.
 */
package com.mm.android.easy4ip.user;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.easy4ip.dhcommonlib.utils.Base64Utils;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;
import com.mm.easy4ip.dhcommonlib.utils.LCCacheUtil;

@Route(path = "/userModule/provider/LocalUserProvider")
public class LocalUserProvider implements ILocalUserProvider {

    /**
     * Read-through cache for every string field, filled lazily by the getters and eagerly by the
     * setters.
     */
    private Cache mOneLevelCache;
    /**
     * Holds only the user type. Nothing here saves it to preferences, so getUserType sees only
     * what setUserType put in this cache.
     */
    private Cache mTwoLevelCache;

    @Override
    public void init(Context context) {
        // Preferences are opened first because the getters fall back to them on a cache miss.
        UserPreferencesUtil.init(context, "Easy4ip");
        LCCache.init(context);
        mOneLevelCache = LCCacheUtil.createCache(UserConstant.USER_INFO_CACHE_MAME, LCCacheUtil.CacheLevel.ONE_LEVEL);
        mTwoLevelCache = LCCacheUtil.createCache(UserConstant.USER_INFO_CACHE_MAME, LCCacheUtil.CacheLevel.TWO_LEVEL);
    }

    @Override
    public String getUserName() {
        // A miss (null) loads from preferences, which return "" when nothing was saved. That "" is
        // then cached, so later calls are served from the cache until setUserName runs.
        String userName = (String) mOneLevelCache.get(UserConstant.PreferenceKey.LOGIN_USERNAME);
        if (userName == null) {
            userName = UserPreferencesUtil.getUserAddress();
            mOneLevelCache.put(UserConstant.PreferenceKey.LOGIN_USERNAME, userName);
        }
        return userName;
    }

    @Override
    public String getNickName() {
        // The cached nick name is plain text, because UserPreferencesUtil.getNickName decrypts the
        // stored form before it is cached here.
        String nickName = (String) mOneLevelCache.get(UserConstant.PreferenceKey.NICK_NAME);
        if (nickName == null) {
            nickName = UserPreferencesUtil.getNickName();
            mOneLevelCache.put(UserConstant.PreferenceKey.NICK_NAME, nickName);
        }
        return nickName;
    }

    @Override
    public String getHeadImageUrl() {
        String imageUrl = (String) mOneLevelCache.get(UserConstant.PreferenceKey.IMAGE_URL);
        if (imageUrl == null) {
            imageUrl = UserPreferencesUtil.getHeadImageUrl();
            mOneLevelCache.put(UserConstant.PreferenceKey.IMAGE_URL, imageUrl);
        }
        return imageUrl;
    }

    @Override
    public String getHeadImageMD5() {
        String imageMD5 = (String) mOneLevelCache.get(UserConstant.PreferenceKey.NEW_IMAGE_MD5);
        if (imageMD5 == null) {
            imageMD5 = UserPreferencesUtil.getHeadImageMD5();
            mOneLevelCache.put(UserConstant.PreferenceKey.NEW_IMAGE_MD5, imageMD5);
        }
        if (imageMD5 == null) {
            imageMD5 = UserPreferencesUtil.getHeadImageMD5();
        }
        return imageMD5;
    }

    @Override
    public String getOldImageMD5() {
        String oldImageMD5 = (String) mOneLevelCache.get(UserConstant.PreferenceKey.OLD_IMAGE_MD5);
        if (oldImageMD5 == null) {
            oldImageMD5 = UserPreferencesUtil.getOldHeadImageMD5();
            mOneLevelCache.put(UserConstant.PreferenceKey.OLD_IMAGE_MD5, oldImageMD5);
        }
        return oldImageMD5;
    }

    @Override
    public String getCountry() {
        String country = (String) mOneLevelCache.get(UserConstant.PreferenceKey.COUNTRY);
        if (country == null) {
            country = UserPreferencesUtil.getCountry();
            mOneLevelCache.put(UserConstant.PreferenceKey.COUNTRY, country);
        }
        return country;
    }

    @Override
    public String getPreCountry() {
        String preCountry = (String) mOneLevelCache.get(UserConstant.PreferenceKey.PRE_COUNTRY);
        if (preCountry == null) {
            preCountry = UserPreferencesUtil.getPreCountry();
            mOneLevelCache.put(UserConstant.PreferenceKey.PRE_COUNTRY, preCountry);
        }
        return preCountry;
    }

    @Override
    public int getUserType() {
        // An absent entry reads as user type 0; a stored value is unboxed from Integer.
        Object object = mTwoLevelCache.get(UserConstant.PreferenceKey.USER_TYPE);
        int userTypeCode;
        if (object == null) {
            userTypeCode = 0;
        } else {
            userTypeCode = (int)object;
        }
        return userTypeCode;
    }

    @Override
    public void setUserName(String userName) {
        mOneLevelCache.put(UserConstant.PreferenceKey.LOGIN_USERNAME, userName);
        UserPreferencesUtil.saveUserAddress(userName);
    }

    @Override
    public void setNickName(String nickName) {
        mOneLevelCache.put(UserConstant.PreferenceKey.NICK_NAME, nickName);
        UserPreferencesUtil.saveNickName(nickName);
    }

    @Override
    public void setEncryptNickName(String encryptNickName) {
        // The cache keeps the decrypted nick name while preferences keep the encrypted form, which
        // matches what getNickName produces when it reloads from preferences.
        mOneLevelCache.put(UserConstant.PreferenceKey.NICK_NAME, Base64Utils.decrypt(encryptNickName));
        UserPreferencesUtil.saveEncryptNickName(encryptNickName);
    }

    @Override
    public void setHeadImageUrl(String imageUrl) {
        mOneLevelCache.put(UserConstant.PreferenceKey.IMAGE_URL, imageUrl);
        UserPreferencesUtil.saveHeadImageUrl(imageUrl);
    }

    @Override
    public void setHeadImageMD5(String imageMD5) {
        mOneLevelCache.put(UserConstant.PreferenceKey.NEW_IMAGE_MD5, imageMD5);
        UserPreferencesUtil.saveHeadImageMD5(imageMD5);
    }

    @Override
    public void setOldImageMD5(String oldImageMD5) {
        mOneLevelCache.put(UserConstant.PreferenceKey.OLD_IMAGE_MD5, oldImageMD5);
        UserPreferencesUtil.saveOldHeadImageMD5(oldImageMD5);
    }

    @Override
    public void setCountry(String country) {
        mOneLevelCache.put(UserConstant.PreferenceKey.COUNTRY, country);
        UserPreferencesUtil.saveCountry(country);
    }

    @Override
    public void setPreCountry(String preCountry) {
        mOneLevelCache.put(UserConstant.PreferenceKey.PRE_COUNTRY, preCountry);
        UserPreferencesUtil.savePreCountry(preCountry);
    }

    @Override
    public void setUserType(int userType) {
        mTwoLevelCache.put(UserConstant.PreferenceKey.USER_TYPE, userType);
    }

    @Override
    public void saveUserInfo(String userInfoJson) {
        // If JsonUtil yields null, nothing is written.
        UserInfo userInfo = JsonUtil.fromJson(userInfoJson, UserInfo.class);
        if (userInfo != null) {
            setUserName(userInfo.getUserName());
            // Writes the currently held old-image MD5 back through both layers before the new MD5
            // replaces NEW_IMAGE_MD5.
            setOldImageMD5(getOldImageMD5());
            setHeadImageMD5(userInfo.getImageMd5());
            setHeadImageUrl(userInfo.getImageUrl());
            // An empty nick name falls back to the user name, which setNickName encrypts for
            // preferences. A non-empty one is treated as already encrypted and is decrypted only
            // for the cache.
            if (userInfo.getNickName().length() == 0)
                setNickName(userInfo.getUserName());
            else
                setEncryptNickName(userInfo.getNickName());
            // The current country must be read before setCountry overwrites it, and it becomes
            // preCountry only when non-empty. Example: stored "FR" and incoming "DE" give
            // preCountry "FR" and country "DE". With nothing stored, preCountry keeps its old
            // value.
            String preCountry = getCountry();
            if (preCountry.length() > 0) {
                setPreCountry(preCountry);
            }
            setCountry(userInfo.getCountry_ISO_Code());
            setUserType(userInfo.getUserType());
        }
    }
}
