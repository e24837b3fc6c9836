/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.execution.api;

/**
 * Handle of the thread that runs a component step.
 */
public interface ThreadHandler {

    void interrupt();
}
