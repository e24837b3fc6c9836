/*
 * Hands the download/upload component's required keys to the shared BRICS validator. That
 * validator reports one error for each key whose value is null or empty, alongside its BRICS root
 * and proxy checks.
 */
package de.cynolin.components.brics.execution.validation.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Needs the task id and Teamsite location only; mail settings are not checked.
 */
public class BricsDownloadUploadComponentValidator extends AbstractBricsComponentValidator {

    /**
     * Each entry becomes one presence check, with the key as the error's key and the value as its
     * text; HashMap iteration order is unspecified, so these messages may come out in any order.
     */
    public static final Map<String, String> CONFIG_KEY_ERROR_MESSAGES = new HashMap<String, String>();

    static {
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID, "Task id missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_TEAMSITE_URL, "Teamsite address missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_TEAMSITE_FOLDER, "Teamsite folder missing");
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        return CONFIG_KEY_ERROR_MESSAGES;
    }

    @Override
    public String getIdentifier() {
        return BricsComponentConstants.BRICS_COMPONENT_ID_DOWNLOAD_UPLOAD;
    }

}
