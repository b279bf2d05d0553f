package ch.glue.localsigner.cantonal.seal.impl.sdms;

import ch.glue.localsigner.cantonal.seal.CantonalSealFactory;
import ch.glue.localsigner.cantonal.seal.CantonalSealPlugin;
import ch.glue.localsigner.cantonal.seal.configuration.transfer.EndPoints;
import ch.glue.localsigner.cantonal.seal.configuration.transfer.ObjectFactory;
import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;
import ch.glue.localsigner.cantonal.seal.factory.PluginInstantiationException;

import java.net.URL;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.apache.log4j.Logger;

/**
 * The plugin's start, registered as a Java service: reads the endpoints settings and hands them to the
 * {@link SdmsSealPluginFactory} of the canton and domain.
 */
public class SdmsCantonalSealFactory implements CantonalSealFactory {

	/** default logger */
	private final static Logger LOGGER = Logger.getLogger(SdmsCantonalSealFactory.class);

	/**
	 * builds the seal of the canton and domain; the factory parameters are not read by this seal.
	 */
	@Override
	public CantonalSealPlugin build(final String canton, final String domain, final URL file,
			final Map<String, String> factoryParameters) throws CantonalSealException {
		EndPoints endPoints;
		try {
			@SuppressWarnings("unchecked")
			JAXBElement<EndPoints> settings = (JAXBElement<EndPoints>) JAXBContext.newInstance(ObjectFactory.class)
					.createUnmarshaller().unmarshal(file);
			endPoints = settings.getValue();
		} catch (Exception ex) {
			String message = "not able to read the end point settings " + file;
			LOGGER.error(message, ex);
			throw new PluginInstantiationException(PluginInstantiationException.PluginInstantiationErrorCode.ERR_ILLEGAL_ARGS,
					message, ex);
		}
		return new SdmsSealPluginFactory(canton, domain).build(endPoints);
	}
}
