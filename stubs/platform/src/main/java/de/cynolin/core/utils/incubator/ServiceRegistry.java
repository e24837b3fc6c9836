/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.incubator;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Service lookup: the first implementation a module registers in META-INF/services.
 */
public final class ServiceRegistry {

    private ServiceRegistry() {}

    public static ServiceRegistryAccess createAccessFor(Object caller) {
        return new ServiceRegistryAccess() {

            @Override
            public <T> T getService(Class<T> serviceType) {
                Iterator<T> services = ServiceLoader.load(serviceType, caller.getClass().getClassLoader()).iterator();
                if (!services.hasNext()) {
                    throw new IllegalStateException("No service registered for " + serviceType.getName());
                }
                return services.next();
            }
        };
    }
}
