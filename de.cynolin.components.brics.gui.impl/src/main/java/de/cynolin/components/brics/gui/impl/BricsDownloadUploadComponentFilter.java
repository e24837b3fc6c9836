/*
 * Selects the BRICS download/upload property pages for any component whose id starts with the
 * download/upload id constant, so ids with a suffix also match.
 */
package de.cynolin.components.brics.gui.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.core.gui.workflow.editor.properties.ComponentFilter;

/**
 * Filter for BRICS D/U Component.
 * 
 */
public class BricsDownloadUploadComponentFilter extends ComponentFilter {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean filterComponentName(String componentId) {
        return componentId.startsWith(BricsComponentConstants.BRICS_COMPONENT_ID_DOWNLOAD_UPLOAD);
    }

}
