/*
 * Collects string constants shared by the BRICS components: two component identifiers, the name of
 * the CPACS endpoint, the keys under which configuration values are stored, and a few fixed values
 * used with them. The class holds only static final fields and cannot be instantiated.
 */
package de.cynolin.components.brics.common.api;

/**
 * 
 * Constants for BRICS-Component.
 *
 */
public final class BricsComponentConstants {
    
    public static final String BRICS_COMPONENT_ID_TASK = "de.cynolin.bricstask";
    
    public static final String BRICS_COMPONENT_ID_DOWNLOAD_UPLOAD = "de.cynolin.bricsdu";
    
    public static final String CPACS_ENDPOINT_NAME = "CPACS";

    /**
     * Single and multi task mode each have their own key, rather than one key with two values.
     */
    public static final String CONFIG_KEY_TASK_MODE_SINGLE = "task_mode_single";
    
    public static final String CONFIG_KEY_TASK_MODE_MULTI = "task_mode_multi";

    public static final String CONFIG_KEY_TEAMSITE_USERNAME = "teamsite_username";

    public static final String CONFIG_KEY_TEAMSITE_PASSWD = "teamsite_passwd";

    public static final String CONFIG_KEY_TEAMSITE_URL = "teamsite_url";

    public static final String CONFIG_KEY_TEAMSITE_FOLDER = "teamsite_folder";

    public static final String CONFIG_KEY_MAIL_USERNAME = "mail_username";

    public static final String CONFIG_KEY_MAIL_PASSWD = "mail_passwd";

    public static final String CONFIG_KEY_MAIL_SENDER = "mail_sender";

    public static final String CONFIG_KEY_MAIL_RECIPIENT = "mail_to";

    public static final String CONFIG_KEY_MAIL_MESSAGE = "mail_message";

    public static final String CONFIG_KEY_MAIL_SMTP_HOST = "mail_smtp";

    public static final String CONFIG_KEY_MAIL_SMTP_PORT = "mail_smtp_port";

    /**
     * Despite the CONFIG_KEY prefix, this constant and the next hold values, the text "no" and the
     * port text "0", not key names.
     */
    public static final String CONFIG_KEY_MAIL_SMTP_NO_USE = "no";

    public static final String CONFIG_KEY_MAIL_SMTP_NO_USE_PORT = "0";

    public static final String CONFIG_KEY_BRICS_ROOT = "brics_root";
    
    public static final String CONFIG_KEY_BRICS_ROOT_WF_START = "brics_root_wf_start";

    public static final String CONFIG_KEY_SELECT_BRICS_ROOT_AT_WF_START = "select_brics_root_at_wf_start";

    public static final String CONFIG_KEY_TASK_NAME_ID = "task_name_id";

    /**
     * The space in the folder name is percent-encoded as %20, and the trailing slash lets a file
     * name be appended directly.
     */
    public static final String TEAMSITE_FOLDER = "Shared%20Documents/";

    public static final String CONFIG_KEY_USE_SSL = "use_ssl_for_mail";

    public static final String CONFIG_KEY_DATA_SERVER_PROTOCOL = "data_server_protocol";

    public static final String CONFIG_KEY_AUTHENTICATION_PROTOCOL = "authentication_protocol";

    public static final String CONFIG_KEY_USE_PROXY = "use_proxy";

    public static final String CONFIG_KEY_PROXY_HOST = "proxy_host";

    public static final String CONFIG_KEY_PROXY_PORT = "proxy_port";

    public static final String CONFIG_KEY_PROXY_USER = "proxy_user";

    public static final String CONFIG_KEY_PROXY_PASS = "proxy_pass";
    
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private BricsComponentConstants() {}

}
