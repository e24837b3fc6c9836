package de.cynolin.components.brics.execution;

import static org.junit.Assert.assertEquals;

import de.cynolin.components.brics.execution.call.impl.BricsEnvironment;
import de.cynolin.core.component.execution.api.Component;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.standin.NodeFiles;
import de.cynolin.core.standin.NodeRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs BRICS nodes through the stand-in host with the BRICS client stand-in and a team site folder.
 */
public final class BricsRunTestUtils {

    /** The BRICS installation root that the stand-in's build leaves. */
    public static final String BRICS_ROOT = new File("../stubs/brics/target").getAbsolutePath();

    /** The values given at start for the placeholders of both BRICS components. */
    public static final Map<String, String> PLACEHOLDERS = Map.of("teamsite_username", "user", "teamsite_passwd", "secret",
        "mail_username", "mailer", "mail_passwd", "secret", "brics_root", BRICS_ROOT);

    static {
        BricsEnvironment.ENV.put("POLLINGTIME", "1");
    }

    private BricsRunTestUtils() {}

    /**
     * @return a new node of the component, configured for the site, with the given key/value pairs on top
     */
    public static WorkflowNode createNode(String identifier, File site, String... keyValues) throws IOException {
        WorkflowNode node = new WorkflowNode(NodeFiles.getDescription(identifier).toString());
        Map<String, String> configuration = node.getConfigurationDescription().getConfiguration();
        configuration.put("teamsite_url", site.getAbsolutePath());
        configuration.put("brics_root", BRICS_ROOT);
        configuration.putAll(Map.of("task_name_id", "Study", "mail_to", "partner@example.org", "mail_message", "Please run",
            "mail_sender", "me@example.org", "mail_smtp", "no", "mail_smtp_port", "0"));
        for (int i = 0; i < keyValues.length; i += 2) {
            configuration.put(keyValues[i], keyValues[i + 1]);
        }
        return node;
    }

    /**
     * Runs the node and checks its final state (null: it did not start).
     * 
     * @return what the host printed
     */
    public static String run(WorkflowNode node, File outputFolder, Component.FinalComponentState expected, File... inputs)
        throws IOException {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Component.FinalComponentState state = new NodeRun(node, PLACEHOLDERS, outputFolder, new PrintStream(printed, true))
            .run(Arrays.asList(inputs));
        String text = printed.toString(StandardCharsets.UTF_8);
        assertEquals(text, expected, state);
        return text;
    }

    /**
     * Zips the given files, or writes an empty file where none are given.
     */
    public static File zip(File zip, File... files) throws IOException {
        if (files.length == 0) {
            return Files.write(zip.toPath(), new byte[0]).toFile();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
            }
        }
        return zip;
    }

    public static File write(File file, String text) throws IOException {
        return Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
