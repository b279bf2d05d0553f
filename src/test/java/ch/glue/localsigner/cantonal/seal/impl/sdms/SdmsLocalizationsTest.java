/*
 * Requires a non-empty label for every client and webservice error key in German, French and
 * Italian. English must fail with the localization error key.
 */
package ch.glue.localsigner.cantonal.seal.impl.sdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import ch.glue.localsigner.cantonal.seal.CantonalSealPlugin;
import ch.glue.localsigner.cantonal.seal.exception.LocalizationsLoadingException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.ClientErrorCode;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.configuration.Configuration;
import org.junit.Test;

public class SdmsLocalizationsTest {

    @Test
    public void labelsEveryKeyInGermanFrenchAndItalianOnly() throws Exception {
        CantonalSealPlugin seal = NotarizedPdfs.seal("BE", NotarizedPdfs.settings("https://localhost:1/sdms/"));
        List<String> keys = new ArrayList<String>();
        for (ClientErrorCode code : ClientErrorCode.values()) keys.add(code.getI18nKey());
        for (ErrorCode code : ErrorCode.values()) keys.add(code.getI18nKey());
        for (String language : new String[] { "de", "fr", "it" }) {
            // The country is ignored, because SdmsLocalizations builds the file name from
            // getLanguage alone, so de_CH reads sdms_de.properties.
            Configuration labels = seal.getSpecificTranslations(new Locale(language, "CH"));
            for (String key : keys) {
                // The empty default makes a missing key fail in the same way as an empty label.
                assertFalse(language + " " + key, labels.getString(key, "").isEmpty());
            }
        }
        try {
            // There is no English label file, so loading English throws; only the key is checked,
            // not the message text.
            seal.getSpecificTranslations(Locale.ENGLISH);
            fail("labels in English");
        } catch (LocalizationsLoadingException ex) {
            assertEquals("error.LocalizationsLoadingException.PROPERTIES_NOT_LOADED", ex.getI18nKey());
        }
    }
}
