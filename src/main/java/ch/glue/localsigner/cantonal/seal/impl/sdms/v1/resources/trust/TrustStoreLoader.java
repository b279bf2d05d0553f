package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.resources.trust;

import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.ClientErrorCode;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealClientException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.log4j.Logger;

/**
 * Loads the trust store bundled beside this class: the certificates of the seal webservice that the
 * plugin trusts.
 */
public final class TrustStoreLoader {

	/** default logger */
	private final static Logger LOGGER = Logger.getLogger(TrustStoreLoader.class);

	/** the bundled trust store */
	private static final String TRUST_STORE = "truststore.p12";

	/** the password of the bundled trust store, which holds certificates only */
	private static final char[] TRUST_STORE_PASSWORD = "changeit".toCharArray();

	private TrustStoreLoader() {
	}

	/**
	 * load the bundled trust store.
	 * 
	 * @return the trust store
	 * @throws SdmsSealClientException
	 *             if it can not be loaded
	 */
	public static KeyStore loadInternalTrustStore() throws SdmsSealClientException {
		try (InputStream in = TrustStoreLoader.class.getResourceAsStream(TRUST_STORE)) {
			if (in == null) {
				throw new FileNotFoundException(TRUST_STORE);
			}
			KeyStore trustStore = KeyStore.getInstance("PKCS12");
			trustStore.load(in, TRUST_STORE_PASSWORD);
			return trustStore;
		} catch (Exception ex) {
			String message = "Not able to load the internal trust store " + TRUST_STORE;
			LOGGER.error(message, ex);
			throw new SdmsSealClientException(ClientErrorCode.ERR_WEBSERVICE_CLIENT_NOT_LOADABLE, message, ex);
		}
	}
}
