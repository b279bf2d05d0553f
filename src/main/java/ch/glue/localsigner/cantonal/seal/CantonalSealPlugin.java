package ch.glue.localsigner.cantonal.seal;

import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;
import ch.glue.localsigner.cantonal.seal.exception.LocalizationsLoadingException;

import java.security.KeyStore;
import java.util.List;
import java.util.Locale;

import org.apache.commons.configuration.Configuration;

/**
 * Contract every cantonal seal fulfils. It seals a document with a key store the caller supplies,
 * provides its own labels for each language, and exposes the validators the client runs before
 * sealing.
 */
public interface CantonalSealPlugin {

    /**
     * embeds a seal into a document
     *
     * @param document sourceDocument: the document to seal
     * @param keyStore KeyStore for the signature process.
     *                 It must contain the certificates needed to perform the seal
     * @return the sealed document as byte array
     * @throws CantonalSealException thrown in case of errors with the sealing
     */
    public byte[] addSeal(byte[] document, KeyStore keyStore) throws CantonalSealException;

    /**
     * Returns the plugin specific localizations.
     *
     * @param lang current language for which the plugin has to deliver specific localizations
     * @return a configuration holding the localized labels for the given language
     * @throws LocalizationsLoadingException if properties can not be loaded
     */
    public Configuration getSpecificTranslations(Locale lang) throws LocalizationsLoadingException;

    /**
     * Returns the validators provided by this plugin.
     *
     * @return a list of validators
     */
    public List<Validator> getValidators();

}
