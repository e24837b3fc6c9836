/*
 * Builds a property page with two titled sections: data server settings, with read-only drop-downs
 * for the data server and authentication protocols, and proxy settings, with a checkbox plus host
 * and port fields. Each input widget is tied to a configuration key by storing that key under the
 * "property.control" data entry. The proxy host and port fields are state shared by
 * createProxySection, which creates them and wires the checkbox listener, and setWorkflowNode,
 * which sets their enabled state from the stored use_proxy value when a node is loaded.
 */
package de.cynolin.components.brics.gui.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.gui.utils.incubator.NumericalTextConstraintListener;
import de.cynolin.core.gui.workflow.editor.properties.ValidatingWorkflowNodePropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section for the BRICS components.
 * 
 */
public class AdvancedBricsSettingsSection extends ValidatingWorkflowNodePropertySection {

    /**
     * Stays null until createProxySection runs, which is why setWorkflowNode checks it before use.
     */
    private Text proxyHostText;

    private Text proxyPortText;

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected void setWorkflowNode(final WorkflowNode workflowNode) {
        // The base class handles the node first, so the use_proxy value read below comes from the
        // node just set.
        super.setWorkflowNode(workflowNode);

        // A missing use_proxy property counts as false, so the proxy fields start disabled.
        boolean useProxy = getProperty(BricsComponentConstants.CONFIG_KEY_USE_PROXY) != null
            && Boolean.parseBoolean(getProperty(BricsComponentConstants.CONFIG_KEY_USE_PROXY));
        // The fields may not exist yet if this runs before createCompositeContent, so each is
        // checked for null.
        if (proxyPortText != null) {
            proxyPortText.setEnabled(useProxy);
        }
        if (proxyHostText != null) {
            proxyHostText.setEnabled(useProxy);
        }
    }

    @Override
    protected void createCompositeContent(final Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createCompositeContent(parent, aTabbedPropertySheetPage);

        // Uses a single column, so the data server and proxy sections stack vertically.
        parent.setLayout(new GridLayout(1, true));
        // The parent fills only horizontally, so the sections take the page width but not extra
        // height.
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The call order fixes the screen order: the data server section sits above the proxy
        // section.
        createDataServerSection(parent, aTabbedPropertySheetPage);
        createProxySection(parent, aTabbedPropertySheetPage);

    }

    protected void createDataServerSection(Composite parent, TabbedPropertySheetPage propSheetPage) {
        Composite sectionComposite = createSectionComposite(parent, propSheetPage);

        Section dataServerSection = propSheetPage.getWidgetFactory().createSection(sectionComposite, Section.TITLE_BAR);
        dataServerSection.setLayout(new GridLayout());
        dataServerSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        dataServerSection.setText("Data Server Settings");

        Composite dataServerComposite = propSheetPage.getWidgetFactory().createComposite(sectionComposite);
        dataServerComposite.setLayout(new GridLayout(2, false));
        dataServerComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

        Label dataServerLabel = new Label(dataServerComposite, SWT.NONE);
        dataServerLabel.setText("Data server protocol");
        dataServerLabel.setBackground(dataServerComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));

