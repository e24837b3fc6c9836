package de.cynolin.components.brics.execution.call.impl;

import de.cynolin.core.component.execution.api.ComponentLog;
import de.cynolin.core.toolkitbridge.transitional.TextStreamWatcherFactory;
import de.cynolin.core.utils.common.StringUtils;
import de.cynolin.core.utils.common.TempFileService;
import de.cynolin.core.utils.common.TempFileServiceAccess;
import de.cynolin.core.utils.common.textstream.receivers.AbstractTextOutputReceiver;
import de.cynolin.core.utils.executor.LocalApacheCommandLineExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Methods required to call the BRICS client program (BRICS CLC).
 * 
 */
public class BricsCaller {

    private static final String BACKSLASH_N = "\\n";

    private static final String EMPTY_STRING = "";

    private static final Log LOG = LogFactory.getLog(BricsCaller.class);

    private static TempFileService tempFileService = TempFileServiceAccess.getInstance();

    private final Map<String, String> env;

    private final ComponentLog compLog;

    private final String bricsBaseCommand;

    public BricsCaller(Map<String, String> env, ComponentLog compLog) {
        this.env = env;
        this.compLog = compLog;
        bricsBaseCommand = StringUtils.format("java -cp \"%s\" %s",
            env.get(BricsEnvironment.VAR_BRICS_JAR), env.get(BricsEnvironment.VAR_BRICS_MAIN_CLASS));

    }

    /**
     * Creates a new job on the BRICS infrastructure for the given inputs.
     * 
     * @param jobName the job's name.
     * @param emailAddress the email address for BRICS notifications.
     * @param emailMessage the message for BRICS notifications.
     * @param inputFilesDir the path to the directory containing the input files.
     * @return the BRICS job's ID.
     * @throws IOException if any files are unhandleable.
     */
    public String callNew(String jobName, String emailAddress, String emailMessage, File inputFilesDir) throws IOException {
        if (!(inputFilesDir.exists() && inputFilesDir.isDirectory())) {
            throw new IOException(StringUtils.format("'%s' doesn't exist or is no directory", inputFilesDir));
        }
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        String taskID = null;
        try {
            // prepare command line and upload files
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" new -j\"%s\" -e\"%s\" -m\"%s\" ", jobName, emailAddress, emailMessage));
            for (File file : inputFilesDir.listFiles()) {
                // no support for folders, only handle files
                if (file.isDirectory()) {
                    LOG.warn(StringUtils.format("'%s' ignored for BRICS upload as it is a directory", file));
                } else {
                    FileUtils.copyFileToDirectory(file, commandLineExecutor.getWorkDir());
                    commandBuilder.append(StringUtils.format("\"%s\"", file.getName()));
                    commandBuilder.append(" ");
                }
            }

            // execute BRICS
            final String stdOut = callBrics(commandLineExecutor, commandBuilder.toString());

