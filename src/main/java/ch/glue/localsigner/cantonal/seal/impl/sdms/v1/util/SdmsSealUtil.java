package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.util;

import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.ClientErrorCode;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.exception.SdmsSealClientException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT1GenerateRespTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignReqTO;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.transfer.RT2SignRespTO;
import ch.glue.securitytools.pkcs7.CmsSignerUtil;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.UnhandledException;
import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;

public final class SdmsSealUtil {

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(SdmsSealUtil.class);
    private static final String UTF8 = "UTF-8";

    private static final String UPREG_X509SUBJECT_OID = "2.25.155567022322770787173630853582050149659.5";

    private static final float IMAGE_DPI = 300f;
    private static final float PDF_DPI = 72f;
    private static final int API_VERSION_1 = 1;
    private static final String REG_SIG_NAME = "CantonalSealSig";
    private static final int CONTENT_ESTIMATED = 32767;

    private SdmsSealUtil() {
    }

    /**
     * Creates the request transfer object for the sdms seal server.
     * 
     * @param pdfData
     * @param domain
     *            the domain of the municipality, for whom the seal will be applied
     * @param canton
     *            the iso code of the canton, for which the seal will be applied
     * @return
     * @throws IOException
     * @throws SdmsSealClientException
     */
    public static RT1GenerateReqTO createRT1Request(byte[] pdfData, String domain, String canton) throws IOException,
            SdmsSealClientException {
        PdfReader reader = new PdfReader(pdfData);
        AcroFields af = reader.getAcroFields();

        String notarySignatureName = getNotarySignatureName(af);
        PdfPKCS7 notarySignaturePkcs7 = af.verifySignature(notarySignatureName);
        verifySignature(notarySignaturePkcs7);

        PdfDictionary notarySignatureDictionary = af.getSignatureDictionary(notarySignatureName);

        RT1GenerateReqTO request = new RT1GenerateReqTO();
        request.setPkcs7(getSignaturePkcs7AsBase64(af, notarySignatureName));

        byte[] rangeHash = CalcRangeHashUtil.byteRangeDigest(notarySignatureDictionary, reader,
                CalcRangeHashUtil.HASH_ALG.fromValue(notarySignaturePkcs7.getHashAlgorithm()));
        request.setHash(Hex.encodeHexString(rangeHash));
        request.setRevision(af.getRevision(notarySignatureName));
        request.setDomain(domain);
        request.setCanton(canton);
        request.setVersion(API_VERSION_1);
        return request;
    }

    /**
     * 
     * @param pk
     * @throws SdmsSealClientException
     *             if the signature is not valid
     */
    private static void verifySignature(PdfPKCS7 pk) throws SdmsSealClientException {
        try {
            if (!pk.verify()) {
                String message = "signature " + pk.getSignName() + " invalid";
                LOGGER.error(message);
                throw new SdmsSealClientException(ClientErrorCode.ERR_UPREG_CONFIRMATION_OF_ADMISSION_INVALID, message);
            }
            if (!pk.verifyTimestampImprint()) {
                String message = "time stamp imprint of signature " + pk.getSignName() + " invalid";
                LOGGER.error(message);
                throw new SdmsSealClientException(ClientErrorCode.ERR_UPREG_CONFIRMATION_OF_ADMISSION_INVALID, message);
            }
        } catch (SdmsSealClientException e) {
            throw e;
        } catch (Exception e) {
            String message = "Cannot localy verify signature " + pk.getSignName();
            LOGGER.error(message, e);
            throw new SdmsSealClientException(ClientErrorCode.ERR_UPREG_CONFIRMATION_OF_ADMISSION_NOT_VALIDATED,
                    message, e);
        }
    }

    /**
     * Gets the name of the notary signature, which is the signature following the UPReg signature.
     * 
     * @param af
     * @return
     * @throws SdmsSealClientException
     */
    private static String getNotarySignatureName(AcroFields af) throws SdmsSealClientException {
        ArrayList<String> sigNames = af.getSignatureNames();
        // the names come in no particular order: order them by the revision that each signature covers
        sigNames.sort(Comparator.comparingInt(af::getRevision));
        int notaryIndex = sigNames.lastIndexOf(getUpregSignatureName(af)) + 1;
        if (notaryIndex == sigNames.size()) {
            String message = "The document contains no notary signature after the confirmation of admission issued by UPReg.ch";
            LOGGER.error(message);
            throw new SdmsSealClientException(ClientErrorCode.ERR_UPREG_CONFIRMATION_OF_ADMISSION_NOT_VALIDATED, message);
        }
        return sigNames.get(notaryIndex);
    }

