/*
 * One-call contract that runs a task from an input directory into a result directory.
 */
package de.cynolin.components.brics.execution.facade.impl;

import java.io.File;
import java.io.IOException;

public interface BricsSingleTaskFacade {

    void execute(String taskName, String email, String emailMessage, File inputFilesDir, File resultFilesDir) throws IOException;

}
