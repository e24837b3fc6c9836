package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.core.component.api.ComponentException;

import java.io.File;
import java.io.IOException;

/**
 * Common capabilities of BRICS Task CPACS implementations.
 * 
 */
public abstract class AbstractBricsTaskBehavior extends AbstractBricsBehavior {

    @Override
    public boolean treatStartAsComponentRun() {
        // Task behaviors produce output only in processInputs, so start alone is not a run.
        return false;
    }

    @Override
    public void processInputs() throws ComponentException {
        // prepare audit data
        initializeNewHistoryDataItem();
        // write the history data item
        writeFinalHistoryDataItem();

        File inputFileDir = null;
        File outputFileDir = null;
        try {
            // fetch input CPACS file from incoming data
            inputFileDir = createTemporaryDirWithIncomingFile();
            // Separate input and output directories ensure the single output file is not confused
            // with the input file.
            outputFileDir = createTemporaryDir();
            try {
                // send task request and wait for answer
                // this call may take very long
                sendTaskRequest(inputFileDir, outputFileDir);
            } catch (IOException e) {
                // failed to wait for task completion
                throw new ComponentException("Failed to send BRICS task request", e);
            }

            // copy file from output folder into data management and write to output
            fetchFileFromDirAndWriteToOutput(outputFileDir);
        } finally {
            // Both directories are disposed of even when the request or the copy throws. A null
            // directory is tolerated.
            deleteTemporaryDir(inputFileDir);
            deleteTemporaryDir(outputFileDir);
        }
    }

    protected abstract void sendTaskRequest(File inputFileDir, File outputFileDir) throws IOException;

}
