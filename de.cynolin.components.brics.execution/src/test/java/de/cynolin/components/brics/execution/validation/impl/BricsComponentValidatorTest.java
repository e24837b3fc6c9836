/*
 * Checks the task and download/upload validators against plain configuration maps, covering
 * required keys, blank values and the fields that depend on switches. Each helper wraps the map in
 * a ComponentDescription under the validator's own identifier, calls validate with true, and
 * collects either the property names or the messages of the results.
 */
package de.cynolin.components.brics.execution.validation.impl;

import static org.junit.Assert.assertEquals;

import de.cynolin.core.component.model.api.ComponentDescription;
import de.cynolin.core.component.validation.api.ComponentValidationMessage;
import de.cynolin.core.component.validation.spi.AbstractComponentValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The validators' required keys and their proxy and root-at-start branches.
 */
public class BricsComponentValidatorTest {

    @Test
    public void eachValidatorRequiresItsKeys() {
        // An empty configuration yields one message per required key; TreeSet makes the comparison
        // independent of order.
        assertEquals(new TreeSet<>(List.of("brics_root", "task_name_id", "teamsite_url", "teamsite_folder", "mail_to",
            "mail_message", "mail_sender", "mail_smtp", "mail_smtp_port")),
            new TreeSet<>(properties(new BricsTaskComponentValidator(), new HashMap<>())));
        // The download/upload validator needs no mail keys, so an empty task name is its only
        // complaint.
        assertEquals(List.of("Task id missing"), messages(new BricsDownloadUploadComponentValidator(), configuration(
            "task_name_id", "", "teamsite_url", "/site", "teamsite_folder", "F", "brics_root", "/brics")));
    }

    @Test
    public void rootIsRequiredOnlyWhenNotChosenAtStartAndSpacesCountAsMissing() {
        // A root of only spaces counts as missing.
        Map<String, String> configuration = configuration("task_name_id", "T", "teamsite_url", "/site", "teamsite_folder", "F",
            "brics_root", "  ");
        assertEquals(List.of("BRICS installation missing"), messages(new BricsDownloadUploadComponentValidator(), configuration));
        // Choosing the root at workflow start removes the need for a configured root.
        configuration.put("select_brics_root_at_wf_start", "true");
        assertEquals(List.of(), messages(new BricsDownloadUploadComponentValidator(), configuration));
    }

    @Test
    public void proxyHostAndPortAreRequiredOnlyWithTheProxyOn() {
        Map<String, String> configuration = configuration("task_name_id", "T", "teamsite_url", "/site", "teamsite_folder", "F",
            "brics_root", "/brics", "use_proxy", "false");
        assertEquals(List.of(), messages(new BricsDownloadUploadComponentValidator(), configuration));
        configuration.put("use_proxy", "true");
        // Both proxy messages appear once use_proxy is "true" and neither field is set.
        assertEquals(new TreeSet<>(List.of("Proxy host must be defined", "Proxy port must be defined")),
            new TreeSet<>(messages(new BricsDownloadUploadComponentValidator(), configuration)));
    }

    /**
     * Pairs are read two at a time, so keyValues must have an even length.
     */
    private static Map<String, String> configuration(String... keyValues) {
        Map<String, String> configuration = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            configuration.put(keyValues[i], keyValues[i + 1]);
        }
        return configuration;
    }

    /**
     * The description takes the validator's own identifier so that the validator accepts it.
     */
    private static List<String> properties(AbstractComponentValidator validator, Map<String, String> configuration) {
        return validator.validate(new ComponentDescription(validator.getIdentifier(), configuration), true).stream()
            .map(ComponentValidationMessage::getProperty).collect(Collectors.toList());
    }

    private static List<String> messages(AbstractComponentValidator validator, Map<String, String> configuration) {
        return validator.validate(new ComponentDescription(validator.getIdentifier(), configuration), true).stream()
            .map(ComponentValidationMessage::getMessage).collect(Collectors.toList());
    }
}
