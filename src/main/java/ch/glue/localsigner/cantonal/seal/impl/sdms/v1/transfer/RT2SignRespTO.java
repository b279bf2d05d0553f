package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer;

/**
 * Round trip 2: the seal's signature.
 */
public class RT2SignRespTO {

	/** the detached PKCS#7 of the seal, base64 */
	private String pkcs7;

	public String getPkcs7() {
		return pkcs7;
	}

	public void setPkcs7(String pkcs7) {
		this.pkcs7 = pkcs7;
	}
}
