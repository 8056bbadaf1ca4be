/*
 * Runs the export widget's main class in a child JVM from a temporary folder that holds a library
 * list and a tag list. The child gets the test's class path and the local address as database
 * host. Two tests check the CSV it writes, and a third checks the usage text printed when -l is
 * left out.
 */
package ca.talralix.discoveryspace.sage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command line as a user does, in its own JVM (it ends with System.exit), against the
 * sample database of 003_sage/db (LIB1 100 tags, LIB2 100, LIB3 200).
 */
public class ExportMatrixCommandLineTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void inputs() throws Exception {
        // The expected header names only three libraries, so the line starting with # must not be
        // read as a library.
        Files.write(dir.newFile("libs.txt").toPath(), Arrays.asList("LIB1", "# comment", "LIB2", "LIB3"));
        Files.write(dir.newFile("tags.txt").toPath(), Arrays.asList("CCCATCGTCC", "TCCCTATTAA"));
    }

    private String run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-Dsage.db.host=127.0.0.1",
            "-cp", System.getProperty("java.class.path"), ExportMatrixWidget.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir.getRoot())
            .redirectErrorStream(true).start();
        // The \A delimiter makes next return all the output as one token, and an empty output
        // would make it throw NoSuchElementException. Reading the output before waitFor keeps the
        // child from blocking on a full pipe.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        process.waitFor();
        return output;
    }

    private List<String> csv() throws Exception {
        return Files.readAllLines(new File(dir.getRoot(), "out.csv").toPath());
    }

    /**
     * Each cell is parsed as a float and compared within 1e-5, so values written at float
     * precision still match the doubles computed here. The whole row is the failure message.
     */
    private static void assertRow(String row, String tag, double... values) {
        String[] cells = row.split(",");
        assertEquals(tag, cells[0]);
        assertEquals(values.length, cells.length - 1);
        for (int i = 0; i < values.length; i++) {
            assertEquals(row, values[i], Float.parseFloat(cells[i + 1]), 1e-5);
        }
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    @Test
    public void statisticalMatrix() throws Exception {
        run("-l", "libs.txt", "-t", "tags.txt", "-o", "out.csv");
        List<String> lines = csv();
        assertEquals(3, lines.size());
        assertEquals("Tag,LIB1/LIB2,LIB1/LIB3,LIB2/LIB3", lines.get(0));
        // counts 40, 10, 20 (low quality and duplicate reads left out): log2((1+c1)/n1 / ((1+c2)/n2))
        assertRow(lines.get(1), "CCCATCGTCC", log2(41 / 11.0), log2(0.41 / 0.105), log2(0.11 / 0.105));
        // a sequence the export skips counts 0 everywhere
        assertRow(lines.get(2), "TCCCTATTAA", 0, 1, 1);
    }

    @Test
    public void binaryMatrixWithoutHeader() throws Exception {
        run("-l", "libs.txt", "-t", "tags.txt", "-o", "out.csv", "-b", "-n");
        List<String> lines = csv();
        assertEquals(2, lines.size());
        // 10 of 100 against 20 of 200 is no difference: 0
        assertRow(lines.get(0), "CCCATCGTCC", log2(41 / 11.0), log2(0.41 / 0.105), 0);
        assertRow(lines.get(1), "TCCCTATTAA", 0, 0, 0);
    }

    @Test
    public void missingLibrariesPrintsUsage() throws Exception {
        String output = run("-t", "tags.txt");
        assertTrue(output, output.contains("Missing required option: l"));
        assertTrue(output, output.contains("usage: " + ExportMatrixWidget.class.getName()));
    }
}
