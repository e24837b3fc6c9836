package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.components.brics.execution.validation.impl.BricsDownloadUploadComponentValidator;
import de.cynolin.core.component.api.ComponentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Multi-task implementation for BRICS Download/Upload CPACS component.
 * 
 */
public class BricsMultiDownloadUploadBehavior extends AbstractBricsDownloadUploadBehavior {

    @Override
    public void processInputs() throws ComponentException {
        // prepare audit data
        initializeNewHistoryDataItem();
        // write the history data item
        writeFinalHistoryDataItem();

        // fetch input CPACS file from incoming data
        uploadIncomingFile();
        // count up task id by 1 after uploading process
        count++;
        // start download loop
        downloadFileAndWriteOrClose();
    }

    @Override
    protected void initializeNewHistoryDataItem() {
        super.initializeNewHistoryDataItem();
        historyDataItem.setTaskMode("multi-task");
        // This pairs the task id with the current sequence number, e.g. taskId "T" and count 3
        // give "T_3".
        historyDataItem.setTaskNameId(taskId + "_" + count);
    }

    @Override
    protected void downloadFileAndWriteOrClose() throws ComponentException {
        // wait for upload of input files
        try {
            // Every download is preceded by a wait for the current count, including the first
            // download from start, where count is 1.
            bricsDownloadUploadFacade.wait(taskId, count);
        } catch (IOException e) {
            // failed to wait for input files at remote site
            throw new ComponentException("Failed to wait for input files ready to download through BRICS", e);
        }
        // start download loop
        super.downloadFileAndWriteOrClose();
    }

    @Override
    protected void uploadFileFromDir(File fileDir) throws IOException {
        // upload a single file into a folder of many
        bricsDownloadUploadFacade.uploadResultFiles(taskId, count, fileDir);
    }

    @Override
    protected boolean downloadFileIntoDir(File fileDir) throws IOException {
        // download a list of input files into given folder
        return bricsDownloadUploadFacade.downloadInputFiles(taskId, count, fileDir);
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        return BricsDownloadUploadComponentValidator.CONFIG_KEY_ERROR_MESSAGES;
    }
}
