/*
 * Builds the string maps of environment variables handed to the external tool's processes. A
 * static ENV map holds the fixed defaults. createBasicEnvironment copies it and adds install
 * paths, the scratch directory, the VAR_TEAMSITE_* values, blank mail values, data server settings
 * and optional proxy values from the component configuration. createDownloadUploadEnvironment
 * returns that basic map unchanged, while createTaskEnvironment builds on it with real mail
 * settings and SSL/TLS flags. Each call returns a new map.
 */
package de.cynolin.components.brics.execution.call.impl;

import de.cynolin.components.brics.common.api.BricsComponentConstants;
import de.cynolin.core.component.execution.api.ComponentContext;

import java.util.HashMap;
import java.util.Map;

public final class BricsEnvironment {

    /**
     * Shared defaults filled once by the static block below. Every builder copies this map rather
     * than writing into it, so its entries are the starting values of each returned map and can be
     * overridden per call.
     */
    public static final Map<String, String> ENV = new HashMap<String, String>();

    public static final String VAR_BRICS_ROOT = "BRICS_ROOT";

    public static final String VAR_BRICS_JAR = "BRICS_JAR";

    public static final String VAR_BRICS_MAIN_CLASS = "BRICS_SCRIPTINTF";

    public static final String VAR_BRICS_LICENSE = "LICENSEFILEPATH";

    public static final String VAR_LOCAL_SCRATCH_DIR = "LOCALSCRATCHDIR";

    public static final String VAR_TEAMSITE_USERNAME = "UN";

    public static final String VAR_TEAMSITE_PASSWD = "PW";

    public static final String VAR_TEAMSITE_URL = "URLSITE";

    public static final String VAR_TEAMSITE_FOLDER = "FOLDER";

    public static final String VAR_MAIL_USERNAME = "SMTP_USERNAME";

    public static final String VAR_MAIL_PASSWD = "SMTP_PASSWORD";

    public static final String VAR_MAIL_SMTP = "SMTP";

    public static final String VAR_MAIL_SENDER = "SENDER";

    public static final String VAR_MAIL_TLS = "SMTP_TLS";

    public static final String VAR_MAIL_SSL = "SMTP_SSL";

    public static final String VAR_MAIL_FOLDER = "MAILFOLDER";

    public static final String VAR_MAIL_FOLDER_VALUE = "Shared%20Documents/bricsMail";

    static {
        ENV.put(VAR_BRICS_MAIN_CLASS, "nl/nlr/brics/scriptintf/ScriptIntf");
        ENV.put("BRICS_TEST_PERFORMER", "");
        ENV.put("POLLINGTIME", "5");
        ENV.put("SHAREDFILEPOLICY", "cleanup");
        ENV.put("SERVERMUTEX", "false");
        ENV.put("CONTEXT", "AGILE");
        ENV.put(VAR_MAIL_FOLDER, VAR_MAIL_FOLDER_VALUE);
        // java.home points at the running Java installation, so a home of /opt/jre gives
        // /opt/jre/bin. The same value fills JAVAPATH and PATH, and PATH holds only this one
        // directory.
        String javaHome = System.getProperties().getProperty("java.home") + "/bin";
        ENV.put("JAVAPATH", javaHome);
        ENV.put("PATH", javaHome);
    }

    private BricsEnvironment() {}

