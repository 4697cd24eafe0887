/*
 * Reads the integer "Result" field from JSON server replies. For a picture check whose result
 * equals ErrorHelper.SUCCESS, it also copies the image, code id and expiry time into the given
 * PicVerifyInfo. Both methods return -1 when no result can be read.
 */
package com.mm.android.easy4ip.login.utils;

import android.text.TextUtils;

import com.mm.android.easy4ip.login.entity.PicVerifyInfo;
import com.mm.android.logic.utility.ErrorHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {
    public static int parsePicVerifyInfo(String info, PicVerifyInfo picVerifyInfo) {
        // -1 comes back for empty input, a null target, or JSON without an integer Result.
        int result = -1;
        if(TextUtils.isEmpty(info) || picVerifyInfo == null) {
            return result;
        }

        try {
            JSONObject jsonObject = new JSONObject(info);
            result = jsonObject.getInt("Result");
            if(result == ErrorHelper.SUCCESS) {
                String imgBase64Info = jsonObject.getString("image");
                String codeId = jsonObject.getString("codeId");
                int expiredTime = jsonObject.getInt("expiredTime");
                // The setters run only after all three fields have been read. A missing field
                // therefore leaves picVerifyInfo untouched, even though result already holds the
                // success code.
                picVerifyInfo.setImgBase64Info(imgBase64Info);
                picVerifyInfo.setCodeId(codeId);
                picVerifyInfo.setExpiredTime(expiredTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int parseJSONToResult(String string){
        int result = -1;
        try {
            JSONObject json = new JSONObject(string);
            result = json.getInt("Result");
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
