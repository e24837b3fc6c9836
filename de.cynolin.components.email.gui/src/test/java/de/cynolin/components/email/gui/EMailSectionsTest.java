/*
 * Drives the e-mail property sections through a PropertiesView built on a WorkflowNode, which is
 * loaded from the e-mail component's description. The tests set widget values and fire SWT events
 * by hand, then read back what the sections wrote into the node's configuration and input list.
 * Every test gets a new node and view from setUp, and tearDown disposes the view's shell. Controls
 * are located by type or button label, limited to one tab page through tabControl, button and
 * inTab.
 */
package de.cynolin.components.email.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.standin.NodeFiles;
import de.cynolin.core.standin.PropertiesView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The e-mail property sections in the stand-in properties view (needs a display, such as Xvfb).
 */
public class EMailSectionsTest {

    /**
     * Shared by the view and the assertions, so whatever the sections write can be read straight
     * from it.
     */
    private WorkflowNode node;

    private PropertiesView view;

    @Before
    public void setUp() throws IOException {
        node = new WorkflowNode(NodeFiles.getDescription("de.cynolin.email").toString());
        view = new PropertiesView(Display.getDefault(), node);
    }

    /**
     * Disposing the shell releases this test's widgets, while the default display is kept for the
     * next test.
     */
    @After
    public void tearDown() {
        view.getShell().dispose();
    }

    @Test
    public void newNodeOpensOnEveryTabAndTakesRecipientAndSubject() {
        // This order fixes the tab indices 0 to 3 that the other tests pass to show and
        // tabControl.
        assertEquals(List.of("Recipient", "Message", "Attachment", "Inputs/Outputs"),
            Arrays.stream(view.getTabFolder().getItems()).map(TabItem::getText).collect(Collectors.toList()));
        ((Text) tabControl(0, Text.class)).setText("partner@example.org");
        // Opens each later tab in turn, so the asserts below check that the typed values survive
        // the switching.
        view.show(1);
        ((Text) tabControl(1, Text.class)).setText("Results");
        view.show(2);
        view.show(3);
        assertEquals("partner@example.org", node.getConfigurationDescription().getConfigurationValue("address"));
        assertEquals("Results", node.getConfigurationDescription().getConfigurationValue("subject"));
    }

    @Test
    public void sizeIsStoredInMegabytesAndShownOnReopening() throws IOException {
        view.show(2);
        Spinner spinner = (Spinner) tabControl(2, Spinner.class);
        // In SWT a programmatic setSelection sends no Selection event, so the next line fires it
        // by hand.
        spinner.setSelection(115);
        spinner.notifyListeners(SWT.Selection, null);
        // A selection of 115 is stored as "1.15", so the spinner counts hundredths of the stored
        // megabyte value.
        assertEquals("1.15", node.getConfigurationDescription().getConfigurationValue("maxSize"));

        // A new view on the same node checks the way back, from the stored "1.15" to a selection
        // of 115.
        view.getShell().dispose();
        view = new PropertiesView(Display.getDefault(), node);
        view.show(2);
        assertEquals(115, ((Spinner) tabControl(2, Spinner.class)).getSelection());
    }

    @Test
    public void addedInputsBecomeSortedPlaceholdersWithoutThePredefinedOnes() {
        view.show(3);
        // Covers unsorted names, an empty name, the predefined "send" and a duplicate "a".
        for (String name : new String[] { "b", "a", "", "send", "a" }) {
            ((Text) tabControl(3, Text.class)).setText(name);
            button(3, "Add").notifyListeners(SWT.Selection, null);
        }
        // Only "b" and "a" are added, in the order entered. The empty name, "send" and the second
        // "a" add nothing, and the "send" that comes first is already in the node.
        assertEquals(List.of("send", "b", "a"), node.getInputs().stream().map(input -> input.getName()).collect(Collectors.toList()));
        assertEquals("default", node.getInputs().get(2).getDynamicEndpointIdentifier());

        view.show(1);
        // The list shows the names sorted and leaves out "send", the entry in
        // EMailComponentConstants.PREDEFINED_INPUTS.
        assertEquals(List.of("a", "b"), Arrays.asList(placeholderList().getItems()));
    }

    @Test
    public void insertNeedsAPickedPlaceholderAndAFocusedField() {
        // Adds the input to the node directly, without tab 3, so "x" is the only placeholder once
        // tab 1 is shown.
        node.getInputs().add(new de.cynolin.core.component.model.endpoint.api.EndpointDescription("x", null, "default"));
        view.show(1);
        Button insert = button(1, "insert");
        StyledText message = (StyledText) tabControl(1, StyledText.class);
        // The first press has nothing picked, and the second has "x" picked but no field focused;
        // neither may change the message.
        insert.notifyListeners(SWT.Selection, null);
        placeholderList().select(0);
        placeholderList().notifyListeners(SWT.Selection, null);
        insert.notifyListeners(SWT.Selection, null);
        assertEquals("", message.getText());

        // FocusIn makes the message the target of insert, and the caret is then put after "Dear "
        // at offset 5.
        message.notifyListeners(SWT.FocusIn, null);
        message.setText("Dear ");
        message.setCaretOffset(5);
        insert.notifyListeners(SWT.Selection, null);
        // Inserting at offset 5 gives "Dear " followed by the placeholder wrapped in ${} and
        // double quotes, stored under messageText.
        assertEquals("Dear \"${x}\"", node.getConfigurationDescription().getConfigurationValue("messageText"));
        // The subject Text on the same tab stays empty, so the placeholder went only into the
        // focused field.
        assertTrue(((Text) tabControl(1, Text.class)).getText().isEmpty());
    }

    private org.eclipse.swt.widgets.List placeholderList() {
        return (org.eclipse.swt.widgets.List) tabControl(1, org.eclipse.swt.widgets.List.class);
    }

    private Button button(int tab, String text) {
        return (Button) view.find(control -> control instanceof Button && ((Button) control).getText().equals(text)
            && inTab(control, tab));
    }

    private Control tabControl(int tab, Class<?> type) {
        return view.find(control -> type.isInstance(control) && inTab(control, tab));
    }

    /**
     * Climbs from the control through its parents, so controls nested in composites on the page
     * still count. A null parent means the control lies outside that tab.
     */
    private boolean inTab(Control control, int tab) {
        for (Control parent = control; parent != null; parent = parent.getParent()) {
            if (parent == view.getTabFolder().getItem(tab).getControl()) {
                return true;
            }
        }
        return false;
    }
}
