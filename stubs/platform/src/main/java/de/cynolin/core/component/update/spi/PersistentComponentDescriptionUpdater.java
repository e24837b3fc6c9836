/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.update.spi;

import de.cynolin.core.component.update.api.PersistentComponentDescription;

import java.io.IOException;

/**
 * Brings saved nodes of the named components up to date when they are loaded.
 */
public interface PersistentComponentDescriptionUpdater {

    String[] getComponentIdentifiersAffectedByUpdate();

    /**
     * @return one bit for each update the saved version needs, 0 for none
     */
    int getFormatVersionsAffectedByUpdate(String persistentComponentDescriptionVersion, boolean silent);

    PersistentComponentDescription performComponentDescriptionUpdate(int formatVersion, PersistentComponentDescription description,
        boolean silent) throws IOException;
}
