package de.cynolin.components.brics.execution.validation.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Needs the task id and Teamsite location only; mail settings are not checked.
 */
public class BricsDownloadUploadComponentValidator extends AbstractBricsComponentValidator {

    public static final Map<String, String> CONFIG_KEY_ERROR_MESSAGES = new HashMap<String, String>();

    static {
        CONFIG_KEY_ERROR_MESSAGES.put("task_name_id", "Task id missing");
        CONFIG_KEY_ERROR_MESSAGES.put("teamsite_url", "Teamsite address missing");
        CONFIG_KEY_ERROR_MESSAGES.put("teamsite_folder", "Teamsite folder missing");
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        return CONFIG_KEY_ERROR_MESSAGES;
    }

    @Override
    public String getIdentifier() {
        return "de.cynolin.bricsdu";
    }

}
