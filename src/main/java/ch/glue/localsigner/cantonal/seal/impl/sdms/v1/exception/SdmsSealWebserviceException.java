package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception;

import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.ErrorCode;

/**
 * An error answered by the seal webservice. The message key comes from the service's error code.
 */
public class SdmsSealWebserviceException extends CantonalSealException {

	public SdmsSealWebserviceException(ErrorCode code, String message) {
		super(code.getI18nKey(), message);
	}
}
