/*
 * Checks server certificate chains against a root certificate that comes either from a file path
 * given by the client environment or from a list of embedded PEM certificates tried in order.
 * checkServerTrusted first finds the chain entry signed by that root, or equal to it, and verifies
 * it. When that entry is not the root itself, it follows issuer links down to the leaf and
 * compares the leaf's CN with the host stored through setHost. The root certificate and host are
 * static and shared by all instances, so the host must be set before a check that reaches the host
 * comparison. When the embedded list is in use, a failed attempt moves on to the next entry.
 */
package com.lorreno.common.rest.utils.ssl;

import com.lorreno.common.rest.client.HsviewClientEnvironment_inside;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllX509TrustManager_inside implements X509TrustManager {
    private static String m_strHost;
    /**
     * Embedded root candidates, tried by index in checkServerTrusted; entry 0 is also the default
     * root loaded when the class initializes.
     */
    private static ArrayList<String> CertArray = new ArrayList<String>();

    static {
        // Each entry is one complete PEM block; its position decides when it is tried.
        CertArray.add("-----BEGIN CERTIFICATE-----\nMIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkGA1UEBhMCQkUx\nGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkds\nb2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAwMDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNV\nBAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYD\nVQQDExJHbG9iYWxTaWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDa\nDuaZjc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavpxy0Sy6sc\nTHAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp1Wrjsok6Vjk4bwY8iGlb\nKk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdGsnUOhugZitVtbNV4FpWi6cgKOOvyJBNP\nc1STE4U6G7weNLWLBYy5d4ux2x8gkasJU26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrX\ngzT/LCrBbBlDSgeF59N89iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\nHRMBAf8EBTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0BAQUF\nAAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOzyj1hTdNGCbM+w6Dj\nY1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE38NflNUVyRRBnMRddWQVDf9VMOyG\nj/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymPAbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhH\nhm4qxFYxldBniYUr+WymXUadDKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveC\nX4XSQRjbgbMEHMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A==\n-----END CERTIFICATE-----\n\n");
        CertArray.add("-----BEGIN CERTIFICATE-----\nMIIEADCCAuigAwIBAgIBADANBgkqhkiG9w0BAQUFADBjMQswCQYDVQQGEwJVUzEh\nMB8GA1UEChMYVGhlIEdvIERhZGR5IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBE\nYWRkeSBDbGFzcyAyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTA0MDYyOTE3\nMDYyMFoXDTM0MDYyOTE3MDYyMFowYzELMAkGA1UEBhMCVVMxITAfBgNVBAoTGFRo\nZSBHbyBEYWRkeSBHcm91cCwgSW5jLjExMC8GA1UECxMoR28gRGFkZHkgQ2xhc3Mg\nMiBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTCCASAwDQYJKoZIhvcNAQEBBQADggEN\nADCCAQgCggEBAN6d1+pXGEmhW+vXX0iG6r7d/+TvZxz0ZWizV3GgXne77ZtJ6XCA\nPVYYYwhv2vLM0D9/AlQiVBDYsoHUwHU9S3/Hd8M+eKsaA7Ugay9qK7HFiH7Eux6w\nwdhFJ2+qN1j3hybX2C32qRe3H3I2TqYXP2WYktsqbl2i/ojgC95/5Y0V4evLOtXi\nEqITLdiOr18SPaAIBQi2XKVlOARFmR6jYGB0xUGlcmIbYsUfb18aQr4CUWWoriMY\navx4A6lNf4DD+qta/KFApMoZFv6yyO9ecw3ud72a9nmYvLEHZ6IVDd2gWMZEewo+\nYihfukEHU1jPEX44dMX4/7VpkI+EdOqXG68CAQOjgcAwgb0wHQYDVR0OBBYEFNLE\nsNKR1EwRcbNhyz2h/t2oatTjMIGNBgNVHSMEgYUwgYKAFNLEsNKR1EwRcbNhyz2h\n/t2oatTjoWekZTBjMQswCQYDVQQGEwJVUzEhMB8GA1UEChMYVGhlIEdvIERhZGR5\nIEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBEYWRkeSBDbGFzcyAyIENlcnRpZmlj\nYXRpb24gQXV0aG9yaXR5ggEAMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQAD\nggEBADJL87LKPpH8EsahB4yOd6AzBhRckB4Y9wimPQoZ+YeAEW5p5JYXMP80kWNy\nOO7MHAGjHZQopDH2esRU1/blMVgDoszOYtuURXO1v0XJJLXVggKtI3lpjbi2Tc7P\nTMozI+gciKqdi0FuFskg5YmezTvacPd+mSYgFFQlq25zheabIZ0KbIIOqPjCDPoQ\nHmyW74cNxA9hi63ugyuV+I6ShHI56yDqg+2DzZduCLzrTia2cyvk0/ZM/iZx4mER\ndEr/VxqHD3VILs9RaRegAhJhldXRQLIQTO7ErBBDpqWeCtWVYpoNz4iCxTIM5Cuf\nReYNnyicsbkqWletNw+vHX/bvZ8=\n-----END CERTIFICATE-----\n");
        CertArray.add("-----BEGIN CERTIFICATE-----\nMIIDXzCCAkegAwIBAgILBAAAAAABIVhTCKIwDQYJKoZIhvcNAQELBQAwTDEgMB4G\nA1UECxMXR2xvYmFsU2lnbiBSb290IENBIC0gUjMxEzARBgNVBAoTCkdsb2JhbFNp\nZ24xEzARBgNVBAMTCkdsb2JhbFNpZ24wHhcNMDkwMzE4MTAwMDAwWhcNMjkwMzE4\nMTAwMDAwWjBMMSAwHgYDVQQLExdHbG9iYWxTaWduIFJvb3QgQ0EgLSBSMzETMBEG\nA1UEChMKR2xvYmFsU2lnbjETMBEGA1UEAxMKR2xvYmFsU2lnbjCCASIwDQYJKoZI\nhvcNAQEBBQADggEPADCCAQoCggEBAMwldpB5BngiFvXAg7aEyiie/QV2EcWtiHL8\nRgJDx7KKnQRfJMsuS+FggkbhUqsMgUdwbN1k0ev1LKMPgj0MK66X17YUhhB5uzsT\ngHeMCOFJ0mpiLx9e+pZo34knlTifBtc+ycsmWQ1z3rDI6SYOgxXG71uL0gRgykmm\nKPZpO/bLyCiR5Z2KYVc3rHQU3HTgOu5yLy6c+9C7v/U9AOEGM+iCK65TpjoWc4zd\nQQ4gOsC0p6Hpsk+QLjJg6VfLuQSSaGjlOCZgdbKfd/+RFO+uIEn8rUAVSNECMWEZ\nXriX7613t2Saer9fwRPvm2L7DWzgVGkWqQPabumDk3F2xmmFghcCAwEAAaNCMEAw\nDgYDVR0PAQH/BAQDAgEGMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFI/wS3+o\nLkUkrk1Q+mOai97i3Ru8MA0GCSqGSIb3DQEBCwUAA4IBAQBLQNvAUKr+yAzv95ZU\nRUm7lgAJQayzE4aGKAczymvmdLm6AC2upArT9fHxD4q/c2dKg8dEe3jgr25sbwMp\njjM5RcOO5LlXbKr8EpbsU8Yt5CRsuZRj+9xTaGdWPoO4zzUhw8lo/s7awlOqzJCK\n6fBdRoyV3XpYKBovHd7NADdBj+1EbddTKJd+82cEHhXXipa0095MJ6RMG3NzdvQX\nmcIfeg7jLQitChws/zyrVQ4PkX4268NXSb7hLi18YIvDQVETI53O9zJrlAGomecs\nMx86OyXShkDOOyyGeMlhLxS67ttVb9+E7gUJTb0o2HLO02JQZR7rkpeDMdmztcpH\nWD9f\n-----END CERTIFICATE-----\n");
        InputStream inStream = null;
        try {
            // A user CA file is used only when the switch is positive and the path is non-empty;
            // any load failure is printed and leaves rootCert null until a later check replaces
            // it.
            if (HsviewClientEnvironment_inside.getCaSwitch() > 0 && HsviewClientEnvironment_inside.getCaPath().length() > 0) {
                inStream = new FileInputStream(HsviewClientEnvironment_inside.getCaPath());
            } else {
                inStream = new ByteArrayInputStream(CertArray.get(0).getBytes());
            }
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every caller gets the same one-element array, built the first time this is called.
     */
    public static TrustManager[] getInstance() {
        return SingletonHolder.trustManager;
    }

    /**
     * Current trust anchor; setCertificate and checkServerTrusted overwrite it on each attempt,
     * which is why checkServerTrusted holds the class lock while it uses it.
     */
    private static X509Certificate rootCert;

    private static class SingletonHolder {
        private static TrustManager[] trustManager = new TrustManager[]{new TrustAllX509TrustManager_inside()};
    }

    public static void setHost(String strHost) {
        m_strHost = strHost;

    }

    /**
     * An index outside the list leaves rootCert unchanged, and a parse failure is printed and also
     * keeps the previous value.
     */
    private static void setCertificate(int index) {
        if (CertArray != null && CertArray.size() > 0 && index < CertArray.size()) {
            try {
                InputStream inStream = new ByteArrayInputStream(CertArray.get(index).getBytes());
                CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
                rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkClientTrusted(X509Certificate[] xcs, String string)
            throws CertificateException {
    }


    /**
     * Returns the index of the lowest certificate reachable from nSubjectIdx by following issuer
     * links, or -1 for an index out of range. Example: for chain [leaf, intermediate] starting at
     * 1, k=1 is skipped, leaf's issuer matches the intermediate's subject, its signature is
     * checked, and the recursion from 0 finds nothing issued by the leaf, so 0 is returned.
     */
    public int findLoweastCert(X509Certificate[] chain, int nSubjectIdx) throws CertificateException {
        if (nSubjectIdx < 0 || nSubjectIdx >= chain.length) {
            return -1;
        }
        for (int k = chain.length - 1; k >= 0; k--) {
            if (k == nSubjectIdx) {
                continue;//Do not compare subject itself
            }
            if (chain[k].getIssuerDN().equals(chain[nSubjectIdx].getSubjectDN())) {
                //the cert at k is issued by the subject: verify it and follow the chain down from there
                if (chain[nSubjectIdx].getBasicConstraints() < 0) {
                    // getBasicConstraints is negative when the certificate is not a CA, and such a
                    // certificate may not be treated as an issuer.
                    throw new CertificateException();
                }
                try {
                    chain[k].verify(chain[nSubjectIdx].getPublicKey());
                } catch (Exception e) {
                    throw new CertificateException();
                }
                return (findLoweastCert(chain, k));
            }
        }
        return nSubjectIdx;
    }

    /**
     * Throws CertificateException when no tried root anchors the chain, a signature or validity
     * period fails, or the leaf CN does not match the stored host.
     */
    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
        // Checks run only when the CA switch is positive; otherwise the method returns without
        // throwing.
        if (HsviewClientEnvironment_inside.getCaSwitch() > 0) {
            synchronized (TrustAllX509TrustManager_inside.class) {
            boolean certificateFromUser = false;
            // The user file is read again on each call; a missing file is turned into a
            // CertificateException, and a parse error leaves the method before the retry loop.
            if (HsviewClientEnvironment_inside.getCaSwitch() > 0 && HsviewClientEnvironment_inside.getCaPath().length() > 0) {
                InputStream inStream = null;
                try {
                    inStream = new FileInputStream(HsviewClientEnvironment_inside.getCaPath());
                } catch (FileNotFoundException e1) {
                    throw new CertificateException(e1);
                }
                try {
                    CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
                    rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
                } finally {
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // With a user root the loop runs once, and any failure is rethrown instead of
                // moving on to the embedded list.
                certificateFromUser = true;
            }

            if (chain == null || chain.length == 0) {
                throw new CertificateException("Certificate chain is invalid");
            }
            if (authType == null || authType.length() == 0) {
                throw new CertificateException("Authentication type is invalid");
            }
            int i = 0;
            // Each pass tries one root; a successful pass ends with the break below, and the catch
            // decides whether to try the next index.
            while (i < CertArray.size()) {
                boolean bVerified = false;
                try {
                    if (!certificateFromUser) {
                        setCertificate(i);
                    }
                    int k;
                    // The scan goes from the end of the chain toward the leaf and checks validity
                    // dates of every certificate it passes.
                    for (k = chain.length - 1; k >= 0; k--) {
                        chain[k].checkValidity();
                        // The chain entry is signed by the root, so the chain still has to be
                        // walked down to the leaf and the host checked.
                        if (chain[k].getIssuerDN().equals(rootCert.getSubjectDN())) {
                            chain[k].verify(rootCert.getPublicKey());
                            break;                //Issued by the root cert
                        } else if (chain[k].getIssuerDN().equals(rootCert.getIssuerDN())
                                && chain[k].getSubjectDN().equals(rootCert.getSubjectDN())) {
                            // The chain entry is the root itself, so the host comparison below is
                            // skipped.
                            chain[k].verify(rootCert.getPublicKey());
                            bVerified = true;
                            break;
                        }
                    }
                    // k below zero means no chain entry was linked to this root.
                    if (k < 0) {
                        throw new CertificateException();
                    } else if (!bVerified) {
                        int nLastIdx = findLoweastCert(chain, k);
                        if (nLastIdx < 0) {
                            throw new CertificateException();
                        } else {

                            chain[nLastIdx].checkValidity();

                            int nIndex = m_strHost.indexOf("https://");
                            String hosttmp2 = "";
                            if (nIndex >= 0) {
                                int nIndexColon = m_strHost.indexOf(":", "https://".length());
                                hosttmp2 = m_strHost.substring(nIndex + "https://".length(), nIndexColon < 0 ? m_strHost.length() : nIndexColon);
                            } else {
                                hosttmp2 = m_strHost.substring(0, m_strHost.indexOf(":") < 0 ? m_strHost.length() : m_strHost.indexOf(":"));
                            }
                            //Check host
                            String hosttmp1 = chain[nLastIdx].getSubjectDN().toString();
                            // Takes the text after the first "CN=" up to the next comma, so
                            // "CN=api.example.com, O=X" gives "api.example.com".
                            String peerHost = hosttmp1.substring(hosttmp1.indexOf("CN=") + 3);
                            if (peerHost.indexOf(",") >= 0) {
                                peerHost = peerHost.substring(0, peerHost.indexOf(","));
                            }
                            int dot = hosttmp2.indexOf('.');
                            // Same exact or "*." wildcard rule as the hostname verifier: the
                            // host's text from its first dot must equal the wildcard without its
                            // star.
                            if (!hosttmp2.equalsIgnoreCase(peerHost) && !(peerHost.startsWith("*.") && dot > 0
                                    && hosttmp2.substring(dot).equalsIgnoreCase(peerHost.substring(1)))) {
                                throw new CertificateException();
                            }
                        }
                    }

                    break;

                } catch (Exception e) {
                    // Failures with the user root, or with the last embedded root, are rethrown
                    // wrapped; earlier embedded roots just advance i.
                    if (certificateFromUser) {
                        throw new CertificateException(e);
                    } else if (i < CertArray.size() - 1) {
                        i++;
                    } else {
                        throw new CertificateException(e);
                    }
                }
            }
            }
        }
    }

    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
