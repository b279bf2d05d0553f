/*
 * Checked exception that carries a localization key beside the plain message and optional cause;
 * getI18nKey returns the key given at construction.
 */
package ch.glue.localsigner.cantonal.seal.exception;

public class CantonalSealException extends Exception {

	private final String i18nKey;

	public CantonalSealException(String i18nKey, String message) {
		super(message);
		this.i18nKey = i18nKey;
	}

	public CantonalSealException(String i18nKey, String message, Throwable cause) {
		super(message, cause);
		this.i18nKey = i18nKey;
	}

	public String getI18nKey() {
		return i18nKey;
	}

}
