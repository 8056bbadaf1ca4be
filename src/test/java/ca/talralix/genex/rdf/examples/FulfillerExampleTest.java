/*
 * Runs FulfillerExample with the fixture's server acting as the HTTP proxy. After init finds one
 * data type, a search requisition collects the library URIs matching a pattern, and a data
 * requisition fetches those libraries as individuals; each subclass adds the results to a test
 * list before calling fulfill in the superclass. The test waits up to 20 seconds on the object it
 * passed to each requisition, and the finally block restores stdout, clears the proxy, closes the
 * example and stops the server.
 */
package ca.talralix.genex.rdf.examples;

import static org.junit.Assert.*;

import ca.talralix.genex.rdf.query.DataType;
import ca.talralix.genex.rdf.vocabulary.SAGELibrary;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.rdft.StubServerFixture;

/**
 * The fulfiller loads the schemas the stub server lists, finds the SAGE library data type,
 * then runs a search and a data requisition over DIME. The stub server is the HTTP proxy, here
 * and in JenaExampleTest.
 */
public class FulfillerExampleTest {

    /**
     * Sets JVM-wide proxy properties: the regex keeps the digits between the last colon and the
     * following slash, so a URL ending in :8080/rdft gives port 8080, and the return value is the
     * same URL with /rdft removed.
     */
    static String proxy(StubServerFixture fixture) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", fixture.getURL().replaceAll(".*:(\\d+)/.*", "$1"));
        return fixture.getURL().replace("/rdft", "");
    }

    /**
     * The proxy properties are global to the JVM, so this must run after each use or later tests
     * would also go through the proxy.
     */
    static void unproxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void searchThenFetchLibraries() throws Exception {
        StubServerFixture fixture = new StubServerFixture();
        PrintStream stdout = System.out;
        // Raw lists shared with the anonymous callbacks, which is why they are final.
        final List found = new ArrayList(), individuals = new ArrayList();
        FulfillerExample fe = null;
        try {
            fe = new FulfillerExample(proxy(fixture));
            fe.init();
            DataType[] dts = fe.getAvailableDataTypes();
            assertEquals(1, dts.length);
            assertEquals("SAGE Library", dts[0].getLabel());

            System.setOut(new PrintStream(new ByteArrayOutputStream()));
            Resource pattern = ModelFactory.createDefaultModel().createResource()
                .addProperty(SAGELibrary.sageProtocol, "LongSAGE");
            // The monitor is taken before the requisition starts, so a notify from another thread
            // cannot happen before wait releases it; a timeout is not detected here and only shows
            // in the assertions.
            synchronized (pattern) {
                fe.requisition(new FulfillerExample.SearchRequisitionExample(pattern) {
                    public void fulfill(List l) { found.addAll(l); super.fulfill(l); }
                });
                pattern.wait(20000);
            }
            // remove drops only the first empty string, leaving the two library URIs in the order
            // the assertion expects.
            found.remove("");
            assertEquals("[urn:lsid:lsid.example:library2, urn:lsid:lsid.example:library3]",
                         found.toString());

            synchronized (found) {
                // The URIs found by the search are the input of the data requisition.
                fe.requisition(new FulfillerExample.DataRequisitionExample(found) {
                    public void fulfill(List l) { individuals.addAll(l); super.fulfill(l); }
                });
                found.wait(20000);
            }
            assertEquals(2, individuals.size());
            assertEquals("LNG12", ((Individual) individuals.get(1)).getProperty(SAGELibrary.name).getString());
        } finally {
            System.setOut(stdout);
            unproxy();
            // The example is closed only if its constructor succeeded.
            if (fe != null) fe.close();
            fixture.stop();
        }
    }
}
