package stubs.rdft;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * Starts the stub RDFT server on a free port of 127.0.0.1 for a test, with the ds properties
 * that point the client at it.
 */
public class StubServerFixture {
    public final Properties props = new Properties();
    public final RdftServer server;

    public StubServerFixture() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        props.setProperty(RdftServer.SERVER_URL, "http://127.0.0.1:" + port + "/rdft");
        props.setProperty(RdftServer.SERVER_USER, "viewer");
        props.setProperty(RdftServer.SERVER_PASSWORD, "viewer");
        props.setProperty("ca.talralix.genex.ds.defaultQueryLimit", "100");
        server = new RdftServer(props, new File("stubs/data"));
        server.start();
    }

    public String getURL() {
        return props.getProperty(RdftServer.SERVER_URL);
    }

    public void stop() {
        server.stop();
    }
}
