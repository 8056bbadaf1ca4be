/*
 * Stand-in for the web servers that hold the namespace schema documents and the instance
 * documents the examples read (FulfillerExample, JenaExample1), which are not to be had: part of
 * the stub RDFT server. The documents ship with the main code under etc/rdf.
 */
package stubs.rdft;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Serves the RDF documents of a folder by URL path (GET /plone/x/y gives the file x/y.rdf under
 * the folder's plone/), whatever the host named: the examples reach it as an HTTP proxy
 * ({@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=...}). GET /schemas lists, one a line, the
 * namespaces of the classes and properties those documents declare.
 */
public class Documents implements HttpHandler {
    private final File dir;

    public Documents(File dir) {
        this.dir = dir;
    }

    public void register(HttpServer http) {
        http.createContext("/plone/", this);
        http.createContext("/schemas", this);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File f = new File(dir, path + ".rdf");
        if (!"GET".equals(exchange.getRequestMethod())) {
            RdftServer.send(exchange, 405, "text/plain", new byte[0]);
        } else if ("/schemas".equals(path)) {
            StringBuffer sb = new StringBuffer();
            for (Iterator it = namespaces().iterator(); it.hasNext(); )
                sb.append(it.next()).append('\n');
            RdftServer.send(exchange, 200, "text/plain", sb.toString().getBytes("UTF-8"));
        } else if (path.indexOf("..") < 0 && f.isFile()) {
            RdftServer.send(exchange, 200, "application/rdf+xml", Files.readAllBytes(f.toPath()));
        } else {
            RdftServer.send(exchange, 404, "text/plain", ("No document " + path).getBytes("UTF-8"));
        }
    }

    /** The namespaces of the classes and properties declared in the documents. */
    Set namespaces() throws IOException {
        Set set = new TreeSet();
        addNamespaces(dir, set);
        return set;
    }

    private void addNamespaces(File f, Set set) throws IOException {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                addNamespaces(files[i], set);
            } else if (files[i].getName().endsWith(".rdf")) {
                Model m = ModelFactory.createDefaultModel();
                InputStream in = new FileInputStream(files[i]);
                try {
                    m.read(in, null);
                } finally {
                    in.close();
                }
                Resource[] kinds = {RDFS.Class, RDF.Property};
                for (int k = 0; k < kinds.length; k++) {
                    for (ResIterator ri = m.listSubjectsWithProperty(RDF.type, kinds[k]); ri.hasNext(); ) {
                        Resource r = ri.nextResource();
                        if (r.isURIResource())
                            set.add(r.getNameSpace());
                    }
                }
            }
        }
    }
}
