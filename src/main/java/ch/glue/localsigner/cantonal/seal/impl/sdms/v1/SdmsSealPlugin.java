package ch.glue.localsigner.cantonal.seal.impl.sdms.v1;

import ch.glue.localsigner.cantonal.seal.CantonalSealPlugin;
import ch.glue.localsigner.cantonal.seal.Validator;
import ch.glue.localsigner.cantonal.seal.configuration.transfer.EndPoints;
import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;
import ch.glue.localsigner.cantonal.seal.exception.LocalizationsLoadingException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client.WebserviceClient;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.ClientErrorCode;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealClientException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealWebserviceException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.resources.i18n.SdmsLocalizations;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateRespTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignRespTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.util.SdmsSealUtil;

import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Implementation of the cantonal seal plugin interface using two round trips to the seal webservice.
 */
public class SdmsSealPlugin implements CantonalSealPlugin {

	/** default logger */
	private final static Logger LOGGER = Logger.getLogger(SdmsSealPlugin.class);

	/** the configuration of the endpoint */
	private final EndPoints.EndPoint endPoint;

	/** the trust store */
	private final KeyStore trustStore;

	/**
	 * default constructor
	 * 
	 * @param endPoint
	 *            the configuration of the endpoint
	 * @param trustStore
	 *            the trust store
	 */
	public SdmsSealPlugin(final EndPoints.EndPoint endPoint, final KeyStore trustStore) {
		// The trust store is kept for the plugin's lifetime; the client keystore is supplied per
		// seal call.
		this.endPoint = endPoint;
		this.trustStore = trustStore;
	}

	/**
	 * translations
	 */
	@Override
	public Configuration getSpecificTranslations(final Locale language) throws LocalizationsLoadingException {
		return new SdmsLocalizations().loadProperties(language);
	}

	/**
	 * adding the cantonal seal.
	 * 
	 * @param pdf
	 *            the pdf
	 * @param keystore
	 *            the keystore
	 * @return the sealed pdf
	 */
	@Override
	public byte[] addSeal(final byte[] pdf, final KeyStore keystore) throws CantonalSealException {
		// A new client is built per call, so each keystore passed in selects its own
		// authentication certificate.
		try {
			// Instance of wsClient
			WebserviceClient wsClient = new WebserviceClient(keystore, trustStore, endPoint.getEndPointUrl());

			// Round trip 1 (RT1)
			// 0 create transfer objects and execute RT1
			LOGGER.debug("creating transfer objects for round trip one (rt1)");
			RT1GenerateReqTO rt1Request = SdmsSealUtil.createRT1Request(pdf, endPoint.getDomain(), endPoint.getCanton());
			LOGGER.debug("executing trip one (rt1)");
			// RT1 must succeed before the PDF can be prepared, since the signature setup is driven
			// by its response.
			RT1GenerateRespTO rt1Resp = wsClient.callRT1(rt1Request);

			// 1 sign in pdf library
			LOGGER.debug("preparing signature for cantonal seal");
			final ByteArrayOutputStream sealedDoc = new ByteArrayOutputStream();
			// sealedDoc stays incomplete until closeAppearance runs after RT2; its bytes must not
			// be read earlier.
			final PdfSignatureAppearance appearance = SdmsSealUtil.prepareCantonalSealSignature(rt1Resp, pdf, sealedDoc);

			// Round trip 2 (RT2)
			// 0 create transfer objects and execute RT2
			LOGGER.debug("creating transfer objects for round trip two (rt2)");
			// The UUID from RT1 ties this request to the first round trip on the server.
			RT2SignReqTO rt2Request = SdmsSealUtil.createRT2Request(appearance, rt1Resp.getUuid());
			LOGGER.debug("executing trip two (rt2)");
			RT2SignRespTO rt2Response = wsClient.callRT2(rt2Request);

			// close
			LOGGER.debug("closing signature appereance of cantonal seal");
			SdmsSealUtil.closeAppearance(appearance, rt2Response);

			// Read only after the appearance is closed, when the sealed PDF has been written out.
			return sealedDoc.toByteArray();
		} catch (SdmsSealWebserviceException ex) {
			// Both module exceptions pass through unchanged; these catches must stay above the
			// generic one, which wraps everything else as ERR_INT_SERVICE_CALL_FAILED.
			throw ex;
		} catch (SdmsSealClientException ex) {
			throw ex;
		} catch (Exception ex) {
			LOGGER.error("An unexpected error occured while adding the cantonal seal", ex);
			throw new SdmsSealClientException(ClientErrorCode.ERR_INT_SERVICE_CALL_FAILED, "Problem while adding cantonal seal to PDF",
					ex);
		}
	}

	/**
	 * no additional validation is performed.
	 */
	@Override
	public List<Validator> getValidators() {
		// A new empty list on each call, so no extra validation runs.
		return new ArrayList<Validator>(0);
	}
}
