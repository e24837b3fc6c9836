package de.cynolin.components.brics.gui.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;

/**
 * 
 * Builder for the history data items of the BRICS task and download/upload components.
 * 
 */
public class BricsHistoryDataItemSubtreeBuilder extends AbstractBricsHistoryDataItemSubtreeBuilder {

    @Override
    public String[] getSupportedHistoryDataItemIdentifier() {
        return new String[] { BricsComponentConstants.BRICS_COMPONENT_ID_TASK,
            BricsComponentConstants.BRICS_COMPONENT_ID_DOWNLOAD_UPLOAD };
    }

}
