package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer;

/**
 * Round trip 2: the digest of the prepared document that the seal signs.
 */
public class RT2SignReqTO {

	/** SHA-256 of the prepared byte range, hex */
	private String hash;

	/** the uuid answered in round trip 1 */
	private String uuid;

	private int revision;

	private int version;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
