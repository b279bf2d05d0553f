/*
 * Checked exception whose localization key is always the fixed PROPERTIES_NOT_LOADED key; callers
 * supply only the message and optional cause.
 */
package ch.glue.localsigner.cantonal.seal.exception;

public class LocalizationsLoadingException extends CantonalSealException {

	private static final String I18N_KEY = "error.LocalizationsLoadingException.PROPERTIES_NOT_LOADED";

	public LocalizationsLoadingException(String message) {
		super(I18N_KEY, message);
	}

	public LocalizationsLoadingException(String message, Throwable cause) {
		super(I18N_KEY, message, cause);
	}
}
