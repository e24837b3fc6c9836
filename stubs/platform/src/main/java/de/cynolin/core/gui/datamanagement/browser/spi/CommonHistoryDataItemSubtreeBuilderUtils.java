/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.datamanagement.browser.spi;

import de.cynolin.core.component.datamanagement.api.CommonComponentHistoryDataItem;

/**
 * Builds the parts of the tree that every history item shares.
 */
public final class CommonHistoryDataItemSubtreeBuilderUtils {

    private CommonHistoryDataItemSubtreeBuilderUtils() {}

    /**
     * The stand-in's common history item holds no fields, so there is nothing to add.
     */
    public static void buildDefaultHistoryDataItemSubtrees(CommonComponentHistoryDataItem historyDataItem, DMBrowserNode parentNode) {
    }
}
