/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.validation.spi;

import de.cynolin.core.component.model.api.ComponentDescription;
import de.cynolin.core.component.validation.api.ComponentValidationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the validators the host runs for the component whose identifier they name.
 */
public abstract class AbstractComponentValidator {

    /**
     * The call the host makes: the component's own checks, and the workflow start checks when the workflow starts.
     */
    public List<ComponentValidationMessage> validate(ComponentDescription componentDescription, boolean onWorkflowStart) {
        List<ComponentValidationMessage> messages = new ArrayList<>();
        addAll(messages, validateComponentSpecific(componentDescription));
        if (onWorkflowStart) {
            addAll(messages, validateOnWorkflowStartComponentSpecific(componentDescription));
        }
        return messages;
    }

    public abstract String getIdentifier();

    protected abstract List<ComponentValidationMessage> validateComponentSpecific(ComponentDescription componentDescription);

    /**
     * @return the findings, or null for none
     */
    protected abstract List<ComponentValidationMessage> validateOnWorkflowStartComponentSpecific(
        ComponentDescription componentDescription);

    protected String getProperty(ComponentDescription componentDescription, String key) {
        return componentDescription.getConfigurationValue(key);
    }

    private static void addAll(List<ComponentValidationMessage> messages, List<ComponentValidationMessage> more) {
        if (more != null) {
            messages.addAll(more);
        }
    }
}
