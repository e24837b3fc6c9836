/*
 * Checks the updater that silently migrates saved BRICS node descriptions from version "1" to
 * "1.1". One test loads a node file through NodeFiles; the others call the updater directly. The
 * direct calls check which versions are reported as affected and that a description that is not
 * migrated comes back as the same object. They also check that a description without a
 * configuration gets only the new version.
 */
package de.cynolin.components.brics.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.cynolin.core.component.update.api.PersistentComponentDescription;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.standin.NodeFiles;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The silent update of saved BRICS nodes from version 1 to 1.1.
 */
public class BricsComponentsCommonDescriptionUpdaterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final BricsComponentsCommonDescriptionUpdater updater = new BricsComponentsCommonDescriptionUpdater();

    @Test
    public void loadingAVersionOneNodeUpdatesAndSavesIt() throws IOException {
        // A version-1 task node with a relative folder and the proxy switched on; both values are
        // changed by the migration.
        File file = BricsRunTestUtils.write(temp.newFile("node.json"), "{\"identifier\": \"de.cynolin.bricstask\", \"version\": \"1\","
            + " \"configuration\": {\"teamsite_folder\": \"A/B\", \"use_proxy\": \"true\"}, \"inputs\": [], \"outputs\": []}");

        // Loading is what triggers the silent update, so the migrated values are already in place
        // here.
        Map<String, String> configuration = NodeFiles.load(file, null).getConfigurationDescription().getConfiguration();
        // The folder gains the Shared%20Documents/ prefix, use_proxy is reset to "false", and
        // data_server_protocol is added as "SHPT4".
        assertEquals("Shared%20Documents/A/B", configuration.get("teamsite_folder"));
        assertEquals("false", configuration.get("use_proxy"));
        assertEquals("SHPT4", configuration.get("data_server_protocol"));
        // Reading the file again shows that the migrated description was written back to disk, not
        // only held in memory.
        WorkflowNode saved = new WorkflowNode(BricsRunTestUtils.read(file));
        assertEquals("Shared%20Documents/A/B", saved.getConfigurationDescription().getConfigurationValue("teamsite_folder"));
        assertTrue(BricsRunTestUtils.read(file).contains("\"1.1\""));
    }

    @Test
    public void onlyVersionOneIsMigrated() throws IOException {
        PersistentComponentDescription description = description("1.0", ", \"configuration\": {}");
        // "1.0" is reported as affected (4), yet the update returns the very same description, so
        // only the exact version "1" is rewritten.
        assertEquals(4, updater.getFormatVersionsAffectedByUpdate("1.0", true));
        assertSame(description, updater.performComponentDescriptionUpdate(4, description, true));
        assertEquals(0, updater.getFormatVersionsAffectedByUpdate("1.1", true));
    }

    @Test
    public void nonSilentUpdatesAskNothing() throws IOException {
        PersistentComponentDescription description = description("1", ", \"configuration\": {}");
        // With silent set to false nothing is reported and nothing is changed, even for version
        // "1".
        assertEquals(0, updater.getFormatVersionsAffectedByUpdate("1", false));
        assertSame(description, updater.performComponentDescriptionUpdate(4, description, false));
    }

    @Test
    public void descriptionWithoutConfigurationGetsOnlyTheNewVersion() throws IOException {
        // The input has no configuration key at all, and the update must not add one.
        PersistentComponentDescription updated = updater.performComponentDescriptionUpdate(4, description("1", ""), true);
        assertEquals("1.1", updated.getComponentVersion());
        assertFalse(updated.getComponentDescriptionAsString().contains("configuration"));
    }

    private static PersistentComponentDescription description(String version, String more) throws IOException {
        return new PersistentComponentDescription("{\"identifier\": \"de.cynolin.bricsdu\", \"version\": \"" + version + "\"" + more + "}");
    }
}
