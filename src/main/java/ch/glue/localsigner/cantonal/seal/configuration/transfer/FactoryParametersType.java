package ch.glue.localsigner.cantonal.seal.configuration.transfer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for factoryParametersType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="factoryParametersType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}parameter" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "factoryParametersType", propOrder = {"parameter"})
public class FactoryParametersType {

	// Marked required, but the field stays null until unmarshalling fills it or getParameter is
	// first called.
	@XmlElement(required = true)
	protected List<NameValuePairType> parameter;

	/**
	 * Gets the value of the parameter property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the parameter property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getParameter().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link NameValuePairType }
	 * 
	 * 
	 * @return live list of {@link NameValuePairType}
	 */
	public List<NameValuePairType> getParameter() {
		// Lazy creation returns an empty list instead of null. The list keeps document order, and
		// additions go straight into this object.
		if (parameter == null) {
			parameter = new ArrayList<NameValuePairType>();
		}
		return this.parameter;
	}

}
