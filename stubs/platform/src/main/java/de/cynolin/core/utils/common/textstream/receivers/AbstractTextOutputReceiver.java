/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.common.textstream.receivers;

/**
 * Receives the lines of a text stream, then the end of it or the error that ended it.
 */
public abstract class AbstractTextOutputReceiver {

    public abstract void addOutput(String line);

    public abstract void onFinished();

    public abstract void onFatalError(Exception e);
}
