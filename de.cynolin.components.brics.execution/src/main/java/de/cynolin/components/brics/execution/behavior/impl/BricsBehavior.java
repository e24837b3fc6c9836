package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.core.component.api.ComponentException;
import de.cynolin.core.component.execution.api.Component;
import de.cynolin.core.component.execution.api.ComponentContext;

/**
 * Interface for BRICS-Component implementations (Download/Upload + Task).
 * 
 */
public interface BricsBehavior {

    /**
     * 
     * @return true if the component should be regarded as being run right after processing its start method, false if the component should
     *         be regarded as being run after the processInputs callback
     */
    boolean treatStartAsComponentRun();

    /**
     * Implementations obtain their services here. This must be called before start.
     */
    void setComponentContext(ComponentContext componentContext);

    void start() throws ComponentException;

    void processInputs() throws ComponentException;

    /**
     * This may be called after a failed or partial start, so implementations must tolerate state
     * that was never initialised.
     */
    void tearDown(Component.FinalComponentState state);

}
