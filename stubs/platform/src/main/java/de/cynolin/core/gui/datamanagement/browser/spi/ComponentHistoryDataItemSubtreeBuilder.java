/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.datamanagement.browser.spi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Reads back the stored history items of the components it names and shows them as a data management tree.
 */
public interface ComponentHistoryDataItemSubtreeBuilder {

    String[] getSupportedHistoryDataItemIdentifier();

    Serializable deserializeHistoryDataItem(ObjectInputStream ois) throws IOException, ClassNotFoundException;

    void buildInitialHistoryDataItemSubtree(Serializable historyDataItem, DMBrowserNode parentNode);
}
