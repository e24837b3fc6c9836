/*
 * Opens the BRICS property sections in PropertiesView on a real SWT display and drives their
 * widgets. It checks that typed text and clicks are written into the node's configuration and that
 * dependent controls are enabled or disabled as they should be. Controls are found by their
 * "property.control" data key through bound, or by button label when no key is set. click sets the
 * selection and then fires a Selection event, because setSelection alone sends no event in SWT.
 * Every opened view is recorded so tearDown can dispose its shell, including views reopened on the
 * same node.
 */
package de.cynolin.components.brics.gui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.standin.NodeFiles;
import de.cynolin.core.standin.PropertiesView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The BRICS property sections in the stand-in properties view (needs a display, such as Xvfb).
 */
public class BricsSectionsTest {

    /**
     * Holds every view a test opens, reopened ones included, so each one gets disposed.
     */
    private final List<PropertiesView> views = new ArrayList<>();

    @After
    public void tearDown() {
        // Disposing the shells keeps windows from piling up on the shared default display from one
        // test to the next.
        views.forEach(view -> view.getShell().dispose());
    }

    @Test
    public void taskSectionWritesWhatIsTypedIntoTheNode() throws IOException {
        WorkflowNode node = newNode("de.cynolin.bricstask");
        PropertiesView view = open(node);
        // The tab order matters, because later tests switch tabs by index: 1 is Advanced and 2 is
        // Inputs/Outputs.
        assertEquals(List.of("BRICS", "Advanced", "Inputs/Outputs"),
            Arrays.stream(view.getTabFolder().getItems()).map(TabItem::getText).collect(java.util.stream.Collectors.toList()));
        // Each keyed text field writes into the node as soon as its text changes, with no separate
        // save step.
        for (String key : new String[] { "task_name_id", "teamsite_url", "mail_to", "mail_smtp", "brics_root" }) {
            ((Text) bound(view, key)).setText("typed " + key);
            assertEquals("typed " + key, node.getConfigurationDescription().getConfigurationValue(key));
        }
        // Selecting multi also stores single as "false", so the two mode flags never both stay
        // true.
        click((Button) bound(view, "task_mode_multi"), true);
        assertEquals("false", node.getConfigurationDescription().getConfigurationValue("task_mode_single"));
        assertEquals("true", node.getConfigurationDescription().getConfigurationValue("task_mode_multi"));
    }

    @Test
    public void mailSwitchOffStoresNoAndZeroAndIsRestoredOnReopening() throws IOException {
        WorkflowNode node = newNode("de.cynolin.bricstask");
        PropertiesView view = open(node);
        // This checkbox has no property key, so it is found by its label.
        Button dontUseSmtp = (Button) view.find(control -> control instanceof Button
            && ((Button) control).getText().equals("Upload email as file to data server"));
        // Switching mail off stores host "no", port "0" and an empty password, the same pair that
        // BricsEnvironment reads as mail off.
        click(dontUseSmtp, true);
        assertEquals("no", node.getConfigurationDescription().getConfigurationValue("mail_smtp"));
        assertEquals("0", node.getConfigurationDescription().getConfigurationValue("mail_smtp_port"));
        assertEquals("", node.getConfigurationDescription().getConfigurationValue("mail_passwd"));
        // The host and SSL controls are disabled while mail is off.
        assertFalse(bound(view, "mail_smtp").isEnabled() || bound(view, "use_ssl_for_mail").isEnabled());

        // A fresh view on the same node must rebuild the checkbox state from the stored "no" and
        // "0".
        PropertiesView reopened = open(node);
        assertTrue(((Button) reopened.find(control -> control instanceof Button
            && ((Button) control).getText().startsWith("Upload email"))).getSelection());
        assertFalse(bound(reopened, "mail_smtp_port").isEnabled());

        // The first view is still open, so its button can be used again; unticking clears the host
        // and puts the placeholder references back for user name and password.
        click(dontUseSmtp, false);
        assertEquals("", node.getConfigurationDescription().getConfigurationValue("mail_smtp"));
        assertEquals("${mail_username}", node.getConfigurationDescription().getConfigurationValue("mail_username"));
        assertEquals("${*.mail_passwd}", node.getConfigurationDescription().getConfigurationValue("mail_passwd"));
    }

    @Test
    public void rootAtStartAndProxyEnableTheirFields() throws IOException {
        WorkflowNode node = newNode("de.cynolin.bricsdu");
        PropertiesView view = open(node);
        Control rootPath = bound(view, "brics_root");
        // The "..." browse button sits beside the root path and is disabled together with it.
        Control rootButton = view.find(control -> control instanceof Button && ((Button) control).getText().equals("..."));
        click((Button) bound(view, "select_brics_root_at_wf_start"), true);
        assertFalse(rootPath.isEnabled() || rootButton.isEnabled());
        assertEquals("true", node.getConfigurationDescription().getConfigurationValue("select_brics_root_at_wf_start"));

        // The proxy fields are on the Advanced tab.
        view.show(1);
        assertFalse(bound(view, "proxy_host").isEnabled());
        click((Button) bound(view, "use_proxy"), true);
        assertTrue(bound(view, "proxy_host").isEnabled() && bound(view, "proxy_port").isEnabled());
        ((CCombo) bound(view, "authentication_protocol")).select(2);
        assertEquals("ADFS", node.getConfigurationDescription().getConfigurationValue("authentication_protocol"));
    }

    @Test
    public void portFieldsTakeDigitsOnly() throws IOException {
        PropertiesView view = open(newNode("de.cynolin.bricstask"));
        // Both port fields share the same digits-only check.
        for (String key : new String[] { "mail_smtp_port", "proxy_port" }) {
            Text port = (Text) bound(view, key);
            // Text containing a non-digit is refused and the field stays empty.
            port.setText("25a");
            assertEquals("", port.getText());
            // A 19-digit number is refused as well, leaving the field empty.
            port.setText("1234567890123456789");
            assertEquals("", port.getText());
            port.setText("8080");
            assertEquals("8080", port.getText());
        }
    }

    @Test
    public void downloadUploadSectionHasNoTaskNameAndNoMail() throws IOException {
        PropertiesView view = open(newNode("de.cynolin.bricsdu"));
        // find returns null when no control carries either key, so the section has neither a task
        // name field nor mail fields.
        assertEquals(null, view.find(control -> "task_name_id".equals(control.getData("property.control"))
            || "mail_to".equals(control.getData("property.control"))));
        view.show(2);
        // The Inputs/Outputs tab lists a single endpoint, CPACS.
        assertEquals(List.of("CPACS"), Arrays.asList(((org.eclipse.swt.widgets.List) view.find(
            control -> control instanceof org.eclipse.swt.widgets.List)).getItems()));
    }

    private static WorkflowNode newNode(String identifier) throws IOException {
        return new WorkflowNode(NodeFiles.getDescription(identifier).toString());
    }

    private PropertiesView open(WorkflowNode node) throws IOException {
        PropertiesView view = new PropertiesView(Display.getDefault(), node);
        views.add(view);
        return view;
    }

    /**
     * setSelection alone sends no event, so the Selection listeners are notified by hand to mimic
     * a real click.
     */
    private static void click(Button button, boolean selected) {
        button.setSelection(selected);
        button.notifyListeners(SWT.Selection, null);
    }

    /**
     * Section controls carry their configuration key as data under "property.control", which is
     * how each one is found.
     */
    private static Control bound(PropertiesView view, String key) {
        return view.find(control -> key.equals(control.getData("property.control")));
    }
}
