/*
 * Sets up the endpoint page for BRICS components as two panes, inputs and outputs, side by side.
 * Each pane gets an empty first string array and a second array holding only the CPACS endpoint
 * name. The outputs pane is built with an extra false argument that the inputs pane does not get.
 */
package de.cynolin.components.brics.gui.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.core.datamodel.api.EndpointType;
import de.cynolin.core.gui.workflow.editor.properties.EndpointPropertySection;
import de.cynolin.core.gui.workflow.editor.properties.EndpointSelectionPane;

/**
 * Custom endpoint properties for BRICS/CPACS data types.
 * 
 */
public class BricsEndpointPropertiesSection extends EndpointPropertySection {

    public BricsEndpointPropertiesSection() {
        EndpointSelectionPane inputsPane = new EndpointSelectionPane("Inputs", EndpointType.INPUT, null, new String[] {},
            new String[] { BricsComponentConstants.CPACS_ENDPOINT_NAME }, this);
        EndpointSelectionPane outputsPane = new EndpointSelectionPane("Outputs", EndpointType.OUTPUT, null, new String[] {},
            new String[] { BricsComponentConstants.CPACS_ENDPOINT_NAME }, this, false);
        // Two columns, matching the two panes, so inputs and outputs sit next to each other.
        setColumns(2);
        setPanes(new EndpointSelectionPane[] { inputsPane, outputsPane });
    }
}
