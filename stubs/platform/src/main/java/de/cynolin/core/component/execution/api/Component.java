/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.execution.api;

import de.cynolin.core.component.api.ComponentException;

/**
 * The life cycle the host drives: setComponentContext, start, processInputs once per input datum, tearDown.
 */
public interface Component {

    /**
     * How a run ended, handed to tearDown.
     */
    enum FinalComponentState {
        FINISHED, FAILED, CANCELLED
    }

    boolean treatStartAsComponentRun();

    void setComponentContext(ComponentContext componentContext);

    void start() throws ComponentException;

    void processInputs() throws ComponentException;

    void tearDown(FinalComponentState state);

    void onStartInterrupted(ThreadHandler executingThreadHandler);

    void onProcessInputsInterrupted(ThreadHandler executingThreadHandler);
}