    /**
     * Builds the basic values first, then the mail settings. The order matters because
     * createBasicEnvironment blanks the mail variables and the steps below must overwrite them.
     */
    public static Map<String, String> createTaskEnvironment(ComponentContext compContext, String tempScratchDataOutputDirectoryPath) {
        Map<String, String> env = createBasicEnvironment(compContext, tempScratchDataOutputDirectoryPath);

        // configure mailing details
        String smtpHost = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_HOST);
        String smtpPort = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_PORT);
        // Mail counts as off only when both host and port equal their no-use constants. Then SMTP
        // gets the bare host value and the credential keys are removed, so they are absent rather
        // than empty. If just one of the two matches, the else branch runs.
        if (smtpHost.equals(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_NO_USE)
            && smtpPort.equals(BricsComponentConstants.CONFIG_KEY_MAIL_SMTP_NO_USE_PORT)) {
            env.put(VAR_MAIL_SMTP, smtpHost);
            env.put(VAR_MAIL_FOLDER, VAR_MAIL_FOLDER_VALUE);
            env.remove(VAR_MAIL_USERNAME);
            env.remove(VAR_MAIL_PASSWD);
        } else {
            // Host and port are joined with a colon, so host h with port 587 gives h:587.
            env.put(VAR_MAIL_SMTP, smtpHost + ":" + smtpPort);
            env.put(VAR_MAIL_USERNAME, compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_USERNAME));
            env.put(VAR_MAIL_PASSWD, compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_PASSWD));
        }
        String useSSL = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_USE_SSL);
        // A null SSL setting leaves both SSL and TLS unset. Otherwise the raw string is copied,
        // and only a value that parses as true (for example "TRUE") also sets TLS to "false". Any
        // other value leaves TLS unset.
        if (useSSL != null) {
            env.put(VAR_MAIL_SSL, useSSL);
            if (Boolean.parseBoolean(useSSL)) {
                env.put(VAR_MAIL_TLS, "false");
            }
        }
        env.put(VAR_MAIL_SENDER, compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_MAIL_SENDER));

        // configure Web server connection
        env.put("DATASERVER", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_DATA_SERVER_PROTOCOL));
        env.put("WEBSAUTHTYPE", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_AUTHENTICATION_PROTOCOL));

        // configure Proxy
        String useProxy = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_USE_PROXY);
        if (useProxy != null && Boolean.parseBoolean(useProxy)) {
            env.put("PROXY_HOST", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_HOST));
            env.put("PROXY_PORT", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_PORT));
            env.put("PROXY_USER", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_USER));
            env.put("PROXY_PASS", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_PASS));
        }

        return env;
    }

    /**
     * Returns the basic map as is, so the mail variables stay empty strings.
     */
    public static Map<String, String> createDownloadUploadEnvironment(ComponentContext compContext,
            String tempScratchDataOutputDirectoryPath) {
        return createBasicEnvironment(compContext, tempScratchDataOutputDirectoryPath);
    }

    /**
     * Starts from a copy of ENV, so per-call values override the defaults and ENV itself is not
     * changed here.
     */
    private static Map<String, String> createBasicEnvironment(ComponentContext compContext, String tempScratchDataOutputDirectoryPath) {
        Map<String, String> env = new HashMap<String, String>(ENV);

        // configure paths
        String bricsRoot = getBricsRoot(compContext);
        env.put(VAR_BRICS_ROOT, bricsRoot);
        // Both paths derive from the chosen root: a root of /opt/b gives /opt/b/dist/Brics.jar and
        // a license path of /opt/b/dist.
        env.put(VAR_BRICS_JAR, bricsRoot + "/dist/Brics.jar");
        env.put(VAR_BRICS_LICENSE, bricsRoot + "/dist");
        env.put(VAR_LOCAL_SCRATCH_DIR, tempScratchDataOutputDirectoryPath);

        // configure Teamsite
        env.put(VAR_TEAMSITE_URL, compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TEAMSITE_URL));
        env.put(VAR_TEAMSITE_FOLDER, compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TEAMSITE_FOLDER));
        env.put(VAR_TEAMSITE_USERNAME, compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TEAMSITE_USERNAME));
        env.put(VAR_TEAMSITE_PASSWD, compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_TEAMSITE_PASSWD));

        // mailing is not used here, so the mail variables are left empty
        env.put(VAR_MAIL_SMTP, "");
        env.put(VAR_MAIL_USERNAME, "");
        env.put(VAR_MAIL_PASSWD, "");
        env.put(VAR_MAIL_SENDER, "");

        // configure Web server connection
        env.put("DATASERVER", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_DATA_SERVER_PROTOCOL));
        env.put("WEBSAUTHTYPE", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_AUTHENTICATION_PROTOCOL));

        // configure Proxy
        String useProxy = compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_USE_PROXY);
        // Proxy keys are written only when the flag parses as true. A null, empty or false flag
        // leaves no PROXY_ keys in the map at all, rather than empty ones.
        if (useProxy != null && Boolean.parseBoolean(useProxy)) {
            env.put("PROXY_HOST", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_HOST));
            env.put("PROXY_PORT", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_PORT));
            env.put("PROXY_USER", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_USER));
            env.put("PROXY_PASS", compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_PROXY_PASS));
        }

        return env;
    }

    /**
     * A null or non-true selection flag parses as false, so the static CONFIG_KEY_BRICS_ROOT value
     * is used. The validator requires that key to be non-blank only in this case.
     */
    private static String getBricsRoot(ComponentContext compContext) {
        boolean isBricsRootAtWFStart = Boolean.parseBoolean(compContext
            .getConfigurationValue(BricsComponentConstants.CONFIG_KEY_SELECT_BRICS_ROOT_AT_WF_START));
        if (isBricsRootAtWFStart) {
            return compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_BRICS_ROOT_WF_START);
        } else {
            return compContext.getConfigurationValue(BricsComponentConstants.CONFIG_KEY_BRICS_ROOT);
        }

    }

}
