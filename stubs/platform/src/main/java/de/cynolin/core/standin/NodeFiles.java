/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.standin;

import de.cynolin.core.component.update.api.PersistentComponentDescription;
import de.cynolin.core.component.update.spi.PersistentComponentDescriptionUpdater;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.utils.common.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ServiceLoader;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Loads and saves node files. A new node takes its defaults from the component's description, the resource
 * components/&lt;identifier&gt;.json of the module that holds the component; a saved node gets the silent updates of the
 * registered updaters that name its identifier.
 */
public final class NodeFiles {

    private NodeFiles() {}

    /**
     * @param newIdentifier the component of a new node, used where the file doesn't exist yet
     */
    public static WorkflowNode load(File file, String newIdentifier) throws IOException {
        if (!file.exists()) {
            if (newIdentifier == null) {
                throw new IOException(file + " doesn't exist; give the identifier of a new node with -new");
            }
            ObjectNode node = getDescription(newIdentifier);
            node.remove("class");
            Files.write(file.toPath(), JsonUtils.getDefaultObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsBytes(node));
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String updated = update(new WorkflowNode(json).getIdentifier(), json);
        if (!updated.equals(new PersistentComponentDescription(json).getComponentDescriptionAsString())) {
            Files.write(file.toPath(), updated.getBytes(StandardCharsets.UTF_8));
        }
        return new WorkflowNode(updated);
    }

    public static void save(WorkflowNode node, File file) throws IOException {
        Files.write(file.toPath(), node.toJson().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return the description of the component, components/&lt;identifier&gt;.json
     */
    public static ObjectNode getDescription(String identifier) throws IOException {
        try (InputStream in = NodeFiles.class.getClassLoader().getResourceAsStream("components/" + identifier + ".json")) {
            if (in == null) {
                throw new IOException("No component description for " + identifier);
            }
            return (ObjectNode) JsonUtils.getDefaultObjectMapper().readTree(in);
        }
    }

    private static String update(String identifier, String json) throws IOException {
        PersistentComponentDescription description = new PersistentComponentDescription(json);
        for (PersistentComponentDescriptionUpdater updater : ServiceLoader.load(PersistentComponentDescriptionUpdater.class)) {
            if (Arrays.asList(updater.getComponentIdentifiersAffectedByUpdate()).contains(identifier)) {
                int versions = updater.getFormatVersionsAffectedByUpdate(description.getComponentVersion(), true);
                for (int version = 1; version > 0 && version <= versions; version <<= 1) {
                    if ((versions & version) != 0) {
                        description = updater.performComponentDescriptionUpdate(version, description, true);
                    }
                }
            }
        }
        return description.getComponentDescriptionAsString();
    }
}
