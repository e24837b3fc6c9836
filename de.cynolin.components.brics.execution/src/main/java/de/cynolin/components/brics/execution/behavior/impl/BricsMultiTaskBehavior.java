/*
 * Runs each incoming CPACS file as one request within a multi-task session on the BRICS facade.
 * start validates configuration, creates the facade with a scratch environment, and opens the
 * session, keeping the returned id. processInputs in the base class calls sendTaskRequest with
 * that id. tearDown ends the session when the facade exists, then disposes of the scratch
 * directory.
 */
package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.components.brics.execution.facade.impl.BricsMultiTaskFacade;
import de.cynolin.components.brics.execution.validation.impl.BricsTaskComponentValidator;
import de.cynolin.core.component.api.ComponentException;
import de.cynolin.core.component.execution.api.Component;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

/**
 * BRICS Task CPACS implementation for multiple task execution (with multiple requests for one server setup).
 * 
 */
public class BricsMultiTaskBehavior extends AbstractBricsTaskBehavior {

    private BricsMultiTaskFacade bricsMultiTaskFacade;

    private String taskId;

    @Override
    public void start() throws ComponentException {
        // Validation runs first, so a missing value stops start before any facade or scratch
        // directory is created.
        super.start();

        bricsMultiTaskFacade = bricsFacadeFactory.createBricsMultiTaskFacade(createEnv(compContext), compContext.getLog());
        // The literal suffix is appended directly, so a null message becomes "null(multi-task)".
        try {
            // start the execution of a sequence of tasks with same server configuration
            taskId = bricsMultiTaskFacade.init(compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID),
                compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_RECIPIENT),
                compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_MESSAGE) + "(multi-task)");
        } catch (IOException ex) {
            // failed to initialize task sequence
            throw new ComponentException("Failed to initialized BRICS multi-task execution", ex);
        }
    }

    @Override
    protected void sendTaskRequest(File inputFileDir, File outputFileDir) throws IOException {
        // Uses the id returned by init, not the configured task name.
        bricsMultiTaskFacade.execute(taskId, inputFileDir, outputFileDir);
    }

    @Override
    public void tearDown(Component.FinalComponentState state) {
        try {
            // If init threw, the facade exists but taskId is still null, and end receives that
            // null.
            if (bricsMultiTaskFacade != null) {
                // release resources for this sequence of tasks
                bricsMultiTaskFacade.end(taskId);
            }
        } catch (IOException e) {
            // The error is logged rather than thrown, so the scratch directory below is still
            // disposed of.
            LogFactory.getLog(getClass()).error("Failed to terminate BRICS multi-task execution", e);
        }
        super.tearDown(state);
    }

    @Override
    protected void initializeNewHistoryDataItem() {
        super.initializeNewHistoryDataItem();
        historyDataItem.setTaskMode("multi-task");
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        return BricsTaskComponentValidator.CONFIG_KEY_ERROR_MESSAGES;
    }
}
