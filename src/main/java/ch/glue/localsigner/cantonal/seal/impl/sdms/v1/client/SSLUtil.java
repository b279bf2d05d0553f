package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client;

import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.ClientErrorCode;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealClientException;

import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.apache.commons.lang.UnhandledException;
import org.apache.log4j.Logger;

/**
 * utility class for ssl configuration.
 */
public class SSLUtil {

	/** default logger */
	private final static Logger LOGGER = Logger.getLogger(SSLUtil.class);

	/** oid used for authentication certificate */
	private static final String OID_AUTH_CERT = "1.3.6.1.5.5.7.3.2"; // extended key usage : client authentication

	/**
	 * build a Jersey client configuration for client certificate authenticated https.
	 * 
	 * @param keyStoreForAuthCert
	 *            the keystore for authentication certificate
	 * @param trustStore
	 *            the trust store
	 * @return the configuration of the client
	 * @throws SdmsSealClientException
	 *             {@link SdmsSealClientException}
	 */
	public static ClientConfig buildClientConfig(final KeyStore keyStoreForAuthCert, final KeyStore trustStore)
			throws SdmsSealClientException {
		try {
			final TrustManager[] trustManagers = loadTrustManagers(trustStore);
			final KeyManager[] keyManagers = buildKeyManagers(getAuthCertSelector(keyStoreForAuthCert));
			final SSLContext ctx = createHttpsSSLContext(keyManagers, trustManagers);
			final ClientConfig config = new DefaultClientConfig();
			// Host names are still checked, using the JVM's default verifier.
			final HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
			// Jersey's URLConnection client reads HTTPSProperties under this key; without it the
			// SSL context and verifier are not applied.
			config.getProperties().put(HTTPSProperties.PROPERTY_HTTPS_PROPERTIES, new HTTPSProperties(verifier, ctx));
			return config;
		} catch (Exception ex) {
			String message = "Not able to build SSL configuration.";
			// Failures already wrapped by the helpers are wrapped once more here with the same
			// error code.
			LOGGER.error(message, ex);
			throw new SdmsSealClientException(ClientErrorCode.ERR_WEBSERVICE_CLIENT_NOT_LOADABLE, message, ex);
		}
	}

	/**
	 * load trust managers from keystore.
	 * 
	 * @param httpsTrustStore
	 *            the trust store
	 * @return the trust managers
	 * @throws SdmsSealClientException
	 *             {@link SdmsSealClientException}
	 */
	private static TrustManager[] loadTrustManagers(final KeyStore httpsTrustStore) throws SdmsSealClientException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509"); // JSSE
			// A null trust store makes the factory fall back to the JVM default trust store.
			tmf.init(httpsTrustStore);
			return tmf.getTrustManagers();
		} catch (Exception ex) {
			String message = "Not able to load keystore for authentication certificate.";
			LOGGER.error(message, ex);
			throw new SdmsSealClientException(ClientErrorCode.ERR_WEBSERVICE_CLIENT_NOT_LOADABLE, message, ex);
		}
	}

	/**
	 * build key managers including authentication certificate selector.
	 * 
	 * @param x509KeyManager
	 *            the X509 authentication certificate selector
	 * @return the key manager
	 */
	private static KeyManager[] buildKeyManagers(final X509KeyManager x509KeyManager) {
		// Null input yields null, which SSLContext.init treats as a request for the default key
		// managers.
		if (x509KeyManager != null) {
			return new X509KeyManager[] { x509KeyManager };
		}
		return null;
	}

	/**
	 * create authentication certificate selector from keystore.
	 * 
	 * @param keystore
	 *            the keystore
	 * @return the authentication certificate selector
	 * @throws SdmsSealClientException
	 *             {@link SdmsSealClientException}
	 */
	private static SSLAuthCertSelector getAuthCertSelector(final KeyStore keystore) throws SdmsSealClientException {
		try {
			// Runs first, so a keystore without a client authentication certificate fails before
			// any key manager is built.
			String authCertAliasName = getAuthCertAlias(keystore);

			final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
			// The key password is null, so private keys must be recoverable without one.
			keyManagerFactory.init(keystore, null);
			// Only the first manager from the factory is wrapped.
			final X509KeyManager origKM = (X509KeyManager) keyManagerFactory.getKeyManagers()[0];
			return new SSLAuthCertSelector(origKM, authCertAliasName);
		} catch (Exception ex) {
			String message = "Not able to load keystore for authentication certificate.";
			LOGGER.error(message, ex);
			throw new SdmsSealClientException(ClientErrorCode.ERR_WEBSERVICE_CLIENT_NOT_LOADABLE, message, ex);
		}
	}

	/**
	 * create the https ssl context.
	 * 
	 * @param keyManagers
	 *            the key managers
	 * @param trustManagers
	 *            the trust managers
	 * @return the https ssl context
	 */
	private static SSLContext createHttpsSSLContext(final KeyManager[] keyManagers, final TrustManager[] trustManagers) {
		try {
			SSLContext ctx = SSLContext.getInstance("SSL");
			// A null SecureRandom lets the context pick the default source.
			ctx.init(keyManagers, trustManagers, null);
			return ctx;
		} catch (Exception ex) {
			// Checked exceptions become an unchecked UnhandledException, which the catch in
			// buildClientConfig also wraps.
			throw new UnhandledException(ex);
		}
	}

	/**
	 * get the alias of the first certificate that matches the authentication certificte OID.
	 * 
	 * @param store
	 *            the keystore
	 * @return the certificate alias
	 * @throws KeyStoreException
	 *             {@link KeyStoreException}
	 * @throws CertificateParsingException
	 *             {@link CertificateParsingException}
	 */
	private static String getAuthCertAlias(final KeyStore store) throws KeyStoreException, CertificateParsingException {
		// Returns the first match in the keystore's alias order, so with several client
		// authentication certificates the pick depends on that order.
		Enumeration<String> allAliases = store.aliases();
		while (allAliases.hasMoreElements()) {
			String nextAlias = allAliases.nextElement();
			// Every entry must hold an X509 certificate; other types or an alias without one
			// throw, and the caller wraps that.
			X509Certificate cert = (X509Certificate) store.getCertificate(nextAlias);
			List<String> ekus = cert.getExtendedKeyUsage();
			// Certificates without the extended key usage extension are skipped.
			if (ekus != null) {
				for (String eku : ekus) {
					if (eku.equalsIgnoreCase(OID_AUTH_CERT)) {
						return nextAlias;
					}
				}
			}
		}
		throw new KeyStoreException("No authentication certificate found (no certificate with OID: " + OID_AUTH_CERT + ")");
	}

}
