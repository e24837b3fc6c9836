/*
 * Forwards each lifecycle callback of the BRICS component to one BricsBehavior, chosen from the
 * component identifier and the task-mode configuration. setComponentContext must run before
 * treatStartAsComponentRun, start and processInputs, because these dereference the behavior
 * without a null check. tearDown tolerates a missing behavior. Both interruption callbacks
 * interrupt the executing thread.
 */
package de.cynolin.components.brics.execution.api;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.components.brics.execution.behavior.impl.BricsBehavior;
import de.cynolin.components.brics.execution.behavior.impl.BricsMultiDownloadUploadBehavior;
import de.cynolin.components.brics.execution.behavior.impl.BricsMultiTaskBehavior;
import de.cynolin.components.brics.execution.behavior.impl.BricsSingleDownloadUploadBehavior;
import de.cynolin.components.brics.execution.behavior.impl.BricsSingleTaskBehavior;
import de.cynolin.core.component.api.ComponentException;
import de.cynolin.core.component.execution.api.Component;
import de.cynolin.core.component.execution.api.ComponentContext;
import de.cynolin.core.component.execution.api.ThreadHandler;
import de.cynolin.core.component.model.spi.DefaultComponent;

import org.apache.commons.logging.LogFactory;

/**
 * Executable implementation of the BRICS component.
 * 
 */
public class BricsComponent extends DefaultComponent {

    private static final String ERROR_MESSAGE = "Internal developer error: no behavior for brics component defined: ";

    private BricsBehavior bricsBehavior;

    @Override
    public boolean treatStartAsComponentRun() {
        // delegate to the behavior chosen for this component
        return bricsBehavior.treatStartAsComponentRun();
    }

    @Override
    public void setComponentContext(ComponentContext compContext) {
        // create correct implementation of components
        bricsBehavior = createBricsTaskBehavior(compContext);
        // The behavior receives the same context, so it can look up its services and
        // configuration.
        bricsBehavior.setComponentContext(compContext);
    }

    /**
     * Multi mode requires the value to equal "true" exactly, including case. The identifier is
     * matched with contains, and the task constant is tested before the download/upload constant.
     * For example, multi mode "true" with an identifier containing the task id gives
     * BricsMultiTaskBehavior, while both modes unset gives a warning and BricsSingleTaskBehavior.
     */
    protected BricsBehavior createBricsTaskBehavior(ComponentContext compContext) {
        String compId = compContext.getComponentIdentifier();
        String multiTaskMode = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TASK_MODE_MULTI);

        if (multiTaskMode != null && multiTaskMode.equals(String.valueOf(true))) {
            if (compId.contains(BricsComponentConstants.BRICS_COMPONENT_ID_TASK)) {
                return new BricsMultiTaskBehavior();
            } else if (compId.contains(BricsComponentConstants.BRICS_COMPONENT_ID_DOWNLOAD_UPLOAD)) {
                return new BricsMultiDownloadUploadBehavior();
            } else {
                // An identifier matching neither constant makes setComponentContext throw, which
                // leaves the behavior null.
                throw new IllegalStateException(ERROR_MESSAGE + compId);
            }
        }
        String singleTaskMode = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TASK_MODE_SINGLE);
        // The single-mode value only decides whether to warn. Whether it is missing, "false" or
        // anything else, the single behavior is created below.
        if (singleTaskMode == null || singleTaskMode.equals(String.valueOf(false))) {
            LogFactory.getLog(getClass()).warn("No task mode defined, use default: single");
        }

        if (compId.contains(BricsComponentConstants.BRICS_COMPONENT_ID_TASK)) {
            return new BricsSingleTaskBehavior();
        } else if (compId.contains(BricsComponentConstants.BRICS_COMPONENT_ID_DOWNLOAD_UPLOAD)) {
            return new BricsSingleDownloadUploadBehavior();
        } else {
            throw new IllegalStateException(ERROR_MESSAGE + compId);
        }
    }

    @Override
    public void start() throws ComponentException {
        bricsBehavior.start();
    }

    @Override
    public void processInputs() throws ComponentException {
        bricsBehavior.processInputs();
    }

    @Override
    public void tearDown(Component.FinalComponentState state) {
        // The behavior is null if setComponentContext never ran or threw. The warning is logged
        // only when the run finished normally.
        if (bricsBehavior != null) {
            bricsBehavior.tearDown(state);
        } else if (state.equals(Component.FinalComponentState.FINISHED)) {
            LogFactory.getLog(getClass()).warn("Internal warning: 'bricsBehavior' not expected to be null");
        }
    }

    @Override
    public void onStartInterrupted(ThreadHandler executingThreadHandler) {
        // Interrupting the thread lets a long blocking behavior call stop.
        executingThreadHandler.interrupt();
    }

    @Override
    public void onProcessInputsInterrupted(ThreadHandler executingThreadHandler) {
        executingThreadHandler.interrupt();
    }
}
