/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.datamodel.api;

/**
 * Direction of an endpoint.
 */
public enum EndpointType {
    INPUT, OUTPUT
}
