/*
 * Maps each failure the plugin raises itself to the message key that SdmsSealClientException hands
 * to CantonalSealException. Every key is error.SdmsSealClientException. followed by the constant's
 * own name. SdmsLocalizationsTest requires a non-empty label for each key in de, fr and it, so
 * adding a constant needs labels in all three files.
 */
package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception;

import java.io.Serializable;

/**
 * Errors raised by the plugin itself, each with the message key its {@link SdmsSealClientException} reports.
 */
public enum ClientErrorCode implements Serializable {

	ERR_INT_SERVICE_CALL_FAILED("error.SdmsSealClientException.ERR_INT_SERVICE_CALL_FAILED"),
	ERR_WEBSERVICE_CLIENT_NOT_LOADABLE("error.SdmsSealClientException.ERR_WEBSERVICE_CLIENT_NOT_LOADABLE"),
	ERR_UPREG_CONFIRMATION_OF_ADMISSION_INVALID("error.SdmsSealClientException.ERR_UPREG_CONFIRMATION_OF_ADMISSION_INVALID"),
	ERR_UPREG_CONFIRMATION_OF_ADMISSION_NOT_VALIDATED("error.SdmsSealClientException.ERR_UPREG_CONFIRMATION_OF_ADMISSION_NOT_VALIDATED"),
	ERR_NO_UPREG_CONFIRMATION_OF_ADMISSION("error.SdmsSealClientException.ERR_NO_UPREG_CONFIRMATION_OF_ADMISSION"),
	ERR_NOT_ABLE_TO_CALCULATE_HASH("error.SdmsSealClientException.ERR_NOT_ABLE_TO_CALCULATE_HASH"),
	ERR_NOT_ABLE_TO_PRECLOSE_SIGNATURE("error.SdmsSealClientException.ERR_NOT_ABLE_TO_PRECLOSE_SIGNATURE"),
	/**
	 * SdmsSealPluginTest expects these two codes when the layout's top lies above the page or its
	 * left lies beyond the page's right edge.
	 */
	ERR_SIGNATURE_POSITION_TOO_HIGH("error.SdmsSealClientException.ERR_SIGNATURE_POSITION_TOO_HIGH"),
	ERR_SIGNATURE_POSITION_TOO_FAR_RIGHT("error.SdmsSealClientException.ERR_SIGNATURE_POSITION_TOO_FAR_RIGHT");

	private final String i18nKey;

	ClientErrorCode(String i18nKey) {
		this.i18nKey = i18nKey;
	}

	public String getI18nKey() {
		return i18nKey;
	}
}
