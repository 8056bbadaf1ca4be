/*
 * Builds four plain-text records and one RDF record whose model is read from a test file, then
 * writes them all through a DIMETransporter into an in-memory byte stream. It parses those bytes
 * back with the same transporter and prints each record, giving a round trip whose output can be
 * compared with the inputs.
 */
package ca.talralix.genex.transport.concrete;

import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;
import ca.talralix.genex.transport.handlers.PlainTextHandler;
import ca.talralix.genex.transport.handlers.RDFHandler;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This class tests the DIMETransporter
 *
 */
public class Main {

    /**
     * Application Entry Point
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        //Create Input Records
        ArrayList al = new ArrayList();
        // Each text record carries a distinct entity id and a body marked with its number, so
        // printed records can be matched to their sources.
        al.add(new Record("entity1", "text/plain", "UTF-8",
                "1!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!1"));
        al.add(new Record("entity2", "text/plain", "UTF-8",
                "2!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!2"));
        al.add(new Record("entity3", "text/plain", "UTF-8",
                "3!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!3"));
        al.add(new Record("entity4", "text/plain", "UTF-8",
                "4!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!4"));

        // The path is relative, so it only resolves when run from the directory holding etc.
        InputStream is = new FileInputStream(new File(
                "./etc/testcases/RDFTest1.xml"));

        Model m = ModelFactory.createDefaultModel();
        // The finally block closes the file even if parsing fails.
        try {
            m.read(is, null);
        } finally {
            is.close();
        }

        // The parsed Model itself, not its text, is the record's content.
        al.add(new Record("entity5", "application/rdf+xml", "UTF-8", m));

        //Get Iterator and add to Transporter
        RecordIterator ri = new RecordIteratorWrap(al.iterator());
        DIMETransporter t = new DIMETransporter();
        // Both handlers are registered before either generateStream or parseStream is called.
        t.registerHandler(new PlainTextHandler());
        t.registerHandler(new RDFHandler());

        //Write Stream to temporary byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        t.generateStream(ri, baos);
        baos.flush();
        baos.close();

        //Read Stream Back in
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.
                toByteArray());
        // The same transporter instance, with its registered handlers, reads back the bytes it
        // wrote.
        RecordIterator rit = t.parseStream(bais);

        while (rit.hasNext()) {
            System.out.println(rit.nextRecord());
        }
    }
}
