/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.workflow.editor.properties;

import de.cynolin.core.component.workflow.model.api.WorkflowNode;

/**
 * Picks the nodes that a property section is shown for, by their component identifier.
 */
public abstract class ComponentFilter {

    public boolean select(Object toTest) {
        return toTest instanceof WorkflowNode && filterComponentName(((WorkflowNode) toTest).getIdentifier());
    }

    public abstract boolean filterComponentName(String componentId);
}
