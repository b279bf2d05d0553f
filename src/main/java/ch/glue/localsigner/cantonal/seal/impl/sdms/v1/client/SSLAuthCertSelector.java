package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * provides X509 KeyManager's handling the authentication cert alias.
 */
class SSLAuthCertSelector implements X509KeyManager {

	/** the original X509KeyManager */
	private final X509KeyManager origKM;

	/** the alias of the authentication certificate */
	private final String aliasOfAuthCert;

	/**
	 * default constructor
	 * 
	 * @param origKM
	 *            X509Keymanager used as delegate
	 * @param aliasOfAuthCert
	 *            the alias of the authentication certificate
	 */
	public SSLAuthCertSelector(final X509KeyManager origKM, final String aliasOfAuthCert) {
		// Every call is passed to origKM except chooseClientAlias, which ignores what the server
		// asks for.
		this.origKM = origKM;
		this.aliasOfAuthCert = aliasOfAuthCert;
	}

	/**
	 * delegates to origKM.
	 * 
	 * @param keyType
	 *            the requested key type.
	 * @param issuers
	 *            the issuers
	 * @return the requested server aliases
	 */
	@Override
	public String[] getServerAliases(final String keyType, final Principal[] issuers) {
		// Server-side methods pass straight through; this selector only changes how the client
		// alias is chosen.
		return origKM.getServerAliases(keyType, issuers);
	}

	/**
	 * delegates to origKM.
	 * 
	 * @param alias
	 *            the alias corresponding to the private key
	 * @return the PrivateKey for this alias.
	 */
	@Override
	public PrivateKey getPrivateKey(final String alias) {
		return origKM.getPrivateKey(alias);
	}

	/**
	 * delegates to origKM.
	 * 
	 * @param keyType
	 *            the requested key type.
	 * @param issuers
	 *            the issuers
	 * @return the requested client aliases
	 */
	@Override
	public String[] getClientAliases(final String keyType, final Principal[] issuers) {
		return origKM.getClientAliases(keyType, issuers);
	}

	/**
	 * delegates to origKM.
	 * 
	 * @param alias
	 *            the alias
	 * @return the requested certificate chain
	 */
	@Override
	public X509Certificate[] getCertificateChain(final String alias) {
		return origKM.getCertificateChain(alias);
	}

	/**
	 * delegates to origKM.
	 * 
	 * @param keyType
	 *            the requested key type.
	 * @param issuers
	 *            the issuers
	 * @param socket
	 *            the socket
	 * @return the chosen server alias
	 */
	@Override
	public String chooseServerAlias(final String keyType, final Principal[] issuers, final Socket socket) {
		return origKM.chooseServerAlias(keyType, issuers, socket);
	}

	/**
	 * returns alias of the authentication certificate.
	 * 
	 * @param keyType
	 *            the requested key type.
	 * @param issuers
	 *            the issuers
	 * @param socket
	 *            the socket
	 * @return the alias of the authentication certificate
	 */
	@Override
	public String chooseClientAlias(final String[] keyType, final Principal[] issuers, final Socket socket) {
		// The same alias is returned for any key type, issuer list or socket; the key and chain
		// for it then come from origKM through getPrivateKey and getCertificateChain.
		return aliasOfAuthCert;
	}
}
