package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer;

/**
 * Round trip 1: the notary signature for which the seal is generated.
 */
public class RT1GenerateReqTO {

	/** the notary signature's PKCS#7, base64 */
	private String pkcs7;

	/** the digest of the notary signature's byte range, hex */
	private String hash;

	private int revision;

	private String domain;

	private String canton;

	private int version;

	public String getPkcs7() {
		return pkcs7;
	}

	public void setPkcs7(String pkcs7) {
		this.pkcs7 = pkcs7;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCanton() {
		return canton;
	}

	public void setCanton(String canton) {
		this.canton = canton;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
