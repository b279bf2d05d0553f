/*
 * Computes a message digest over the byte ranges listed in a PDF signature dictionary's ByteRange
 * entry, reading them from the reader's underlying file. HASH_ALG supplies the algorithm name
 * handed to MessageDigest, and byteRangeDigest reopens the file, streams each range through the
 * digest and closes the file afterwards.
 */
package ch.glue.localsigner.cantonal.seal.impl.sdms.v1.util;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.security.MessageDigest;

import org.apache.commons.lang.UnhandledException;

public final class CalcRangeHashUtil {


    public enum HASH_ALG {

        SHA_1("sha1"), SHA_256("sha256"), SHA_384("sha384"), SHA_512("sha512");

        String stringRepresentation;

        HASH_ALG(String stringRepresentation) {
            this.stringRepresentation = stringRepresentation;
        }

        /**
         * Resolves the hashing algorithm from its name, ignoring case.
         * 
         * @param value
         *            name of the algorithm, e.g. "sha256"
         * @return the matching algorithm
         */
        public static HASH_ALG fromValue(String value) {
            // Matching ignores case; any other value, null included, ends in the
            // IllegalArgumentException.
            if ("sha1".equalsIgnoreCase(value)) return SHA_1;
            if ("sha256".equalsIgnoreCase(value)) return SHA_256;
            if ("sha384".equalsIgnoreCase(value)) return SHA_384;
            if ("sha512".equalsIgnoreCase(value)) return SHA_512;
            throw new IllegalArgumentException(value + " is not a supported hashing algorithm.");
        }
    }

    private CalcRangeHashUtil() {
    }

    /**
     * Calculates the digest over the byte range of the given signature.
     * 
     * @param signatureDictionary
     * @param reader
     * @param hashAlg
     * @return
     */
    public static byte[] byteRangeDigest(PdfDictionary signatureDictionary, PdfReader reader, HASH_ALG hashAlg) {
        PdfArray byteRange = signatureDictionary.getAsArray(PdfName.BYTERANGE);
        
        RandomAccessFileOrArray rf = reader.getSafeFile();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(hashAlg.stringRepresentation);
            rf.reOpen();
            byte[] buf = new byte[8192];
            int rd;
            // Entries come in start/length pairs, so k advances twice per pass; for ByteRange [0
            // 840 960 240] bytes 0–839 and then 960–1199 are hashed, skipping the gap between
            // them.
            for (int k = 0; k < byteRange.size(); ++k) {
                int start = byteRange.getAsNumber(k).intValue();
                int length = byteRange.getAsNumber(++k).intValue();
                rf.seek(start);
                while (length > 0) {
                    // At most 8192 bytes are read per call; if the file ends early the loop stops
                    // and the digest covers only the bytes actually read.
                    rd = rf.read(buf, 0,Math.min(length, buf.length));
                    if (rd <= 0) {
                        break;
                    }
                    length -= rd;
                    messageDigest.update(buf, 0, rd);
                }
            }

            byte[] result = messageDigest.digest();
            PdfName filterSubtype = signatureDictionary.getAsName(PdfName.SUBFILTER);
            // digest() has already reset the MessageDigest, so for the adbe.pkcs7.sha1 subfilter
            // the first hash alone is hashed again.
            if (PdfName.ADBE_PKCS7_SHA1.equals(filterSubtype)) {
                result = messageDigest.digest(result);
            }
            return result;
        } catch (Exception exc) {
            // Unknown algorithm names and I/O failures alike surface as this unchecked exception.
            throw new UnhandledException("Got an exception while trying to calculate the byteRangeDigest", exc);
        } finally {
            // The file is closed on success and failure alike, and any error from closing is
            // ignored.
            try {
                rf.close();
            } catch (Exception e) {
                // does not matter
            }
        }
    }

}
