/*
 * Exercises DIMETransporter with a plain-text and an RDF handler registered. One test writes three
 * records to an in-memory stream and parses them back, another expects a record with no matching
 * handler to be refused, and the third uses POSTRequestResponseExample to post a file of names to
 * the fixture's data path, collecting the reply records through an overridden validateResponse.
 */
package ca.talralix.genex.transport;

import static org.junit.Assert.*;

import ca.talralix.genex.transport.concrete.DIMETransporter;
import ca.talralix.genex.transport.concrete.RecordIteratorWrap;
import ca.talralix.genex.transport.examples.POSTRequestResponseExample;
import ca.talralix.genex.transport.handlers.PlainTextHandler;
import ca.talralix.genex.transport.handlers.RDFHandler;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** DIME round trip of text and RDF records; a DIME POST to the stub server. */
public class TransportDimeTest {

    /**
     * Only these two handlers are registered, so the text/xml record in the refusal test finds no
     * handler.
     */
    private static DIMETransporter transporter() {
        DIMETransporter t = new DIMETransporter();
        t.registerHandler(new PlainTextHandler());
        t.registerHandler(new RDFHandler());
        return t;
    }

    @Test
    public void textAndRdfRecordsComeBackAsSent() throws Exception {
        Model m = ModelFactory.createDefaultModel();
        FileInputStream in = new FileInputStream("etc/testcases/RDFTest1.xml");
        m.read(in, null);
        in.close();
        // The first text record carries a non-ASCII character with UTF-8 to check the encoding
        // survives, the second has a null encoding, and the third holds the model itself.
        List sent = new ArrayList(Arrays.asList(
            new Record("entity1", "text/plain", "UTF-8", "1!!!1 \u03bb"),
            new Record("entity2", "text/plain", null, "2!!!2"),
            new Record("entity3", "application/rdf+xml", "UTF-8", m)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DIMETransporter t = transporter();
        // The list's iterator is wrapped as a record iterator for generateStream.
        t.generateStream(new RecordIteratorWrap(sent.iterator()), out);

        RecordIterator back = t.parseStream(new ByteArrayInputStream(out.toByteArray()));
        // Text records must come back equal to the records sent, in the same order.
        assertEquals(sent.get(0), back.nextRecord());
        assertEquals(sent.get(1), back.nextRecord());
        Record rdf = back.nextRecord();
        assertEquals("application/rdf+xml", rdf.getContentType());
        assertEquals("UTF-8", rdf.getCharacterEncoding());
        // The RDF record is compared by graph isomorphism with the source model, and m.size() > 0
        // keeps an empty model from passing trivially.
        assertTrue(m.size() > 0 && m.isIsomorphicWith((Model) rdf.getObject()));
        assertFalse(back.hasNext());
    }

    @Test(expected = TransportException.class)
    public void recordWithoutHandlerIsRefused() throws Exception {
        // A text/xml record with no handler must fail during generateStream with a
        // TransportException.
        List l = Arrays.asList(new Record("doc", "text/xml", null, "<a/>"));
        transporter().generateStream(new RecordIteratorWrap(l.iterator()), new ByteArrayOutputStream());
    }

    @Test
    public void postedNamesComeBackAsRdf() throws Exception {
        StubServerFixture fixture = new StubServerFixture();
        PrintStream stdout = System.out;
        // Holds one URN line; the file is deleted in finally.
        File names = File.createTempFile("names", ".txt");
        final List reply = new ArrayList();
        try {
            Files.write(names.toPath(), "urn:lsid:lsid.example:library2\n".getBytes("UTF-8"));
            // The data path is on the same server, in place of the endpoint path.
            URL data = new URL(fixture.getURL().replace("/rdft", "/data"));
            System.setOut(new PrintStream(new ByteArrayOutputStream()));
            // validateResponse is overridden to drain every reply record into the list for the
            // assertions below.
            new POSTRequestResponseExample(data, new URL[] {names.toURI().toURL()}) {
                protected void validateResponse(RecordIterator it) {
                    while (it.hasNext()) reply.add(it.nextRecord());
                }
            }.execute();
        } finally {
            System.setOut(stdout);
            names.delete();
            fixture.stop();
        }
        // One record comes back, and its model gives the library its name value.
        assertEquals(1, reply.size());
        Model m = (Model) ((Record) reply.get(0)).getObject();
        assertEquals("BRN04", m.getResource("urn:lsid:lsid.example:library2").getProperty(
            m.getProperty("http://sage.talralix.ca/plone/xml/rdf/schemas/SAGELibrary#name")).getString());
    }
}
