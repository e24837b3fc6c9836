/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.gui.utils.incubator;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Lets a text field take digits only, and at most the given number of them.
 */
public class NumericalTextConstraintListener implements VerifyListener {

    private final Text text;

    private final int maxDigits;

    public NumericalTextConstraintListener(Text text, int maxDigits) {
        this.text = text;
        this.maxDigits = maxDigits;
    }

    @Override
    public void verifyText(VerifyEvent event) {
        String current = text.getText();
        String result = current.substring(0, event.start) + event.text + current.substring(event.end);
        event.doit = result.length() <= maxDigits && result.chars().allMatch(Character::isDigit);
    }
}
