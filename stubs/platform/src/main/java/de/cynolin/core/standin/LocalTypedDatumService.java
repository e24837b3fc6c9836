/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.standin;

import de.cynolin.core.datamodel.api.TypedDatumSerializer;
import de.cynolin.core.datamodel.api.TypedDatumService;

/**
 * Gives the serializer; the stand-in's history items hold no data that needs one.
 */
public class LocalTypedDatumService implements TypedDatumService {

    private static final TypedDatumSerializer SERIALIZER = new TypedDatumSerializer() {
    };

    @Override
    public TypedDatumSerializer getSerializer() {
        return SERIALIZER;
    }
}
