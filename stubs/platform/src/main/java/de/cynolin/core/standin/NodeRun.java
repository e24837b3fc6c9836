/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.standin;

import de.cynolin.core.component.api.ComponentException;
import de.cynolin.core.component.datamanagement.api.CommonComponentHistoryDataItem;
import de.cynolin.core.component.datamanagement.api.ComponentDataManagementService;
import de.cynolin.core.component.execution.api.Component;
import de.cynolin.core.component.execution.api.ComponentContext;
import de.cynolin.core.component.execution.api.ComponentLog;
import de.cynolin.core.component.model.api.ComponentDescription;
import de.cynolin.core.component.validation.api.ComponentValidationMessage;
import de.cynolin.core.component.validation.spi.AbstractComponentValidator;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.datamodel.api.TypedDatumService;
import de.cynolin.core.datamodel.types.api.FileReferenceTD;
import de.cynolin.core.gui.datamanagement.browser.spi.ComponentHistoryDataItemSubtreeBuilder;
import de.cynolin.core.gui.datamanagement.browser.spi.DMBrowserNode;
import de.cynolin.core.gui.datamanagement.browser.spi.DMBrowserNodeType;
import de.cynolin.core.utils.incubator.ServiceRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one node the way the host runs a workflow: placeholders filled, the registered validator, then
 * setComponentContext, start, processInputs once per input file and tearDown with the final state. Output files land
 * in the output folder; the history items the component wrote are stored, read back and shown as a tree.
 */
