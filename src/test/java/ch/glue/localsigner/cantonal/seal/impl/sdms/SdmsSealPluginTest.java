/*
 * Each call of seal starts SealServiceStandIn on its own HTTPS server with one layout answer. It
 * builds the BE plugin against that server's url and seals with the user's clientAuth key store.
 * Success cases then read the result back with PdfReader. Refusal cases compare only the i18n key
 * of the CantonalSealException.
 */
package ch.glue.localsigner.cantonal.seal.impl.sdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateRespTO.Page;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.Test;

import sdms.standin.SealServiceStandIn;

public class SdmsSealPluginTest {

    @Test
    public void sealsANotarizedPdfOnThePageOfTheLayout() throws Exception {
        byte[] threePages = NotarizedPdfs.notarized(3, true);
        // FIRST, PENULTIMATE and ULTIMATE map to pages 1, 2 and 3 of a three-page document.
        assertSealed(seal(Page.FIRST, 700, 50, "/sdms/", threePages), 1, 700, 50);
        assertSealed(seal(Page.PENULTIMATE, 400, 300, "/sdms/", threePages), 2, 400, 300);
        assertSealed(seal(Page.ULTIMATE, 200, 100, "/sdms/", threePages), 3, 200, 100);
        // With a single page, PENULTIMATE falls back to page 1.
        assertSealed(seal(Page.PENULTIMATE, 200, 100, "/sdms/", NotarizedPdfs.notarized(1, true)), 1, 200, 100);
    }

    @Test
    public void refusesDocumentsWithoutAValidUpregConfirmationAndNotarySignature() throws Exception {
        // A notary signature alone gives NO_UPREG. UPReg plus a notary signature without a time
        // stamp gives INVALID. UPReg alone gives NOT_VALIDATED.
        byte[] notarySignatureOnly = NotarizedPdfs.sign(NotarizedPdfs.pdf(1), false, true);
        assertRefused("error.SdmsSealClientException.ERR_NO_UPREG_CONFIRMATION_OF_ADMISSION", 700, 50, "/sdms/", notarySignatureOnly);
        assertRefused("error.SdmsSealClientException.ERR_UPREG_CONFIRMATION_OF_ADMISSION_INVALID", 700, 50, "/sdms/",
                NotarizedPdfs.notarized(1, false));
        assertRefused("error.SdmsSealClientException.ERR_UPREG_CONFIRMATION_OF_ADMISSION_NOT_VALIDATED", 700, 50, "/sdms/",
                NotarizedPdfs.sign(NotarizedPdfs.pdf(1), true, false));
    }

    @Test
    public void refusesASealPositionedOffThePage() throws Exception {
        byte[] pdf = NotarizedPdfs.notarized(1, true);
        // The default page is A4, 595 by 842 points, so a top of 900 lies above the page and a
        // left of 600 lies past the right edge.
        assertRefused("error.SdmsSealClientException.ERR_SIGNATURE_POSITION_TOO_HIGH", 900, 50, "/sdms/", pdf);
        assertRefused("error.SdmsSealClientException.ERR_SIGNATURE_POSITION_TOO_FAR_RIGHT", 700, 600, "/sdms/", pdf);
    }

    @Test
    public void reportsAServiceErrorThatIsNotJson() throws Exception {
        // With /wrong/ as the endpoint path, the service answer is expected to map to
        // ERR_UNDEFINED_ERROR.
        assertRefused("error.SdmsSealWebserviceException.ERR_UNDEFINED_ERROR", 700, 50, "/wrong/", NotarizedPdfs.notarized(1, true));
    }

    /** Seals the document with a stand-in that answers the layout, through a plugin whose endpoint has that path. */
    private static byte[] seal(Page page, float top, float left, String path, byte[] pdf) throws Exception {
        // Port 0 is passed, and the port actually bound is read back from the server address
        // below.
        HttpsServer service = SealServiceStandIn.start(0, page, top, left);
        try {
            String url = "https://localhost:" + service.getAddress().getPort() + path;
            return NotarizedPdfs.seal("BE", NotarizedPdfs.settings(url)).addSeal(pdf,
                    NotarizedPdfs.userKeyStore(KeyPurposeId.id_kp_clientAuth));
        } finally {
            // Stopping in finally frees the server even when sealing throws, as in every refusal
            // case.
            service.stop(0);
        }
    }

    private static void assertSealed(byte[] sealed, int page, float top, float left) throws Exception {
        AcroFields fields = new PdfReader(sealed).getAcroFields();
        // Covering the whole document means the seal is the last revision.
        assertTrue(fields.verifySignature("CantonalSealSig").verify());
        assertTrue(fields.signatureCoversWholeDocument("CantonalSealSig"));
        assertEquals(3, fields.getTotalRevisions());
        // The positions are page, left, bottom, right, top, so index 1 is the layout's left and
        // index 4 its top.
        float[] position = fields.getFieldPositions("CantonalSealSig");
        assertEquals(page, (int) position[0]);
        assertEquals(left, position[1], 0.01);
        assertEquals(top, position[4], 0.01);
    }

    private static void assertRefused(String key, float top, float left, String path, byte[] pdf) throws Exception {
        try {
            // Refusal cases always ask for the first page; only top, left and the endpoint path
            // vary.
            seal(Page.FIRST, top, left, path, pdf);
            fail("sealed, expected " + key);
        } catch (CantonalSealException ex) {
            assertEquals(key, ex.getI18nKey());
        }
    }
}
