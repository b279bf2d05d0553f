package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception;

import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;

/**
 * An error of the plugin itself. The message key comes from the error code.
 */
public class SdmsSealClientException extends CantonalSealException {

	public SdmsSealClientException(ClientErrorCode code, String message) {
		super(code.getI18nKey(), message);
	}

	public SdmsSealClientException(ClientErrorCode code, String message, Throwable cause) {
		super(code.getI18nKey(), message, cause);
	}
}
