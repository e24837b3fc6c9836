/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Gives the process-wide TempFileService: folders below one root in the system's temporary folder, removed with the process.
 */
public final class TempFileServiceAccess {

    private static TempFileService instance;

    private TempFileServiceAccess() {}

    public static synchronized TempFileService getInstance() {
        if (instance == null) {
            instance = new ManagedTempFileService();
        }
        return instance;
    }

    /**
     * Folders below a root made on first use.
     */
    private static final class ManagedTempFileService implements TempFileService {

        private File root;

        @Override
        public synchronized File createManagedTempDir() throws IOException {
            if (root == null) {
                root = Files.createTempDirectory("host-").toFile();
                final File rootDir = root;
                Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(rootDir)));
            }
            return Files.createTempDirectory(root.toPath(), "dir-").toFile();
        }

        @Override
        public void disposeManagedTempDirOrFile(File dirOrFile) throws IOException {
            if (root == null || !dirOrFile.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new IOException(dirOrFile + " is not managed here");
            }
            FileUtils.forceDelete(dirOrFile);
        }
    }
}
