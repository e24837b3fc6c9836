/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.update.api;

import de.cynolin.core.utils.common.JsonUtils;

import java.io.IOException;

import org.codehaus.jackson.node.ObjectNode;

/**
 * A saved node as its JSON text, with the version of the component that wrote it.
 */
public class PersistentComponentDescription {

    private static final String VERSION = "version";

    private final ObjectNode description;

    public PersistentComponentDescription(String persistentComponentDescription) throws IOException {
        description = (ObjectNode) JsonUtils.getDefaultObjectMapper().readTree(persistentComponentDescription);
    }

    public String getComponentVersion() {
        return description.has(VERSION) ? description.get(VERSION).asText() : null;
    }

    public void setComponentVersion(String version) {
        description.put(VERSION, version);
    }

    public String getComponentDescriptionAsString() throws IOException {
        return JsonUtils.getDefaultObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(description);
    }
}
