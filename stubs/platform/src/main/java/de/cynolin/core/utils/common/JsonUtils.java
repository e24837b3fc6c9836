/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.common;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON helpers.
 */
public final class JsonUtils {

    private JsonUtils() {}

    public static ObjectMapper getDefaultObjectMapper() {
        return new ObjectMapper();
    }
}
