/*
 * Loads app configuration from the raw resource config into the OEMMoudle singleton.
 * parseConfigXml reads the resource as UTF-8 text and strips a leading DHMOBILE marker, sending
 * the rest through AESUtils.newDecrypt. It then parses the text with android.sax handlers built by
 * getContentHandler. Each handler takes the text of one element path under config and passes it to
 * a setter on the static oemConfig, or to a P2PInfo that one handler set shares. Building the
 * handlers binds oemConfig, and parseConfigXml builds them right before each parse.
 */
package com.mm.easy4ip.dhcommonlib.oem;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.mm.easy4ip.dhcommonlib.R;
import com.mm.easy4ip.dhcommonlib.utils.AESUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.ContentHandler;

public class ConfigParser {
    /**
     * Reassigned by every getContentHandler call; the listeners read this field when they fire,
     * not when they are registered.
     */
    private static OEMMoudle oemConfig = null;

    public static void parseConfigXml(Context context) {

        // Read failures are swallowed inside getContentFromRaw, so an unreadable resource reaches
        // the parser as empty text, not as an IOException.
        String xmlContent = getContentFromRaw(context, R.raw.config);

        // Only text that starts with the DHMOBILE marker is decrypted; any other text is parsed as
        // it is.
        if (xmlContent.startsWith("DHMOBILE")) {
            // replaceFirst takes a regex, but the marker holds only letters, so this drops exactly
            // the leading marker that startsWith matched; for example DHMOBILEabc becomes abc.
            xmlContent = xmlContent.replaceFirst("DHMOBILE", "");
            // From here on the parser sees only the output of AESUtils.newDecrypt.
            xmlContent = AESUtils.newDecrypt(context, xmlContent);
        }
        try {
            // A fresh handler tree is built for each parse, and building it also rebinds
            // oemConfig.
            Xml.parse(xmlContent, getContentHandler(context));
        } catch (final Exception e) {
            // Wraps both the parser's SAXException and unchecked errors thrown inside listeners,
            // such as a non-numeric p2pServerPort, in an unchecked RuntimeException, so callers
            // get no checked exception to handle.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the whole resource as one string with '\n' after every line, the last included. On
     * an IOException the trace is printed and the text read so far is discarded, because
     * xmlContent is assigned only after the loop.
     */
    private static String getContentFromRaw(Context context, int oemConfigRawId) {
        String xmlContent = "";
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(oemConfigRawId);
            // Decodes as UTF-8 whatever the platform default charset is.
            InputStreamReader in = new InputStreamReader(is, "utf-8");
            BufferedReader reader = new BufferedReader(in);
            String line;
            StringBuilder body = new StringBuilder();
            // readLine strips each terminator, whether \n, \r or \r\n, so every line ending comes
            // out as '\n' after the append below.
            while ((line = reader.readLine()) != null) {
                body.append(line);
                body.append('\n');
            }
            xmlContent = body.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after success and after failure; a close error is only
            // printed, so the text already read is still returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return xmlContent;
    }

    /**
     * Each call rebinds the static oemConfig and creates a new P2PInfo. Every handler writes to
     * whatever oemConfig holds when it fires, while the p2p handlers of one call share only their
     * own P2PInfo.
     */
    public static ContentHandler getContentHandler(Context context) {
        oemConfig = OEMMoudle.instance();
        // Collects p2p values from several elements; it is final so that the anonymous listeners
        // can capture it.
        final P2PInfo p2pInfo = new P2PInfo();

        // 创建解析对象
        RootElement root = new RootElement("config");

        // children 根标签下的子标签
        root.getChild("oemString").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Each listener receives the element's text content when its end tag is reached
                // and stores it unchanged as a String.
                oemConfig.setOemString(body);
            }
        });
        // getChild matches direct children only, so these tags must sit immediately under config;
        // elements with no registered path are skipped.
        root.getChild("isSkipCheckPirate").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Flag-like values such as this one stay strings; the parser does not turn them
                // into booleans.
                oemConfig.setIsSkipCheckPirate(body);
            }
        });
        root.getChild("facebookID").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                oemConfig.setFacebookID(body);
            }
        });

        root.getChild("fakeUsername").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                oemConfig.setFakeUsername(body);
            }
        });

        root.getChild("fakePasswd").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                oemConfig.setFakePasswd(body);
            }
        });

        root.getChild("clientid").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                oemConfig.setClientId(body);
            }
        });
        // AK,SK
        root.getChild("AK").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                oemConfig.setmAk(body);
            }
        });
        root.getChild("SK").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                oemConfig.setmSk(body);
            }
        });
        // 友盟配置
        Element umengConfig = root.getChild("umengconfig");
        // umengEnable and its siblings match only inside umengconfig; the same tag placed directly
        // under config is ignored.
        umengConfig.getChild("umengEnable").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
               oemConfig.setUmengEnable(body);
            }
        });
        umengConfig.getChild("umengID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUmengID(body);
            }
        });
        umengConfig.getChild("umengChannelID").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                oemConfig.setUmengChannelID(body);
            }
        });

        // push配置
        Element pushConfig = root.getChild("pushconfig");
        // pushconfig children follow the same nesting rule, and XML names are case-sensitive, so
        // sender_id must match exactly.
        pushConfig.getChild("sender_id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setSenderID(value);
            }
        });

        pushConfig.getChild("apikey").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setApiKey(value);
            }
        });

        pushConfig.getChild("topic").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setTopic(value);
            }
        });

        // OEMRestrict

        Element OEMRestrict = root.getChild("OEMRestrict");
        // identifier and isIdentifier are separate tags with separate setters, and both stay
        // strings.
        OEMRestrict.getChild("identifier").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setIdentifier(value);
            }
        });
        OEMRestrict.getChild("isIdentifier").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setIsIdentifier(value);
            }
        });
        // Flurry配置
        Element flurryElement = root.getChild("FlurryConfig");
        // enableFlurry is stored as text, with no boolean parsing here.
        flurryElement.getChild("enableFlurry").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setEnableFlurry(value);
            }
        });

        flurryElement.getChild("flurryKey").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setFlurryKey(value);
            }
        });
        // 服务器配置

        Element serverElement = root.getChild("ServerConfig");
        // 服务器地址
        serverElement.getChild("httpsEnable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setHttpsEnable(value);
            }
        });
        // Every ServerConfig address and port except p2pServerPort is stored as a string without
        // checks, so a malformed port passes through this parser without error.
        serverElement.getChild("usaddr").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setUsServerAddr(value);
            }
        });
        serverElement.getChild("usaddrPortHttp").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setUsServerAddrPortHttp(value);
            }
        });
        serverElement.getChild("usaddrPortHttps").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setUsServerAddrPortHttps(value);
            }
        });

        serverElement.getChild("tokenSvrAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setTokenSvrAddr(value);
            }
        });

        // The tags tokenSvrAddrHttp and tokenSvrAddrHttps feed setTokenSvrAddrPortHttp and
        // setTokenSvrAddrPortHttps; tag and setter names differ, so trace a value by its tag.
        serverElement.getChild("tokenSvrAddrHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setTokenSvrAddrPortHttp(value);
            }
        });

        serverElement.getChild("tokenSvrAddrHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setTokenSvrAddrPortHttps(value);
            }
        });

        serverElement.getChild("thirdAccessSvrAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setThirdAccessSvrAddr(value);
            }
        });

        // thirdAccessSvrAddrHttp and its Https sibling likewise feed the setters whose names
        // include Port.
        serverElement.getChild("thirdAccessSvrAddrHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setThirdAccessSvrAddrPortHttp(value);
            }
        });

        serverElement.getChild("thirdAccessSvrAddrHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setThirdAccessSvrAddrPortHttps(value);
            }
        });

        serverElement.getChild("deviceaddr").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setDeviceServerAddr(value);
            }
        });

        serverElement.getChild("deviceaddrPort").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setDeviceServerAddrPort(value);
            }
        });

        // 服务器地址

        serverElement.getChild("dusaddr").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setDusServerAddr(value);
            }
        });

        serverElement.getChild("dusaddrPort").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setDusServerAddrPort(value);
            }
        });

        // mssDataCenterAddr and its port go to the MSS-prefixed setters.
        serverElement.getChild("mssDataCenterAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setMSSDataCenterAddr(value);
            }
        });

        serverElement.getChild("mssDataCenterAddrPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setMSSDataCenterAddrPort(value);
            }
        });

        // 服务器地址
        serverElement.getChild("mtsLBaddr").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setTSLBAddr(value);
            }
        });

        // mtsLBaddr and mtsLBaddrPort go to setTSLBAddr and setTSLBAddrPort.
        serverElement.getChild("mtsLBaddrPort").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setTSLBAddrPort(value);
            }
        });

        //分享页链接
        serverElement.getChild("shareWebServer").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setShareWebServer(value);
            }
        });

        // shareWebPort feeds setShareWebServerPort.
        serverElement.getChild("shareWebPort").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setShareWebServerPort(value);
            }
        });

        // p2pServer fills only the local P2PInfo; nothing reaches oemConfig until p2pWebServices
        // ends.
        serverElement.getChild("p2pServer").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                p2pInfo.setP2PServer(value);
            }
        });
        // This is the only listener that hands p2pInfo to oemConfig, so a config without
        // p2pWebServices never passes its P2PInfo on, whatever other p2p tags it has.
        serverElement.getChild("p2pWebServices").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                p2pInfo.setWebservices(value);
                // p2p tags that come earlier in the file are already set on p2pInfo at this point;
                // tags that come later are applied to p2pInfo afterwards.
                oemConfig.setP2pInfo(p2pInfo);
            }
        });

        serverElement.getChild("p2pServerPort").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                // This is the only value converted here. Integer.valueOf throws
                // NumberFormatException on an empty, spaced or non-numeric body such as 80a, and
                // parseConfigXml rethrows that as a RuntimeException, ending the whole parse.
                p2pInfo.setPort(Integer.valueOf(value));
            }
        });

        // p2p_ak and p2p_sk also go to p2pInfo, not to oemConfig, so they reach it only through
        // the p2pWebServices handler.
        serverElement.getChild("p2p_ak").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                p2pInfo.setmP2p_ak(value);
            }
        });

        serverElement.getChild("p2p_sk").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                p2pInfo.setmP2p_sk(value);
            }
        });

        // privacyPolicy is read from inside ServerConfig, not from the top level.
        serverElement.getChild("privacyPolicy").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String value) {
                oemConfig.setPrivacyPolicy(value);
            }
        });

        // IOSPushServerAddressMain and IOSPushServerAddr are distinct tags with their own setters,
        // as are their ports; one never fills the other.
        serverElement.getChild("IOSPushRedirectServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setIOSPushRedirectServer(value);
            }
        });

        serverElement.getChild("IOSPushRedirectPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setIOSPushRedirectPort(value);
            }
        });

        serverElement.getChild("IOSPushServerAddressMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setIOSPushServerAddressMain(value);
            }
        });

        serverElement.getChild("IOSPushServerPortMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setIOSPushServerPortMain(value);
            }
        });

        serverElement.getChild("IOSPushServerAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setIOSPushServerAddr(value);
            }
        });

        serverElement.getChild("IOSPushServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setIOSPushServerPort(value);
            }
        });

        // Authentication address and port are separate string tags.
        serverElement.getChild("authServerAddress").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setAuthServerAddress(value);
            }
        });

        serverElement.getChild("authServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setAuthServerPort(value);
            }
        });

        // pushServerAddress and pushServerAddressMain go to separate setters, as do their ports.
        serverElement.getChild("pushServerAddress").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setPushServerAddress(value);
            }
        });

        serverElement.getChild("pushServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setPushServerPort(value);
            }
        });


        serverElement.getChild("pushServerAddressMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setPushServerAddressMain(value);
            }
        });

        serverElement.getChild("pushServerPortMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                oemConfig.setPushServerPortMain(value);
            }
        });


        // Returns the SAX handler for the whole tree; the listeners registered above fire only
        // while this handler drives a parse.
        return root.getContentHandler();
    }
}
