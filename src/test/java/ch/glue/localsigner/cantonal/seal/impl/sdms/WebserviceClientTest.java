package ch.glue.localsigner.cantonal.seal.impl.sdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client.WebserviceClient;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.resources.trust.TrustStoreLoader;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateRespTO;

import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sdms.standin.SealServiceStandIn;

public class WebserviceClientTest {

    private static HttpsServer service;
    private static String url;

    @BeforeClass
    public static void startService() throws Exception {
        service = SealServiceStandIn.start(0, RT1GenerateRespTO.Page.FIRST, 700, 50);
        url = "https://localhost:" + service.getAddress().getPort() + "/sdms/";
    }

    @AfterClass
    public static void stopService() {
        service.stop(0);
    }

    @Test
    public void pingsAndLogsInWithTheClientAuthenticationCertificate() throws Exception {
        WebserviceClient client = new WebserviceClient(NotarizedPdfs.userKeyStore(KeyPurposeId.id_kp_clientAuth),
                TrustStoreLoader.loadInternalTrustStore(), url);
        assertTrue(client.ping());
        assertTrue(client.login());
    }

    @Test
    public void needsAClientAuthenticationCertificate() throws Exception {
        try {
            // fail is reached only if the constructor returns, so the e-mail protection key must
            // already be refused while the client is built.
            new WebserviceClient(NotarizedPdfs.userKeyStore(KeyPurposeId.id_kp_emailProtection), TrustStoreLoader.loadInternalTrustStore(), url);
            fail("client without authentication certificate");
        } catch (CantonalSealException ex) {
            assertEquals("error.SdmsSealClientException.ERR_WEBSERVICE_CLIENT_NOT_LOADABLE", ex.getI18nKey());
        }
    }

    @Test
    public void reportsTheErrorCodeThatTheServiceAnswers() throws Exception {
        RT1GenerateReqTO request = new RT1GenerateReqTO();
        request.setVersion(2);
        try {
            new WebserviceClient(NotarizedPdfs.userKeyStore(KeyPurposeId.id_kp_clientAuth), TrustStoreLoader.loadInternalTrustStore(), url)
                    .callRT1(request);
            fail("round trip 1 in version 2");
        } catch (CantonalSealException ex) {
            assertEquals("error.SdmsSealWebserviceException.ERR_UNSUPPORTED_VERSION", ex.getI18nKey());
        }
    }
}
