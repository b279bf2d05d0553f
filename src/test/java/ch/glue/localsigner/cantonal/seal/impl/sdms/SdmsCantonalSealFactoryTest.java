/*
 * Checks how the factory chooses an endpoint. The first test goes through the service registration
 * with real settings files. The second calls getMostRecentMatch directly on a subclass that fixes
 * the versions the plugin supports.
 */
package ch.glue.localsigner.cantonal.seal.impl.sdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.glue.localsigner.cantonal.seal.configuration.transfer.EndPoints;
import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;
import ch.glue.localsigner.cantonal.seal.impl.sdms.v1.SdmsSealPlugin;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SdmsCantonalSealFactoryTest {

    @Test
    public void buildsTheSealOfTheCantonAndDomainWithASupportedVersion() throws Exception {
        URL settings = NotarizedPdfs.settings("https://localhost:1/sdms/");
        // A lower-case canton still builds against the BE entries.
        assertTrue(NotarizedPdfs.seal("be", settings) instanceof SdmsSealPlugin);
        // GE has no entry at all and UR only a 2.0 entry, yet both give the same key.
        assertKey("error.PluginInstantiationException.ERR_NO_MATCHING_CLASS_FOR_VERSION.602", "GE", settings);
        assertKey("error.PluginInstantiationException.ERR_NO_MATCHING_CLASS_FOR_VERSION.602", "UR", settings);
        // An unreadable settings file takes SdmsCantonalSealFactory's catch, which raises
        // ERR_ILLEGAL_ARGS.
        assertKey("error.PluginInstantiationException.ERR_ILLEGAL_ARGS.603", "BE", new File("missing.xml").toURI().toURL());
    }

    @Test
    public void picksTheNewestConfiguredVersionThatThePluginSupports() throws Exception {
        EndPoints config = new EndPoints();
        // The versions are added unsorted, and 3.0 is configured but not supported.
        for (String version : new String[] { "1.0", "3.0", "2.0" }) {
            EndPoints.EndPoint endPoint = new EndPoints.EndPoint();
            endPoint.setCanton("BE");
            endPoint.setDomain("notary");
            endPoint.setVersion(new BigDecimal(version));
            config.getEndPoint().add(endPoint);
        }
        SdmsSealPluginFactory factory = new SdmsSealPluginFactory("BE", "notary") {
            @Override
            public List<BigDecimal> getOrderedPluginVersions() {
                return Arrays.asList(new BigDecimal("2.0"), new BigDecimal("1.0"));
            }
        };
        // 3.0 is newer but unsupported, so the newest version both configured and supported is
        // 2.0.
        assertEquals(new BigDecimal("2.0"), factory.getMostRecentMatch(config).getVersion());
    }

    /**
     * Fails the test if a seal is built at all; otherwise compares only the exception's key.
     */
    private static void assertKey(String key, String canton, URL settings) {
        try {
            NotarizedPdfs.seal(canton, settings);
            fail("built a seal for " + canton);
        } catch (CantonalSealException ex) {
            assertEquals(key, ex.getI18nKey());
        }
    }
}
