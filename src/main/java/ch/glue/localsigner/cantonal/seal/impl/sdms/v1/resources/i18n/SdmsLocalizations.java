package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.resources.i18n;

import ch.glue.localsigner.cantonal.seal.exception.LocalizationsLoadingException;

import java.net.URL;
import java.util.Locale;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Loads the plugin's labels of one language from the label file bundled beside this class.
 */
public class SdmsLocalizations {

	/**
	 * load the labels of a language.
	 * 
	 * @param language
	 *            the language of the labels
	 * @return the labels, keyed by their i18n key
	 * @throws LocalizationsLoadingException
	 *             if there are no labels for the language or they can not be read
	 */
	public Configuration loadProperties(final Locale language) throws LocalizationsLoadingException {
		String fileName = "sdms_" + language.getLanguage() + ".properties";
		URL labels = SdmsLocalizations.class.getResource(fileName);
		if (labels == null) {
			throw new LocalizationsLoadingException("No labels for language " + language);
		}
		try {
			PropertiesConfiguration configuration = new PropertiesConfiguration();
			configuration.setEncoding("UTF-8");
			configuration.setDelimiterParsingDisabled(true);
			configuration.load(labels);
			return configuration;
		} catch (ConfigurationException ex) {
			throw new LocalizationsLoadingException("Not able to read the labels " + fileName, ex);
		}
	}
}