    /**
     * Gets the PKCS7 Signature of the signed file as base64 encoded String.
     * 
     * @param af
     * @param name
     * @return
     * @throws SdmsSealClientException
     */
    private static String getSignaturePkcs7AsBase64(AcroFields af, String name) throws SdmsSealClientException {
        PdfPKCS7 pk = af.verifySignature(name);
        verifySignature(pk);
        LOGGER.info("Notary signature found in: " + name);
        PdfDictionary sigDict = af.getSignatureDictionary(name);
        byte[] sig = sigDict.get(PdfName.CONTENTS).getBytes();
        return Base64.encodeBase64String(sig);
    }

    /**
     * Gets the signature name of the upreg.ch signature.
     * 
     * @param af
     * @return
     * @throws SdmsSealClientException
     */
    private static String getUpregSignatureName(AcroFields af) throws SdmsSealClientException {
        ArrayList<String> sigNames = af.getSignatureNames();
        for (String name : sigNames) {
            try {

                PdfDictionary dic = af.getSignatureDictionary(name);

                PdfObject obj = dic.get(PdfName.CONTENTS);
                byte[] contentsKey = obj.getBytes();
                CMSSignedData s = new CMSSignedData(contentsKey);
                if (hasSignedAttribute(s, new ASN1ObjectIdentifier(UPREG_X509SUBJECT_OID))) return name;
            } catch (Exception e) {
                LOGGER.warn("not able to read encoded PKCS7 from signature " + name
                        + " to evaluate if it is the UPReg signature", e);
            }
        }

        String message = "The document does not contain the confirmation of admission issued by UPReg.ch";
        LOGGER.error(message);
        throw new SdmsSealClientException(ClientErrorCode.ERR_NO_UPREG_CONFIRMATION_OF_ADMISSION, message);
    }

    /**
     * Verifies if the CMS contains a signedAttribute of the given oid.
     * 
     * @param cmsSignedData
     * @param oid
     * @return
     * @throws Exception
     */
    private static boolean hasSignedAttribute(CMSSignedData cmsSignedData, ASN1ObjectIdentifier oid) throws Exception {

        SignerInformationStore signerInfoStore = cmsSignedData.getSignerInfos();
        for (SignerInformation signerInfo : signerInfoStore.getSigners()) {
            ASN1Primitive derObj = CmsSignerUtil.getSingleValuedSignedAttribute(oid, signerInfo);
            if (derObj != null) {
                DEROctetString s = (DEROctetString) derObj;
                new String(s.getEncoded());
                return true;
            }

        }

        return false;
    }

    /**
     * Creates the request for the signing step of the communication with the sdms server
     * 
     * @param appearance
     *            appearance containing the prepared document
     * @param uuid
     *            identifier of the generated signature provided by the sdms seal server
     * @return the transfer object for the sdms seal server
     * @throws SdmsSealClientException
     *             if the hash cannot be calculated
     */
    public static RT2SignReqTO createRT2Request(PdfSignatureAppearance appearance, String uuid)
            throws SdmsSealClientException {
        RT2SignReqTO request = new RT2SignReqTO();
        InputStream inp = appearance.getRangeStream();
        String rangeHashAsHex;
        try {
            rangeHashAsHex = DigestUtils.sha256Hex(inp);
        } catch (IOException e) {
            String message = "Cannot calc hash of pre-closed pdf range";
            LOGGER.error(message, e);
            throw new SdmsSealClientException(ClientErrorCode.ERR_NOT_ABLE_TO_CALCULATE_HASH, message, e);
        }
        request.setHash(rangeHashAsHex);
        request.setUuid(uuid);
        // +1 is needed because we added our signature, the next revision is the full latest
        request.setRevision(appearance.getStamper().getAcroFields().getTotalRevisions() + 1);
        request.setVersion(API_VERSION_1);
        return request;
    }

