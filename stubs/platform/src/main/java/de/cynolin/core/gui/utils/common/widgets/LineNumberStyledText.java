/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.utils.common.widgets;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * A StyledText for multi-line input.
 */
public class LineNumberStyledText extends StyledText {

    public LineNumberStyledText(Composite parent, int style) {
        super(parent, style);
    }
}