        // Drop down menu (read-only)
        CCombo dataServerProtocolCombo = new CCombo(dataServerComposite, SWT.READ_ONLY);
        // Being read-only, the combo offers only these four entries; the selected entry's text is
        // what the bound data server protocol key receives.
        dataServerProtocolCombo.add("SHPT4");
        dataServerProtocolCombo.add("SHPTA4");
        dataServerProtocolCombo.add("SHPT5");
        dataServerProtocolCombo.add("SHPTA5");
        dataServerProtocolCombo.setData("property.control", BricsComponentConstants.CONFIG_KEY_DATA_SERVER_PROTOCOL);
        dataServerProtocolCombo.setBackground(dataServerComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));

        Label authenticationLabel = new Label(dataServerComposite, SWT.NONE);
        authenticationLabel.setText("Authentication protocol");
        authenticationLabel.setBackground(dataServerComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));

        // Drop down menu (read-only)
        CCombo authenticationProtocolCombo = new CCombo(dataServerComposite, SWT.READ_ONLY);
        // As with the data server combo, only these three entries can be chosen for the
        // authentication protocol key.
        authenticationProtocolCombo.add("NTLM");
        authenticationProtocolCombo.add("NTLM-JCIFS");
        authenticationProtocolCombo.add("ADFS");
        authenticationProtocolCombo.setData("property.control", BricsComponentConstants.CONFIG_KEY_AUTHENTICATION_PROTOCOL);
        authenticationProtocolCombo.setBackground(dataServerComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));

    }

    protected void createProxySection(Composite parent, TabbedPropertySheetPage propSheetPage) {
        Composite sectionComposite = createSectionComposite(parent, propSheetPage);

        Section proxySection = propSheetPage.getWidgetFactory().createSection(sectionComposite, Section.TITLE_BAR);
        proxySection.setLayout(new GridLayout());
        proxySection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        proxySection.setText("Proxy Settings");

        Composite proxyComposite = propSheetPage.getWidgetFactory().createComposite(sectionComposite);
        proxyComposite.setLayout(new GridLayout(2, false));
        proxyComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

        // Declared final so the anonymous selection listener below can read its state.
        final Button useProxyButton = new Button(proxyComposite, SWT.CHECK);
        useProxyButton.setData("property.control", BricsComponentConstants.CONFIG_KEY_USE_PROXY);
        useProxyButton.setText("Use proxy for connection");
        useProxyButton.setBackground(proxyComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // A span of 2 gives the checkbox a whole row of the two-column grid, so each host or port
        // label and text pair below starts in the first column.
        GridData data = new GridData();
        data.horizontalSpan = 2;
        useProxyButton.setLayoutData(data);

        // These assignments fill the fields that setWorkflowNode checks for null; before this
        // point it skips enabling them.
        proxyHostText = createLabelAndText("Proxy host", BricsComponentConstants.CONFIG_KEY_PROXY_HOST, proxyComposite);
        proxyPortText = createLabelAndText("Proxy port", BricsComponentConstants.CONFIG_KEY_PROXY_PORT, proxyComposite);

        // Accepts only numeric input in the proxy port field, with the same limit of 18 as the
        // SMTP port.
        proxyPortText.addVerifyListener(new NumericalTextConstraintListener(proxyPortText, 18));

        // Keeps the proxy fields enabled only while the checkbox is selected; setWorkflowNode
        // applies the same rule when a node is loaded.
        useProxyButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                // Only the enabled state follows the checkbox; the host and port text already
                // entered is left as it is when the fields are disabled.
                proxyHostText.setEnabled(useProxyButton.getSelection());
                proxyPortText.setEnabled(useProxyButton.getSelection());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
                // A default selection, such as keyboard activation, gets the same handling as a
                // normal click.
                widgetSelected(event);
            }
        });

    }

    /**
     * Same label/text helper as in AbstractBricsSection; this class does not extend it, so it
     * keeps its own copy.
     */
    private Text createLabelAndText(String labelText, String propKey, Composite parent) {

        Label label = new Label(parent, SWT.NONE);
        label.setText(labelText);
        label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        Text text = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        text.setLayoutData(data);
        text.setData("property.control", propKey);
        return text;
    }

    /**
     * The zero margins and single column make the title and its content composite stack flush, and
     * FILL_BOTH lets the wrapper grow with the parent in both directions.
     */
    private Composite createSectionComposite(Composite parent, TabbedPropertySheetPage propSheetPage) {
        Composite sectionComposite = propSheetPage.getWidgetFactory().createComposite(parent);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        sectionComposite.setLayout(gridLayout);
        sectionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        return sectionComposite;
    }
}