    /**
     * Prepares the visible cantonal seal signature and pre-closes the document.
     * 
     * @param response
     *            contains the seal image, the signature reason and the layout
     * @param pdfData
     * @param oStream
     * @return the pre-closed signature appearance
     * @throws IOException
     * @throws SdmsSealClientException
     */
    public static PdfSignatureAppearance prepareCantonalSealSignature(RT1GenerateRespTO response, byte[] pdfData,
            OutputStream oStream) throws IOException, SdmsSealClientException {

        Image imgFromWS = convertBase64ToImage(response.getImageB64());
        PdfReader reader = new PdfReader(pdfData);
        PdfStamper stamper = createSignature(oStream, reader);
        PdfSignatureAppearance appearance = initSignatureAppearance(stamper);
        String signatureReason = convertBase64ToString(response.getSignatureReason());
        appearance.setReason(signatureReason);
        appearance.setImage(imgFromWS);
        appearance.setAcro6Layers(true);
        positionSignature(imgFromWS, reader, appearance, response);

        PdfSignature dic = createCryptoDictionary(appearance);
        appearance.setCryptoDictionary(dic);
        preCloseSigAppearance(appearance);
        return appearance;
    }

    /**
     * Pre-Closes the signature appearance
     * 
     * @param appearance
     *            appearance to pre-close
     * @throws IOException
     * @throws SdmsSealClientException
     *             in case there is a DocumentException
     */
    private static void preCloseSigAppearance(PdfSignatureAppearance appearance) throws IOException,
            SdmsSealClientException {
        HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
        exc.put(PdfName.CONTENTS, Integer.valueOf(CONTENT_ESTIMATED * 2 + 2));
        try {
            appearance.preClose(exc);
        } catch (DocumentException e) {
            String message = "Cannot pre-close signature";
            LOGGER.error(message, e);
            throw new SdmsSealClientException(ClientErrorCode.ERR_NOT_ABLE_TO_PRECLOSE_SIGNATURE, message, e);
        }
    }

    /**
     * Creates a crypto dictionary for the appearance
     * 
     * @param appearance
     *            to set the crypto dictionary to
     * @return the crypto dictionary
     */
    private static PdfSignature createCryptoDictionary(PdfSignatureAppearance appearance) {
        PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
        dic.setReason(appearance.getReason());
        dic.setLocation(appearance.getLocation());
        dic.setContact(appearance.getContact());
        dic.setDate(new PdfDate(appearance.getSignDate()));
        return dic;
    }

    /**
     * Initiate appearance object
     * 
     * @param stamper
     *            to add the signature appearance to
     * @return the signature appearance in which the signature will be shown and the image added
     */
    private static PdfSignatureAppearance initSignatureAppearance(PdfStamper stamper) {
        PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
        appearance.setLayer4Text("");
        appearance.setLayer2Text("");
        return appearance;
    }

    /**
     * Creates a signature for the stamper
     * 
     * @param oStream
     *            output stream to write the document to
     * @param reader
     *            contains the data of the unsigned document
     * @return stamper
     * @throws IOException
     */
    private static PdfStamper createSignature(OutputStream oStream, PdfReader reader) throws IOException {
        PdfStamper stamper;
        try {
            stamper = PdfStamper.createSignature(reader, oStream, '\0', null, true);
        } catch (DocumentException e) {
            throw new IllegalArgumentException("Cannot pre-create signature", e);
        }
        return stamper;
    }

    /**
     * Converts the given base64 string to an Java Image
     * 
     * @param base64Image
     * @return
     */
    private static Image convertBase64ToImage(String base64Image) {
        try {
            byte[] imgBytes = Base64.decodeBase64(base64Image);
            return Image.getInstance(imgBytes);
        } catch (Exception ioex) {
            throw new UnhandledException(ioex);
        }
    }

    /**
     * Decodes the given base64 string into an UTF-8 string.
     * 
     * @param base64Image
     * @return
     */
    private static String convertBase64ToString(String base64Image) {
        try {
            byte[] stringBytes = Base64.decodeBase64(base64Image);
            return new String(stringBytes, Charset.forName(UTF8));
        } catch (Exception ioex) {
            throw new UnhandledException(ioex);
        }
    }

