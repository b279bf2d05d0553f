package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer;

/**
 * The body of an error answered by the seal webservice.
 */
public class RestExceptionTO {

	private ErrorCode errorCode;

	private String description;

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
