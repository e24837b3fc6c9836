package de.cynolin.components.email.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants for the E-Mail component.
 * 
 */
public final class EMailComponentConstants {

    /**
     * Names of the fixed inputs, which are not offered as placeholders.
     */
    public static final List<String> PREDEFINED_INPUTS = Collections.unmodifiableList(Arrays.asList("send"));

    private EMailComponentConstants() {}

}
