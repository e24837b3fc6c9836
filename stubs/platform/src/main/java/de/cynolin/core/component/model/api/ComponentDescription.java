/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.model.api;

import java.util.Map;

/**
 * A component in a workflow as the validators see it: its identifier and configuration.
 */
public class ComponentDescription {

    private final String identifier;

    private final Map<String, String> configuration;

    public ComponentDescription(String identifier, Map<String, String> configuration) {
        this.identifier = identifier;
        this.configuration = configuration;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getConfigurationValue(String key) {
        return configuration.get(key);
    }
}
