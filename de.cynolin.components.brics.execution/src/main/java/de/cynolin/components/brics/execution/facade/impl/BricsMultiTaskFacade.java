/*
 * Three-step contract: init returns a view URI that execute and end then take as their first
 * argument.
 */
package de.cynolin.components.brics.execution.facade.impl;

import java.io.File;
import java.io.IOException;

public interface BricsMultiTaskFacade {

    String init(String jobName, String email, String emailMessage) throws IOException;

    void execute(String viewUri, File inputFilesDir, File resultFilesDir) throws IOException;

    void end(String viewUri) throws IOException;

}
