/*
 * Stand-in for the cantonal seal webservice (SDMS), which can't be had here. It serves the plug-in's calls
 * over HTTPS on localhost: ping, login (any client certificate is taken: no sign-in service is rebuilt),
 * round trip 1 (checks the notary signature's digest, draws the seal image, answers the layout given at
 * its start) and round trip 2 (signs the sent hash with its own key). Its key and certificate for
 * localhost are in standin.p12 beside it; the plug-in's bundled trust store holds that certificate.
 */
package sdms.standin;

import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.ErrorCode;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateRespTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignRespTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RestExceptionTO;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lowagie.text.pdf.PdfPKCS7;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

public class SealServiceStandIn {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String BASE_PATH = "/sdms/";

    private final ObjectMapper json = new ObjectMapper();
    private final RT1GenerateRespTO.Layout layout;
    private final PrivateKey sealKey;
    private final Certificate[] sealChain;
    /** the seals generated in round trip 1 and not yet signed, by uuid */
    private final Map<String, RT1GenerateReqTO> generated = new ConcurrentHashMap<String, RT1GenerateReqTO>();

    private SealServiceStandIn(RT1GenerateRespTO.Layout layout, KeyStore keyStore) throws Exception {
        this.layout = layout;
        this.sealKey = (PrivateKey) keyStore.getKey("sdms", PASSWORD);
        this.sealChain = keyStore.getCertificateChain("sdms");
    }

    /**
     * Usage: SealServiceStandIn PORT PAGE TOP LEFT, for instance 8443 ULTIMATE 250 320: serves
     * https://localhost:8443/sdms/ and places the seal at that page and upper left corner.
     */
    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]), RT1GenerateRespTO.Page.valueOf(args[1]),
                Float.parseFloat(args[2]), Float.parseFloat(args[3]));
        System.out.println("seal service stand-in at https://localhost:" + server.getAddress().getPort() + BASE_PATH);
    }

    /** Starts the stand-in on localhost; port 0 takes any free port. */
    public static HttpsServer start(int port, RT1GenerateRespTO.Page page, float topPos, float leftPos) throws Exception {
        RT1GenerateRespTO.Layout layout = new RT1GenerateRespTO.Layout();
        layout.setPage(page);
        layout.setTopPos(topPos);
        layout.setLeftPos(leftPos);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(SealServiceStandIn.class.getResourceAsStream("standin.p12"), PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), new TrustManager[] { new AnyClientCertificate() }, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                params.setWantClientAuth(true);
            }
        });
        final SealServiceStandIn service = new SealServiceStandIn(layout, keyStore);
        server.createContext(BASE_PATH + "ping",
                exchange -> service.answer(exchange, 200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8)));
        server.createContext(BASE_PATH + "login", exchange -> service.login((HttpsExchange) exchange));
        server.createContext(BASE_PATH + "rt1-generate", service::generate);
        server.createContext(BASE_PATH + "rt2-sign", service::sign);
        server.start();
        return server;
    }

    private void login(HttpsExchange exchange) throws IOException {
        try {
            Certificate client = exchange.getSSLSession().getPeerCertificates()[0];
            answer(exchange, 200, "text/plain", ((X509Certificate) client).getSubjectX500Principal().getName()
                    .getBytes(StandardCharsets.UTF_8));
        } catch (SSLPeerUnverifiedException ex) {
            answer(exchange, 401, "text/plain", "no client certificate".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void generate(HttpExchange exchange) throws IOException {
        RT1GenerateReqTO request = json.readValue(exchange.getRequestBody(), RT1GenerateReqTO.class);
        if (request.getVersion() != 1) {
            error(exchange, ErrorCode.ERR_UNSUPPORTED_VERSION, "version " + request.getVersion() + " is not supported");
            return;
        }
        String signedDigest;
        try {
            CMSSignedData notarySignature = new CMSSignedData(Base64.getDecoder().decode(request.getPkcs7()));
            SignerInformation notary = notarySignature.getSignerInfos().getSigners().iterator().next();
            Attribute messageDigest = notary.getSignedAttributes().get(CMSAttributes.messageDigest);
            signedDigest = Hex.encodeHexString(
                    ASN1OctetString.getInstance(messageDigest.getAttrValues().getObjectAt(0)).getOctets());
        } catch (Exception ex) {
            error(exchange, ErrorCode.ERR_INVALID_REQUEST, "the notary PKCS#7 can not be read: " + ex);
            return;
        }
        if (!signedDigest.equalsIgnoreCase(request.getHash())) {
            error(exchange, ErrorCode.ERR_HASH_MISMATCH, "the hash is not the one the notary signed");
            return;
        }
        String uuid = UUID.randomUUID().toString();
        generated.put(uuid, request);
        RT1GenerateRespTO response = new RT1GenerateRespTO();
        response.setUuid(uuid);
        response.setImageB64(Base64.getEncoder().encodeToString(drawSeal(request.getCanton(), request.getDomain())));
        String reason = "Cantonal seal of " + request.getCanton() + ", domain " + request.getDomain();
        response.setSignatureReason(Base64.getEncoder().encodeToString(reason.getBytes(StandardCharsets.UTF_8)));
        response.setLayout(layout);
        answer(exchange, 200, "application/json", json.writeValueAsBytes(response));
    }

    private void sign(HttpExchange exchange) throws IOException {
        RT2SignReqTO request = json.readValue(exchange.getRequestBody(), RT2SignReqTO.class);
        if (request.getUuid() == null || generated.remove(request.getUuid()) == null) {
            error(exchange, ErrorCode.ERR_UNKNOWN_UUID, "no seal was generated under uuid " + request.getUuid());
            return;
        }
        RT2SignRespTO response = new RT2SignRespTO();
        try {
            byte[] hash = Hex.decodeHex(request.getHash().toCharArray());
            Calendar now = Calendar.getInstance();
            PdfPKCS7 seal = new PdfPKCS7(sealKey, sealChain, null, "SHA-256", null, false);
            byte[] attributes = seal.getAuthenticatedAttributeBytes(hash, now, null);
            seal.update(attributes, 0, attributes.length);
            response.setPkcs7(Base64.getEncoder().encodeToString(seal.getEncodedPKCS7(hash, now)));
        } catch (Exception ex) {
            error(exchange, ErrorCode.ERR_INVALID_REQUEST, "the hash can not be signed: " + ex);
            return;
        }
        answer(exchange, 200, "application/json", json.writeValueAsBytes(response));
    }

    /** A round seal with the canton and the domain, as PNG. */
    private static byte[] drawSeal(String canton, String domain) throws IOException {
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(160, 0, 0));
        g.setStroke(new BasicStroke(16));
        g.drawOval(20, 20, 560, 560);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 150));
        g.drawString(canton, 300 - g.getFontMetrics().stringWidth(canton) / 2, 320);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 60));
        g.drawString(domain, 300 - g.getFontMetrics().stringWidth(domain) / 2, 430);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private void error(HttpExchange exchange, ErrorCode code, String description) throws IOException {
        RestExceptionTO error = new RestExceptionTO();
        error.setErrorCode(code);
        error.setDescription(description);
        answer(exchange, 400, "application/json", json.writeValueAsBytes(error));
    }

    private void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Takes any client certificate. */
    private static class AnyClientCertificate implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
