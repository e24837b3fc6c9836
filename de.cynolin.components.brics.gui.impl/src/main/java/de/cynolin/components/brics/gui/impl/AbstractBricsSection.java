/*
 * Builds the property-page widgets shared by the BRICS component sections. Subclasses call the
 * create methods to add task mode, team site, email and installation directory sections to a page.
 * Each editable widget is tagged under the "property.control" data entry with the configuration
 * key it stands for. Two pieces of state are kept in step with the stored configuration, both in
 * setWorkflowNode and in checkbox listeners. The first is whether the install path widgets are
 * enabled. The second is whether the SMTP fields are replaced by the "upload email as file"
 * option.
 */
package de.cynolin.components.brics.gui.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.gui.utils.incubator.NumericalTextConstraintListener;
import de.cynolin.core.gui.workflow.editor.properties.ValidatingWorkflowNodePropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Common parts of {@link BricsDownloadUploadSection} and {@link BricsTaskSection}.
 * 
 */
public abstract class AbstractBricsSection extends ValidatingWorkflowNodePropertySection {

    /**
     * Assigned only in createMailSection; enabled and disabled together with hostText and
     * useSSLButton, opposite to dontUseSMTPButton.
     */
    protected Text smtpPortText;

    protected Text hostText;

    protected Button useSSLButton;

    /**
     * Stays null unless createMailSection ran, which setWorkflowNode checks before touching any
     * mail widget. It carries no property key; its state is stored as special host and port
     * values.
     */
    protected Button dontUseSMTPButton;

    /**
     * Enabled or disabled by enableWidgets, together with selectInstallDirButton.
     */
    private Text installDirPathText;

    private Button selectInstallDirButton;

    /**
     * Tagged with the select-at-workflow-start key; its listener turns the path widgets off while
     * it is checked.
     */
    private Button selectAtWfStartButton;

    @Override
    protected void setWorkflowNode(final WorkflowNode workflowNode) {
        // The superclass call comes first so that getConfiguration and getProperty below read the
        // newly set node.
        super.setWorkflowNode(workflowNode);
        // Boolean.parseBoolean treats a null or any non-"true" value as false, so the install directory
        // widgets stay enabled unless the option is explicitly set.
        boolean selectAtWfStart = Boolean.parseBoolean(getConfiguration().
            getConfigurationDescription().getConfigurationValue(BricsComponentConstants.CONFIG_KEY_SELECT_BRICS_ROOT_AT_WF_START));
        enableWidgets(!selectAtWfStart);

        // Sections built without createMailSection, such as the download/upload page, skip this
        // whole block.
        if (dontUseSMTPButton != null) {
            // An unset host means the email is sent via SMTP, so the checkbox starts unchecked.
            if (getProperty(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_HOST) == null) {
                dontUseSMTPButton.setSelection(false);
            } else {
                // The checkbox is shown checked only when host and port both equal the no-use
                // markers that its listener writes. For example, a host holding the marker next to
                // any other port value leaves it unchecked.
                dontUseSMTPButton.setSelection(getProperty(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_HOST)
                    .equals(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_NO_USE)
                    && getProperty(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_PORT)
                    .equals(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_NO_USE_PORT));
            }
            // Host, port and the SSL checkbox get the same enabled state as the checkbox listener gives them.
            hostText.setEnabled(!dontUseSMTPButton.getSelection());
            smtpPortText.setEnabled(!dontUseSMTPButton.getSelection());
            useSSLButton.setEnabled(!dontUseSMTPButton.getSelection());
        }
    }

