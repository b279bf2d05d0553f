package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer;

/**
 * Round trip 1: the generated seal image, the signature reason and where the seal goes.
 */
public class RT1GenerateRespTO {

	/** identifies the generated seal in round trip 2 */
	private String uuid;

	/** the seal image, base64 */
	private String imageB64;

	/** the signature reason, base64 of its UTF-8 text */
	private String signatureReason;

	private Layout layout;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getImageB64() {
		return imageB64;
	}

	public void setImageB64(String imageB64) {
		this.imageB64 = imageB64;
	}

	public String getSignatureReason() {
		return signatureReason;
	}

	public void setSignatureReason(String signatureReason) {
		this.signatureReason = signatureReason;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	/**
	 * The page of the seal and the upper left corner of its image, in points of 72 dpi from the page's
	 * lower left corner.
	 */
	public static class Layout {

		private Page page;

		private float topPos;

		private float leftPos;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public float getTopPos() {
			return topPos;
		}

		public void setTopPos(float topPos) {
			this.topPos = topPos;
		}

		public float getLeftPos() {
			return leftPos;
		}

		public void setLeftPos(float leftPos) {
			this.leftPos = leftPos;
		}
	}

	public enum Page {
		FIRST, PENULTIMATE, ULTIMATE
	}
}
