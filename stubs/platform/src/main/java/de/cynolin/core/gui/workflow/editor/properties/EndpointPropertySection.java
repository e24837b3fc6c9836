/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.workflow.editor.properties;

import de.cynolin.core.component.workflow.model.api.WorkflowNode;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A section of endpoint panes laid out in columns.
 */
public class EndpointPropertySection extends WorkflowNodePropertySection {

    private int columns = 1;

    private EndpointSelectionPane[] panes = new EndpointSelectionPane[0];

    protected void setColumns(int columns) {
        this.columns = columns;
    }

    protected void setPanes(EndpointSelectionPane[] panes) {
        this.panes = panes;
    }

    @Override
    protected void createCompositeContent(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createCompositeContent(parent, aTabbedPropertySheetPage);
        parent.setLayout(new GridLayout(columns, true));
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        for (EndpointSelectionPane pane : panes) {
            pane.createControl(parent, aTabbedPropertySheetPage.getWidgetFactory());
        }
    }

    @Override
    protected void setWorkflowNode(WorkflowNode workflowNode) {
        super.setWorkflowNode(workflowNode);
        refreshPanes();
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        refreshPanes();
    }

    private void refreshPanes() {
        for (EndpointSelectionPane pane : panes) {
            pane.refresh();
        }
    }
}
