/*
 * Stand-in for the native Expat parser behind android.util.Xml.parse(String, ContentHandler).
 * On a phone the platform parses with libexpat; under Robolectric that native library is not
 * there, so this shadow parses the same text with the JDK's namespace-aware SAX parser and feeds
 * the same ContentHandler (ConfigParser reads the OEM config this way).
 */
package com.mm.easy4ip.dhcommonlib.oem.stub;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
