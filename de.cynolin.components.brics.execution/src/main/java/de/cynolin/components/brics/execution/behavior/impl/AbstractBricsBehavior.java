/*
 * Base for all BRICS behaviors. setComponentContext stores the context and looks up the temp-file,
 * data-management and facade-factory services, so it must precede every other call. start checks
 * that every configuration key from the subclass map has a non-empty value. The helpers move CPACS
 * files between the input endpoint, managed temporary directories, data management and the output
 * endpoint. createEnv keeps a scratch directory, which tearDown disposes of.
 */
package de.cynolin.components.brics.execution.behavior.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.components.brics.common.api.BricsComponentHistoryDataItem;
import de.cynolin.components.brics.execution.call.impl.BricsEnvironment;
import de.cynolin.components.brics.execution.facade.impl.BricsFacadeFactory;
import de.cynolin.core.component.api.ComponentException;
import de.cynolin.core.component.datamanagement.api.ComponentDataManagementService;
import de.cynolin.core.component.execution.api.Component;
import de.cynolin.core.component.execution.api.ComponentContext;
import de.cynolin.core.datamodel.types.api.FileReferenceTD;
import de.cynolin.core.utils.common.StringUtils;
import de.cynolin.core.utils.common.TempFileService;
import de.cynolin.core.utils.common.TempFileServiceAccess;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

/**
 * Default Implementation of {@link BricsBehavior}, handling start-up verification of certain configuration options and common processing of
 * input and output files
 * 
 */
public abstract class AbstractBricsBehavior implements BricsBehavior {

    protected ComponentContext compContext;

    protected TempFileService tempFileService;

    protected ComponentDataManagementService compDmService;

    protected BricsFacadeFactory bricsFacadeFactory;

    /**
     * Set only by createEnv and stays null until then. tearDown disposes of whatever directory
     * this field holds.
     */
    protected File bricsScratchDir;

    /**
     * Replaced by each initializeNewHistoryDataItem call, which must run before
     * writeFinalHistoryDataItem.
     */
    protected BricsComponentHistoryDataItem historyDataItem;

    @Override
    public void setComponentContext(ComponentContext componentContext) {
        compContext = componentContext;
        tempFileService = TempFileServiceAccess.getInstance();
        compDmService = componentContext.getService(ComponentDataManagementService.class);
        bricsFacadeFactory = compContext.getService(BricsFacadeFactory.class);
    }

    protected Map<String, String> createEnv(ComponentContext componentContext) throws ComponentException {
        // Each call creates a new directory and overwrites the field.
        bricsScratchDir = createTemporaryDir();
        return BricsEnvironment.createTaskEnvironment(compContext, bricsScratchDir.getAbsolutePath());
    }

    @Override
    public void start() throws ComponentException {
        // get user-configured config values, if any
        for (Map.Entry<String, String> entry : getConfigKeyAndErrorMessages().entrySet()) {
            checkUserConfiguredValue(entry.getKey(), entry.getValue());
        }
    }

    protected abstract Map<String, String> getConfigKeyAndErrorMessages();

    /**
     * Reads given configuration value and checks for non-empty result.
     * 
     * @param configKey Key to read configuration
     * @param errorMessage Error message to throw in case the configuration value is invalid
     * @throws ComponentException if the read configuration is invalid
     */
    protected void checkUserConfiguredValue(String configKey, String errorMessage) throws ComponentException {
        String configValue = compContext.getConfigurationValue(configKey);
        // Null and "" are both rejected, but a value made only of spaces passes.
        if (configValue == null || configValue.isEmpty()) {
            throw new ComponentException(errorMessage);
        }
    }

    @Override
    public void tearDown(Component.FinalComponentState state) {
        // Null when createEnv never ran, for example when validation failed in start. A failed
        // disposal is only logged, so teardown still completes.
        if (bricsScratchDir != null) {
            try {
                tempFileService.disposeManagedTempDirOrFile(bricsScratchDir);
            } catch (IOException e) {
                compContext.getLog().componentError("Failed to delete BRICS scratch directory: " + bricsScratchDir);
            }
        }
    }

    protected void initializeNewHistoryDataItem() {
        // The item is always tagged with the task component id, whichever behavior builds it.
        // Subclasses add the task mode after calling this.
        historyDataItem = new BricsComponentHistoryDataItem(BricsComponentConstants.BRICS_COMPONENT_ID_TASK);
        historyDataItem.setTaskNameId(compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TASK_NAME_ID));
        historyDataItem.setTeamsiteFolder(compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TEAMSITE_FOLDER));
        historyDataItem.setRecipient(compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_RECIPIENT));
    }

    protected void writeFinalHistoryDataItem() {
        compContext.writeFinalHistoryDataItem(historyDataItem);
    }

    protected File createTemporaryDir() throws ComponentException {
        try {
            return tempFileService.createManagedTempDir();
        } catch (IOException e) {
            // cannot create required temporary directory
            throw new ComponentException("Failed to create required temporary directory", e);
        }
    }

    /**
     * Accepts null, so finally blocks can call it even when creation failed. A failed deletion is
     * logged, not thrown.
     */
    protected void deleteTemporaryDir(File tempDir) {
        if (tempDir != null) {
            try {
                tempFileService.disposeManagedTempDirOrFile(tempDir);
            } catch (IOException e) {
                LogFactory.getLog(getClass()).error("Failed to delete temporary directory", e);
            }
        }
    }

    protected File createTemporaryDirWithIncomingFile() throws ComponentException {
        // read file reference to get input data from endpoint
        FileReferenceTD fileRef = (FileReferenceTD) compContext.readInput(BricsComponentConstants.CPACS_ENDPOINT_NAME);
        // create temporary directory
        File fileDir = createTemporaryDir();
        // The new directory is deleted before rethrowing, because the caller never receives it and
        // so cannot clean it up.
        try {
            // copy data from data management
            compDmService.copyFileReferenceTDToLocalFile(compContext, fileRef, new File(fileDir, fileRef.getFileName()));
        } catch (IOException e) {
            // failed to copy data from data management
            deleteTemporaryDir(fileDir);
            throw new ComponentException("Failed to retrieve incoming CPACS file from data management", e);
        }
        return fileDir;
    }

    protected void fetchFileFromDirAndWriteToOutput(File fileDir) throws ComponentException {
        // fetch a single file from the given directory
        File[] files = fileDir.listFiles();
        // The directory must hold exactly one file. For example, 0 or 2 files raise an exception
        // that lists the count and the names found.
        if (files.length != 1) {
            throw new ComponentException(StringUtils.format("Expected exactly one file to receive but got %d: %s",
                files.length, Arrays.toString(files)));
        }
        // copy data into data management
        FileReferenceTD fileRef;
        try {
            // The stored reference takes its name from the local file name.
            fileRef = compDmService.createFileReferenceTDFromLocalFile(compContext, files[0], files[0].getName());
        } catch (IOException e) {
            // failed to copy data to data management
            throw new ComponentException("Failed to store resulting CPACS file in data management", e);
        }
        // write data to output
        compContext.writeOutput(BricsComponentConstants.CPACS_ENDPOINT_NAME, fileRef);
    }
}
