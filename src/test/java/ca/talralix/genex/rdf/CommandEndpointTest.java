/*
 * Runs the command-line mains of Endpoint and OntologyManager against a server the fixture starts
 * before each test and stops after it. Since main returns nothing, each test then builds the same
 * object itself to check what was loaded, and one test checks that a description naming another
 * endpoint URI is refused.
 */
package ca.talralix.genex.rdf;

import static org.junit.Assert.*;

import ca.talralix.genex.rdf.model2.DescriptionFormatException;
import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.proto.OntologyManager;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** The Endpoint and OntologyManager mains, pointed at the stub server. */
public class CommandEndpointTest {
    private StubServerFixture fixture;

    @Before
    public void start() throws Exception {
        fixture = new StubServerFixture();
    }

    @After
    public void stop() {
        fixture.stop();
    }

    @Test
    public void endpointLoadsItsDescription() throws Exception {
        // Arguments are the fixture's endpoint URL and the user name.
        Endpoint.main(new String[] {fixture.getURL(), "viewer"});
        // as main builds it: the three classes the description supports, with their literal properties
        Endpoint e = new Endpoint(fixture.getURL(), "viewer", "viewer",
            new HttpClient(new MultiThreadedHttpConnectionManager()));
        // Of the three supported classes, the two looked up below each expose four literal
        // properties.
        assertEquals(3, e.getSupportedClasses().size());
        assertEquals(4, e.getClassPeer("http://sage.talralix.ca/plone/xml/rdfs/GO#Term").listLiteralProperties().size());
        assertEquals(4, e.getClassPeer("http://sage.talralix.ca/plone/xml/rdfs/Expression#Gene").listLiteralProperties().size());
    }

    @Test(expected = DescriptionFormatException.class)
    public void descriptionWithoutTheEndpointIndividualIsRefused() throws Exception {
        // The server describes http://127.0.0.1:PORT/rdft, not the localhost URI asked for.
        Endpoint.main(new String[] {fixture.getURL().replace("127.0.0.1", "localhost"), "viewer"});
    }

    @Test
    public void ontologyManagerLoadsSchema() throws Exception {
        // The schema URL sits on the same server, with the endpoint path replaced by the schema
        // path.
        String url = fixture.getURL().replace("/rdft", "/plone/xml/rdf/schemas/SAGELibrary");
        OntologyManager.main(new String[] {url});
        // The Library class must be present in the loaded ontology model, not merely resolvable by
        // name.
        assertNotNull(new OntologyManager(url).getOntologyModel().getOntClass(
            "http://sage.talralix.ca/plone/xml/rdf/schemas/SAGELibrary#Library"));
    }
}
