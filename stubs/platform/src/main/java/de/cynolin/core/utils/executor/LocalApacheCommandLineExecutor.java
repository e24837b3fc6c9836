/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.executor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one command line through /bin/sh -c in a working folder.
 */
public class LocalApacheCommandLineExecutor {

    private final File workDir;

    private final Map<String, String> env = new HashMap<>();

    private Process process;

    public LocalApacheCommandLineExecutor(File workDir) {
        this.workDir = workDir;
    }

    public File getWorkDir() {
        return workDir;
    }

    /**
     * Sets a variable of the process's environment, on top of the environment of this process.
     */
    public void setEnv(String key, String value) {
        env.put(key, value);
    }

    public void start(String commandLine) throws IOException {
        ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", commandLine).directory(workDir);
        for (Map.Entry<String, String> entry : env.entrySet()) {
            if (entry.getValue() == null) {
                builder.environment().remove(entry.getKey());
            } else {
                builder.environment().put(entry.getKey(), entry.getValue());
            }
        }
        process = builder.start();
        process.getOutputStream().close();
    }

    public InputStream getStdout() {
        return process.getInputStream();
    }

    public InputStream getStderr() {
        return process.getErrorStream();
    }

    /**
     * @return the exit code
     * @throws InterruptedException if the waiting thread is interrupted
     */
    public int waitForTermination() throws InterruptedException {
        return process.waitFor();
    }

    /**
     * Ends the process and the processes it started.
     * 
     * @return true if all of them ended
     */
    public boolean cancel() {
        process.descendants().forEach(ProcessHandle::destroy);
        process.destroy();
        try {
            return process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS)
                && process.descendants().noneMatch(ProcessHandle::isAlive);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
