package com.mm.android.easy4ip.user;

/**
 * The user's part of the login answer. Read from the JSON of a LoginInfo, so each field carries
 * the same name as there; a field the answer leaves out reads as empty.
 */
class UserInfo {
    private String Username = "";
    private String NickName = "";
    private String ImageUrl = "";
    private String ImageMd5 = "";
    private String Country_ISO_Code = "";
    private int UserType;

    public String getUserName() {
        return Username;
    }

    public String getNickName() {
        return NickName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getImageMd5() {
        return ImageMd5;
    }

    public String getCountry_ISO_Code() {
        return Country_ISO_Code;
    }

    public int getUserType() {
        return UserType;
    }
}
