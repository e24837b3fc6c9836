/*
 * Stand-in for the BRICS client program: written from the calls BricsCaller makes, not from the program itself. The
 * SharePoint team site is a local folder (URLSITE, with FOLDER under it); notices are filed as files in the MAILFOLDER
 * folder of the site instead of being mailed.
 */
package nl.nlr.brics.scriptintf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Command line of the BRICS client: the command and its options as arguments, the settings in the environment. Standard
 * output carries only the answer of a command; a failure goes to standard error with exit code 1. Log lines go to
 * logs/&lt;command&gt;.log in the working folder.
 */
public final class ScriptIntf {

    private final File workDir = new File(System.getProperty("user.dir"));

    private final List<String> files = new ArrayList<>();

    private String command;

    private String argument;

    private String job;

    private String email = "";

    private String message = "";

    private String fileOption;

    private PrintWriter log;

    private ScriptIntf(String[] args) {
        for (String arg : args) {
            if (arg.equals("-noconnect")) {
                continue;
            } else if (command == null) {
                command = arg;
            } else if (arg.startsWith("-j")) {
                job = arg.substring(2);
            } else if (arg.startsWith("-e")) {
                email = arg.substring(2);
            } else if (arg.startsWith("-m")) {
                message = arg.substring(2);
            } else if (arg.startsWith("-f")) {
                fileOption = arg.substring(2);
            } else if (argument == null) {
                argument = arg;
                files.add(arg);
            } else {
                files.add(arg);
            }
        }
    }

    public static void main(String[] args) {
        ScriptIntf brics = new ScriptIntf(args);
        try {
            brics.run();
        } catch (IOException | InterruptedException e) {
            brics.log("ERROR " + e.getMessage());
            System.err.println(e.getMessage());
            System.exit(1);
        } finally {
            if (brics.log != null) {
                brics.log.close();
            }
        }
    }

    private void run() throws IOException, InterruptedException {
        if (command == null) {
            throw new IOException("No command given");
        }
        File logDir = new File(workDir, "logs");
        logDir.mkdirs();
        log = new PrintWriter(new FileOutputStream(new File(logDir, command + ".log"), true), true);
        log("INFO " + command + " started");
        switch (command) {
        case "new":
            String taskId = createId();
            putOnSite(zip(files), taskId + "_inputs.zip");
            fileNotice(taskId);
            System.out.println(taskId);
            break;
        case "wait":
            waitFor(fileOption != null ? fileOption : argument + "_outputs.zip");
            break;
        case "end":
            unzip(siteFile(argument + "_outputs.zip"));
            break;
        case "downloadfile":
            Files.copy(siteFile(argument).toPath(), new File(workDir, argument).toPath(), StandardCopyOption.REPLACE_EXISTING);
            break;
        case "uploadfile":
            putOnSite(localFile(argument), argument);
            break;
        case "zip":
            Files.move(zip(files).toPath(), new File(workDir, fileOption).toPath(), StandardCopyOption.REPLACE_EXISTING);
            break;
        case "unzip":
            unzip(localFile(argument));
            break;
        case "mstart":
            String sequenceId = createId();
            fileNotice(sequenceId);
            System.out.println(sequenceId);
            break;
        case "mnext":
            String step = job + "_" + (lastStep(job) + 1);
            putOnSite(zip(files), step + "_inputs.zip");
            waitFor(step + "_outputs.zip");
            System.out.println(String.join(" ", unzip(siteFile(step + "_outputs.zip"))));
            break;
        case "mend":
            File end = File.createTempFile("end", ".zip", workDir);
            putOnSite(end, job + "_" + (lastStep(job) + 1) + "_inputs.zip");
            break;
        default:
            throw new IOException("Unknown command: " + command);
        }
        log("INFO " + command + " done");
    }

    private void log(String line) {
        if (log != null) {
            log.println(line);
        }
    }

    private String createId() throws IOException {
        if (job == null || job.isEmpty()) {
            throw new IOException("No job name given (-j)");
        }
        return job.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + System.currentTimeMillis();
    }

    private File site() throws IOException {
        File site = new File(env("URLSITE"), decode(env("FOLDER")));
        if (!site.isDirectory()) {
            throw new IOException("Team site folder doesn't exist: " + site);
        }
        return site;
    }

    private File siteFile(String name) throws IOException {
        File file = new File(site(), name);
        if (!file.isFile()) {
            throw new IOException("No such file on the team site: " + file);
        }
        return file;
    }

    private File localFile(String name) throws IOException {
        File file = new File(name).isAbsolute() ? new File(name) : new File(workDir, name);
        if (!file.isFile()) {
            throw new IOException("No such file: " + file);
        }
        return file;
    }

    /**
     * Copies a file onto the site under a temporary name, then renames it, so a partner never sees half a file.
     */
    private void putOnSite(File file, String name) throws IOException {
        File part = new File(site(), name + ".part");
        Files.copy(file.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.move(part.toPath(), new File(site(), name).toPath(), StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.ATOMIC_MOVE);
        log("INFO put " + name + " on the team site");
    }

    private void waitFor(String name) throws IOException, InterruptedException {
        long pollingMillis = 1000L * Long.parseLong(System.getenv().getOrDefault("POLLINGTIME", "5"));
        File file = new File(site(), name);
        log("INFO waiting for " + name);
        while (!file.isFile()) {
            Thread.sleep(pollingMillis);
        }
    }

    /**
     * @return the highest n for which the sequence has a step n on the site, 0 for none
     */
    private int lastStep(String sequenceId) throws IOException {
        int last = 0;
        while (new File(site(), sequenceId + "_" + (last + 1) + "_inputs.zip").isFile()) {
            last++;
        }
        return last;
    }

    private void fileNotice(String taskId) throws IOException {
        File mailFolder = new File(env("URLSITE"), decode(env("MAILFOLDER")));
        mailFolder.mkdirs();
        String smtp = System.getenv("SMTP");
        if (smtp != null && !smtp.isEmpty() && !smtp.equals("no")) {
            log("INFO SMTP host " + smtp + " is set; no mail is sent, the notice is filed on the team site");
        }
        String notice = "To: " + email + "\nFrom: " + System.getenv().getOrDefault("SENDER", "") + "\nMessage: " + message
            + "\nTask: " + taskId + "\n";
        Files.write(new File(mailFolder, taskId + ".txt").toPath(), notice.getBytes(StandardCharsets.UTF_8));
        log("INFO notice filed for task " + taskId);
    }

    private File zip(List<String> names) throws IOException {
        File zip = File.createTempFile("brics", ".zip", workDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                Files.copy(localFile(name).toPath(), out);
                out.closeEntry();
            }
        }
        return zip;
    }

    private List<String> unzip(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                String name = new File(entry.getName()).getName();
                try (OutputStream out = new FileOutputStream(new File(workDir, name))) {
                    in.transferTo(out);
                }
                names.add(name);
            }
        }
        return names;
    }

    private static String env(String name) throws IOException {
        String value = System.getenv(name);
        if (value == null) {
            throw new IOException("Environment variable " + name + " is not set");
        }
        return value;
    }

    /**
     * Decodes %XX escapes; a '+' stays a '+'.
     */
    private static String decode(String path) {
        return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
