/*
 * Sets up the endpoint editor for e-mail components as three endpoint panes laid out in a
 * two-column grid.
 */
package de.cynolin.components.email.gui;

import de.cynolin.core.datamodel.api.EndpointType;
import de.cynolin.core.gui.workflow.editor.properties.EndpointPropertySection;
import de.cynolin.core.gui.workflow.editor.properties.EndpointSelectionPane;
import de.cynolin.core.gui.workflow.editor.properties.Messages;

/**
 * Endpoints editing section.
 * 
 */
public class EMailInputsOutputsSection extends EndpointPropertySection {

    public EMailInputsOutputsSection() {
        // Input pane whose title marks its content as predefined; it carries the single name
        // "send".
        EndpointSelectionPane startInputPane = new EndpointSelectionPane("Predefined Inputs", EndpointType.INPUT, null, new String[] {},
            new String[] { "send" }, this, true);

        // Output pane carrying the single name "success".
        EndpointSelectionPane outputPane = new EndpointSelectionPane(Messages.outputs, EndpointType.OUTPUT, null, new String[] {},
            new String[] { "success" }, this, true);
        // General inputs pane, which passes "default" both on its own and as the only entry of the
        // first name array.
        EndpointSelectionPane inputPane = new EndpointSelectionPane(Messages.inputs, EndpointType.INPUT, "default",
            new String[] { "default" }, new String[] {}, this);
        setColumns(2);
        // The array order sets the display order: inputs, then predefined inputs, then outputs.
        setPanes(new EndpointSelectionPane[] { inputPane, startInputPane, outputPane });
    }
}
