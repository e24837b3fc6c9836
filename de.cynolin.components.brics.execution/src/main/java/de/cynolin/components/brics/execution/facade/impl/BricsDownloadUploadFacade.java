/*
 * Contract for moving files between local directories and the remote side. One pair of methods
 * addresses a task by name, the other a view URI together with a file number or a task count.
 */
package de.cynolin.components.brics.execution.facade.impl;

import java.io.File;
import java.io.IOException;

public interface BricsDownloadUploadFacade {

    void downloadInputFiles(String taskName, File inputDataInputDirectory) throws IOException;

    void uploadResultFiles(String taskName, File scratchDataOutputDirectory) throws IOException;

    boolean downloadInputFiles(String viewUri, int fileNumber, File inputFileDir) throws IOException;

    void wait(String viewUri, int numberTasks) throws IOException;

    void uploadResultFiles(String viewUri, int numberTasks, File resultFileDir) throws IOException;

}
