package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client;

import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * this HostnameVerifier allows the host names (DNS names and IP addresses) that the server's certificate names.
 * 
 */
class TrustAllHostnames implements HostnameVerifier {
	@Override
	public boolean verify(final String hostname, final SSLSession session) {
		// Accepts a host name only if a subject alternative name of the server's certificate is that name.
		try {
			for (List<?> name : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames()) {
				if (hostname.equalsIgnoreCase(String.valueOf(name.get(1)))) {
					return true;
				}
			}
		} catch (Exception e) {
			// no certificate or no subject alternative names: the host name is not confirmed
		}
		return false;
	}
}
