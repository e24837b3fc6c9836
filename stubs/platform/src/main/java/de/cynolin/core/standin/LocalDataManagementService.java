/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.standin;

import de.cynolin.core.component.datamanagement.api.ComponentDataManagementService;
import de.cynolin.core.component.execution.api.ComponentContext;
import de.cynolin.core.datamodel.types.api.FileReferenceTD;
import de.cynolin.core.utils.common.TempFileServiceAccess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/**
 * The data management as a folder: each file is stored under a new key.
 */
public class LocalDataManagementService implements ComponentDataManagementService {

    private static File store;

    @Override
    public void copyFileReferenceTDToLocalFile(ComponentContext componentContext, FileReferenceTD fileReference, File targetFile)
        throws IOException {
        Files.copy(new File(getStore(), fileReference.getFileReference()).toPath(), targetFile.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public FileReferenceTD createFileReferenceTDFromLocalFile(ComponentContext componentContext, File file, String fileName)
        throws IOException {
        String key = UUID.randomUUID().toString();
        Files.copy(file.toPath(), new File(getStore(), key).toPath());
        return new FileReferenceTD(key, fileName);
    }

    private static synchronized File getStore() throws IOException {
        if (store == null) {
            store = TempFileServiceAccess.getInstance().createManagedTempDir();
        }
        return store;
    }
}
