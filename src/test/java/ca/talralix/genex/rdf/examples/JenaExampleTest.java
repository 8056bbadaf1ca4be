package ca.talralix.genex.rdf.examples;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** JenaExample1 reads its instance document and the schema it names from the stub server. */
public class JenaExampleTest {

    static final String SAGE = "http://sage.talralix.ca/plone/xml/rdf/schemas/sage#";

    static String run() throws Exception {
        StubServerFixture fixture = new StubServerFixture();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FulfillerExampleTest.proxy(fixture);
            System.setOut(new PrintStream(out, true, "UTF-8"));
            JenaExample1.main(new String[0]);
        } finally {
            System.setOut(stdout);
            FulfillerExampleTest.unproxy();
            fixture.stop();
        }
        return out.toString("UTF-8");
    }

    @Test
    public void printsLibrariesWithTheirSchemaRoles() throws Exception {
        String s = run();
        assertTrue(s.contains("'" + SAGE + "' - Importing schema..."));
        assertTrue(s.contains("Identifier Property '" + SAGE + "libraryName' value 'CNOO1'"));
        assertTrue(s.contains("Significant Property '" + SAGE + "sageProtocol' value 'LongSAGE'"));
        assertTrue(s.contains("Property '" + SAGE + "qualityAvailable' value 'false'"));
    }

    @Test
    public void printsAResourceValueAsItsURI() throws Exception {
        assertTrue(run().contains("Property '" + SAGE + "sample' value 'urn:lsid:lsid.example:sample1'"));
    }

    @Test
    public void skipsTheSubjectWithoutType() throws Exception {
        String s = run();
        assertFalse(s.contains("RESOURCE 'urn:lsid:lsid.example:sample1'"));
        assertTrue(s.contains("<sage:tissue>brain</sage:tissue>"));
    }
}
