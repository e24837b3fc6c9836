/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.validation.api;

/**
 * One finding of a validator about a configuration key.
 */
public class ComponentValidationMessage {

    /**
     * Weight of a finding; an error keeps a workflow from starting.
     */
    public enum Type {
        ERROR
    }

    private final Type type;

    private final String property;

    private final String absoluteMessage;

    private final String relativeMessage;

    public ComponentValidationMessage(Type type, String property, String absoluteMessage, String relativeMessage) {
        this.type = type;
        this.property = property;
        this.absoluteMessage = absoluteMessage;
        this.relativeMessage = relativeMessage;
    }

    public Type getType() {
        return type;
    }

    public String getProperty() {
        return property;
    }

    /**
     * @return the absolute message, or the relative one where the absolute one is empty
     */
    public String getMessage() {
        if (absoluteMessage == null || absoluteMessage.isEmpty()) {
            return relativeMessage;
        }
        return absoluteMessage;
    }
}
