/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.toolkitbridge.transitional;

import de.cynolin.core.utils.common.textstream.receivers.AbstractTextOutputReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Makes watchers that read a stream line by line in their own thread.
 */
public final class TextStreamWatcherFactory {

    private TextStreamWatcherFactory() {}

    /**
     * @return the watcher; start() starts reading
     */
    public static Thread create(InputStream stream, AbstractTextOutputReceiver receiver) {
        Thread watcher = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.defaultCharset()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    receiver.addOutput(line);
                }
                receiver.onFinished();
            } catch (IOException e) {
                receiver.onFatalError(e);
            }
        }, "TextStreamWatcher");
        watcher.setDaemon(true);
        return watcher;
    }
}
