/*
 * Reads a BRICS history data item back from a stream and turns it into nodes in the data
 * management browser tree. deserializeHistoryDataItem only reads the next object, and
 * buildInitialHistoryDataItemSubtree checks its type later. That method accepts only a String,
 * which it parses with the typed datum serializer from the service registry. It adds the common
 * default subtrees, then a "BRICS" node with leaves for mode, task, folder and an optional
 * recipient. A null or non-String item ends in an IllegalArgumentException that names the expected
 * and actual types.
 */
package de.cynolin.components.brics.gui.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.components.brics.common.api.BricsComponentHistoryDataItem;
import de.cynolin.core.datamodel.api.TypedDatumSerializer;
import de.cynolin.core.datamodel.api.TypedDatumService;
import de.cynolin.core.gui.datamanagement.browser.spi.CommonHistoryDataItemSubtreeBuilderUtils;
import de.cynolin.core.gui.datamanagement.browser.spi.ComponentHistoryDataItemSubtreeBuilder;
import de.cynolin.core.gui.datamanagement.browser.spi.DMBrowserNode;
import de.cynolin.core.gui.datamanagement.browser.spi.DMBrowserNodeType;
import de.cynolin.core.utils.common.StringUtils;
import de.cynolin.core.utils.incubator.ServiceRegistry;
import de.cynolin.core.utils.incubator.ServiceRegistryAccess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * 
 * Builder for subtree for the elements of the data management browser.
 * 
 */
public abstract class AbstractBricsHistoryDataItemSubtreeBuilder implements ComponentHistoryDataItemSubtreeBuilder {

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public Serializable deserializeHistoryDataItem(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Returns whatever the stream holds next, cast to Serializable;
        // buildInitialHistoryDataItemSubtree rejects anything that is not a String.
        return (Serializable) ois.readObject();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void buildInitialHistoryDataItemSubtree(Serializable historyDataItem, DMBrowserNode parentNode) {
        // Registry access is created on every call, so the serializer is looked up each time a
        // subtree is built.
        ServiceRegistryAccess registryAccess = ServiceRegistry.createAccessFor(this);
        TypedDatumSerializer serializer = registryAccess.getService(TypedDatumService.class).getSerializer();

        if (historyDataItem instanceof String) {
            BricsComponentHistoryDataItem historyData = null;
            try {
                historyData = BricsComponentHistoryDataItem.fromString((String) historyDataItem, serializer,
                    BricsComponentConstants.BRICS_COMPONENT_ID_TASK);
            } catch (IOException e) {
                // A parse failure is rethrown unchecked, so callers get the same exception type as
                // for a wrong item type.
                throw new IllegalArgumentException(e);
            }
            // The default subtrees are added before the BRICS node, so they come first under the
            // parent.
            CommonHistoryDataItemSubtreeBuilderUtils.buildDefaultHistoryDataItemSubtrees(historyData, parentNode);

            DMBrowserNode bricsNode = DMBrowserNode.addNewChildNode("BRICS", DMBrowserNodeType.CommonText, parentNode);
            // Mode, task and folder leaves are always added; getText shows "-" for any of them
            // that is null.
            DMBrowserNode.addNewLeafNode("Mode: " + getText(historyData.getTaskMode()), DMBrowserNodeType.CommonText, bricsNode);
            DMBrowserNode.addNewLeafNode("Task: " + getText(historyData.getTaskNameId()), DMBrowserNodeType.CommonText, bricsNode);
            DMBrowserNode.addNewLeafNode("Folder: " + getText(historyData.getTeamsiteFolder()), DMBrowserNodeType.CommonText, bricsNode);
            // The "To" leaf appears only when a recipient is stored, unlike the three leaves
            // above.
            if (historyData.getRecipient() != null) {
                DMBrowserNode.addNewLeafNode("To: " + getText(historyData.getRecipient()), DMBrowserNodeType.CommonText, bricsNode);
            }

        } else {
            String exceptionInformationText;
            // Null is handled on its own so that getClass is never called on a null item.
            if (historyDataItem != null) {
                exceptionInformationText = StringUtils.format("Parsing history data point failed: Expected type %s, but was of type %s",
                    String.class.getCanonicalName(), historyDataItem.getClass().getCanonicalName());
            } else {
                exceptionInformationText = StringUtils.format("Parsing history data point failed: Expected type %s,"
                    + " actual type not available.",
                    String.class.getCanonicalName());
            }
            throw new IllegalArgumentException(exceptionInformationText);
        }
    }

    /**
     * Maps null to "-" for display; an empty string is returned unchanged and gives an empty leaf
     * label.
     */
    private String getText(String text) {
        if (text == null) {
            return "-";
        } else {
            return text;
        }
    }
}
