/*
 * Stand-in for the DIME services of the data server (search and data requisitions of
 * FulfillerExample), which are not to be had: part of the stub RDFT server, answering from its
 * data set and stubs/data/libraries.n3.
 */
package stubs.rdft;

import ca.talralix.genex.transport.ContentTypes;
import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;
import ca.talralix.genex.transport.concrete.DIMETransporter;
import ca.talralix.genex.transport.concrete.SingleRecordIterator;
import ca.talralix.genex.transport.handlers.PlainTextHandler;
import ca.talralix.genex.transport.handlers.RDFHandler;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * POST /search: DIME records of RDF, each subject in them a pattern; the reply is one text/plain
 * record naming, one a line, the resources that have every statement of a pattern.
 * POST /data: DIME text/plain records of URIs, one a line; the reply is one RDF record of the
 * statements about those resources.
 */
public class DimeServices {
    private final Model data;
    private final DIMETransporter transporter = new DIMETransporter();

    public DimeServices(Model data, File dataDir) throws IOException {
        this.data = RdftServer.read(ModelFactory.createDefaultModel().add(data),
                                    new File(dataDir, "libraries.n3"), null);
        transporter.registerHandler(new PlainTextHandler());
        transporter.registerHandler(new RDFHandler());
    }

    public void register(HttpServer http) {
        http.createContext("/search", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, true);
            }
        });
        http.createContext("/data", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, false);
            }
        });
    }

    private void answer(HttpExchange exchange, boolean search) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            RdftServer.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Record reply;
        try {
            RecordIterator ri = transporter.parseStream(exchange.getRequestBody());
            reply = search ? search(ri) : data(ri);
        } catch (Exception e) {
            RdftServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transporter.generateStream(new SingleRecordIterator(reply), out);
        RdftServer.send(exchange, 200, ContentTypes.DIME, out.toByteArray());
    }

    Record search(RecordIterator ri) {
        Set found = new TreeSet();
        while (ri.hasNext()) {
            Model pattern = (Model) ri.nextRecord().getObject();
            for (ResIterator subjects = pattern.listSubjects(); subjects.hasNext(); ) {
                List statements = subjects.nextResource().listProperties().toList();
                Statement first = (Statement) statements.get(0);
                ResIterator candidates =
                    data.listSubjectsWithProperty(first.getPredicate(), first.getObject());
                while (candidates.hasNext()) {
                    Resource r = candidates.nextResource();
                    if (r.isURIResource() && hasAll(r, statements))
                        found.add(r.getURI());
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        for (Iterator it = found.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext())
                sb.append('\n');
        }
        return new Record("SEARCH_RESULT", ContentTypes.PLAIN_TEXT, "UTF-8", sb.toString());
    }

    private boolean hasAll(Resource r, List statements) {
        for (Iterator it = statements.iterator(); it.hasNext(); ) {
            Statement s = (Statement) it.next();
            if (!data.contains(r, s.getPredicate(), s.getObject()))
                return false;
        }
        return true;
    }

    Record data(RecordIterator ri) {
        Model m = ModelFactory.createDefaultModel();
        m.setNsPrefixes(data.getNsPrefixMap());
        while (ri.hasNext()) {
            String[] names = ((String) ri.nextRecord().getObject()).split("\n");
            for (int i = 0; i < names.length; i++) {
                if (names[i].trim().length() > 0) {
                    m.add(data.listStatements(data.getResource(names[i].trim()), null, (RDFNode) null));
                }
            }
        }
        return new Record("DATA_RESULT", ContentTypes.APPLICATION_RDF, "UTF-8", m);
    }
}
