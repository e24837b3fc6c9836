package de.cynolin.components.email.gui;

import de.cynolin.core.gui.workflow.editor.properties.WorkflowNodePropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Implementation of the {@link WorkflowNodePropertySection} for edit the size of the attachment.
 * 
 */
public class EMailAttachmentSection extends WorkflowNodePropertySection {

    private Spinner maxSizeSpinner;

    @Override
    protected void createCompositeContent(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createCompositeContent(parent, aTabbedPropertySheetPage);

        final TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        parent.setLayout(new GridLayout(1, true));

        // create section
        final Section maxSizeSection = factory.createSection(parent, Section.TITLE_BAR);
        maxSizeSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        maxSizeSection.setText("Maximum file size");

        final Composite spinnerComposit = factory.createComposite(parent);
        spinnerComposit.setLayoutData(new GridData(GridData.FILL_BOTH));
        spinnerComposit.setLayout(new GridLayout(2, true));
        // create spinner
        maxSizeSpinner = new Spinner(spinnerComposit, SWT.BORDER);
        // With two digits the spinner counts hundredths of a megabyte, so selection 150 shows as
        // 1.50.
        maxSizeSpinner.setDigits(2);
        // The smallest size that can be set is 0.01 MB.
        maxSizeSpinner.setMinimum(1);
        maxSizeSpinner.setMaximum(Integer.MAX_VALUE);
        // Each arrow step changes the size by 0.05 MB.
        maxSizeSpinner.setIncrement(5);

        maxSizeSpinner.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                int selection = maxSizeSpinner.getSelection();
                int digits = maxSizeSpinner.getDigits();
                // Stores the value in megabytes, not the raw spinner count, e.g. selection 250
                // with 2 digits gives 250 / 100 = 2.5, stored as "2.5".
                setProperty("maxSize",
                    Double.toString(selection / Math.pow(10, digits)));
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        Label unitLabel = new Label(spinnerComposit, SWT.NONE);
        unitLabel.setText("(in mb)");

    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        final String selectionString = getProperty("maxSize");

        // the spinner holds the value scaled by 10^digits
        double selection = Double.parseDouble(selectionString);
        // Reverses the scaling done on edit, e.g. "2.5" times 10^2 gives selection 250. The product
        // is rounded, as "1.15" times 10^2 is 114.99999999999999, and values too large for an int
        // end up as Integer.MAX_VALUE. A missing or non-numeric "maxSize" makes parseDouble throw.
        maxSizeSpinner.setSelection((int) Math.rint(selection * Math.pow(10, maxSizeSpinner.getDigits())));
    }
}