    /**
     * Adds a titled task section with Single-task and Multi-task radio buttons tagged with their
     * mode keys. When withTaskText is false, the task name field is left out, but its empty
     * two-column composite is still created.
     */
    protected void createTaskSection(Composite parent, TabbedPropertySheetPage propSheetPage, boolean withTaskText) {
        Composite sectionComposite = createSectionComposite(parent, propSheetPage);

        // The Section serves only as a title bar; the content composites below are siblings in
        // sectionComposite, not children of the Section.
        Section taskSection = propSheetPage.getWidgetFactory().createSection(sectionComposite, Section.TITLE_BAR);
        taskSection.setLayout(new GridLayout());
        taskSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        taskSection.setText("Task");

        Composite taskComposite = propSheetPage.getWidgetFactory().createComposite(sectionComposite);
        taskComposite.setLayout(new GridLayout(2, false));
        taskComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

        Button singleTaskButton = new Button(taskComposite, SWT.RADIO);
        singleTaskButton.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        singleTaskButton.setText("Single-task");
        singleTaskButton.setData("property.control", BricsComponentConstants.CONFIG_KEY_TASK_MODE_SINGLE);

        Button multiTaskButton = new Button(taskComposite, SWT.RADIO);
        multiTaskButton.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        multiTaskButton.setText("Multi-task");
        multiTaskButton.setData("property.control", BricsComponentConstants.CONFIG_KEY_TASK_MODE_MULTI);

        // Each call adds a one-way listener, so both directions are needed. Selecting Multi-task
        // sets Single-task to the opposite of Multi-task's state, and the reverse.
        linkRadioButtons(singleTaskButton, multiTaskButton);
        linkRadioButtons(multiTaskButton, singleTaskButton);

        Composite taskNameComposite = propSheetPage.getWidgetFactory().createComposite(sectionComposite);
        taskNameComposite.setLayout(new GridLayout(2, false));
        taskNameComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        if (withTaskText) {
            createLabelAndText("Task name", BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID, taskNameComposite);
        }
    }

    /**
     * Adds a titled section with label and text rows for the team site address and folder.
     */
    protected void createTeamsiteSection(Composite parent, TabbedPropertySheetPage propSheetPage) {
        Composite sectionComposite = createSectionComposite(parent, propSheetPage);

        Section teamsiteSection = propSheetPage.getWidgetFactory().createSection(sectionComposite, Section.TITLE_BAR);
        teamsiteSection.setLayout(new GridLayout());
        teamsiteSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        teamsiteSection.setText("SharePoint Team Site");

        Composite teamsiteComposite = propSheetPage.getWidgetFactory().createComposite(sectionComposite);
        teamsiteComposite.setLayout(new GridLayout(2, false));
        teamsiteComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

        createLabelAndText("Address", BricsComponentConstants.CONFIG_KEY_TEAMSITE_URL, teamsiteComposite);
        createLabelAndText("Folder", BricsComponentConstants.CONFIG_KEY_TEAMSITE_FOLDER, teamsiteComposite);
    }

