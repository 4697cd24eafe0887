/*
 * Holds the result of a login as a plain mutable bean: twenty-one String fields and three int
 * fields, each with a getter and setter that store or return the value unchanged, plus a toString
 * that prints all of them. No method validates or derives anything, so an unset String reads as
 * null and an unset int as 0. Nothing here keeps the fields consistent with one another; whatever
 * code fills the object decides which values belong together.
 */
package com.mm.android.easy4ip.login.entity;

public class LoginInfo {
    private String NickName;
    private String ImageUrl;
    private String ImageMd5;
    private String Country_ISO_Code;
    private String Token;
    /**
     * From here through IFTTT_Addr come fifteen _Addr strings. The class stores them without
     * checking their form, so an empty or malformed value passes through unchanged.
     */
    private String UAD_Addr;
    private String VQS_Addr;
    private String FAQ_Addr;
    private String CFS_Addr;
    private String CS_Addr;
    private String AS_Addr;
    private String ShareWeb_Addr;
    private String ViewWeb_Addr;
    private String USV_Addr;
    private String MSSLB_Addr;
    private String MTSLB_Addr;
    private String HTTPS_DUS_Addr;
    private String DUS_Addr;
    private String EPNS_Addr;
    private String IFTTT_Addr;
    /**
     * The three ints read as 0 until set, and toString prints them as bare numbers without quotes,
     * for example LoginRemainCount=0.
     */
    private int LoginRemainCount;
    private int LockRemainTime;
    private String Username;
    private int UserType;

    public String getNickName() {
        return NickName;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this.
     */
    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getImageMd5() {
        return ImageMd5;
    }

    public void setImageMd5(String imageMd5) {
        ImageMd5 = imageMd5;
    }

    public String getCountry_ISO_Code() {
        return Country_ISO_Code;
    }

    public void setCountry_ISO_Code(String country_ISO_Code) {
        Country_ISO_Code = country_ISO_Code;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    /**
     * The parameter has the same name as the field, so this. is what makes the assignment reach
     * the field; without it the parameter would be assigned to itself and UAD_Addr would stay
     * unchanged. Every setter whose parameter repeats its field name depends on this in the same
     * way.
     */
    public void setUAD_Addr(String UAD_Addr) {
        this.UAD_Addr = UAD_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String VQS_Addr) {
        this.VQS_Addr = VQS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String FAQ_Addr) {
        this.FAQ_Addr = FAQ_Addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String CFS_Addr) {
        this.CFS_Addr = CFS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String CS_Addr) {
        this.CS_Addr = CS_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String AS_Addr) {
        this.AS_Addr = AS_Addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    /**
     * Unlike most _Addr setters, this one and setViewWeb_Addr take a lower-case parameter, so no
     * this. is needed.
     */
    public void setShareWeb_Addr(String shareWeb_Addr) {
        ShareWeb_Addr = shareWeb_Addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public void setViewWeb_Addr(String viewWeb_Addr) {
        ViewWeb_Addr = viewWeb_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String USV_Addr) {
        this.USV_Addr = USV_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String MSSLB_Addr) {
        this.MSSLB_Addr = MSSLB_Addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String MTSLB_Addr) {
        this.MTSLB_Addr = MTSLB_Addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public void setHTTPS_DUS_Addr(String HTTPS_DUS_Addr) {
        this.HTTPS_DUS_Addr = HTTPS_DUS_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String DUS_Addr) {
        this.DUS_Addr = DUS_Addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String EPNS_Addr) {
        this.EPNS_Addr = EPNS_Addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String IFTTT_Addr) {
        this.IFTTT_Addr = IFTTT_Addr;
    }

    public int getLoginRemainCount() {
        return LoginRemainCount;
    }

    public void setLoginRemainCount(int loginRemainCount) {
        LoginRemainCount = loginRemainCount;
    }

    public int getLockRemainTime() {
        return LockRemainTime;
    }

    public void setLockRemainTime(int lockRemainTime) {
        LockRemainTime = lockRemainTime;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    @Override
    public String toString() {
        // Builds one line listing every field in declaration order, with Strings in single quotes
        // and ints bare. A null String is concatenated as the text null, so an unset NickName
        // prints as NickName='null' and looks the same as a stored value of "null". The labels are
        // literals, so an added or renamed field must be written in here by hand.
        return "LoginInfo{" +
                "NickName='" + NickName + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", ImageMd5='" + ImageMd5 + '\'' +
                ", Country_ISO_Code='" + Country_ISO_Code + '\'' +
                ", Token='" + Token + '\'' +
                ", UAD_Addr='" + UAD_Addr + '\'' +
                ", VQS_Addr='" + VQS_Addr + '\'' +
                ", FAQ_Addr='" + FAQ_Addr + '\'' +
                ", CFS_Addr='" + CFS_Addr + '\'' +
                ", CS_Addr='" + CS_Addr + '\'' +
                ", AS_Addr='" + AS_Addr + '\'' +
                ", ShareWeb_Addr='" + ShareWeb_Addr + '\'' +
                ", ViewWeb_Addr='" + ViewWeb_Addr + '\'' +
                ", USV_Addr='" + USV_Addr + '\'' +
                ", MSSLB_Addr='" + MSSLB_Addr + '\'' +
                ", MTSLB_Addr='" + MTSLB_Addr + '\'' +
                ", HTTPS_DUS_Addr='" + HTTPS_DUS_Addr + '\'' +
                ", DUS_Addr='" + DUS_Addr + '\'' +
                ", EPNS_Addr='" + EPNS_Addr + '\'' +
                ", IFTTT_Addr='" + IFTTT_Addr + '\'' +
                ", LoginRemainCount=" + LoginRemainCount +
                ", LockRemainTime=" + LockRemainTime +
                ", Username='" + Username + '\'' +
                ", UserType=" + UserType +
                '}';
    }
}
