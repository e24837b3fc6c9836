/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.execution.api;

/**
 * The log of one component run: its own lines and the lines of the tools it calls.
 */
public interface ComponentLog {

    void componentInfo(String message);

    void componentError(String message);

    void toolStdout(String line);

    void toolStderr(String line);
}
