/*
 * Shared configuration checks that collect one error message per problem into a list.
 * validateComponentSpecific first checks the install root, unless the root is chosen at workflow
 * start. It then checks every key a subclass lists through getConfigKeyAndErrorMessages, then
 * proxy host and port when the proxy flag is true. Messages appear in that order, and an empty
 * list means no errors were found.
 */
package de.cynolin.components.brics.execution.validation.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.core.component.model.api.ComponentDescription;
import de.cynolin.core.component.validation.api.ComponentValidationMessage;
import de.cynolin.core.component.validation.spi.AbstractComponentValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractBricsComponentValidator extends AbstractComponentValidator {

    @Override
    protected List<ComponentValidationMessage> validateComponentSpecific(ComponentDescription componentDescription) {
        List<ComponentValidationMessage> messages = new ArrayList<ComponentValidationMessage>();

        boolean isBricsRootAtWFStart =
            Boolean.parseBoolean(getProperty(componentDescription, BricsComponentConstants.CONFIG_KEY_SELECT_BRICS_ROOT_AT_WF_START));
        if (!isBricsRootAtWFStart) {
            String bricsInstall = getProperty(componentDescription, BricsComponentConstants.CONFIG_KEY_BRICS_ROOT);
            // Trimming makes a whitespace-only root count as missing. The generic check below uses
            // isEmpty alone, so a whitespace-only value passes there.
            if (bricsInstall == null || bricsInstall.trim().isEmpty()) {
                ComponentValidationMessage noFile =
                    new ComponentValidationMessage(ComponentValidationMessage.Type.ERROR, BricsComponentConstants.CONFIG_KEY_BRICS_ROOT,
                        "", "BRICS installation missing");
                messages.add(noFile);
            }
        }

        // Each entry maps a configuration key to the error text used when that key is undefined.
        // Entries are checked in the iteration order of the subclass's map.
        for (Map.Entry<String, String> entry : getConfigKeyAndErrorMessages().entrySet()) {
            checkIfConfigurationValueIsDefined(componentDescription, entry.getKey(), entry.getValue(), messages);
        }

        String useProxy = getProperty(componentDescription, BricsComponentConstants.CONFIG_KEY_USE_PROXY);
        // Only host and port are required when a proxy is used; user and password may stay empty.
        if (useProxy != null && Boolean.parseBoolean(useProxy)) {
            checkIfConfigurationValueIsDefined(componentDescription, BricsComponentConstants.CONFIG_KEY_PROXY_HOST,
                "Proxy host must be defined", messages);
            checkIfConfigurationValueIsDefined(componentDescription, BricsComponentConstants.CONFIG_KEY_PROXY_PORT,
                "Proxy port must be defined", messages);
        }

        return messages;
    }

    @Override
    protected List<ComponentValidationMessage> validateOnWorkflowStartComponentSpecific(ComponentDescription componentDescription) {
        return null;
    }

    /**
     * Subclasses return the keys to check, each paired with its error message. An empty map adds
     * no checks.
     */
    protected abstract Map<String, String> getConfigKeyAndErrorMessages();

    private void checkIfConfigurationValueIsDefined(ComponentDescription componentDescription, String configKey, String message,
        List<ComponentValidationMessage> messages) {
        String configValue = getProperty(componentDescription, configKey);
        if (configValue == null || configValue.isEmpty()) {
            ComponentValidationMessage errorMessage =
                new ComponentValidationMessage(ComponentValidationMessage.Type.ERROR, configKey, "", message);
            messages.add(errorMessage);
        }
    }
}
