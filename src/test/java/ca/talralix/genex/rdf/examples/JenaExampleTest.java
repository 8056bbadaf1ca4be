/*
 * Runs JenaExample1.main with the fixture's server as the HTTP proxy and captures its standard
 * output as UTF-8, restoring stdout, clearing the proxy and stopping the server in finally. The
 * checks look for the schema import line and for property lines printed with their role,
 * identifier, significant or plain.
 */
package ca.talralix.genex.rdf.examples;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** JenaExample1 reads its instance document and the schema it names from the stub server. */
public class JenaExampleTest {

    @Test
    public void printsLibrariesWithTheirSchemaRoles() throws Exception {
        StubServerFixture fixture = new StubServerFixture();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FulfillerExampleTest.proxy(fixture);
            // Auto-flush keeps the buffer complete by the time main returns.
            System.setOut(new PrintStream(out, true, "UTF-8"));
            JenaExample1.main(new String[0]);
        } finally {
            System.setOut(stdout);
            FulfillerExampleTest.unproxy();
            fixture.stop();
        }
        String s = out.toString("UTF-8");
        // Namespace prefix shared by all the property URIs the checks look for.
        String sage = "http://sage.talralix.ca/plone/xml/rdf/schemas/sage#";
        assertTrue(s.contains("'" + sage + "' - Importing schema..."));
        assertTrue(s.contains("Identifier Property '" + sage + "libraryName' value 'CNOO1'"));
        assertTrue(s.contains("Significant Property '" + sage + "sageProtocol' value 'LongSAGE'"));
        assertTrue(s.contains("Property '" + sage + "qualityAvailable' value 'false'"));
        // a resource value prints as its URI; the untyped sample is skipped, not fatal
        assertTrue(s.contains("Property '" + sage + "sample' value 'urn:lsid:lsid.example:sample1'"));
        assertFalse(s.contains("RESOURCE 'urn:lsid:lsid.example:sample1'"));
        // The tissue value appears as an RDF/XML element in the printed output.
        assertTrue(s.contains("<sage:tissue>brain</sage:tissue>"));
    }
}
