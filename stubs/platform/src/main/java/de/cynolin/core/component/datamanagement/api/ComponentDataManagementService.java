/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.datamanagement.api;

import de.cynolin.core.component.execution.api.ComponentContext;
import de.cynolin.core.datamodel.types.api.FileReferenceTD;

import java.io.File;
import java.io.IOException;

/**
 * Moves files between a component's local folders and the data management.
 */
public interface ComponentDataManagementService {

    void copyFileReferenceTDToLocalFile(ComponentContext componentContext, FileReferenceTD fileReference, File targetFile)
        throws IOException;

    FileReferenceTD createFileReferenceTDFromLocalFile(ComponentContext componentContext, File file, String fileName)
        throws IOException;
}
