package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.components.brics.execution.validation.impl.BricsDownloadUploadComponentValidator;
import de.cynolin.core.component.api.ComponentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Single-task implementation for BRICS Download/Upload CPACS component.
 * 
 */
public class BricsSingleDownloadUploadBehavior extends AbstractBricsDownloadUploadBehavior {

    @Override
    public void processInputs() throws ComponentException {
        // prepare audit data
        initializeNewHistoryDataItem();
        // write the history data item
        writeFinalHistoryDataItem();

        // fetch input CPACS file from incoming data
        uploadIncomingFile();
        // close the CPACS output
        compContext.closeOutput(BricsComponentConstants.CPACS_ENDPOINT_NAME);
    }

    @Override
    protected void initializeNewHistoryDataItem() {
        super.initializeNewHistoryDataItem();
        historyDataItem.setTaskMode("single-task");
        historyDataItem.setTaskNameId(taskId);
    }

    @Override
    protected void uploadFileFromDir(File fileDir) throws IOException {
        // upload a single file into a folder of many
        bricsDownloadUploadFacade.uploadResultFiles(taskId, fileDir);
    }

    @Override
    protected boolean downloadFileIntoDir(File cpacsFileDir) throws IOException {
        // download a list of input files into given folder
        bricsDownloadUploadFacade.downloadInputFiles(taskId, cpacsFileDir);
        // This always reports success, so the single download writes exactly one output and never
        // closes the output early.
        return true;
    }

    @Override
    protected Map<String, String> getConfigKeyAndErrorMessages() {
        return BricsDownloadUploadComponentValidator.CONFIG_KEY_ERROR_MESSAGES;
    }
}
