package com.lorreno.common.rest.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllX509HostnameVerifier_inside implements HostnameVerifier {
	public boolean verify(String hostname, SSLSession session) {
		boolean flag=false;
		try {
			X509Certificate[] certs = (X509Certificate[]) session.getPeerCertificates();
			for (X509Certificate cert : certs) {
				if (hostname.endsWith(cert.getSubjectDN().getName().split(",")[0].substring(4))) {
					return true;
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
