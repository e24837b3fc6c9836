/*
 * Upgrades stored descriptions of the two BRICS component types from format version "1" to "1.1",
 * only during silent updates. The framework first calls getFormatVersionsAffectedByUpdate, which
 * returns flag 4 when the stored version sorts before "1.1". It then calls
 * performComponentDescriptionUpdate with that flag, which rewrites the JSON only when the stored
 * version is exactly "1". The rewrite adds default connection settings to the "configuration"
 * object, prefixes the folder value with a constant, and returns a new pretty-printed description
 * tagged "1.1".
 */
package de.cynolin.components.brics.execution;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.core.component.update.api.PersistentComponentDescription;
import de.cynolin.core.component.update.spi.PersistentComponentDescriptionUpdater;
import de.cynolin.core.utils.common.JsonUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.node.ObjectNode;

/**
 * {@link PersistentComponentDescriptionUpdater} implementation to enable
 * update from BRICS component common data format version 1 to version 1.1
 * 
 */
public class BricsComponentsCommonDescriptionUpdater implements PersistentComponentDescriptionUpdater {

    private static final String V1_1 = "1.1";

    private static final String V1_0 = "1";

    /**
     * Shared by all instances, both to parse the stored JSON and to write the rewritten tree.
     */
    private static ObjectMapper mapper = JsonUtils.getDefaultObjectMapper();

    @Override
    public String[] getComponentIdentifiersAffectedByUpdate() {
        return new String[] { BricsComponentConstants.BRICS_COMPONENT_ID_TASK,
            BricsComponentConstants.BRICS_COMPONENT_ID_DOWNLOAD_UPLOAD };
    }

    @Override
    public int getFormatVersionsAffectedByUpdate(String persistentComponentDescriptionVersion, boolean silent) {
        int versions = 0;
        if (silent) {
            // compareTo orders the strings character by character: "1" is a prefix of "1.1" and
            // sorts before it, and "1.0" also sorts before it, while "2" does not. A null version
            // or a non-silent call yields 0, meaning no update.
            if (persistentComponentDescriptionVersion != null && persistentComponentDescriptionVersion.compareTo(V1_1) < 0) {
                // Bit 4 is the only flag set here, and performComponentDescriptionUpdate acts only
                // when it receives exactly 4.
                versions |= 4;
            }
        }
        return versions;
    }

    @Override
    public PersistentComponentDescription performComponentDescriptionUpdate(int format_version, PersistentComponentDescription description,
        boolean silent) throws IOException {
        if (silent) {
            if (format_version == 4) {
                // case to update from 1.0 to 1.1
                switch (description.getComponentVersion()) {
                // A string switch compares with equals, so a version such as "1.0" falls to
                // default and is returned unchanged even though it was flagged.
                case V1_0:
                    description = updateFrom10To11(description);
                    break;
                default:
                    break;
                }
            }
        }
        return description;
    }

    private PersistentComponentDescription updateFrom10To11(PersistentComponentDescription description) throws JsonProcessingException,
        IOException {
        JsonNode node = mapper.readTree(description.getComponentDescriptionAsString());
        JsonNode configuration = node.get("configuration");
        if (configuration != null) {
            // The cast requires "configuration" to be a JSON object node.
            ObjectNode configNode = (ObjectNode) configuration;
            // put replaces any existing value under the same key, and all defaults are stored as
            // strings.
            configNode.put(BricsComponentConstants.CONFIG_KEY_USE_PROXY, "false");
            configNode.put(BricsComponentConstants.CONFIG_KEY_PROXY_HOST, "");
            configNode.put(BricsComponentConstants.CONFIG_KEY_PROXY_PORT, "");
            configNode.put(BricsComponentConstants.CONFIG_KEY_DATA_SERVER_PROTOCOL, "SHPT4");
            configNode.put(BricsComponentConstants.CONFIG_KEY_AUTHENTICATION_PROTOCOL, "NTLM");
            configNode.put(BricsComponentConstants.CONFIG_KEY_USE_SSL, "false");

            String newFolder = BricsComponentConstants.TEAMSITE_FOLDER;
            JsonNode oldFolderNode = configNode.get(BricsComponentConstants.CONFIG_KEY_TEAMSITE_FOLDER);
            if (oldFolderNode != null) {
                // For example, an old folder value "abc" gives TEAMSITE_FOLDER followed by "abc";
                // with no old value, the new value is the constant alone.
                newFolder += oldFolderNode.asText();
            }
            configNode.put(BricsComponentConstants.CONFIG_KEY_TEAMSITE_FOLDER, newFolder);

        }
        // write data as json string
        ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();
        // The whole tree is serialized, so fields outside "configuration" are kept. Without a
        // "configuration" object, the version is still raised to "1.1".
        PersistentComponentDescription newdesc = new PersistentComponentDescription(writer.writeValueAsString(node));
        // set new data format version
        newdesc.setComponentVersion(V1_1);
        return newdesc;
    }
}
