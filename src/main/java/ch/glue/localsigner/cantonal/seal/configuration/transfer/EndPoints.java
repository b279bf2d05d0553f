package ch.glue.localsigner.cantonal.seal.configuration.transfer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="release" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         &lt;element name="endPoint" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="canton" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *                   &lt;element name="domain" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *                   &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *                   &lt;element ref="{}factoryParameters" minOccurs="0"/>
 *                   &lt;element name="endPointUrl" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "endPoints", propOrder = {"release", "endPoint"})
public class EndPoints {

    // Required by the schema and bound to an xs:date, so only the date part is meaningful.
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar release;
    // No @XmlElement here, so the element name defaults to endPoint. The field stays null until
    // unmarshalling fills it or getEndPoint is first called.
    protected List<EndPoint> endPoint;

    /**
     * Gets the value of the release property.
     *
     * @return possible object is {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getRelease() {
        return release;
    }

    /**
     * Sets the value of the release property.
     *
     * @param value allowed object is {@link XMLGregorianCalendar }
     */
    public void setRelease(XMLGregorianCalendar value) {
        this.release = value;
    }

    /**
     * Gets the value of the endPoint property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the endPoint property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     *    getEndPoint().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link EndPoints.EndPoint }
     *
     * @return endPoint list
     */
    public List<EndPoint> getEndPoint() {
        // Created lazily so callers never get null. A freshly built object and a document without
        // endpoints both yield an empty list, and items added to it are marshalled with this
        // object.
        if (endPoint == null) {
            endPoint = new ArrayList<EndPoint>();
        }
        return this.endPoint;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="canton" type="{http://www.w3.org/2001/XMLSchema}token"/>
     *         &lt;element name="domain" type="{http://www.w3.org/2001/XMLSchema}token"/>
     *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
     *         &lt;element ref="{}factoryParameters" minOccurs="0"/>
     *         &lt;element name="endPointUrl" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"canton", "domain", "version", "factoryParameters", "endPointUrl"})
    public static class EndPoint {

        // CollapsedStringAdapter applies xs:token rules when reading: whitespace runs become one
        // space and the ends are trimmed, so "  a   b " is read as "a b". Matching in the factory
        // then also ignores case.
        @XmlElement(required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String canton;
        // Same token handling as canton; the factory compares it case-insensitively against its
        // own domain.
        @XmlElement(required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "token")
        protected String domain;
        // Optional element, so it is null when absent. The factory uses this value as the map key
        // and as the version it compares against.
        protected BigDecimal version;
        // Optional; null when the endpoint carries no factoryParameters element.
        protected FactoryParametersType factoryParameters;
        // Kept as a plain String. The anyURI value is neither checked nor turned into a URL here.
        @XmlElement(required = true)
        @XmlSchemaType(name = "anyURI")
        protected String endPointUrl;

        /**
         * Gets the value of the canton property.
         *
         * @return possible object is {@link String }
         */
        public String getCanton() {
            return canton;
        }

        /**
         * Sets the value of the canton property.
         *
         * @param value allowed object is {@link String }
         */
        public void setCanton(String value) {
            this.canton = value;
        }

        /**
         * Gets the value of the domain property.
         *
         * @return possible object is {@link String }
         */
        public String getDomain() {
            return domain;
        }

        /**
         * Sets the value of the domain property.
         *
         * @param value allowed object is {@link String }
         */
        public void setDomain(String value) {
            this.domain = value;
        }

        /**
         * Gets the value of the version property.
         *
         * @return possible object is {@link BigDecimal }
         */
        public BigDecimal getVersion() {
            return version;
        }

        /**
         * Sets the value of the version property.
         *
         * @param value allowed object is {@link BigDecimal }
         */
        public void setVersion(BigDecimal value) {
            this.version = value;
        }

        /**
         * Gets the value of the factoryParameters property.
         *
         * @return possible object is {@link FactoryParametersType }
         */
        public FactoryParametersType getFactoryParameters() {
            return factoryParameters;
        }

        /**
         * Sets the value of the factoryParameters property.
         *
         * @param value allowed object is {@link FactoryParametersType }
         */
        public void setFactoryParameters(FactoryParametersType value) {
            this.factoryParameters = value;
        }

        /**
         * Gets the value of the endPointUrl property.
         *
         * @return possible object is {@link String }
         */
        public String getEndPointUrl() {
            return endPointUrl;
        }

        /**
         * Sets the value of the endPointUrl property.
         *
         * @param value allowed object is {@link String }
         */
        public void setEndPointUrl(String value) {
            this.endPointUrl = value;
        }

    }

}
