/*
 * Runs BRICS task and download/upload nodes end to end through NodeRun, with a temporary folder as
 * the team site. The test plays the partner by watching that folder and dropping zips into it.
 * Task-mode tests start the node on a background thread, wait with awaitFile until the node has
 * uploaded its inputs zip, then write the matching outputs zip so the waiting run can finish.
 * Download/upload tests stage their input zips first and then run the node directly on the test
 * thread. setUp gives every test a fresh site, a document folder and two CPACS files with
 * different contents. The assertions check the files written to out, the text the host printed, or
 * the zip entries left on the site.
 */
package de.cynolin.components.brics.execution;

import static de.cynolin.components.brics.execution.BricsRunTestUtils.PLACEHOLDERS;
import static de.cynolin.components.brics.execution.BricsRunTestUtils.createNode;
import static de.cynolin.components.brics.execution.BricsRunTestUtils.read;
import static de.cynolin.components.brics.execution.BricsRunTestUtils.run;
import static de.cynolin.components.brics.execution.BricsRunTestUtils.write;
import static de.cynolin.components.brics.execution.BricsRunTestUtils.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.cynolin.core.component.execution.api.Component.FinalComponentState;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.standin.NodeRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The four BRICS modes run through the stand-in host; the partner's side is played by files on the team site.
 */
public class BricsComponentTest {

    /**
     * TemporaryFolder is rebuilt for each test, so zips, mail files and outputs never carry over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File site;

    /**
     * Inner document folder under site, where nodes upload and where the tests look for and drop
     * zips.
     */
    private File siteFolder;

    /**
     * Output folder handed to NodeRun; it is not created here, so the cancel test can check that
     * nothing was ever written to it.
     */
    private File out;

    /**
     * cpacs holds "<cpacs>1</cpacs>" and changed holds "<cpacs>2</cpacs>", so an output's content
     * shows which file reached it.
     */
    private File cpacs;

    private File changed;

    @Before
    public void setUp() throws IOException {
        site = temp.newFolder("site");
        siteFolder = new File(site, "Shared Documents");
        // awaitFile lists this folder, and File.list returns null for a missing folder, so it must
        // exist before any node runs.
        siteFolder.mkdir();
        out = new File(temp.getRoot(), "out");
        cpacs = write(temp.newFile("cpacs.xml"), "<cpacs>1</cpacs>");
        changed = write(temp.newFile("changed.xml"), "<cpacs>2</cpacs>");
    }

    @Test
    public void taskSingleSendsInputAndWritesThePartnersResult() throws Exception {
        WorkflowNode task = createNode("de.cynolin.bricstask", site);
        // The task blocks until an outputs zip appears, so it runs asynchronously while this
        // thread acts as the partner.
        CompletableFuture<String> run = CompletableFuture.supplyAsync(() -> runUnchecked(task, cpacs));
        // A single task uploads <taskId>_inputs.zip; stripping the suffix recovers the id used for
        // the mail file and the outputs zip.
        String taskId = awaitFile("_inputs.zip").replace("_inputs.zip", "");
        // createNode sets mail host "no" with port "0", so the mail is written as a text file
        // under bricsMail instead of being sent.
        assertTrue(read(new File(siteFolder, "bricsMail/" + taskId + ".txt")).contains("To: partner@example.org"));
        // Dropping the outputs zip is what lets the waiting run finish.
        zip(new File(siteFolder, taskId + "_outputs.zip"), changed);

        assertTrue(run.get().contains("Start counted as a run: false"));
        // Outputs are named with the round number and the zip entry name, so changed.xml from
        // round 1 becomes 1_changed.xml.
        assertEquals("<cpacs>2</cpacs>", read(new File(out, "1_changed.xml")));
    }

    /**
     * The timeout fails the test instead of letting it hang if cancel does not end the wait.
     */
    @Test(timeout = 120000)
    public void cancellingAWaitingTaskEndsItCancelledWithoutOutput() throws Exception {
        // NodeRun is built here rather than through run(), because the test needs the instance to
        // call cancel on it.
        NodeRun nodeRun =
            new NodeRun(createNode("de.cynolin.bricstask", site), PLACEHOLDERS, out, new PrintStream(new ByteArrayOutputStream()));
        Future<FinalComponentState> run = ForkJoinPool.commonPool().submit(() -> nodeRun.run(List.of(cpacs)));
        // Cancel only after the upload, so it hits the node while it is waiting for the partner.
        awaitFile("_inputs.zip");
        nodeRun.cancel();

        assertEquals(FinalComponentState.CANCELLED, run.get());
        // Passes whether out was never created or was created and left empty.
        assertFalse(out.exists() && out.list().length > 0);
    }

    @Test
    public void taskMultiSendsEachInputAndEndsTheSequence() throws Exception {
        WorkflowNode task = createNode("de.cynolin.bricstask", site, "task_mode_single", "false", "task_mode_multi", "true");
        // Two inputs give two rounds of send and wait.
        CompletableFuture<String> run = CompletableFuture.supplyAsync(() -> runUnchecked(task, cpacs, cpacs));
        // In multi mode uploads are numbered, <sequenceId>_<n>_inputs.zip, so round 1 ends in
        // _1_inputs.zip.
        String sequenceId = awaitFile("_1_inputs.zip").replace("_1_inputs.zip", "");
        zip(new File(siteFolder, sequenceId + "_1_outputs.zip"), changed);
        // The second upload appears only after round 1's outputs arrive, so the rounds run
        // strictly in turn.
        awaitFile("_2_inputs.zip");
        zip(new File(siteFolder, sequenceId + "_2_outputs.zip"), cpacs);

        run.get();
        assertEquals("<cpacs>2</cpacs>", read(new File(out, "1_changed.xml")));
        assertEquals("<cpacs>1</cpacs>", read(new File(out, "2_cpacs.xml")));
        // After the last input the node writes an empty third inputs zip, which marks the end of
        // the sequence.
        assertEquals(0, new File(siteFolder, sequenceId + "_3_inputs.zip").length());
    }