            // manage output
            if (stdOut != null) {
                taskID = stdOut.replaceAll(System.lineSeparator(), EMPTY_STRING).replaceAll(BACKSLASH_N, EMPTY_STRING);
            }
        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
        return taskID;
    }

    /**
     * Terminates the given BRICS job.
     * 
     * @param taskID the job's BRICS ID.
     * @param resultFilesDir Target folder/where result files should be stored.
     * @throws IOException if any files are unhandleable.
     */
    public void callEnd(String taskID, File resultFilesDir) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // build and execute BRICS command
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" end \"%s\"", taskID));
            callBrics(commandLineExecutor, commandBuilder.toString());

            // copy result files into result files dir
            for (File file : commandLineExecutor.getWorkDir().listFiles()) {
                if (file.isFile()) {
                    FileUtils.copyFileToDirectory(file, resultFilesDir);
                }
            }
        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    /**
     * Downloads and unzips the given BRICS job's input files.
     * 
     * @param taskID the task's id.
     * @param inputFilesDir the inputFilesDir where the files should be stored.
     * @throws IOException if the download and/or unzip fails.
     * @throws IOException if any files are unhandleable.
     */
    public void callDownloadfileAndUnzip(String taskID, File inputFilesDir) throws IOException {
        final String zipFilename = StringUtils.format("%s_inputs.zip", taskID);
        callDownloadfileAndUnzipGivenFile(zipFilename, inputFilesDir);
    }

    /**
     * Wait for BRICS email confirming start of BRICS cloud.
     * 
     * @param taskID the task's id.
     * @throws IOException if cloud didn't start.
     */
    public void callWait(String taskID) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // build and execute BRICS command
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" wait \"%s\"", taskID));
            callBrics(commandLineExecutor, commandBuilder.toString());
        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    /**
     * Zips and uploads the given BRICS jobs's outputs.
     * 
     * @param taskID the task's id.
     * @param resultFilesDir The dir of the files to zip
     * @throws IOException if zipping or upload failed.
     */
    public void callZipAndUploadfile(String taskID, File resultFilesDir) throws IOException {
        final String zipFilename = StringUtils.format("%s_outputs.zip", taskID);
        callZipAndUploadfileUnderGivenFile(zipFilename, resultFilesDir);
    }

    /**
     * Creates a new job on the BRICS infrastructure.
     * 
     * @param jobName the job's name.
     * @param emailAddress the email address for BRICS notifications.
     * @param emailMessage the message for BRICS notifications.
     * @return the BRICS job's ID.
     * @throws IOException if any files are unhandleable.
     */
    public String callMstart(String jobName, String emailAddress, String emailMessage) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        String taskID = null;
        try {
            // prepare command line
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" mstart -j\"%s\" -e\"%s\" -m\"%s\" ", jobName, emailAddress, emailMessage));

            // execute BRICS
            final String stdOut = callBrics(commandLineExecutor, commandBuilder.toString());

            // manage output
            if (stdOut != null) {
                taskID = stdOut.replaceAll(System.lineSeparator(), EMPTY_STRING).replaceAll(BACKSLASH_N, EMPTY_STRING);
            }
        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
        return taskID;
    }

    /**
     * Uploads the input files for a single point.
     * 
     * @param taskID the task's id.
     * @param inputFilesDir the directory containing the input files.
     * @param resultFilesDir Target folder/where result files should be stored.
     * @throws IOException if any files are unhandleable.
     */
    public void callMnext(String taskID, File inputFilesDir, File resultFilesDir) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // prepare command line and upload files
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" mnext -j\"%s\" ", taskID));
            for (File file : inputFilesDir.listFiles()) {
                // no support for folders, only handle files
                if (file.isDirectory()) {
                    LOG.warn(StringUtils.format("'%s' ignored for BRICS upload as it is a directory", file));
                } else {
                    FileUtils.copyFileToDirectory(file, commandLineExecutor.getWorkDir());
                    commandBuilder.append(StringUtils.format("\"%s\"", file.getName()));
                    commandBuilder.append(" ");
                }
            }

            // execute BRICS
            final String stdOut = callBrics(commandLineExecutor, commandBuilder.toString());

            // manage output
            if (stdOut != null) {
                final String resultFileList = stdOut.trim().replaceAll(System.lineSeparator(), EMPTY_STRING)
                    .replaceAll(BACKSLASH_N, EMPTY_STRING);
                // copy result files into result files dir
                for (String fileName : resultFileList.split(" ")) {
                    File file = new File(commandLineExecutor.getWorkDir(), fileName);
                    if (file.isFile()) {
                        FileUtils.copyFileToDirectory(file, resultFilesDir);
                    }
                }
            }

        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    /**
     * Terminates the given BRICS sub-job
     * 
     * @param taskID the task's id.
     * @throws IOException if any files are unhandleable.
     */
    public void callMend(String taskID) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // build and execute BRICS command
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" mend -j\"%s\"", taskID));
            callBrics(commandLineExecutor, commandBuilder.toString());
        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    /**
     * Downloads and unzips the given BRICS job's input files.
     * 
     * @param taskID the task's id.
     * @param count the brics CLC counter
     * @param inputFilesDir the inputFilesDir where the files should be stored.
     * @return true if downloaded and unzipped, false if zip files was emtpy
     * @throws IOException if the download and/or unzip fails.
     * @throws IOException if any files are unhandleable.
     */
    public boolean callDownloadfileAndUnzip(String taskID, int count, File inputFilesDir)
        throws IOException {

        final String zipFilename = StringUtils.format("%s_%d_inputs.zip", taskID, count);
        return callDownloadfileAndUnzipGivenFile(zipFilename, inputFilesDir);
    }

    /**
     * Wait for BRICS email confirming start of BRICS cloud.
     * 
     * @param taskID the task's id.
     * @param count the count of the task
     * @throws IOException if cloud didn't start.
     */
    public void callWait(String taskID, int count) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // build and execute BRICS command
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" wait -f%s_%d_inputs.zip", taskID, count));
            callBrics(commandLineExecutor, commandBuilder.toString());
        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    /**
     * Zips and uploads the given BRICS subjobs's outputs.
     * 
     * @param taskID the task's id.
     * @param count the count of task
     * @param resultFilesDir the dir of the files
     * @throws IOException if zipping or upload failed.
     */
    public void callZipAndUploadfile(String taskID, int count, File resultFilesDir) throws IOException {
        final String zipFilename = StringUtils.format("%s_%d_outputs.zip", taskID, count);
        callZipAndUploadfileUnderGivenFile(zipFilename, resultFilesDir);
    }

    private void callZipAndUploadfileUnderGivenFile(String zipFilename, File resultFilesDir)
        throws IOException {
        if (!(resultFilesDir.exists() && resultFilesDir.isDirectory())) {
            throw new IOException(StringUtils.format("'%s' doesn't exist or is no directory", resultFilesDir));
        }
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            final File zipFile = new File(commandLineExecutor.getWorkDir(), zipFilename);

            callZip(resultFilesDir, zipFile);

            // upload zip file
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" uploadfile \"%s\"", zipFile.getName()));
            callBrics(commandLineExecutor, commandBuilder.toString());

        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    private boolean callDownloadfileAndUnzipGivenFile(String zipFilename, File inputFilesDir) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // download task inputs
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" downloadfile \"%s\"", zipFilename));
            callBrics(commandLineExecutor, commandBuilder.toString());

            final File zipFile = new File(commandLineExecutor.getWorkDir(), zipFilename);
            if (!zipFile.exists()) {
                throw new IOException(StringUtils.format("Failed to download '%s' with BRICS", zipFilename));
            }
            // do nothing for zip of size zero
            if (FileUtils.sizeOf(zipFile) == 0) {
                return false;
            }

            callUnzip(zipFile, inputFilesDir);

        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
        return true;
    }

    private void callZip(File sourceDir, File targetZipFile) throws IOException {
        final String zipFilename = "new.zip";
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // zipping
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" -noconnect zip -f%s ", zipFilename));
            for (File file : sourceDir.listFiles()) {
                // no support for folders, only handle files
                if (file.isDirectory()) {
                    LOG.warn(StringUtils.format("'%s' ignored for BRICS zipping as it is a directory", file));
                } else {
                    FileUtils.copyFileToDirectory(file, commandLineExecutor.getWorkDir());
                    commandBuilder.append(StringUtils.format("\"%s\"", file.getName()));
                    commandBuilder.append(" ");
                }
            }

            callBrics(commandLineExecutor, commandBuilder.toString());
            final File zipFile = new File(commandLineExecutor.getWorkDir(), zipFilename);
            if (!zipFile.exists()) {
                throw new IOException(StringUtils.format("Failed to zip '%s' with BRICS", sourceDir));
            }
            FileUtils.copyFile(zipFile, targetZipFile);

        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    private void callUnzip(File zipFile, File targetDir) throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = createCommandLineExecutor();

        try {
            // unzip
            final StringBuilder commandBuilder = new StringBuilder();
            commandBuilder.append(bricsBaseCommand);
            commandBuilder.append(StringUtils.format(" -noconnect unzip \"%s\"", zipFile.getAbsolutePath()));

            callBrics(commandLineExecutor, commandBuilder.toString());

            // copy result files into target dir
            for (File file : commandLineExecutor.getWorkDir().listFiles()) {
                if (file.isFile()) {
                    FileUtils.copyFileToDirectory(file, targetDir);
                }
            }

        } finally {
            handleWorkingDir(commandLineExecutor.getWorkDir());
        }
    }

    private void handleWorkingDir(File workDir) {
        for (File file : workDir.listFiles()) {
            if (file.isDirectory()) {
                if (file.getName().equals("logs")) {
                    extractBricsLog(file);
                }
            }
        }
        FileUtils.deleteQuietly(workDir);
    }

    private void extractBricsLog(File logDir) {
        for (File f : logDir.listFiles()) {
            if (f.isFile()) {
                if (f.getName().endsWith(".log")) {
                    try {
                        readLogfile(FileUtils.readLines(f));
                    } catch (IOException e) {
                        LOG.error("Could not read log file: ", e);
                    }
                }
            }
        }
    }

    private void readLogfile(List<String> lines) {
        for (String line : lines) {
            if (line.contains("ERROR")) {
                compLog.toolStderr(line);
            } else {
                compLog.toolStdout(line);
            }
        }
    }

    private String callBrics(LocalApacheCommandLineExecutor commandLineExecutor, String command) throws IOException {

        // call it
        compLog.componentInfo(StringUtils.format("Calling BRICS: '%s'", command));
        commandLineExecutor.start(command);

        // gather standard out and error
        final StringBuffer stdOut = new StringBuffer();
        final AtomicBoolean stdErrExists = new AtomicBoolean(false);
        final CountDownLatch stdOutErrFinishedLatch = new CountDownLatch(2);
        try (InputStream stdOutStream = commandLineExecutor.getStdout();
            InputStream stdErrStream = commandLineExecutor.getStderr()) {

            TextStreamWatcherFactory.create(stdOutStream, new AbstractTextOutputReceiver() {

                @Override
                public void onFinished() {
                    stdOutErrFinishedLatch.countDown();
                }

                @Override
                public void onFatalError(Exception e) {
                    LOG.error("Error when reading standard out of BRICS", e);
                    stdOutErrFinishedLatch.countDown();
                }

                @Override
                public void addOutput(String line) {
                    compLog.toolStdout(line);
                    stdOut.append(line);
                }
            }).start();

            TextStreamWatcherFactory.create(stdErrStream, new AbstractTextOutputReceiver() {

                @Override
                public void onFinished() {
                    stdOutErrFinishedLatch.countDown();
                }

                @Override
                public void onFatalError(Exception e) {
                    LOG.error("Error when reading standard err of BRICS", e);
                    stdOutErrFinishedLatch.countDown();
                }

                @Override
                public void addOutput(String line) {
                    compLog.toolStderr(line);
                    stdErrExists.set(true);

                }
            }).start();

            final int exitCode;
            try {
                exitCode = commandLineExecutor.waitForTermination();
                if (exitCode != 0) {
                    compLog.componentError("Unexpected exit code of BRICS execution: " + exitCode);
                }

                if (!stdOutErrFinishedLatch.await(5, TimeUnit.SECONDS)) {
                    compLog.componentError("Timout while reading standard out/err of BRICS; standard out/err lines might got lost");
                }
            } catch (InterruptedException ex) {
                LOG.debug("Interrupted while waiting for BRICS to terminate");
                boolean canceled = commandLineExecutor.cancel();
                if (!canceled) {
                    LOG.error("Failed to cancel spawned BRICS execution process(es) for an unknown reason;"
                        + " you might need to cancel it/them manually");
                }
                return null;
            }

            if (stdErrExists.get() || exitCode != 0) {
                throw new IOException(StringUtils.format("Unexpected error when calling BRICS through '%s'", command));
            }
            return stdOut.toString();
        }
    }

    private LocalApacheCommandLineExecutor createCommandLineExecutor() throws IOException {
        final LocalApacheCommandLineExecutor commandLineExecutor = new LocalApacheCommandLineExecutor(tempFileService.createManagedTempDir());
        // copy the context's environment variables as is to the 'real' environment of the native application
        for (Map.Entry<String, String> envEntry : env.entrySet()) {
            commandLineExecutor.setEnv(envEntry.getKey(), envEntry.getValue());
        }
        return commandLineExecutor;
    }
}
