package ca.talralix.genex.rdf;

import static org.junit.Assert.*;

import ca.talralix.genex.rdf.model2.DescriptionFormatException;
import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.proto.OntologyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.rdft.StubServerFixture;

/** C8 Endpoint and C9 OntologyManager mains, pointed at the stub server. */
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
        Endpoint.main(new String[] {fixture.getURL(), "viewer"});
    }

    @Test(expected = DescriptionFormatException.class)
    public void descriptionWithoutTheEndpointIndividualIsRefused() throws Exception {
        // The server describes http://127.0.0.1:PORT/rdft, not the localhost URI asked for.
        Endpoint.main(new String[] {fixture.getURL().replace("127.0.0.1", "localhost"), "viewer"});
    }

    @Test
    public void ontologyManagerLoadsSchema() throws Exception {
        String url = fixture.getURL().replace("/rdft", "/plone/xml/rdf/schemas/SAGELibrary");
        OntologyManager.main(new String[] {url});
        assertNotNull(new OntologyManager(url).getOntologyModel().getOntClass(
            "http://sage.talralix.ca/plone/xml/rdf/schemas/SAGELibrary#Library"));
    }
}
