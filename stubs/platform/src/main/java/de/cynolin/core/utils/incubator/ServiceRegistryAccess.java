/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.incubator;

/**
 * Finds the services that the modules register.
 */
public interface ServiceRegistryAccess {

    <T> T getService(Class<T> serviceType);
}
