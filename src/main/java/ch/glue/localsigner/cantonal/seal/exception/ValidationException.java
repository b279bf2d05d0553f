/*
 * Checked exception whose localization key is either passed in by the caller or, in the
 * message-only constructors, set to a fixed key.
 */
package ch.glue.localsigner.cantonal.seal.exception;

public class ValidationException extends CantonalSealException {

	private static final String I18N_KEY = "error.ValidationException.VALIDATION_FAILED";

	public ValidationException(String i18nKey, String message) {
		super(i18nKey, message);
	}

	public ValidationException(String i18nKey, String message, Throwable cause) {
		super(i18nKey, message, cause);
	}

	/**
	 * Falls back to the VALIDATION_FAILED key.
	 */
	public ValidationException(String message) {
		super(I18N_KEY, message);
	}

	public ValidationException(String message, Throwable cause) {
		super(I18N_KEY, message, cause);
	}

}
