/*
 * Runs a BRICS task in single-task mode: start first runs the parent's start, then builds a
 * single-task facade from a fresh environment. sendTaskRequest forwards the configured name,
 * recipient and message, with the input and output directories, to that facade. History items are
 * labelled "single-task".
 */
package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.components.brics.execution.facade.impl.BricsSingleTaskFacade;
import de.cynolin.components.brics.execution.validation.impl.BricsTaskComponentValidator;
import de.cynolin.core.component.api.ComponentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * BRICS Task CPACS implementation for single task execution.
 * 
 */
public class BricsSingleTaskBehavior extends AbstractBricsTaskBehavior {

    private BricsSingleTaskFacade bricsSingleTaskFacade;

    @Override
    public void start() throws ComponentException {
        super.start();
        // createEnv stores the scratch directory in bricsScratchDir, which the inherited tearDown
        // later disposes of.
        bricsSingleTaskFacade = bricsFacadeFactory.createBricsSingleTaskFacade(createEnv(compContext), compContext.getLog());
    }

    @Override
    protected void sendTaskRequest(File inputFileDir, File outputFileDir) throws IOException {
        // Every request reads the configuration again and sends the name, recipient and message
        // together with both directories in one call.
        bricsSingleTaskFacade.execute(compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID),
            compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_RECIPIENT),
            compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_MESSAGE) + "(single-task)", inputFileDir,
            outputFileDir);
    }

    @Override
    protected void initializeNewHistoryDataItem() {
        super.initializeNewHistoryDataItem();
        // This label replaces the mode set by the parent. The multi-task behavior writes
        // "multi-task" instead.
        historyDataItem.setTaskMode("single-task");
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        // This is the same key map the multi-task behavior uses, so both modes require the same
        // configuration.
        return BricsTaskComponentValidator.CONFIG_KEY_ERROR_MESSAGES;
    }
}
