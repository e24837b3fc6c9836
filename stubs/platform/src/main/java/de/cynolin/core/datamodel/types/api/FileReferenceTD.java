/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.datamodel.types.api;

import java.io.Serializable;

/**
 * A datum that names a file held by the data management.
 */
public class FileReferenceTD implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String fileReference;

    private final String fileName;

    public FileReferenceTD(String fileReference, String fileName) {
        this.fileReference = fileReference;
        this.fileName = fileName;
    }

    /**
     * @return the key under which the data management holds the file
     */
    public String getFileReference() {
        return fileReference;
    }

    public String getFileName() {
        return fileName;
    }
}