    @Test
    public void downloadUploadSingleGetsTheTaskInputAndUploadsItsInput() throws Exception {
        // Study is the task_name_id that createNode sets, so a single download/upload run fetches
        // Study_inputs.zip.
        zip(new File(siteFolder, "Study_inputs.zip"), cpacs);

        // changed is the node's input and goes up as Study_outputs.zip, while the downloaded
        // cpacs.xml is written out as 1_cpacs.xml.
        String printed = run(createNode("de.cynolin.bricsdu", site), out, FinalComponentState.FINISHED, changed);
        assertTrue(printed.contains("Start counted as a run: true"));
        assertTrue(printed.contains("Output CPACS closed"));
        assertEquals("<cpacs>1</cpacs>", read(new File(out, "1_cpacs.xml")));
        try (ZipFile uploaded = new ZipFile(new File(siteFolder, "Study_outputs.zip"))) {
            assertEquals("changed.xml", uploaded.entries().nextElement().getName());
        }
    }

    @Test
    public void downloadUploadMultiRoundTripsUntilTheSequenceEnds() throws Exception {
        // Two rounds carry a file each, and the empty third zip ends the sequence, just as the
        // task's closing upload does.
        zip(new File(siteFolder, "Study_1_inputs.zip"), cpacs);
        zip(new File(siteFolder, "Study_2_inputs.zip"), changed);
        zip(new File(siteFolder, "Study_3_inputs.zip"));

        String printed = run(createNode("de.cynolin.bricsdu", site, "task_mode_single", "false", "task_mode_multi", "true"), out,
            FinalComponentState.FINISHED, changed, cpacs);
        assertEquals("<cpacs>2</cpacs>", read(new File(out, "2_changed.xml")));
        assertTrue(new File(siteFolder, "Study_2_outputs.zip").isFile());
        // "Output CPACS closed" must be printed after round 2's file, so the output is closed only
        // once the sequence ends.
        assertTrue(printed.indexOf("Output CPACS closed") > printed.indexOf("2_changed.xml"));
    }

    @Test
    public void fileNamesWithSpacesReachTheSiteWhole() throws Exception {
        File wing = write(temp.newFile("wing design.xml"), "<cpacs>3</cpacs>");
        WorkflowNode task = createNode("de.cynolin.bricstask", site);
        CompletableFuture<String> run = CompletableFuture.supplyAsync(() -> runUnchecked(task, wing));
        // The full zip name is kept so the outputs zip can be named by swapping _inputs for
        // _outputs.
        String sent = awaitFile("_inputs.zip");
        zip(new File(siteFolder, sent.replace("_inputs", "_outputs")), changed);
        run.get();
        // A second, download/upload run on the same site checks the upload path for the same
        // spaced file name.
        zip(new File(siteFolder, "Study_inputs.zip"), cpacs);
        run(createNode("de.cynolin.bricsdu", site), out, FinalComponentState.FINISHED, wing);

        // Both the task's inputs zip and the download/upload outputs zip must keep "wing
        // design.xml" as a single entry name.
        for (String zipName : List.of(sent, "Study_outputs.zip")) {
            try (ZipFile zip = new ZipFile(new File(siteFolder, zipName))) {
                assertEquals("wing design.xml", zip.entries().nextElement().getName());
            }
        }
    }

    @Test
    public void failingClientCallEndsTheRunWithItsMessage() throws Exception {
        // No inputs zip is staged, so the download fails and the run ends FAILED.
        String printed = run(createNode("de.cynolin.bricsdu", site), out, FinalComponentState.FAILED, changed);
        assertTrue(printed.contains("Failed to download file through BRICS"));
        assertTrue(printed.contains("No such file on the team site"));
    }

    @Test
    public void emptyTaskNameKeepsTheRunFromStarting() throws Exception {
        // An expected state of null means the node never started, here because the task name is
        // empty.
        String printed = run(createNode("de.cynolin.bricstask", site, "task_name_id", ""), out, null, cpacs);
        assertTrue(printed.contains("ERROR task_name_id: Task name missing"));
        // Nothing reaches the site when the run does not start.
        assertTrue(siteFolder.list().length == 0);
    }

    /**
     * Wraps run() for use in supplyAsync, whose Supplier cannot throw the checked IOException.
     */
    private String runUnchecked(WorkflowNode node, File... inputs) {
        try {
            return run(node, out, FinalComponentState.FINISHED, inputs);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls up to 600 times at 100 ms, about a minute in all, and returns the first matching name
     * in whatever order File.list gives.
     */
    private String awaitFile(String suffix) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            String[] names = siteFolder.list((dir, name) -> name.endsWith(suffix));
            if (names.length > 0) {
                return names[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + suffix + " on the site");
    }
}
