package ch.glue.localsigner.cantonal.seal.impl.sdms;

import ch.glue.localsigner.cantonal.seal.CantonalSealPlugin;
import ch.glue.localsigner.cantonal.seal.configuration.transfer.EndPoints;
import ch.glue.localsigner.cantonal.seal.factory.AbstractCantonalSealPluginFactory;
import ch.glue.localsigner.cantonal.seal.factory.PluginInstantiationException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.SdmsSealPlugin;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealClientException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.resources.trust.TrustStoreLoader;

import java.math.BigDecimal;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Plugin factory.
 * 
 */
public class SdmsSealPluginFactory extends AbstractCantonalSealPluginFactory {

	/** default logger */
	private final static Logger LOGGER = Logger.getLogger(SdmsSealPluginFactory.class);

	/** the canton covered by this plugin factory */
	private final String canton;

	/** the domain covered by this plugin factory */
	private final String domain;

	/** the only supported version */
	private static final BigDecimal VERSION_1_0 = new BigDecimal("1.0");

	/**
	 * default constructor
	 * 
	 * @param canton
	 *            canton covered by the plugin
	 * @param domain
	 *            domain covered by the plugin
	 */
	public SdmsSealPluginFactory(final String canton, final String domain) {
		// Both values are compared case-insensitively against each endpoint, so their case does
		// not matter.
		this.canton = canton;
		this.domain = domain;
	}

	/**
	 * Building and returning the plugin.
	 * 
	 * @param config
	 *            the configuration of the endpoint
	 * @return the instance of the plugin specific to the domain / canton
	 * @throws ch.glue.localsigner.cantonal.seal.factory.PluginInstantiationException
	 *             {@link PluginInstantiationException}
	 */
	@Override
	protected CantonalSealPlugin build(final EndPoints.EndPoint config) throws PluginInstantiationException {
		// Runs outside the try, so a mismatch surfaces with its own message instead of being
		// rewrapped below.
		verifyEndpointConfig(config);

		try {
			// Overridable, so a subclass can supply another trust store; any exception it throws
			// is wrapped below.
			KeyStore trustStore = loadTrustStore();

			return new SdmsSealPlugin(config, trustStore);
		} catch (Exception ex) {
			String message = "not able to instantiate plugin for " + config.getDomain() + " in " + config.getCanton() + " version "
					+ config.getVersion();
			LOGGER.error(message);
			// Every failure here, including trust store loading, is reported as ERR_ILLEGAL_ARGS.
			throw new PluginInstantiationException(PluginInstantiationException.PluginInstantiationErrorCode.ERR_ILLEGAL_ARGS,
					message, ex);
		}
	}

	/**
	 * @return the canton covered by the plugin
	 */
	@Override
	public String getCanton() {
		return canton;
	}

	/**
	 * @return the domain covered by the plugin
	 */
	@Override
	public String getDomain() {
		return domain;
	}

	/**
	 * @return the supported plugin versions
	 */
	@Override
	public List<BigDecimal> getOrderedPluginVersions() {
		// A fresh list on each call, holding only 1.0.
		List<BigDecimal> versions = new ArrayList<BigDecimal>();
		versions.add(VERSION_1_0);
		return versions;
	}

	/**
	 * validates the config (canton, domain, version).
	 * 
	 * @param config
	 *            the configuration of the endpoint
	 * @throws ch.glue.localsigner.cantonal.seal.factory.PluginInstantiationException
	 *             {@link PluginInstantiationException}
	 */
	private void verifyEndpointConfig(final EndPoints.EndPoint config) throws PluginInstantiationException {
		// Version is matched with compareTo, so a configured 1.00 counts as 1.0 although
		// BigDecimal.equals would reject it. A null canton or domain is a mismatch; a null version
		// with matching canton and domain throws NullPointerException.
		if (!canton.equalsIgnoreCase(config.getCanton()) || !domain.equalsIgnoreCase(config.getDomain())
				|| VERSION_1_0.compareTo(config.getVersion()) != 0) {
			String message = "The end point configuration given to the SdmsSealPluginFactory is not for canton " + canton
					+ " in domain " + domain + " for version " + VERSION_1_0 + " (given values are canton: " + config.getCanton()
					+ " domain: " + config.getDomain() + " version: " + config.getVersion();

			LOGGER.error(message);

			throw new PluginInstantiationException(PluginInstantiationException.PluginInstantiationErrorCode.ERR_ILLEGAL_ARGS,
					message);
		}
	}

	/**
	 * load the trust store.
	 * 
	 * @return the trust store
	 * @throws SdmsSealClientException
	 *             {@link SdmsSealClientException}
	 */
	protected KeyStore loadTrustStore() throws SdmsSealClientException {
		return TrustStoreLoader.loadInternalTrustStore();
	}

}
