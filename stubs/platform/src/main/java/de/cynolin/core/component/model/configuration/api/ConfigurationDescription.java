/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.model.configuration.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration of a node: string values by key.
 */
public class ConfigurationDescription {

    private final Map<String, String> configuration = new LinkedHashMap<>();

    public String getConfigurationValue(String key) {
        return configuration.get(key);
    }

    public void setConfigurationValue(String key, String value) {
        configuration.put(key, value);
    }

    public Map<String, String> getConfiguration() {
        return configuration;
    }
}
