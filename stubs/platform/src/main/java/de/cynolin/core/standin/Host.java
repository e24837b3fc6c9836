/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.standin;

import de.cynolin.core.component.execution.api.Component;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

import sun.misc.Signal;

/**
 * Command line of the stand-in host: runs one node file, or opens its properties view.
 */
public final class Host {

    private static final String USAGE = "usage: host run NODE.json [-new IDENTIFIER] [-p NAME=VALUE]... [-i INPUT_FILE]... [-o OUTPUT_FOLDER]\n"
        + "       host properties NODE.json [-new IDENTIFIER]";

    private Host() {}

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !(args[0].equals("run") || args[0].equals("properties"))) {
            System.err.println(USAGE);
            System.exit(2);
        }
        File nodeFile = new File(args[1]);
        String newIdentifier = null;
        Map<String, String> placeholderValues = new HashMap<>();
        List<File> inputFiles = new ArrayList<>();
        File outputFolder = new File("output");
        for (int i = 2; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
            case "-new":
                newIdentifier = value;
                break;
            case "-p":
                placeholderValues.put(value.substring(0, Math.max(0, value.indexOf('='))), value.substring(value.indexOf('=') + 1));
                break;
            case "-i":
                inputFiles.add(new File(value));
                break;
            case "-o":
                outputFolder = new File(value);
                break;
            default:
                System.err.println(USAGE);
                System.exit(2);
            }
        }
        WorkflowNode node;
        try {
            node = NodeFiles.load(nodeFile, newIdentifier);
            if (args[0].equals("run")) {
                NodeRun run = new NodeRun(node, placeholderValues, outputFolder, System.out);
                Signal.handle(new Signal("INT"), signal -> run.cancel());
                System.exit(run.run(inputFiles) == Component.FinalComponentState.FINISHED ? 0 : 1);
            }
        } catch (IOException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        Display display = new Display();
        PropertiesView view = new PropertiesView(display, node);
        view.getShell().open();
        while (!view.getShell().isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        NodeFiles.save(node, nodeFile);
        System.out.println("Saved " + nodeFile);
        display.dispose();
    }
}
