package ch.glue.localsigner.cantonal.seal;

import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;

import java.net.URL;
import java.util.Map;

/**
 * Creates the seal for one canton and domain. The settings URL and the extra parameters are passed
 * through to the concrete seal, which decides how to read them.
 */
public interface CantonalSealFactory {

	/**
	 * factory method to instantiate the concrete seal implementation
	 * 
	 * @param canton the canton of the seal
	 * @param domain the domain of the seal
	 * @param file URL pointing to the settings used by the concrete seal
	 * @param factoryParameters additional parameters for instantiating the seal
	 * @return a new {@link CantonalSealPlugin}
	 * @throws CantonalSealException whenever an error occurs during creation of the seal
	 */
	public CantonalSealPlugin build(String canton, String domain, URL file, Map<String, String> factoryParameters) throws CantonalSealException;

}
