/*
 * HostnameVerifier that rejects a null hostname or session and otherwise returns whatever the
 * platform's default HttpsURLConnection verifier decides.
 */
package me.ele.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Answers false before the default verifier can see a null argument.
        if (hostname == null || session == null) {
            return false;
        }
        // Checks the host name with the platform's default verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
