/*
 * Collects the result of one native request: an empty instance is passed to the native call, and
 * the getters then read the status, message, body and values taken from the headers. Date and
 * session id are extracted from the raw header text as it is set. Timings are whole milliseconds
 * held as int.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;

public class HttpUrlConnectProxyResponse_inside {

    private String resp_content = "";

    /**
     * The status is stored as text; getRespCode parses it, so an empty or non-numeric value throws
     * NumberFormatException.
     */
    private String resp_code = "";

    private String resp_header = "";

    private String resp_msg = "";

    private String m_strSession = "";

    /**
     * Stays "" when neither date header was found.
     */
    private String m_strDate = "";
    private int  m_iSslCost = 0;
    private int m_iApiCost = 0;
    private static final String TAG = "lcsdk_HttpUrlConnectProxyResponse_inside";




    public void setRespContent(String rspContent)
    {
         resp_content = rspContent;
    }
    public void setRespCode(String rspCode)
    {
        resp_code = rspCode;
    }

    /**
     * Lookup is case-sensitive and needs the exact "name: " form with one space; the value runs up
     * to the next "\r\n", which must follow it. For example, "x-pcs-session-id: abc\r\n" yields
     * "abc". Only the first occurrence of each header is used.
     */
    public void setRespHeader(String rspHeader)
    {
        Logger.d(TAG, " rspHeader : "+rspHeader);
        resp_header = rspHeader;

        String strSubSeq = "x-pcs-date: ";
        if (resp_header.contains(strSubSeq))
        {
            int iBg = resp_header.indexOf(strSubSeq) + strSubSeq.length();
            int iEn = resp_header.indexOf("\r\n", iBg);
            m_strDate = resp_header.substring(iBg, iEn);
        }

        // x-hs-date is used only when x-pcs-date was absent or gave an empty value.
        strSubSeq = "x-hs-date: ";
        if  ((m_strDate.length() <= 0 )&&(resp_header.contains(strSubSeq)))
        {
            int iBg = resp_header.indexOf(strSubSeq) + strSubSeq.length();
            int iEn = resp_header.indexOf("\r\n", iBg);
            m_strDate = resp_header.substring(iBg, iEn);
        }

        strSubSeq = "x-pcs-session-id: ";
        if (resp_header.contains(strSubSeq))
        {
            int iBg = resp_header.indexOf(strSubSeq) + strSubSeq.length();
            int iEn = resp_header.indexOf("\r\n", iBg);
            m_strSession = resp_header.substring(iBg, iEn);
        }
    }

    public void setRespMsg(String rspMsg)
    {
        resp_msg = rspMsg;
    }

    public void setSslCost(int iSslCost)
    {
        m_iSslCost = iSslCost;
    }

    public void setApiCost(int iApiCost)
    {
        m_iApiCost = iApiCost;
    }

    public int getSslCost()
    {
        return m_iSslCost;
    }

    public int getApiCost()
    {
        return m_iApiCost;
    }

    public int getRespCode()
    {
        int iCode = Integer.parseInt(resp_code);
        return iCode;
    }

    public String getRespMsg()
    {
        return resp_msg;
    }

    public String getBody()
    {
        return resp_content;
    }

    public String getSessionId()
    {
        return m_strSession;
    }

    public String getDate()
    {
        return m_strDate;
    }

    @Override
    public String toString() {
        return "HttpUrlConnectProxyResponse_inside{" +
                "resp_content='" + resp_content + '\'' +
                ", resp_code='" + resp_code + '\'' +
                ", resp_header='" + resp_header + '\'' +
                ", resp_msg='" + resp_msg + '\'' +
                ", m_strSession='" + m_strSession + '\'' +
                ", m_strDate='" + m_strDate + '\'' +
                ", m_iSslCost=" + m_iSslCost +
                ", m_iApiCost=" + m_iApiCost +
                '}';
    }
}
