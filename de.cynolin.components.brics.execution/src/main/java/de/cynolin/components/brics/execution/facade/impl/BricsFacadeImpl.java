/*
 * Single implementation behind the single-task, multi-task and download/upload facades. Every
 * method forwards to one BricsCaller built in the constructor from the environment map and log, so
 * all views of one instance share that caller. The single-task execute chains three caller steps.
 * The multi-task and view-based methods take the view URI that init returns.
 */
package de.cynolin.components.brics.execution.facade.impl;

import de.cynolin.components.brics.execution.call.impl.BricsCaller;
import de.cynolin.core.component.execution.api.ComponentLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class BricsFacadeImpl implements BricsSingleTaskFacade, BricsMultiTaskFacade, BricsDownloadUploadFacade {

    private final BricsCaller bricsCaller;

    public BricsFacadeImpl(Map<String, String> originalEnvironment, ComponentLog componentLog) {
        bricsCaller = createBricsCaller(originalEnvironment, componentLog);
    }

    /**
     * Protected so a subclass can supply another caller. Because it runs from the constructor, an
     * override executes before the subclass's own fields are initialized.
     */
    protected BricsCaller createBricsCaller(Map<String, String> originalEnvironment, ComponentLog componentLog) {
        return new BricsCaller(originalEnvironment, componentLog);
    }

    @Override
    public void execute(String taskName, String email, String emailMessage, File inputFilesDir, File resultFilesDir) throws IOException {
        String viewUri = bricsCaller.callNew(taskName, email, emailMessage, inputFilesDir);

        // A null view URI from callNew skips waiting and fetching, so resultFilesDir is left
        // untouched. Otherwise callWait runs before callEnd, which receives the result directory.
        if (viewUri != null) {
            bricsCaller.callWait(viewUri);
            bricsCaller.callEnd(viewUri, resultFilesDir);
        }
    }

    @Override
    public void downloadInputFiles(String taskName, File inputDataInputDirectory) throws IOException {
        bricsCaller.callDownloadfileAndUnzip(taskName, inputDataInputDirectory);
    }

    @Override
    public void uploadResultFiles(String taskName, File scratchDataOutputDirectory) throws IOException {
        bricsCaller.callZipAndUploadfile(taskName, scratchDataOutputDirectory);
    }

    @Override
    public String init(String jobName, String email, String emailMessage) throws IOException {
        // starts a multi-task BRICS task
        return bricsCaller.callMstart(jobName, email, emailMessage);
    }

    @Override
    public void execute(String viewUri, File inputFilesDir, File resultFilesDir) throws IOException {
        // runs the next step of a multi-task BRICS task
        bricsCaller.callMnext(viewUri, inputFilesDir, resultFilesDir);
    }

    @Override
    public void end(String viewUri) throws IOException {
        // completes a multi-task BRICS task
        bricsCaller.callMend(viewUri);
    }

    @Override
    public boolean downloadInputFiles(String viewUri, int fileNumber, File inputFileDir) throws IOException {
        return bricsCaller.callDownloadfileAndUnzip(viewUri, fileNumber, inputFileDir);
    }

    @Override
    public void wait(String viewUri, int numberTasks) throws IOException {
        bricsCaller.callWait(viewUri, numberTasks);
    }

    @Override
    public void uploadResultFiles(String viewUri, int numberTasks, File resultFileDir) throws IOException {
        bricsCaller.callZipAndUploadfile(viewUri, numberTasks, resultFileDir);
    }

}
