/*
 * Runs a project main class in a child JVM on target/classes, with the given folder as working
 * directory, and returns what it printed as {stdout, stderr}.
 */
package dalvario.tools;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs a program of the project in a working folder, as its user does; returns stdout and stderr.
 */
public class RunTool {
    public static String[] run(File dir, String main, String... args) throws Exception {
        String[] cmd = new String[args.length+4];
        cmd[0] = System.getProperty("java.home")+"/bin/java";
        cmd[1] = "-cp";
        cmd[2] = new File("target/classes").getAbsolutePath();
        cmd[3] = main;
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Output goes to temp files, not pipes, so the child can't block on a full pipe while this
        // thread waits; both files are read only after it ends.
        File out = File.createTempFile("out", ".txt");
        File err = File.createTempFile("err", ".txt");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectOutput(out).redirectError(err).start();
        p.waitFor();
        return new String[] {Files.readString(out.toPath()), Files.readString(err.toPath())};
    }
}
