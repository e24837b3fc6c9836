/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.datamodel.api;

/**
 * Turns data into their stored form; history items take it along when they are written and read.
 */
public interface TypedDatumSerializer {
}
