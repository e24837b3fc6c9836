/*
 * Shows a property-sheet section with one text field bound to the workflow node's "address"
 * property. createCompositeContent builds the titled section and the field, and must run before
 * aboutToBeShown, which reads the property into that field. Every edit in the field is written
 * straight back through setProperty.
 */
package de.cynolin.components.email.gui;

import de.cynolin.core.gui.workflow.editor.properties.WorkflowNodePropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Implementation of the {@link WorkflowNodePropertySection} for the email address editing.
 * 
 */
public class EMailAddressSection extends WorkflowNodePropertySection {

    /** Text field for display or edit the address. **/
    protected Text addressText;

    @Override
    protected void createCompositeContent(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createCompositeContent(parent, aTabbedPropertySheetPage);

        final TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        parent.setLayout(new GridLayout(1, true));

        // create section
        final Section addressSection = factory.createSection(parent, Section.TITLE_BAR);
        addressSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addressSection.setText("Recipient");

        // create address text field
        addressText = factory.createText(parent, "", SWT.NONE);
        addressText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Fires on every change, so the property is updated per keystroke rather than when focus
        // leaves the field.
        addressText.addModifyListener(event -> setProperty("address", addressText.getText()));
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        final String address = getProperty("address");

        // Text.setText fires the modify listener above, so showing the section writes the loaded
        // value back to "address" unchanged.
        addressText.setText(address);
    }
}
