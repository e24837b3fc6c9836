/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.common;

import java.io.File;
import java.io.IOException;

/**
 * Temporary folders below one root that the host removes.
 */
public interface TempFileService {

    File createManagedTempDir() throws IOException;

    void disposeManagedTempDirOrFile(File dirOrFile) throws IOException;
}
