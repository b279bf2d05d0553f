package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * this HostnameVerifier allows all hostnames.
 * 
 */
class TrustAllHostnames implements HostnameVerifier {
	@Override
	public boolean verify(final String hostname, final SSLSession session) {
		// Accepts every host name and ignores the session entirely.
		return true;
	}
}
