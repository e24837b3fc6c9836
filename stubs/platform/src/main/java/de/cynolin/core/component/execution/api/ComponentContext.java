/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.execution.api;

import de.cynolin.core.component.datamanagement.api.CommonComponentHistoryDataItem;

/**
 * What a running component sees of the host.
 */
public interface ComponentContext {

    String getComponentIdentifier();

    /**
     * @return the value with the placeholders given at start filled in, or null if the key is unknown
     */
    String getConfigurationValue(String key);

    <T> T getService(Class<T> serviceType);

    ComponentLog getLog();

    /**
     * @return the datum that arrived at the named input for the current processInputs call
     */
    Object readInput(String inputName);

    void writeOutput(String outputName, Object datum);

    void closeOutput(String outputName);

    void writeFinalHistoryDataItem(CommonComponentHistoryDataItem historyDataItem);
}
