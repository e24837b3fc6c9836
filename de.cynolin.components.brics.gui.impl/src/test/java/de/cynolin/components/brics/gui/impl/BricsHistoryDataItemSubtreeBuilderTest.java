/*
 * Checks how the history of a BRICS run is stored, read back and shown. The first test runs a
 * multi-task download/upload node through the host and looks for the History subtree in the
 * printed text. The others build a BricsComponentHistoryDataItem by hand, serialize it, and pass
 * the stored string to the builder. They compare the titles of the field nodes placed under the
 * BRICS node, and check that items which are not Strings are refused.
 */
package de.cynolin.components.brics.gui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cynolin.components.brics.common.api.BricsComponentHistoryDataItem;
import de.cynolin.components.brics.execution.BricsRunTestUtils;
import de.cynolin.core.component.execution.api.Component.FinalComponentState;
import de.cynolin.core.datamodel.api.TypedDatumSerializer;
import de.cynolin.core.gui.datamanagement.browser.spi.DMBrowserNode;
import de.cynolin.core.gui.datamanagement.browser.spi.DMBrowserNodeType;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The run history of BRICS components: stored by the host, read back and shown by the registered builder.
 */
public class BricsHistoryDataItemSubtreeBuilderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final BricsHistoryDataItemSubtreeBuilder builder = new BricsHistoryDataItemSubtreeBuilder();

    @Test
    public void historyOfARunIsStoredReadBackAndShown() throws IOException {
        File site = temp.newFolder("site");
        new File(site, "Shared Documents").mkdir();
        // Round 1 carries cpacs.xml, and the empty Study_2_inputs.zip ends the sequence after one
        // round.
        BricsRunTestUtils.zip(new File(site, "Shared Documents/Study_1_inputs.zip"),
            BricsRunTestUtils.write(temp.newFile("cpacs.xml"), "<cpacs/>"));
        BricsRunTestUtils.zip(new File(site, "Shared Documents/Study_2_inputs.zip"));

        // The only plain file under the temporary root is cpacs.xml, since site and out are
        // folders, so the run gets one input.
        String printed = BricsRunTestUtils.run(BricsRunTestUtils.createNode("de.cynolin.bricsdu", site, "task_mode_single", "false",
            "task_mode_multi", "true"), temp.newFolder("out"), FinalComponentState.FINISHED, temp.getRoot().listFiles(File::isFile));
        // The history records the mode, the first round's task name Study_1 and the default folder
        // Shared%20Documents/.
        assertTrue(printed, printed.contains("History\n  BRICS\n    Mode: multi-task\n    Task: Study_1\n"
            + "    Folder: Shared%20Documents/\n"));
    }

    @Test
    public void missingOptionalFieldsAreLeftOutAndShownAsMissing() throws IOException {
        BricsComponentHistoryDataItem item = new BricsComponentHistoryDataItem("de.cynolin.bricstask");
        item.setTaskMode("single-task");
        item.setTeamsiteFolder("F");
        // serialize(null) leaves out fields that were never set, so no task name or recipient key
        // appears.
        String stored = item.serialize(null);
        assertFalse(stored.contains("\"ti\"") || stored.contains("\"r\""));

        BricsComponentHistoryDataItem restored = BricsComponentHistoryDataItem.fromString(stored, (TypedDatumSerializer) null, "id");
        assertEquals(null, restored.getTaskNameId());
        // A missing task name is shown as "-" rather than left out.
        assertEquals(List.of("Mode: single-task", "Task: -", "Folder: F"), showBricsNode(stored));
        item.setRecipient("partner@example.org");
        // A set recipient becomes the fourth line, after mode, task and folder.
        assertEquals("To: partner@example.org", showBricsNode(item.serialize(null)).get(3));
    }

    @Test
    public void itemsThatAreNoStringAreRefused() {
        // Both a non-String value and null must raise IllegalArgumentException, with the message
        // naming the actual type or saying it is not available.
        for (Integer item : new Integer[] { 5, null }) {
            try {
                builder.buildInitialHistoryDataItemSubtree(item, new DMBrowserNode("History", DMBrowserNodeType.CommonText));
                fail();
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage().contains(item == null ? "actual type not available" : "java.lang.Integer"));
            }
        }
    }

    private List<String> showBricsNode(String stored) {
        DMBrowserNode root = new DMBrowserNode("History", DMBrowserNodeType.CommonText);
        builder.buildInitialHistoryDataItemSubtree(stored, root);
        // The builder adds one BRICS child under root, whose own children are the field lines.
        return root.getChildren().get(0).getChildren().stream().map(DMBrowserNode::getTitle).collect(Collectors.toList());
    }
}
