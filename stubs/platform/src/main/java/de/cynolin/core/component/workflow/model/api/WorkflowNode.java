/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.component.workflow.model.api;

import de.cynolin.core.component.model.configuration.api.ConfigurationDescription;
import de.cynolin.core.component.model.endpoint.api.EndpointDescription;
import de.cynolin.core.datamodel.api.EndpointType;
import de.cynolin.core.utils.common.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * One component in a workflow, saved as a JSON object: identifier, version, configuration (string values), inputs and
 * outputs (name, data type, dynamic endpoint id where one applies).
 */
public class WorkflowNode {

    private static final String NAME = "name";

    private static final String DATA_TYPE = "dataType";

    private static final String DYNAMIC_ID = "dynamicId";

    private final String identifier;

    private final String version;

    private final ConfigurationDescription configurationDescription = new ConfigurationDescription();

    private final List<EndpointDescription> inputs;

    private final List<EndpointDescription> outputs;

    public WorkflowNode(String json) throws IOException {
        JsonNode node = JsonUtils.getDefaultObjectMapper().readTree(json);
        identifier = node.path("identifier").getTextValue();
        version = node.path("version").getTextValue();
        Iterator<Map.Entry<String, JsonNode>> fields = node.path("configuration").getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            configurationDescription.setConfigurationValue(field.getKey(), field.getValue().asText());
        }
        inputs = readEndpoints(node.path("inputs"));
        outputs = readEndpoints(node.path("outputs"));
    }

    public String getIdentifier() {
        return identifier;
    }

    public ConfigurationDescription getConfigurationDescription() {
        return configurationDescription;
    }

    public List<EndpointDescription> getInputs() {
        return inputs;
    }

    public List<EndpointDescription> getOutputs() {
        return outputs;
    }

    public List<EndpointDescription> getEndpoints(EndpointType type) {
        if (type == EndpointType.INPUT) {
            return inputs;
        }
        return outputs;
    }

    public String toJson() throws IOException {
        ObjectNode node = JsonUtils.getDefaultObjectMapper().createObjectNode();
        node.put("identifier", identifier);
        node.put("version", version);
        ObjectNode configuration = node.putObject("configuration");
        for (Map.Entry<String, String> entry : configurationDescription.getConfiguration().entrySet()) {
            configuration.put(entry.getKey(), entry.getValue());
        }
        writeEndpoints(node.putArray("inputs"), inputs);
        writeEndpoints(node.putArray("outputs"), outputs);
        return JsonUtils.getDefaultObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(node);
    }

    private static List<EndpointDescription> readEndpoints(JsonNode array) {
        List<EndpointDescription> endpoints = new ArrayList<>();
        for (JsonNode endpoint : array) {
            endpoints.add(new EndpointDescription(endpoint.path(NAME).getTextValue(), endpoint.path(DATA_TYPE).getTextValue(),
                endpoint.path(DYNAMIC_ID).getTextValue()));
        }
        return endpoints;
    }

    private static void writeEndpoints(ArrayNode array, List<EndpointDescription> endpoints) {
        for (EndpointDescription endpoint : endpoints) {
            ObjectNode entry = array.addObject();
            entry.put(NAME, endpoint.getName());
            if (endpoint.getDataType() != null) {
                entry.put(DATA_TYPE, endpoint.getDataType());
            }
            if (endpoint.getDynamicEndpointIdentifier() != null) {
                entry.put(DYNAMIC_ID, endpoint.getDynamicEndpointIdentifier());
            }
        }
    }
}
