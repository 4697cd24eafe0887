/*
 * Decides whether a TLS peer matches the requested host by reading the first attribute of the leaf
 * certificate's subject name; when that attribute is a CN, the host must equal it ignoring case,
 * or for a "*." wildcard the host's text from its first dot must match. Any exception while
 * reading the certificate makes the check fail, and one shared instance is built lazily by a
 * holder class.
 */
package com.lorreno.common.rest.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllX509HostnameVerifier_inside implements HostnameVerifier {
	public boolean verify(String hostname, SSLSession session) {
		boolean flag=false;
		try {
			X509Certificate[] certs = (X509Certificate[]) session.getPeerCertificates();
			X509Certificate cert = certs[0];
			String name = cert.getSubjectDN().getName().split(",")[0].trim();
			if (name.startsWith("CN=")) {
				String cn = name.substring(3);
				int dot = hostname.indexOf('.');
				if (cn.startsWith("*.")) {
					// Example: cn "*.example.com" and host "api.example.com" give dot 3, so
					// ".example.com" is compared with ".example.com"; a host with no dot, or one
					// starting with a dot, never matches a wildcard.
					flag = dot > 0 && hostname.substring(dot).equalsIgnoreCase(cn.substring(1));
				} else {
					flag = hostname.equalsIgnoreCase(cn);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	public static TrustAllX509HostnameVerifier_inside getInstance(){
        return SingletonHolder.hostnameVerifier;
    }
	
	private static class SingletonHolder{
        private static TrustAllX509HostnameVerifier_inside hostnameVerifier=new TrustAllX509HostnameVerifier_inside();
    }
}
