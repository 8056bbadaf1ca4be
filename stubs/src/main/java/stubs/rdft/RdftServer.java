/*
 * Stand-in for the RDF Tabular ("RDFT") data server, which is not to be had: a small working
 * replacement that answers from the data files in stubs/data.
 */
package stubs.rdft;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.Properties;

/**
 * Serves, at the configured serverURL of a ds properties file, the endpoint description on GET
 * and the answers to RDF Tabular queries on POST, to the configured user and password.
 * <p>
 * Usage: {@code RdftServer [etc/ds4.properties]}; the data folder is the system property
 * {@code stubs.data}, by default {@code stubs/data}.
 */
public class RdftServer {
    public static final String SERVER_URL = "ca.talralix.genex.ds.serverURL";
    public static final String SERVER_USER = "ca.talralix.genex.ds.serverUser";
    public static final String SERVER_PASSWORD = "ca.talralix.genex.ds.serverPassword";

    private final String endpointURL;
    private final String authorization;
    private final Model description;
    private final Model data;
    private final HttpServer http;

    public RdftServer(Properties props, File dataDir) throws IOException {
        endpointURL = props.getProperty(SERVER_URL);
        String user = props.getProperty(SERVER_USER, "");
        String password = props.getProperty(SERVER_PASSWORD, "");
        authorization = "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes("ISO-8859-1"));
        Model schema = read(ModelFactory.createDefaultModel(), new File(dataDir, "schema.n3"), null);
        description = read(ModelFactory.createDefaultModel().add(schema),
                           new File(dataDir, "endpoint.n3"), endpointURL);
        data = read(ModelFactory.createDefaultModel().add(schema), new File(dataDir, "data.n3"), null);

        URL url = new URL(endpointURL);
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext(url.getPath(), new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                handleEndpoint(exchange);
            }
        });
        // FulfillerExample's DIME services and the documents it and JenaExample1 read
        new DimeServices(data, dataDir).register(http);
        new Documents(new File("etc/rdf")).register(http);
    }

    static Model read(Model m, File f, String base) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return m.read(in, base, "N3");
        } finally {
            in.close();
        }
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handleEndpoint(HttpExchange exchange) throws IOException {
        try {
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"rdft\"");
                send(exchange, 401, "text/plain", "Unauthorized".getBytes("UTF-8"));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                description.write(out, "RDF/XML-ABBREV");
                send(exchange, 200, "application/rdf+xml", out.toByteArray());
            } else if ("POST".equals(exchange.getRequestMethod())) {
                Model query = ModelFactory.createDefaultModel();
                query.read(exchange.getRequestBody(), endpointURL);
                String tsv = new TabularQueries(data, description).answer(query);
                send(exchange, 200, "text/tab-separated-values", tsv.getBytes("UTF-8"));
            } else {
                send(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(args.length == 1 ? args[0] : "etc/ds4.properties");
        try {
            props.load(in);
        } finally {
            in.close();
        }
        RdftServer server = new RdftServer(props, new File(System.getProperty("stubs.data", "stubs/data")));
        server.start();
        System.out.println("Stub RDFT server at " + props.getProperty(SERVER_URL));
    }
}
