package ch.glue.localsigner.cantonal.seal.factory;

import ch.glue.localsigner.cantonal.seal.CantonalSealPlugin;
import ch.glue.localsigner.cantonal.seal.configuration.transfer.EndPoints;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Chooses, among the configured endpoints for this factory's canton and domain, the one with the
 * highest version the plugin also supports.
 */
public abstract class AbstractCantonalSealPluginFactory {
    private static final Logger LOGGER = Logger.getLogger(AbstractCantonalSealPluginFactory.class);

    /**
     * @return the canton implemented by this plugin
     */
    public abstract String getCanton();

    /**
     * @return the domain implemented by this plugin
     */
    public abstract String getDomain();

    /**
     * builds a plugin for the given endpoint
     *
     * @param ep the endpoint to build the plugin for
     * @return the built plugin
     * @throws PluginInstantiationException if the plugin could not be built
     */
    protected abstract CantonalSealPlugin build(final EndPoints.EndPoint ep)
            throws PluginInstantiationException;

    /**
     * Returns a plugin matching the configuration requirements
     *
     * @param config information read from the configuration
     * @return a valid Plugin
     * @throws PluginInstantiationException if no suitable plugin was found for this configuration
     */
    public CantonalSealPlugin build(final EndPoints config) throws PluginInstantiationException {
        // If nothing matches, the exception from getMostRecentMatch propagates and the abstract
        // build is never called.
        EndPoints.EndPoint endPoint = getMostRecentMatch(config);
        return build(endPoint);
    }

    /**
     * @param config information read from the configuration
     * @return the configured endpoint with the highest version supported by this plugin
     * @throws PluginInstantiationException if no suitable plugin was found for this configuration
     */
    public EndPoints.EndPoint getMostRecentMatch(final EndPoints config) throws PluginInstantiationException {
        // Both lists are in descending order and the outer loop runs over the configured ones, so
        // the first hit is the newest configured version the plugin supports. For example,
        // configured 1.0, 2.0, 3.0 with supported 2.0, 1.0 yields 2.0.
        final List<EndPoints.EndPoint> configuredEndpoints = getOrderedVersionsConfigured(config);
        final List<BigDecimal> supportedVersions = getOrderedPluginVersions();
        for (EndPoints.EndPoint configuredEndPoint : configuredEndpoints) {
            for (BigDecimal supportedVersion : supportedVersions) {
                if (getCanton().equalsIgnoreCase(configuredEndPoint.getCanton())
                        && getDomain().equalsIgnoreCase(configuredEndPoint.getDomain())
                        && supportedVersion.compareTo(configuredEndPoint.getVersion()) == 0) {
                    LOGGER.info("best matching plugin is version " + supportedVersion);
                    return configuredEndPoint;
                }
            }
        }
        // Reached when no endpoint is configured for this canton and domain, or when none of their
        // versions is supported.
        String message = "no plugin version match for domain " + getDomain() + " and canton " + getCanton();
        LOGGER.error(message);
        throw new PluginInstantiationException(PluginInstantiationException.PluginInstantiationErrorCode.ERR_NO_MATCHING_CLASS_FOR_VERSION, message);
    }

    /**
     * Returns the configured endpoints for the plugin, ordered by descendent version
     *
     * @param config information read from the configuration
     * @return the matching endpoints ordered by descending version
     */
    protected List<EndPoints.EndPoint> getOrderedVersionsConfigured(final EndPoints config) {
        // Keyed by version, so at most one endpoint per distinct version key survives.
        final HashMap<BigDecimal, EndPoints.EndPoint> versions = getConfiguredPluginsForThisCantonAndDomain(config);
        // Sorts a copy of the keys; the map itself is left untouched.
        final List<BigDecimal> orderedVersions = getOrderedPluginVersions(new ArrayList(versions.keySet()));
        final List<EndPoints.EndPoint> orderedEndPoints = new LinkedList<EndPoints.EndPoint>();
        for (BigDecimal version : orderedVersions) {
            orderedEndPoints.add(versions.get(version));
        }
        return orderedEndPoints;
    }

    /**
     * @param config information read from the configuration
     * @return the endpoints of this canton and domain, keyed by version
     */
    protected HashMap<BigDecimal, EndPoints.EndPoint> getConfiguredPluginsForThisCantonAndDomain(final EndPoints config) {
        final HashMap<BigDecimal, EndPoints.EndPoint> map = new HashMap<BigDecimal, EndPoints.EndPoint>();
        for (EndPoints.EndPoint ep : config.getEndPoint()) {
            if (getCanton().equalsIgnoreCase(ep.getCanton()) && getDomain().equalsIgnoreCase(ep.getDomain())) {
                // A later endpoint with the same version replaces an earlier one. HashMap relies
                // on BigDecimal.equals, which counts scale, so 1.0 and 1.00 remain separate keys.
                map.put(ep.getVersion(), ep);
            }
        }
        return map;
    }

    /**
     * @return the list of the versions of plugin ordered by descending order
     */
    public abstract List<BigDecimal> getOrderedPluginVersions();

    /**
     * orders a list of versions in a descending order
     *
     * @param versions the versions to order; sorted in place
     * @return ordered descending list
     */
    protected List<BigDecimal> getOrderedPluginVersions(List<BigDecimal> versions) {
        Collections.sort(versions, new Comparator<BigDecimal>() {
            @Override
            public int compare(BigDecimal bd1, BigDecimal bd2) {
                // The arguments are swapped to sort descending; for example, [1.0, 3.0, 2.0]
                // becomes [3.0, 2.0, 1.0].
                return bd2.compareTo(bd1);
            }
        });
        return versions;
    }

}
