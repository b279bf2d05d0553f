/*
 * Stand-in: a small working replacement for the one member of the maker's security-tools library that
 * the plug-in calls. That library is not served; this file is compiled into the plug-in in its place.
 */
package ch.glue.securitytools.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.SignerInformation;

public final class CmsSignerUtil {

    private CmsSignerUtil() {
    }

    /**
     * Gets the one value of a signed attribute of the signer.
     *
     * @param oid the type of the attribute
     * @param signerInfo the signer
     * @return the value, or null if the signer has no such signed attribute
     * @throws CMSException if the attribute occurs more than once or holds other than one value
     */
    public static ASN1Primitive getSingleValuedSignedAttribute(ASN1ObjectIdentifier oid, SignerInformation signerInfo)
            throws CMSException {
        AttributeTable signedAttributes = signerInfo.getSignedAttributes();
        if (signedAttributes == null) return null;
        ASN1EncodableVector attributes = signedAttributes.getAll(oid);
        if (attributes.size() == 0) return null;
        if (attributes.size() > 1) throw new CMSException("The signed attribute " + oid + " occurs more than once");
        ASN1Set values = ((Attribute) attributes.get(0)).getAttrValues();
        if (values.size() != 1) throw new CMSException("The signed attribute " + oid + " holds " + values.size() + " values");
        return values.getObjectAt(0).toASN1Primitive();
    }
}
