/*
 * Hands the task component's eight required keys to the shared BRICS validator. That validator
 * reports one error for each key whose value is null or empty, next to its BRICS root and proxy
 * checks.
 */
package de.cynolin.components.brics.execution.validation.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Tasks also send mail, so all mail settings are required. Host "no" with port "0" still passes,
 * which is how mailing is switched off.
 */
public class BricsTaskComponentValidator extends AbstractBricsComponentValidator {

    /**
     * Only presence is checked, not format: a port such as "abc" passes here and later reaches
     * BricsEnvironment as the SMTP value "host:abc".
     */
    public static final Map<String, String> CONFIG_KEY_ERROR_MESSAGES = new HashMap<String, String>();

    static {
        // The same key carries "Task id missing" in the download/upload validator but "Task name
        // missing" here.
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID, "Task name missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_TEAMSITE_URL, "Teamsite address missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_TEAMSITE_FOLDER, "Teamsite folder missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_MAIL_RECIPIENT, "Email recipient missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_MAIL_MESSAGE, "Email message missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_MAIL_SENDER, "Email sender missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_HOST, "SMTP host missing");
        CONFIG_KEY_ERROR_MESSAGES.put(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_PORT, "SMTP port missing");
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        return CONFIG_KEY_ERROR_MESSAGES;
    }

    @Override
    public String getIdentifier() {
        return BricsComponentConstants.BRICS_COMPONENT_ID_TASK;
    }

}
