/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.model.spi;

import de.cynolin.core.component.execution.api.Component;

/**
 * Base class of components.
 */
public abstract class DefaultComponent implements Component {
}