public class NodeRun implements ComponentContext, ComponentLog {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\*\\.)?([^}]+)\\}");

    private final WorkflowNode node;

    private final Map<String, String> configuration = new LinkedHashMap<>();

    private final File outputFolder;

    private final PrintStream out;

    private final List<byte[]> storedHistory = new ArrayList<>();

    private Component component;

    private Thread worker;

    private volatile boolean inStart;

    private volatile boolean cancelled;

    private Object currentInput;

    private int outputCount;

    /**
     * @param placeholderValues the values the user gives at start, by placeholder name
     * @throws IOException if a placeholder has no value
     */
    public NodeRun(WorkflowNode node, Map<String, String> placeholderValues, File outputFolder, PrintStream out) throws IOException {
        this.node = node;
        this.outputFolder = outputFolder;
        this.out = out;
        TreeSet<String> missing = new TreeSet<>();
        for (Map.Entry<String, String> entry : node.getConfigurationDescription().getConfiguration().entrySet()) {
            Matcher matcher = PLACEHOLDER.matcher(entry.getValue());
            StringBuffer value = new StringBuffer();
            while (matcher.find()) {
                String given = placeholderValues.get(matcher.group(2));
                if (given == null) {
                    missing.add(matcher.group(2));
                    given = "";
                }
                matcher.appendReplacement(value, Matcher.quoteReplacement(given));
            }
            matcher.appendTail(value);
            configuration.put(entry.getKey(), value.toString());
        }
        if (!missing.isEmpty()) {
            throw new IOException("No value given for the placeholders " + missing + " (-p NAME=VALUE)");
        }
    }

    /**
     * @return the final state, or null if the validator or the missing component class kept the run from starting
     */
    public Component.FinalComponentState run(List<File> inputFiles) throws IOException {
        if (!validate()) {
            return null;
        }
        String componentClass = NodeFiles.getDescription(node.getIdentifier()).path("class").getTextValue();
        if (componentClass == null) {
            out.println("The component " + node.getIdentifier() + " has no execution in this code; nothing is run");
            return null;
        }
        try {
            component = (Component) Class.forName(componentClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + componentClass, e);
        }
        Component.FinalComponentState[] state = new Component.FinalComponentState[1];
        worker = new Thread(() -> state[0] = runComponent(inputFiles), "component");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        showHistory();
        return state[0];
    }

    /**
     * What Ctrl+C does: calls the interrupt callback of the step that is running.
     */
    public void cancel() {
        if (component != null && worker.isAlive()) {
            cancelled = true;
            componentInfo("Cancelling");
            if (inStart) {
                component.onStartInterrupted(worker::interrupt);
            } else {
                component.onProcessInputsInterrupted(worker::interrupt);
            }
        }
    }

    private boolean validate() {
        ComponentDescription description = new ComponentDescription(node.getIdentifier(), configuration);
        boolean valid = true;
        for (AbstractComponentValidator validator : ServiceLoader.load(AbstractComponentValidator.class)) {
            if (validator.getIdentifier().equals(node.getIdentifier())) {
                for (ComponentValidationMessage message : validator.validate(description, true)) {
                    out.println(message.getType() + " " + message.getProperty() + ": " + message.getMessage());
                    valid &= message.getType() != ComponentValidationMessage.Type.ERROR;
                }
            }
        }
        return valid;
    }

    private Component.FinalComponentState runComponent(List<File> inputFiles) {
        Component.FinalComponentState state = Component.FinalComponentState.FINISHED;
        try {
            component.setComponentContext(this);
            inStart = true;
            component.start();
            inStart = false;
            out.println("Start counted as a run: " + component.treatStartAsComponentRun());
            for (File inputFile : inputFiles) {
                if (cancelled) {
                    break;
                }
                currentInput = getService(ComponentDataManagementService.class).createFileReferenceTDFromLocalFile(this, inputFile,
                    inputFile.getName());
                component.processInputs();
            }
        } catch (ComponentException | IOException | RuntimeException e) {
            componentError(e instanceof ComponentException ? e.getMessage() : e.toString());
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                componentError(cause.getMessage());
            }
            state = Component.FinalComponentState.FAILED;
        }
        if (cancelled) {
            state = Component.FinalComponentState.CANCELLED;
        }
        component.tearDown(state);
        out.println("Final state: " + state);
        return state;
    }

    private void showHistory() throws IOException {
        for (ComponentHistoryDataItemSubtreeBuilder builder : ServiceLoader.load(ComponentHistoryDataItemSubtreeBuilder.class)) {
            if (Arrays.asList(builder.getSupportedHistoryDataItemIdentifier()).contains(node.getIdentifier())) {
                for (byte[] stored : storedHistory) {
                    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(stored))) {
                        DMBrowserNode root = new DMBrowserNode("History", DMBrowserNodeType.CommonText);
                        builder.buildInitialHistoryDataItemSubtree(builder.deserializeHistoryDataItem(in), root);
                        print(root, "");
                    } catch (ClassNotFoundException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }

    private void print(DMBrowserNode treeNode, String indent) {
        out.println(indent + treeNode.getTitle());
        for (DMBrowserNode child : treeNode.getChildren()) {
            print(child, indent + "  ");
        }
    }

    @Override
    public String getComponentIdentifier() {
        return node.getIdentifier();
    }

    @Override
    public String getConfigurationValue(String key) {
        return configuration.get(key);
    }

    @Override
    public <T> T getService(Class<T> serviceType) {
        return ServiceRegistry.createAccessFor(this).getService(serviceType);
    }

    @Override
    public ComponentLog getLog() {
        return this;
    }

    @Override
    public Object readInput(String inputName) {
        return currentInput;
    }

    @Override
    public void writeOutput(String outputName, Object datum) {
        FileReferenceTD fileReference = (FileReferenceTD) datum;
        File target = new File(outputFolder, ++outputCount + "_" + fileReference.getFileName());
        try {
            outputFolder.mkdirs();
            getService(ComponentDataManagementService.class).copyFileReferenceTDToLocalFile(this, fileReference, target);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write output " + target, e);
        }
        out.println("Output " + outputName + ": " + target);
    }

    @Override
    public void closeOutput(String outputName) {
        out.println("Output " + outputName + " closed");
    }

    @Override
    public void writeFinalHistoryDataItem(CommonComponentHistoryDataItem historyDataItem) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
            objects.writeObject(historyDataItem.serialize(getService(TypedDatumService.class).getSerializer()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot store the history item", e);
        }
        storedHistory.add(bytes.toByteArray());
    }

    @Override
    public void componentInfo(String message) {
        out.println("[component] " + message);
    }

    @Override
    public void componentError(String message) {
        out.println("[component error] " + message);
    }

    @Override
    public void toolStdout(String line) {
        out.println("[tool] " + line);
    }

    @Override
    public void toolStderr(String line) {
        out.println("[tool error] " + line);
    }
}
