package ch.glue.localsigner.cantonal.seal.configuration.transfer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Empty namespace, so the root element is an unqualified endPoints.
	 */
	private final static QName _EndPoints_QNAME = new QName("", "endPoints");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link EndPoints }
	 * 
	 */
	public EndPoints createEndPoints() {
		return new EndPoints();
	}

	/**
	 * Create an instance of {@link FactoryParametersType }
	 * 
	 */
	public FactoryParametersType createFactoryParametersType() {
		return new FactoryParametersType();
	}

	/**
	 * Create an instance of {@link NameValuePairType }
	 * 
	 */
	public NameValuePairType createNameValuePairType() {
		return new NameValuePairType();
	}

	/**
	 * Create an instance of {@link EndPoints.EndPoint }
	 * 
	 */
	public EndPoints.EndPoint createEndPointsEndPoint() {
		return new EndPoints.EndPoint();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link EndPoints }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "endPoints")
	public JAXBElement<EndPoints> createEndPoints(EndPoints value) {
		// EndPoints carries no @XmlRootElement, so marshalling it as a document root needs this
		// wrapper. The null scope makes it a global element.
		return new JAXBElement<EndPoints>(_EndPoints_QNAME, EndPoints.class, null, value);
	}

}
