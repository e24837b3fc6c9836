/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.workflow.editor.properties;

/**
 * Texts of the property sections.
 */
public final class Messages {

    public static String inputs = "Inputs";

    public static String outputs = "Outputs";

    private Messages() {}
}
