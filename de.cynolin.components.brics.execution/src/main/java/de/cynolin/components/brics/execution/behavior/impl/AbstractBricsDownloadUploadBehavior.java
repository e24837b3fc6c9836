package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.components.brics.execution.call.impl.BricsEnvironment;
import de.cynolin.components.brics.execution.facade.impl.BricsDownloadUploadFacade;
import de.cynolin.core.component.api.ComponentException;
import de.cynolin.core.component.execution.api.ComponentContext;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Common capabilities of BRICS Download/Upload CPACS implementations.
 * 
 *
 */
public abstract class AbstractBricsDownloadUploadBehavior extends AbstractBricsBehavior {

    protected BricsDownloadUploadFacade bricsDownloadUploadFacade;

    protected String taskId;

    protected int count = 1;

    @Override
    public boolean treatStartAsComponentRun() {
        // The download/upload behaviors already produce output in start, via the initial download,
        // so start counts as a run.
        return true;
    }

    @Override
    public void start() throws ComponentException {
        // Checking task_name_id again here guarantees taskId is non-empty before the facade is
        // used, whichever key map the subclass supplies.
        super.start();
        // get mandatory task-id
        checkUserConfiguredValue(BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID, "Task id missing");
        taskId = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID);
        // initialize BRICS API
        bricsDownloadUploadFacade = bricsFacadeFactory
            .createBricsDownloadUploadFacade(createEnv(compContext), compContext.getLog());
        // start with initial download and upload loop
        downloadFileAndWriteOrClose();
    }

    @Override
    protected Map<String, String> createEnv(ComponentContext componentContext) throws ComponentException {
        // This overrides the base environment with the download/upload variant, but still records
        // the scratch directory for tearDown.
        bricsScratchDir = createTemporaryDir();
        return BricsEnvironment.createDownloadUploadEnvironment(compContext, bricsScratchDir.getAbsolutePath());
    }

    protected void downloadFileAndWriteOrClose() throws ComponentException {
        File fileDir = null;
        try {
            fileDir = createTemporaryDir();
            try {

                // download a list of input files into given folder
                boolean success = downloadFileIntoDir(fileDir);
                // A false result means no more input is available. Closing "CPACS" lets downstream
                // components and the workflow finish.
                if (success) {
                    // fetch a single file and write to data output
                    fetchFileFromDirAndWriteToOutput(fileDir);
                } else {
                    // end workflow when files cannot be downloaded anymore
                    compContext.closeOutput(BricsComponentConstants.CPACS_ENDPOINT_NAME);
                }
            } catch (IOException e) {
                // fail to download many files from remote site
                throw new ComponentException("Failed to download file through BRICS", e);
            }
        } finally {
            // The download directory is always removed, because the file has already been copied
            // into data management or the run has failed.
            deleteTemporaryDir(fileDir);
        }
    }

    protected void uploadIncomingFile() throws ComponentException {
        File fileDir = null;
        try {
            fileDir = createTemporaryDirWithIncomingFile();
            try {
                // upload a single file into a folder of many
                uploadFileFromDir(fileDir);
            } catch (IOException e) {
                // failed to upload to remote site
                throw new ComponentException("Failed to upload file through BRICS", e);
            }
        } finally {
            deleteTemporaryDir(fileDir);
        }
    }

    protected abstract void uploadFileFromDir(File fileDir) throws IOException;

    /**
     * @return true if a file has been downloaded
     */
    protected abstract boolean downloadFileIntoDir(File fileDir) throws IOException;
}
