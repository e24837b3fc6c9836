/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.model.endpoint.api;

/**
 * An input or output of a node: its name, data type and, for one added by the user, the dynamic endpoint id.
 */
public class EndpointDescription {

    private final String name;

    private final String dataType;

    private final String dynamicEndpointIdentifier;

    public EndpointDescription(String name, String dataType, String dynamicEndpointIdentifier) {
        this.name = name;
        this.dataType = dataType;
        this.dynamicEndpointIdentifier = dynamicEndpointIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDynamicEndpointIdentifier() {
        return dynamicEndpointIdentifier;
    }
}
