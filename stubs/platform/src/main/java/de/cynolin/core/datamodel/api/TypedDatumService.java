/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.datamodel.api;

/**
 * Service giving the serializer for data.
 */
public interface TypedDatumService {

    TypedDatumSerializer getSerializer();
}
