/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.datamanagement.api;

import de.cynolin.core.datamodel.api.TypedDatumSerializer;
import de.cynolin.core.utils.common.JsonUtils;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

/**
 * Base of the history items components write. The stand-in keeps no common fields, so its part of the stored
 * JSON object is empty.
 */
public class CommonComponentHistoryDataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String getFormatVersion() {
        return "1";
    }

    /**
     * @return the item as a JSON object
     */
    public String serialize(TypedDatumSerializer serializer) throws IOException {
        return JsonUtils.getDefaultObjectMapper().createObjectNode().toString();
    }

    /**
     * Restores the common fields of an item from the string serialize gave.
     * 
     * @throws IOException if the string is no JSON object
     */
    public static void initializeCommonHistoryDataFromString(CommonComponentHistoryDataItem historyDataItem, String historyData,
        TypedDatumSerializer serializer) throws IOException {
        JsonNode node = JsonUtils.getDefaultObjectMapper().readTree(historyData);
        if (node == null || !node.isObject()) {
            throw new IOException("History data is no JSON object: " + historyData);
        }
    }
}
