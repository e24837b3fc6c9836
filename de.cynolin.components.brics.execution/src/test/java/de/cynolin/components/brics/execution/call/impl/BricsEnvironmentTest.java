/*
 * Checks the environment map that BricsEnvironment.createTaskEnvironment builds for a task node,
 * covering mail switch-off, SSL/TLS and proxy keys. Each case builds a node through createNode
 * with the given overrides and a NodeRun whose placeholder values supply the user names and
 * passwords.
 */
package de.cynolin.components.brics.execution.call.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import de.cynolin.components.brics.execution.BricsRunTestUtils;
import de.cynolin.core.component.workflow.model.api.WorkflowNode;
import de.cynolin.core.standin.NodeRun;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.Test;

/**
 * The task environment's mail switch-off, SSL and proxy branches.
 */
public class BricsEnvironmentTest {

    @Test
    public void mailIsSwitchedOffOnlyByHostNoWithPortZero() throws IOException {
        // With createNode's defaults, host "no" and port "0", SMTP is "no" and no SMTP credentials
        // are passed.
        Map<String, String> env = taskEnvironment();
        assertEquals("no", env.get("SMTP"));
        assertFalse(env.containsKey("SMTP_USERNAME") || env.containsKey("SMTP_PASSWORD"));

        // A nonzero port keeps mail on, even with host "no": SMTP becomes host:port, "no:25", and
        // the user name comes from the mail_username placeholder.
        env = taskEnvironment("mail_smtp", "no", "mail_smtp_port", "25");
        assertEquals("no:25", env.get("SMTP"));
        assertEquals("mailer", env.get("SMTP_USERNAME"));
    }

    @Test
    public void sslForcesTlsOff() throws IOException {
        Map<String, String> env = taskEnvironment("use_ssl_for_mail", "true");
        assertEquals("true", env.get("SMTP_SSL"));
        assertEquals("false", env.get("SMTP_TLS"));
        // With SSL off, SMTP_TLS is left unset rather than set to "true".
        env = taskEnvironment("use_ssl_for_mail", "false");
        assertEquals("false", env.get("SMTP_SSL"));
        assertNull(env.get("SMTP_TLS"));
    }

    @Test
    public void proxySettingsArePassedOnlyWithTheProxyOn() throws IOException {
        // A proxy host alone, without use_proxy, is not passed on.
        assertFalse(taskEnvironment("proxy_host", "proxy").containsKey("PROXY_HOST"));
        Map<String, String> env = taskEnvironment("use_proxy", "true", "proxy_host", "proxy", "proxy_port", "3128");
        assertEquals("proxy", env.get("PROXY_HOST"));
        assertEquals("3128", env.get("PROXY_PORT"));
    }

    private static Map<String, String> taskEnvironment(String... keyValues) throws IOException {
        // Only the absolute path of the site is used and no run happens, so the folder need not
        // exist.
        WorkflowNode node = BricsRunTestUtils.createNode("de.cynolin.bricstask", new File("site"), keyValues);
        // No output folder is needed, because only the environment is built and nothing is run.
        NodeRun context = new NodeRun(node, Map.of("teamsite_username", "user", "teamsite_passwd", "secret", "mail_username",
            "mailer", "mail_passwd", "secret", "brics_root", "/brics"), null, System.out);
        return BricsEnvironment.createTaskEnvironment(context, "/scratch");
    }
}