    /**
     * Adds the email section: recipient, message, sender, SMTP host and port, an SSL checkbox, and
     * the checkbox that switches SMTP off. It sets hostText, smtpPortText, useSSLButton and
     * dontUseSMTPButton, which setWorkflowNode and the listener below rely on.
     */
    protected void createMailSection(final Composite parent, TabbedPropertySheetPage propSheetPage) {
        Composite sectionComposite = createSectionComposite(parent, propSheetPage);

        Section mailSection = propSheetPage.getWidgetFactory().createSection(sectionComposite, Section.TITLE_BAR);
        mailSection.setLayout(new GridLayout());
        mailSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        mailSection.setText("Email");

        Composite mailComposite = propSheetPage.getWidgetFactory().createComposite(sectionComposite);
        mailComposite.setLayout(new GridLayout(2, false));
        mailComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

        createLabelAndText("To", BricsComponentConstants.CONFIG_KEY_MAIL_RECIPIENT, mailComposite);
        Text messageText = createLabelAndText("Message", BricsComponentConstants.CONFIG_KEY_MAIL_MESSAGE, mailComposite);
        ((GridData) messageText.getLayoutData()).widthHint = 200;
        createLabelAndText("Sender", BricsComponentConstants.CONFIG_KEY_MAIL_SENDER, mailComposite);
        // These two empty labels fill one whole row of the two-column grid, leaving a blank row
        // before the SMTP fields.
        new Label(mailComposite, SWT.NONE); // invisible
        new Label(mailComposite, SWT.NONE); // invisible
        hostText = createLabelAndText("SMTP host", BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_HOST, mailComposite);
        smtpPortText = createLabelAndText("SMTP port", BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_PORT, mailComposite);
        // Text typed into the port field passes through this verify listener before it is
        // accepted.
        smtpPortText.addVerifyListener(new NumericalTextConstraintListener(smtpPortText, 18));
        useSSLButton = new Button(mailComposite, SWT.CHECK);
        GridData ssldata = new GridData();
        // Spanning both columns puts the checkbox on a row of its own instead of in a label cell.
        ssldata.horizontalSpan = 2;
        useSSLButton.setLayoutData(ssldata);
        useSSLButton.setText("Use SSL");
        useSSLButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        useSSLButton.setData("property.control", BricsComponentConstants.CONFIG_KEY_USE_SSL);

        // This checkbox has no property key. Its effect is written by its listener through
        // setProperty and read back from host and port in setWorkflowNode.
        dontUseSMTPButton = new Button(mailComposite, SWT.CHECK);
        GridData data = new GridData();
        data.horizontalSpan = 2;
        dontUseSMTPButton.setLayoutData(data);
        dontUseSMTPButton.setText("Upload email as file to data server");
        dontUseSMTPButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        dontUseSMTPButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Checked means no SMTP, so the host, port and SSL widgets are disabled while it
                // is checked.
                hostText.setEnabled(!dontUseSMTPButton.getSelection());
                smtpPortText.setEnabled(!dontUseSMTPButton.getSelection());
                useSSLButton.setEnabled(!dontUseSMTPButton.getSelection());
                // Checking writes the no-use markers to host and port and empties the username and
                // password. Unchecking clears host and port and writes the literal placeholder
                // strings shown into username and password.
                if (dontUseSMTPButton.getSelection()) {
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_HOST, BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_NO_USE);
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_PORT,
                        BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_NO_USE_PORT);
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_USERNAME, "");
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_PASSWD, "");
                } else {
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_HOST, "");
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_PORT, "");
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_USERNAME, "${mail_username}");
                    setProperty(BricsComponentConstants.CONFIG_KEY_MAIL_PASSWD, "${*.mail_passwd}");
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // A default selection is handled exactly like a normal selection.
                widgetSelected(e);
            }
        });
    }

    /**
     * Adds the installation root section: a select-at-workflow-start checkbox spanning a full row,
     * a path field and a "..." browse button. It assigns the three fields that enableWidgets and
     * setWorkflowNode use.
     */
    protected void createInstallDirSection(final Composite parent, TabbedPropertySheetPage propSheetPage) {
        Composite sectionComposite = createSectionComposite(parent, propSheetPage);

        Section installDirSection = propSheetPage.getWidgetFactory().createSection(sectionComposite, Section.TITLE_BAR);
        installDirSection.setLayout(new GridLayout());
        installDirSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        installDirSection.setText("Installation Root Directory");

        Composite installDirComposite = propSheetPage.getWidgetFactory().createComposite(sectionComposite);
        installDirComposite.setLayout(new GridLayout(2, false));
        installDirComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

        selectAtWfStartButton = new Button(installDirComposite, SWT.CHECK);
        selectAtWfStartButton.setText("Select at workflow start");
        selectAtWfStartButton.setBackground(installDirComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        selectAtWfStartButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Unchecked enables the path widgets; checked disables them, matching the state
                // setWorkflowNode derives from the stored value.
                enableWidgets(!selectAtWfStartButton.getSelection());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        selectAtWfStartButton.setData("property.control", BricsComponentConstants.CONFIG_KEY_SELECT_BRICS_ROOT_AT_WF_START);

        GridData gridData = new GridData();
        gridData.horizontalSpan = 2;
        selectAtWfStartButton.setLayoutData(gridData);

        installDirPathText = new Text(installDirComposite, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
        installDirPathText.setData("property.control", BricsComponentConstants.CONFIG_KEY_BRICS_ROOT);
        installDirPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        selectInstallDirButton = new Button(installDirComposite, SWT.PUSH);
        selectInstallDirButton.setText("...");
        selectInstallDirButton.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {

                // The dialog opens at the path currently in the field. open() returns null when it
                // is cancelled, so the field keeps its text in that case.
                DirectoryDialog dialog = new DirectoryDialog(parent.getShell(), SWT.OPEN);
                dialog.setFilterPath(installDirPathText.getText());
                String path = dialog.open();

                if (path != null) {
                    installDirPathText.setText(path);
                }

            }
        });

    }

    /**
     * Adds a listener to button1 only, setting button2 to the opposite of button1's selection;
     * callers link in both directions.
     */
    private void linkRadioButtons(final Button button1, final Button button2) {
        button1.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                button2.setSelection(!button1.getSelection());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }
        });
    }

    /**
     * Adds a label and a horizontally filling single-line text as one row of a two-column grid. It
     * tags the text with propKey and returns it so callers can keep or adjust it.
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
     * Only the path field and browse button change; the select-at-workflow-start checkbox itself
     * stays enabled.
     */
    private void enableWidgets(boolean enabled) {
        installDirPathText.setEnabled(enabled);
        selectInstallDirButton.setEnabled(enabled);
    }

    /**
     * A one-column container with zero margins that fills its cell. Each section therefore takes
     * one cell of the parent's grid without extra padding.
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
