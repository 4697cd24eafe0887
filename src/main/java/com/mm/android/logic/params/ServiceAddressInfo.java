/*
 * Holds the address strings as fields that gson fills by reflection, so each field name must match
 * its JSON key exactly. Renaming a field, even only to change its style, silently leaves that
 * address at its default.
 */
package com.mm.android.logic.params;

/**
 * Server addresses ("host:port") handed out at login. The field names are the keys of the login
 * answer's JSON, which gson maps onto them; an address that is not given reads as "".
 */
public class ServiceAddressInfo {
    /**
     * The "" initializers hold because gson builds the object with its no-argument constructor, so
     * a key absent from the answer keeps "". A key present with a JSON null value sets the field
     * to null, so callers need to check for null as well as empty.
     */
    private String UAD_Addr = "";
    private String VQS_Addr = "";
    private String FAQ_Addr = "";
    private String CFS_Addr = "";
    private String CS_Addr = "";
    private String AS_Addr = "";
    private String ViewWeb_Addr = "";
    private String ShareWeb_Addr = "";
    private String USV_Addr = "";
    private String MSSLB_Addr = "";
    private String MTSLB_Addr = "";
    private String HTTPS_DUS_Addr = "";
    private String DUS_Addr = "";
    private String EPNS_Addr = "";
    private String IFTTT_Addr = "";

    /**
     * The setters store whatever they get, including null, with no check of the host:port form.
     */
    public String getUAD_Addr() { return UAD_Addr; }
    public void setUAD_Addr(String v) { UAD_Addr = v; }
    public String getVQS_Addr() { return VQS_Addr; }
    public void setVQS_Addr(String v) { VQS_Addr = v; }
    public String getFAQ_Addr() { return FAQ_Addr; }
    public void setFAQ_Addr(String v) { FAQ_Addr = v; }
    public String getCFS_Addr() { return CFS_Addr; }
    public void setCFS_Addr(String v) { CFS_Addr = v; }
    public String getCS_Addr() { return CS_Addr; }
    public void setCS_Addr(String v) { CS_Addr = v; }
    public String getAS_Addr() { return AS_Addr; }
    public void setAS_Addr(String v) { AS_Addr = v; }
    public String getViewWeb_Addr() { return ViewWeb_Addr; }
    public void setViewWeb_Addr(String v) { ViewWeb_Addr = v; }
    public String getShareWeb_Addr() { return ShareWeb_Addr; }
    public void setShareWeb_Addr(String v) { ShareWeb_Addr = v; }
    public String getUSV_Addr() { return USV_Addr; }
    public void setUSV_Addr(String v) { USV_Addr = v; }
    public String getMSSLB_Addr() { return MSSLB_Addr; }
    public void setMSSLB_Addr(String v) { MSSLB_Addr = v; }
    public String getMTSLB_Addr() { return MTSLB_Addr; }
    public void setMTSLB_Addr(String v) { MTSLB_Addr = v; }
    public String getHTTPS_DUS_Addr() { return HTTPS_DUS_Addr; }
    public void setHTTPS_DUS_Addr(String v) { HTTPS_DUS_Addr = v; }
    public String getDUS_Addr() { return DUS_Addr; }
    public void setDUS_Addr(String v) { DUS_Addr = v; }
    public String getEPNS_Addr() { return EPNS_Addr; }
    public void setEPNS_Addr(String v) { EPNS_Addr = v; }
    public String getIFTTT_Addr() { return IFTTT_Addr; }
    public void setIFTTT_Addr(String v) { IFTTT_Addr = v; }
}
