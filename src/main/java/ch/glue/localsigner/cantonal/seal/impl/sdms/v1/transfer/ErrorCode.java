package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer;

/**
 * Error codes of the seal webservice, each with the message key its exception reports.
 */
public enum ErrorCode {

	ERR_UNDEFINED_ERROR("error.SdmsSealWebserviceException.ERR_UNDEFINED_ERROR"),
	ERR_INVALID_REQUEST("error.SdmsSealWebserviceException.ERR_INVALID_REQUEST"),
	ERR_UNSUPPORTED_VERSION("error.SdmsSealWebserviceException.ERR_UNSUPPORTED_VERSION"),
	ERR_HASH_MISMATCH("error.SdmsSealWebserviceException.ERR_HASH_MISMATCH"),
	ERR_UNKNOWN_UUID("error.SdmsSealWebserviceException.ERR_UNKNOWN_UUID");

	private final String i18nKey;

	ErrorCode(String i18nKey) {
		this.i18nKey = i18nKey;
	}

	public String getI18nKey() {
		return i18nKey;
	}
}
