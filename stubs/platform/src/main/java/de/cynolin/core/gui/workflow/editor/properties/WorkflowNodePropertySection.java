/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.workflow.editor.properties;

import de.cynolin.core.component.model.endpoint.api.EndpointDescription;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A property section of a node. Widgets whose data "property.control" names a configuration key show that key and
 * write it when they change: a Text its text, a check or radio Button "true" or "false", a CCombo its text.
 */
public class WorkflowNodePropertySection extends AbstractPropertySection {

    /** Data key of a widget that names the configuration key it shows. */
    public static final String CONTROL_PROPERTY_KEY = "property.control";

    private static final String BOUND = "property.bound";

    private Composite composite;

    private WorkflowNode node;

    private boolean refreshing;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        composite = parent;
        createCompositeContent(parent, aTabbedPropertySheetPage);
    }

    protected void createCompositeContent(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
    }

    /**
     * Takes the node that the selection holds.
     */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        setWorkflowNode((WorkflowNode) ((IStructuredSelection) selection).getFirstElement());
    }

    protected void setWorkflowNode(WorkflowNode workflowNode) {
        node = workflowNode;
        bindControls(composite);
        refreshControls(composite, null);
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        refreshControls(composite, null);
    }

    protected WorkflowNode getConfiguration() {
        return node;
    }

    protected String getProperty(String key) {
        return node.getConfigurationDescription().getConfigurationValue(key);
    }

    protected void setProperty(String key, String value) {
        node.getConfigurationDescription().setConfigurationValue(key, value);
        refreshControls(composite, key);
    }

    protected List<EndpointDescription> getInputs() {
        return node.getInputs();
    }

    private void bindControls(Control control) {
        if (control.getData(CONTROL_PROPERTY_KEY) != null && control.getData(BOUND) == null) {
            control.setData(BOUND, Boolean.TRUE);
            final String key = (String) control.getData(CONTROL_PROPERTY_KEY);
            if (control instanceof Text) {
                ((Text) control).addModifyListener(event -> write(key, ((Text) control).getText()));
            } else if (control instanceof CCombo) {
                ((CCombo) control).addModifyListener(event -> write(key, ((CCombo) control).getText()));
            } else if (control instanceof Button) {
                control.addListener(SWT.Selection, event -> writeButton((Button) control));
            }
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                bindControls(child);
            }
        }
    }

    /**
     * Writes a button's state; for a radio button also the state of the bound radio buttons beside it, which it may
     * have cleared.
     */
    private void writeButton(Button button) {
        if ((button.getStyle() & SWT.RADIO) != 0) {
            for (Control sibling : button.getParent().getChildren()) {
                if (sibling != button && sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0
                    && sibling.getData(CONTROL_PROPERTY_KEY) != null) {
                    write((String) sibling.getData(CONTROL_PROPERTY_KEY), String.valueOf(((Button) sibling).getSelection()));
                }
            }
        }
        write((String) button.getData(CONTROL_PROPERTY_KEY), String.valueOf(button.getSelection()));
    }

    private void write(String key, String value) {
        if (!refreshing && node != null) {
            setProperty(key, value);
        }
    }

    /**
     * Shows the stored values in the bound widgets, those of the given key only, or all for null.
     */
    private void refreshControls(Control control, String onlyKey) {
        if (node == null || control == null || control.isDisposed()) {
            return;
        }
        Object key = control.getData(CONTROL_PROPERTY_KEY);
        if (key != null && (onlyKey == null || onlyKey.equals(key))) {
            String value = getProperty((String) key);
            boolean wasRefreshing = refreshing;
            refreshing = true;
            try {
                if (control instanceof Text && !((Text) control).getText().equals(nonNull(value))) {
                    ((Text) control).setText(nonNull(value));
                } else if (control instanceof CCombo && !((CCombo) control).getText().equals(nonNull(value))) {
                    ((CCombo) control).setText(nonNull(value));
                } else if (control instanceof Button && ((Button) control).getSelection() != Boolean.parseBoolean(value)) {
                    // a radio button cleared without need would clear its selected neighbour too
                    ((Button) control).setSelection(Boolean.parseBoolean(value));
                }
            } finally {
                refreshing = wasRefreshing;
            }
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                refreshControls(child, onlyKey);
            }
        }
    }

    private static String nonNull(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }
}