    /**
     * Positions the signature according to the layout of the response
     * 
     * @param sigImage
     *            the image to set at the position of the signature
     * @param reader
     *            contains the data of the unsigned document
     * @param appearance
     *            appearance in which the signature will be shown
     * @param response
     *            information about where the signature should be shown
     * @throws SdmsSealClientException
     */
    private static void positionSignature(Image sigImage, PdfReader reader, PdfSignatureAppearance appearance,
            RT1GenerateRespTO response) throws SdmsSealClientException {
        int page = getPageToSign(response, reader.getNumberOfPages());
        LOGGER.debug("placing cantonal seal on page " + page + " (" + response.getLayout().getPage().name() + ")");
        Rectangle pageRectangle = reader.getPageSizeWithRotation(page);
        float heightOfPage = pageRectangle.getHeight();
        if (response.getLayout().getTopPos() > heightOfPage) {
            throw new SdmsSealClientException(ClientErrorCode.ERR_SIGNATURE_POSITION_TOO_HIGH,
                    "The top position of the signature is outside of the page. "
                            + "The top position is the upper left corner inside a"
                            + "DIN-A4 page in portrait mode. It is expressed as an amount of pixels on a page with "
                            + "72dpi. The max value is therefore " + heightOfPage);
        }

        if (response.getLayout().getLeftPos() > pageRectangle.getWidth()) {
            throw new SdmsSealClientException(ClientErrorCode.ERR_SIGNATURE_POSITION_TOO_FAR_RIGHT,
                    "The left position of the signature is outside of the page. "
                            + "The left position is the upper left corner inside a"
                            + " DIN-A4 page in portrait mode. It is expressed as an amount of pixels on a page with "
                            + "72dpi. The max value is therefore " + pageRectangle.getWidth());
        }

        float remainingHeightOfPage = response.getLayout().getTopPos();
        float widthOfPage = pageRectangle.getWidth();
        float remainingWidthOfPage = widthOfPage - response.getLayout().getLeftPos();

        sigImage.setDpi((int) IMAGE_DPI, (int) IMAGE_DPI);
        float widthOfImage = (sigImage.getWidth() / IMAGE_DPI) * PDF_DPI;
        float heigthOfImage = (sigImage.getHeight() / IMAGE_DPI) * PDF_DPI;

        if (heigthOfImage > remainingHeightOfPage) {
            float scaleFactor = heigthOfImage / remainingHeightOfPage;
            widthOfImage = widthOfImage / scaleFactor;
            heigthOfImage = remainingHeightOfPage;
            sigImage.scaleToFit(widthOfImage, heigthOfImage);
        }

        if (widthOfImage > remainingWidthOfPage) {
            float scaleFactor = widthOfImage / remainingWidthOfPage;
            heigthOfImage = heigthOfImage / scaleFactor;
            widthOfImage = remainingWidthOfPage;
            sigImage.scaleToFit(widthOfImage, heigthOfImage);
        }

        Rectangle signatureRectangle = new Rectangle(response.getLayout().getLeftPos(), response.getLayout()
                .getTopPos() - heigthOfImage, response.getLayout().getLeftPos() + widthOfImage, response.getLayout()
                .getTopPos());

        appearance.setVisibleSignature(signatureRectangle, page, REG_SIG_NAME);
        if (LOGGER.isDebugEnabled()) LOGGER.debug("placing cantonal seal in rectagle between :\nleft-bottom: "
                + response.getLayout().getLeftPos() + "x" + (response.getLayout().getTopPos() - heigthOfImage)
                + " and right-top: " + (response.getLayout().getLeftPos() + widthOfImage) + "x"
                + response.getLayout().getTopPos());
    }

    /**
     * Gets the page to sign
     * 
     * @param response
     *            Information about where to set the signature
     * @param numberOfPagesInDocument
     *            Number of pages of the document to sign
     * @return number of the page to sign in the document not 0-based
     */
    private static int getPageToSign(RT1GenerateRespTO response, int numberOfPagesInDocument) {
        switch (response.getLayout().getPage()) {
        case FIRST:
            return 1;
        case PENULTIMATE:
            if (numberOfPagesInDocument > 1) return numberOfPagesInDocument - 1;
            return 1;
        case ULTIMATE:
            return numberOfPagesInDocument;
        default:
            throw new IllegalArgumentException("The page to set the signature must be "
                    + "either FIRST, PENULTIMATE or ULTIMATE");
        }
    }

    /**
     * Closes the appearance with the signature provided by the sdms seal server
     * 
     * @param appearance
     *            the pre-closed appearance
     * @param resp
     *            contains the signature as base64 string
     */
    public static void closeAppearance(PdfSignatureAppearance appearance, RT2SignRespTO resp) {
        byte[] pkcs7 = Base64.decodeBase64(resp.getPkcs7());
        byte[] out = new byte[CONTENT_ESTIMATED];
        System.arraycopy(pkcs7, 0, out, 0, pkcs7.length);
        PdfDictionary dic2 = new PdfDictionary();

        dic2.put(PdfName.CONTENTS, new PdfString(out).setHexWriting(true));
        try {
            appearance.close(dic2);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not close the signature", e);
        } catch (DocumentException e) {
            throw new IllegalArgumentException("Could not close the signature", e);
        }

    }

}
