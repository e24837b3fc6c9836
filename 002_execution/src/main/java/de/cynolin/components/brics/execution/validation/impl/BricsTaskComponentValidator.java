package de.cynolin.components.brics.execution.validation.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Tasks also send mail, so all mail settings are required. Host "no" with port "0" still passes,
 * which is how mailing is switched off.
 */
public class BricsTaskComponentValidator extends AbstractBricsComponentValidator {

    public static final Map<String, String> CONFIG_KEY_ERROR_MESSAGES = new HashMap<String, String>();

    static {
        CONFIG_KEY_ERROR_MESSAGES.put("task_name_id", "Task name missing");
        CONFIG_KEY_ERROR_MESSAGES.put("teamsite_url", "Teamsite address missing");
        CONFIG_KEY_ERROR_MESSAGES.put("teamsite_folder", "Teamsite folder missing");
        CONFIG_KEY_ERROR_MESSAGES.put("mail_to", "Email recipient missing");
        CONFIG_KEY_ERROR_MESSAGES.put("mail_message", "Email message missing");
        CONFIG_KEY_ERROR_MESSAGES.put("mail_sender", "Email sender missing");
        CONFIG_KEY_ERROR_MESSAGES.put("mail_smtp", "SMTP host missing");
        CONFIG_KEY_ERROR_MESSAGES.put("mail_smtp_port", "SMTP port missing");
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        return CONFIG_KEY_ERROR_MESSAGES;
    }

    @Override
    public String getIdentifier() {
        return "de.cynolin.bricstask";
    }

}
