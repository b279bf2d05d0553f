package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.resources.trust.TrustStoreLoader;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateRespTO.Page;

import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

import sdms.standin.SealServiceStandIn;

public class TrustAllHostnamesTest {

    @Test
    public void acceptsOnlyTheHostNamesOfTheServiceCertificate() throws Exception {
        HttpsServer service = SealServiceStandIn.start(0, Page.FIRST, 700, 50);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509");
        trust.init(TrustStoreLoader.loadInternalTrustStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        try (SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket("localhost", service.getAddress().getPort())) {
            // getSession starts the handshake if it hasn't run yet, so the server certificate is
            // checked against the trust store here.
            SSLSession session = socket.getSession();
            assertTrue(new TrustAllHostnames().verify("localhost", session));
            assertFalse(new TrustAllHostnames().verify("seal.example.org", session));
        } finally {
            service.stop(0);
        }
    }
}
