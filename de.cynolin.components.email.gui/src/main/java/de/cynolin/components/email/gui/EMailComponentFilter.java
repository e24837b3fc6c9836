package de.cynolin.components.email.gui;

import de.cynolin.core.gui.workflow.editor.properties.ComponentFilter;

/**
 * {@link ComponentFilter} implementation filtering to show only E-Mail components.
 * 
 */
public class EMailComponentFilter extends ComponentFilter {

    @Override
    public boolean filterComponentName(String componentId) {
        // Any component id that begins with this prefix passes the filter.
        return componentId.startsWith("de.cynolin.email");
    }
}
