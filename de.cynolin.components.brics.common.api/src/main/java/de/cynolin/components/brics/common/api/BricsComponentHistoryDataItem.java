/*
 * Adds the task mode, task name or id, folder and recipient of a BRICS component run to the common
 * history data of the superclass. serialize parses the superclass JSON into an object node and
 * adds these values under short keys. fromString lets the superclass read the common part, then
 * reads the same keys from the same text. The identifier comes from the constructor and is never
 * written to the JSON.
 */
package de.cynolin.components.brics.common.api;

import de.cynolin.core.component.datamanagement.api.CommonComponentHistoryDataItem;
import de.cynolin.core.datamodel.api.TypedDatumSerializer;
import de.cynolin.core.utils.common.JsonUtils;
import de.cynolin.core.utils.common.StringUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * A data class collecting metadata of brics components for the history.
 * 
 *
 */

public class BricsComponentHistoryDataItem extends CommonComponentHistoryDataItem {
    
    private static final long serialVersionUID = -5443884702114523764L;
    
    private static final String FORMAT_VERSION_1 = "1";
    
    /**
     * getFormatVersion reports this together with the superclass version.
     */
    private static final String CURRENT_FORMAT_VERSION = FORMAT_VERSION_1;

    /**
     * These are short JSON keys. tm and tf are always written, while ti and r are written only
     * when their field is not null.
     */
    private static final String TASK_MODE = "tm";
    
    private static final String TASK_NAME = "tn"; 
    
    private static final String TASK_ID = "ti"; 
    
    private static final String TEAMSITE_FOLDER = "tf";
    
    private static final String RECIPIENT = "r";
    
    private String taskMode;
    
    private String taskNameId;
    
    private String teamsiteFolder;
    
    private String recipient;
    
    /**
     * Kept only in memory: serialize does not write it, and fromString takes it from its argument.
     */
    private String identifier;
    
    
    public BricsComponentHistoryDataItem(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getFormatVersion() {
        return StringUtils.escapeAndConcat(new String[] { super.getFormatVersion(), CURRENT_FORMAT_VERSION });
    }
    
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
    
    public String getRecipient() {
        return recipient;
    }
    
    public void setTaskNameId(String taskNameId) {
        this.taskNameId = taskNameId;
    }
    
    public String getTaskNameId() {
        return taskNameId;
    }
    
    public void setTeamsiteFolder(String teamsiteFolder) {
        this.teamsiteFolder = teamsiteFolder;
    }
    
    public String getTeamsiteFolder() {
        return teamsiteFolder;
    }
    
    public void setTaskMode(String taskMode) {
        this.taskMode = taskMode;
    }
    
    public String getTaskMode() {
        return taskMode;
    }
    
    @Override
    public String serialize(TypedDatumSerializer serializer) throws IOException {
        final String data = super.serialize(serializer);
        final ObjectMapper mapper = JsonUtils.getDefaultObjectMapper();
        ObjectNode rootNode;
        try {
            // The superclass output must parse to a JSON object for this cast to succeed. A parse
            // error is rethrown as an IOException.
            rootNode = (ObjectNode) mapper.readTree(data);
        } catch (JsonProcessingException e) {
            throw new IOException(e);
        }
        // Task mode and folder are put without a null check, and readReferenceFromString reads
        // them without checking that they exist.
        rootNode.put(TASK_MODE, taskMode);
        rootNode.put(TEAMSITE_FOLDER, teamsiteFolder);
        // Task name id and recipient are left out when null, so the reader tests for them with
        // has().
        if (taskNameId != null) {
            rootNode.put(TASK_ID, taskNameId);
        }
        if (recipient != null) {
            rootNode.put(RECIPIENT, recipient);
        }
        return rootNode.toString();
    }

    public static BricsComponentHistoryDataItem fromString(String historyData, TypedDatumSerializer serializer, String identifier)
        throws IOException {
        final BricsComponentHistoryDataItem historyDataItem = new BricsComponentHistoryDataItem(identifier);
        // Both steps parse the same historyData. The superclass reads its common fields first,
        // then readReferenceFromString reads the four added keys.
        CommonComponentHistoryDataItem.initializeCommonHistoryDataFromString(historyDataItem, historyData, serializer);
        readReferenceFromString(historyData, historyDataItem);
        return historyDataItem;
    }
    
    private static void readReferenceFromString(String historyData, BricsComponentHistoryDataItem historyDataItem)
        throws IOException {
        final ObjectMapper mapper = JsonUtils.getDefaultObjectMapper();
        ObjectNode rootNode;
        try {
            rootNode = (ObjectNode) mapper.readTree(historyData);
        } catch (JsonProcessingException e) {
            throw new IOException(e);
        }

        // get returns null for a missing key, so text lacking tm or tf ends in a
        // NullPointerException here.
        historyDataItem.taskMode = rootNode.get(TASK_MODE).getTextValue();
        historyDataItem.teamsiteFolder = rootNode.get(TEAMSITE_FOLDER).getTextValue();
        
        if (rootNode.has(TASK_ID)) {
            historyDataItem.taskNameId = rootNode.get(TASK_ID).getTextValue();
        }
        if (rootNode.has(RECIPIENT)) {
            historyDataItem.recipient = rootNode.get(RECIPIENT).getTextValue();
        }
    }

    public String getIdentifier() {
        return identifier;
    }
    
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
