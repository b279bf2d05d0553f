/*
 * Checked exception whose localization key comes from an error-code enum, so each failure kind
 * maps to one numeric code and one message key.
 */
package ch.glue.localsigner.cantonal.seal.factory;

import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;

import java.io.Serializable;

public class PluginInstantiationException extends CantonalSealException {

    public PluginInstantiationException(PluginInstantiationErrorCode code, String message) {
        // Only the code's key reaches the superclass; the numeric code itself is not stored on the
        // exception.
        super(code.getI18nKey(), message);
    }

    public PluginInstantiationException(PluginInstantiationErrorCode code, String message, Throwable cause) {
        super(code.getI18nKey(), message, cause);
    }

    /**
     * Each constant pairs a numeric code from 601 to 603 with a key that embeds the constant name
     * and that same number.
     */
    public enum PluginInstantiationErrorCode implements Serializable {

        ERR_NO_MATCHING_FACTORY_FOR_DOMAIN_AND_CANTON(601, "error.PluginInstantiationException.ERR_NO_MATCHING_FACTORY_FOR_DOMAIN_AND_CANTON.601"), ERR_NO_MATCHING_CLASS_FOR_VERSION(602, "error.PluginInstantiationException.ERR_NO_MATCHING_CLASS_FOR_VERSION.602"), ERR_ILLEGAL_ARGS(603, "error.PluginInstantiationException.ERR_ILLEGAL_ARGS.603");

        private final int code;
        private final String i18nKey;

        PluginInstantiationErrorCode(int code, String i18nKey) {
            this.code = code;
            this.i18nKey = i18nKey;
        }

        public int getCode() {
            return code;
        }

        public String getI18nKey() {
            return i18nKey;
        }
    }
}
