/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.workflow.editor.properties;

/**
 * A property section of a node whose component has a validator; the stand-in shows the validator's messages only
 * when the node is run.
 */
public class ValidatingWorkflowNodePropertySection extends WorkflowNodePropertySection {
}
