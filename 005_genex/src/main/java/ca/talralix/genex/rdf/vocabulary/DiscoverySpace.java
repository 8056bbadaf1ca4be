/*
 * Defines one vocabulary's RDF terms as static constants built from a single namespace string. Two
 * helpers append a local name to that namespace through Jena's ResourceFactory, one returning a
 * Resource and one a Property, so no model is needed to create them.
 */
package ca.talralix.genex.rdf.vocabulary;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

public class DiscoverySpace {

    protected static final String uri ="http://sage.talralix.ca/plone/xml/rdf/schemas/DiscoverySpace#";

    public static String getURI() {
        return uri;
    }

    protected static final Resource resource(String local) {
        // For example, resource("Datatype") yields the namespace string immediately followed by
        // Datatype.
        return ResourceFactory.createResource(uri + local);
    }

    protected static final Property property(String local) {
        // The namespace and local name are passed separately but give the same concatenated URI as
        // resource does.
        return ResourceFactory.createProperty(uri, local);
    }

    public static final Property defaultProperty = property("defaultProperty");
    public static final Property accession = property("accession");
    public static final Property title = property("title");
    public static final Property hidden = property("hidden");

    public static final Resource Datatype = resource("Datatype");

    public static final Property smallImage = property("smallImage");
    public static final Property largeImage = property("largeImage");
    public static final Property largeDatatypeImage = property("largeDatatypeImage");
    public static final Property smallDatatypeImage = property("smallDatatypeImage");
    public static final Property function = property("function");
	
}
