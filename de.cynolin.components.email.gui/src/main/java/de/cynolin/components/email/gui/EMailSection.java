/*
 * Edits an e-mail's subject and message body, and lets the user insert input names as placeholders
 * into either one. The left column holds the subject field and the message editor, and each writes
 * its text to a node property on every change. The right column lists the node's inputs that are
 * not predefined, with an insert button below. Focus listeners record which of the two fields was
 * used last, and the button inserts the selected list entry there. aboutToBeShown reloads all
 * three widgets from the node, so it relies on createCompositeContent having built them first.
 */
package de.cynolin.components.email.gui;

import de.cynolin.components.email.common.EMailComponentConstants;
import de.cynolin.core.component.model.endpoint.api.EndpointDescription;
import de.cynolin.core.gui.utils.common.widgets.LineNumberStyledText;
import de.cynolin.core.gui.workflow.editor.properties.WorkflowNodePropertySection;
import de.cynolin.core.utils.common.StringUtils;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Implementation of the {@link WorkflowNodePropertySection} for the text editing.
 * 
 */
public class EMailSection extends WorkflowNodePropertySection {

    /** The section for the message. **/
    protected LineNumberStyledText messageText;

    /** Text field for display the subject. **/
    protected Text subjectText;

    /**
     * Holds the sorted names of the node's inputs that are not predefined; it is refilled each
     * time the section is shown.
     */
    protected List placeholderList;

    /** The selected placeholder. **/
    private String selectedPlaceholder;

    /** Type definiton for textfields. **/
    enum textfield {
        /**
         * Identifies which text field receives an inserted placeholder.
         */
        MESSAGE, SUBJECT
    }

    /** Active textfield for insert the placeholders. **/
    private textfield aktiveTextfield;

    @Override
    protected void createCompositeContent(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createCompositeContent(parent, aTabbedPropertySheetPage);
        final TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Two columns of unequal width: the left composite fills in both directions and takes the
        // spare width, while the right one fills only vertically.
        parent.setLayout(new GridLayout(2, false));

        createLeftComposite(parent, factory);
        createRightComposite(parent, factory);
    }

    /**
     * Creates the left composite.
     * 
     * @param parent The parent composite.
     * @param factory The factory to use to create the widgets.
     */
    private void createLeftComposite(Composite parent, final TabbedPropertySheetWidgetFactory factory) {
        final Composite leftComposit = factory.createComposite(parent);
        leftComposit.setLayout(new GridLayout(1, true));
        leftComposit.setLayoutData(new GridData(GridData.FILL_BOTH));

        final Section subjectSection = factory.createSection(leftComposit, Section.TITLE_BAR);
        subjectSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        subjectSection.setText("Subject");

        // create subject text field
        subjectText = factory.createText(leftComposit, "", SWT.NONE);
        subjectText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Stores the subject under "subject" on every change; the setText call in aboutToBeShown
        // triggers this listener as well.
        subjectText.addModifyListener(event -> setProperty("subject", subjectText.getText()));

        subjectText.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent event) {
            }

            @Override
            public void focusGained(FocusEvent event) {
                // Only gaining focus is tracked, so the field stays the insert target after focus
                // moves elsewhere, including to the insert button.
                aktiveTextfield = textfield.SUBJECT;
            }
        });

        // create section
        final Section textSection = factory.createSection(leftComposit, Section.TITLE_BAR);
        textSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        textSection.setText("Message");

        // create LineNumberStyledText messageText
        messageText = new LineNumberStyledText(leftComposit, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);

        GridData gridDataText = new GridData();
        gridDataText.grabExcessHorizontalSpace = true;
        gridDataText.horizontalAlignment = GridData.FILL;
        gridDataText.grabExcessVerticalSpace = true;
        gridDataText.verticalAlignment = GridData.FILL;
        messageText.setLayoutData(gridDataText);
        // Stores the whole message text under "messageText" on every change.
        messageText.addModifyListener(event -> setProperty("messageText", messageText.getText()));
        messageText.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent event) {
            }

            @Override
            public void focusGained(FocusEvent event) {
                aktiveTextfield = textfield.MESSAGE;
            }
        });
    }

    private void createRightComposite(Composite parent, final TabbedPropertySheetWidgetFactory factory) {
        final Composite rightComposit = factory.createComposite(parent);
        rightComposit.setLayout(new GridLayout(1, true));
        // Fills only vertically, so the placeholder column stays as narrow as its content and the
        // left column gets the extra width.
        rightComposit.setLayoutData(new GridData(GridData.FILL_VERTICAL));

        // create section
        final Section placeholderSection = factory.createSection(rightComposit, Section.TITLE_BAR);
        placeholderSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        placeholderSection.setText("Placeholder  ");

        // create list for placeholder
        placeholderList = factory.createList(rightComposit, SWT.V_SCROLL | SWT.BORDER);
        placeholderList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        placeholderList.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                // Keeps the first selected entry. It stays set even after the list is refilled,
                // and the insert button reads it.
                selectedPlaceholder = placeholderList.getSelection()[0];

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        // create buttton to insert the placeholder
        Button insertButton = factory.createButton(rightComposit, "insert", SWT.NO_FOCUS);
        insertButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        insertButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                // Nothing is inserted until a placeholder has been picked and one of the two text
                // fields has had focus at least once.
                if (selectedPlaceholder == null || aktiveTextfield == null) {
                    return;
                }
                // Wraps the name in ${} and double quotes; for example, the name count yields
                // "${count}" with the quotes included.
                final String insertText = StringUtils.format("\"${%s}\"", selectedPlaceholder);

                switch (aktiveTextfield) {
                case MESSAGE:
                    // Puts the placeholder into the message editor, which uses its own insert
                    // method.
                    messageText.insert(insertText);
                    break;
                case SUBJECT:
                    // Text.insert replaces the current selection in the subject field, or inserts
                    // at the caret when nothing is selected.
                    subjectText.insert(insertText);
                    break;
                default:
                    return;
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        final String subject = getProperty("subject");
        subjectText.setText(subject);

        final String message = getProperty("messageText");
        messageText.setText(message);

        // The array size assumes every predefined input is among the node's inputs; for example,
        // five inputs of which two are predefined give three slots.
        final String[] placeholders = new String[getInputs().size() - EMailComponentConstants.PREDEFINED_INPUTS.size()];
        int i = 0;
        // don't show predefined inputs
        for (EndpointDescription endpointDescription : getInputs()) {
            final String name = endpointDescription.getName();
            // Only inputs that are not predefined become placeholders; i counts the slots filled
            // so far.
            if (!EMailComponentConstants.PREDEFINED_INPUTS.contains(name)) {
                placeholders[i] = name;
                i++;
            }
        }
        // Sorts in natural string order, so the inputs zeta and alpha are listed as alpha, zeta.
        Arrays.sort(placeholders);

        // setItems replaces the whole list, so inputs removed since the last showing disappear
        // from it.
        placeholderList.setItems(placeholders);
    }
}
