/*
 * Wraps the platform's default HTTPS hostname verifier in a class of its own, so upload
 * connections can be given it explicitly.
 */
package com.sylevo.android.upload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class UploadHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String s, SSLSession sslsession)
    {
            // Delegate to the platform's standard hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslsession);
    }
}
