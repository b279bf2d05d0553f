/*
 * Builds test documents and key stores from scratch. pdf makes a plain document. sign appends one
 * signed revision to it. notarized calls sign twice, UPReg first and the notary second.
 * certificate self-signs with the shared KEYS, and userKeyStore wraps one such certificate.
 * settings writes an endpoints XML to a temporary file, and seal loads the plugin from it the way
 * a host does. KEYS is created once per JVM, and every signature and certificate here depends on
 * it.
 */
package ch.glue.localsigner.cantonal.seal.impl.sdms;

import ch.glue.localsigner.cantonal.seal.CantonalSealFactory;
import ch.glue.localsigner.cantonal.seal.CantonalSealPlugin;
import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.ServiceLoader;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * Makes the documents and key stores of the tests: a PDF signed first by UPReg (with the confirmation of
 * admission as a signed attribute) and then by the notary (with a time stamp), and the user's PKCS12.
 * All certificates share one key. Run as a program, it writes notarized.pdf and user.p12 (password
 * "secret") into the folder given, for the example.
 */
public final class NotarizedPdfs {

    /**
     * The attribute type under which sign stores the confirmation of admission when upreg is true.
     */
    static final String UPREG_OID = "2.25.155567022322770787173630853582050149659.5";
    /**
     * One RSA 2048 key pair per JVM serves every certificate, the user's key entry and every CMS
     * signer, so each certificate is self-signed and any of them verifies any signature made here.
     */
    static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KEYS = generator.generateKeyPair();
        } catch (Exception ex) {
            // A checked failure becomes IllegalStateException, which the JVM raises as
            // ExceptionInInitializerError on first use of the class.
            throw new IllegalStateException(ex);
        }
    }

    private NotarizedPdfs() {
    }

    public static void main(String[] args) throws Exception {
        // A two-page, time-stamped document, the same kind that SdmsSealPluginTest seals
        // successfully.
        Files.write(new File(args[0], "notarized.pdf").toPath(), notarized(2, true));
        try (FileOutputStream out = new FileOutputStream(new File(args[0], "user.p12"))) {
            // The key store is written with the same password, secret, that its key entry uses.
            userKeyStore(KeyPurposeId.id_kp_clientAuth).store(out, "secret".toCharArray());
        }
    }

    /** Settings with BE/notary at that URL (and in version 2.0 elsewhere), ZH/notary and UR/notary in version 2.0 only. */
    static URL settings(String url) throws Exception {
        // deleteOnExit removes the file only when the JVM ends, so each call leaves one more file
        // until then.
        File file = File.createTempFile("endpoints", ".xml");
        file.deleteOnExit();
        // ZH gets 1.0 at port 1 of localhost, BE gets 2.0 at port 1 and 1.0 at the given url, and
        // UR gets only 2.0. The factory test expects BE to build and UR to fail with no matching
        // version, so the BE 1.0 entry's url is the one the sealing tests reach.
        String xml = "<endPoints><release>2026-12-01</release>" + endPoint("ZH", "1.0", "https://localhost:1/zh/")
                + endPoint("BE", "2.0", "https://localhost:1/be/") + endPoint("BE", "1.0", url)
                + endPoint("UR", "2.0", "https://localhost:1/ur/") + "</endPoints>";
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file.toURI().toURL();
    }

    /**
     * Values are inserted without XML escaping, so they must not contain characters such as < or
     * &.
     */
    private static String endPoint(String canton, String version, String url) {
        return "<endPoint><canton>" + canton + "</canton><domain>notary</domain><version>" + version + "</version><endPointUrl>"
                + url + "</endPointUrl></endPoint>";
    }

    /** The seal of a canton's notaries, as a host gets it through the service registration. */
    static CantonalSealPlugin seal(String canton, URL settings) throws CantonalSealException {
        // Takes the first registered factory, as SealExample does, with the domain fixed to notary
        // and no factory parameters.
        return ServiceLoader.load(CantonalSealFactory.class).iterator().next().build(canton, "notary", settings,
                Collections.<String, String> emptyMap());
    }

    /** A document of that many pages in fields Signature1 (UPReg) and Signature2 (the notary). */
    static byte[] notarized(int pages, boolean timeStamped) throws Exception {
        // Each sign call appends a revision, so the result carries two signatures. The seal adds a
        // third, which is why assertSealed expects three revisions.
        return sign(sign(pdf(pages), true, false), false, timeStamped);
    }

    static X509Certificate certificate(String name, KeyPurposeId purpose) throws Exception {
        X500Name subject = new X500Name("CN=" + name);
        // The serial comes from System.nanoTime. Validity runs from one day back (86400000 ms) to
        // 3650 days ahead, so a freshly made certificate is already valid whatever the clock's
        // small drift.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(System.nanoTime()),
                new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 3650 * 86400000L),
                subject, KEYS.getPublic());
        // The usage is marked critical only for time stamping, because BouncyCastle's
        // TimeStampTokenGenerator refuses a TSA certificate without a critical extended key usage.
        builder.addExtension(Extension.extendedKeyUsage, purpose == KeyPurposeId.id_kp_timeStamping, new ExtendedKeyUsage(purpose));
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer()));
    }

    /** The user's key store as BouncyCastle's PKCS12 reads it, with one certificate of that purpose. */
    static KeyStore userKeyStore(KeyPurposeId purpose) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
        // load(null, null) initialises an empty store; setKeyEntry throws on a store that was
        // never loaded.
        keyStore.load(null, null);
        keyStore.setKeyEntry("user", KEYS.getPrivate(), "secret".toCharArray(), new Certificate[] { certificate("User", purpose) });
        return keyStore;
    }

    private static ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(KEYS.getPrivate());
    }

    static byte[] pdf(int pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        // The writer must be attached before open, or the document's pages are not written to out.
        PdfWriter.getInstance(document, out);
        document.open();
        for (int page = 1; page <= pages; page++) {
            document.add(new Paragraph("Deed, page " + page));
            // A trailing newPage on a finished page adds no blank page. SdmsSealPluginTest relies
            // on this when it expects ULTIMATE to be page 3 of three.
            document.newPage();
        }
        document.close();
        return out.toByteArray();
    }

    /** Adds an invisible detached CMS signature in the next free field SignatureN. */
    static byte[] sign(byte[] pdf, boolean upreg, boolean timeStamped) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The '\0' keeps the PDF version, null keeps the temporary data in memory, and true
        // appends a revision so an earlier signature's byte range stays intact.
        PdfStamper stamper = PdfStamper.createSignature(new PdfReader(pdf), out, '\0', null, true);
        PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
        appearance.setCryptoDictionary(new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED));
        appearance.preClose(new HashMap<PdfName, Integer>(Collections.singletonMap(PdfName.CONTENTS, 16386)));

        DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
        JcaSignerInfoGeneratorBuilder signerBuilder = new JcaSignerInfoGeneratorBuilder(digests);
        if (upreg) {
            // The confirmation is the bytes of CN=Notary wrapped in an octet string, carried as a
            // signed attribute so the signature covers it.
            Attribute admission = new Attribute(new ASN1ObjectIdentifier(UPREG_OID), new DERSet(new DEROctetString("CN=Notary".getBytes())));
            signerBuilder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(admission)));
        }
        X509Certificate signer = certificate(upreg ? "UPReg" : "Notary", KeyPurposeId.anyExtendedKeyUsage);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(signerBuilder.build(signer(), signer));
        generator.addCertificate(new JcaX509CertificateHolder(signer));
        // The CMS is detached (false), computed over the range stream, which is the whole document
        // except the reserved /Contents gap.
        CMSSignedData cms = generator.generate(new CMSProcessableByteArray(appearance.getRangeStream().readAllBytes()), false);
        if (timeStamped) {
            // The time stamp imprint is SHA-256 of the signer's signature value. It goes in as an
            // unsigned attribute, so replacing it leaves the signature itself valid. Every token
            // gets serial 1.
            SignerInformation signerInfo = cms.getSignerInfos().getSigners().iterator().next();
            SignerInfoGenerator tsa = new JcaSignerInfoGeneratorBuilder(digests).build(
                    signer(), certificate("TSA", KeyPurposeId.id_kp_timeStamping));
            TimeStampTokenGenerator stamps = new TimeStampTokenGenerator(tsa, digests.get(tsa.getDigestAlgorithm()), new ASN1ObjectIdentifier("1.2.3.4"));
            byte[] imprint = MessageDigest.getInstance("SHA-256").digest(signerInfo.getSignature());
            Attribute stamp = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(stamps.generate(
                    new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256, imprint), BigInteger.ONE, new Date()).toCMSSignedData().toASN1Structure()));
            signerInfo = SignerInformation.replaceUnsignedAttributes(signerInfo, new AttributeTable(stamp));
            cms = CMSSignedData.replaceSigners(cms, new SignerInformationStore(signerInfo));
        }
        PdfDictionary contents = new PdfDictionary();
        // copyOf pads the encoding with zeros up to 8192 bytes, so the hex string fills the
        // reserved gap exactly. An encoding longer than 8192 bytes would be cut.
        contents.put(PdfName.CONTENTS, new PdfString(Arrays.copyOf(cms.getEncoded(), 8192)).setHexWriting(true));
        // The output bytes are complete only after close has written /Contents into the gap.
        appearance.close(contents);
        return out.toByteArray();
    }
}
