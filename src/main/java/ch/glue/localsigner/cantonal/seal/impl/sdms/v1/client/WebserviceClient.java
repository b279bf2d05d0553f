package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client;

import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealClientException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealWebserviceException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.ErrorCode;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateRespTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignRespTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RestExceptionTO;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.security.KeyStore;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

/**
 * client used to invoke the webservice.
 * 
 */
public class WebserviceClient {

	/** default logger */
	private final static Logger LOGGER = Logger.getLogger(WebserviceClient.class);

	/** restclient used for invoking server */
	private final Client restClient;

	/** url used to build resource string */
	private final String baseURL;

	/**
	 * default constructor
	 * 
	 * @param keyStoreForAuthCert
	 *            the keystore for authentication certificate
	 * @param trustStore
	 *            the trust store
	 * @param baseURL
	 *            the url
	 * @throws SdmsSealClientException
	 *             {@link SdmsSealClientException}
	 */
	public WebserviceClient(final KeyStore keyStoreForAuthCert, final KeyStore trustStore, final String baseURL)
			throws SdmsSealClientException {
		this.baseURL = baseURL;
		// Builds the client-authenticated HTTPS setup once; a failure there aborts construction
		// with SdmsSealClientException.
		this.restClient = Client.create(SSLUtil.buildClientConfig(keyStoreForAuthCert, trustStore));
	}

	/**
	 * create base resource.
	 */
	public WebResource createWebResource() {
		// A new resource per call, so paths from earlier calls never accumulate on baseURL.
		return restClient.resource(baseURL);
	}

	/**
	 * Call webservice /rt1-generate resources implementation
	 * 
	 * @return RT1GenerateRespTO Transfer object
	 */
	public RT1GenerateRespTO callRT1(final RT1GenerateReqTO request) throws SdmsSealWebserviceException {
		// Posts the request as JSON; any status other than 200, even another 2xx, goes to
		// handleWsError.
		ClientResponse response = createWebResource().path("rt1-generate").type(MediaType.APPLICATION_JSON_TYPE)
				.accept(MediaType.APPLICATION_JSON_TYPE).post(ClientResponse.class, request);

		// handle errors in webservice response
		if (response.getStatus() != Response.Status.OK.getStatusCode()) {
			// handleWsError always throws, so the entity is only read from a 200 response.
			handleWsError(response);
		}

		// create response object
		return response.getEntity(RT1GenerateRespTO.class);
	}

	/**
	 * Call webservice /rt2-sign resources implementation
	 * 
	 * @return RT2SignRespTO Transfer object
	 */
	public RT2SignRespTO callRT2(final RT2SignReqTO request) throws SdmsSealWebserviceException {
		// Same contract as callRT1: only 200 is accepted.
		ClientResponse response = createWebResource().path("rt2-sign").type(MediaType.APPLICATION_JSON_TYPE)
				.accept(MediaType.APPLICATION_JSON_TYPE).post(ClientResponse.class, request);

		// handle errors in webservice response
		if (response.getStatus() != Response.Status.OK.getStatusCode()) {
			handleWsError(response);
		}

		// create response object
		return response.getEntity(RT2SignRespTO.class);
	}

	/**
	 * login call.
	 * 
	 * @return login successful ?
	 */
	public boolean login() {
		// A non-200 status returns false rather than throwing; transport failures are not caught
		// here.
		ClientResponse response = createWebResource().path("login").type(MediaType.TEXT_PLAIN).get(ClientResponse.class);
		response.close();
		return response.getStatus() == Response.Status.OK.getStatusCode();
	}

	/**
	 * ping call
	 * 
	 * @return ping successful ?
	 */
	public boolean ping() {
		ClientResponse response = createWebResource().path("ping").type(MediaType.TEXT_PLAIN).get(ClientResponse.class);
		response.close();
		return response.getStatus() == Response.Status.OK.getStatusCode();
	}

	/**
	 * Exception handling.
	 */
	private void handleWsError(final ClientResponse response) throws SdmsSealWebserviceException {
		LOGGER.warn("cantonal seal webservice call not successful");
		// JSON bodies are read as RestExceptionTO and keep the service's error code; anything else
		// becomes ERR_UNDEFINED_ERROR with the raw body as its message.
		if (response.getType() != null && response.getType().isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
			RestExceptionTO ex = response.getEntity(RestExceptionTO.class);
			throw new SdmsSealWebserviceException(ex.getErrorCode(), ex.getDescription());
		} else {
			String entityAsString = response.getEntity(String.class);
			throw new SdmsSealWebserviceException(ErrorCode.ERR_UNDEFINED_ERROR, entityAsString);
		}
	}
}
